/*
 * Switches over a batch of remote copy group combos in one request. execute first checks every
 * combo for authorization, permission and disaster recovery state, so a refused combo throws
 * before super.execute is reached. executeUpdate then turns each combo into its acting primary
 * group, picks one synchronous target name and issues a single switchover for all groups. It then
 * polls the first group's parent remote copy object until every group is seen in the secondary
 * role.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.op.TPDRCopyGroupFailover;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SwitchoverRCGroupsExec
    extends
        UpdateOperationExecutor
{

    /**
     * The constructor replaces this with its argument; each item is cast to a combo in both
     * execute and executeUpdate.
     */
    private List< TPDBaseObject > rcGroupsComboList = new ArrayList<TPDBaseObject>();
    /**
     * Acting primary groups collected by executeUpdate in combo order; the first entry supplies
     * the array version and the parent to wait on.
     */
    private List< TPDBaseObject > rcGroupsList = new ArrayList<TPDBaseObject>();

    private TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();

    public SwitchoverRCGroupsExec(URI reqBaseURI, String sessionToken, List< TPDBaseObject > rcGroupsComboList)
            throws BaseException
    {
        super(reqBaseURI, sessionToken, "GLOBAL-ALL");

        this.rcGroupsComboList = rcGroupsComboList;
    }

    @Override
    public void executeUpdate()
        throws Exception
    {
         // UIDs not yet seen in the secondary role; the validator removes them across polls.
         List<String> validateUIDs = new ArrayList<String>();
         String targetName = null;

        for (TPDBaseObject grp : rcGroupsComboList)
        {
            TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) grp;
            TPDRemoteCopyGroup group =  RemoteCopyUtil.getActingPrimaryGroup(combo);

            // One synchronous target name serves the whole request: groups are scanned in order
            // until one has a synchronous target, and later groups are not scanned. If none has
            // one, targetName is still null when set on the request.
            if(targetName == null){
                List< TPDRemoteCopyGroupTarget > targets = group.getTargets();
                for(TPDRemoteCopyGroupTarget target : targets)
                {
                    if (target.isSynchronous() ){
                        targetName = target.getName();
                        break;
                    }
                }
            }

            rcGroupsList.add(group);
            validateUIDs.add(group.getUID());
        }

        // Version and wait parent come only from the first combo's group; an empty combo list
        // makes get(0) throw IndexOutOfBoundsException.
        TPDVersion version = SystemUtil.getStorageArray(rcGroupsList.get(0).getArrayUID()).getVersion();
        super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_SWITCHOVER.getOperationName(version));
        TPDRCopyGroupFailover switchover = new TPDRCopyGroupFailover(this.rcGroupsList);
        switchover.setTargetName(targetName);
        rcMgr.switchover(switchover);

        super.setApplicationTaskCheckIfUpdated();

        ObjectUpdateValidator validator = new ObjectUpdateValidator()
        {
            @Override
            public boolean isObjectUpdated(TPDBaseObject object)
            {
                // Worked case: with UIDs A, B and C pending, a poll where the manager's copies of
                // A and B are secondary leaves C and returns false. A later poll that sees C
                // secondary empties the list and returns true, and removed UIDs stay removed.
                TPDRemoteCopy remoteCopy = (TPDRemoteCopy) object;

                if (remoteCopy != null && remoteCopy.getGroups() != null)
                {
                    for (TPDBaseObject rcGroupOb : remoteCopy.getGroups())
                    {
                        TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcGroupOb;

                        Iterator< String > itr = validateUIDs.iterator();
                        while (itr.hasNext())
                        {
                            String validateUID = itr.next();
                            if (groupOb.getUID().equals(validateUID))
                            {
                                // The role comes from the manager's copy of the group, not the
                                // polled object; a matching group not yet secondary stays pending.
                                TPDRemoteCopyGroup groupObj = (TPDRemoteCopyGroup) rcMgr
                                        .getObject(validateUID);
                                if (groupObj.isSecondaryRole())
                                {
                                    itr.remove();
                                }
                            }
                        }
                    }
                }

                if (validateUIDs.isEmpty())
                {
                    return true;
                }

                return false;
            }




        };
        try
        {
            // Any exception from the wait becomes a task message rather than failing the
            // operation.
            super.waitForObjectToUpdate(rcGroupsList.get(0).getParentUID(), validator);
        }
        catch (Exception ex)
        {

            super.updateApplicationTask(ViewUtils.localizedString("RemoteCopy.0050",
                    "The operation might take few more minutes. Track corresponding array task for the task progress.",
                    new String[] {}));

        }
    }

    @Override
    public ApplicationTaskResponse execute()
            throws BaseException
    {
        String localizedName = null;
        TPDBaseObject comboObject = null;

        // All combos are validated before the task is named; the first refusal throws and ends the
        // loop.
        for (TPDBaseObject grp : rcGroupsComboList)
        {
            TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) grp;
            validateSwitchoverGroup(combo);
        }

        // One combo names the task by its primary name, or by UID for an item that is not a combo;
        // any other count names it by number, so four give "Switchover (4) RC Groups" by default.
        if (rcGroupsComboList.size() == 1)
        {
            comboObject = rcGroupsComboList.get(0);
            String objName = null;
            if (comboObject instanceof TPDRemoteCopyGroupCombo)
            {
                objName = ((TPDRemoteCopyGroupCombo) comboObject).getPrimaryName();
            }
            else
            {
                objName = rcGroupsComboList.get(0).getUID();
            }
            String defaultName = String.format("Switchover RC Group (%s)", objName);
            localizedName = ViewUtils.localizedString("OperationTaskName.SWITCHOVER_RC_GROUP", defaultName, objName);
        }
        else
        {
            String defaultName = String.format("Switchover (%d) RC Groups", rcGroupsComboList.size());
            localizedName = ViewUtils.localizedString("OperationTaskName.SWITCHOVER_RC_GROUPS",
                    defaultName, Integer.toString(rcGroupsComboList.size()));
        }

        int maxSteps = 5;

        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps);
    }

    /**
     * Authorization and permissions are checked against the acting primary's array but the combo's
     * domain. A combo in the failover disaster recovery state, or one whose acting primary is in
     * disaster recovery, is refused with RemoteCopy.0011. Otherwise a combo that does not allow
     * switchover is refused with RemoteCopy.0016, and both refusals are 400.
     */
    private void validateSwitchoverGroup(TPDRemoteCopyGroupCombo rcGroupCombo)
            throws BaseException
    {
        TPDRemoteCopyGroup rcGroup = RemoteCopyUtil.getActingPrimaryGroup(rcGroupCombo);

        // switchover validation
        SessionCommunicator.validateOperationAuthorized(super.reqBaseURI, getSessionToken(),
                rcGroup.getArrayUID(), rcGroupCombo.getDomain(), TPDOperation.RC_GROUP_SWITCHOVER);
        SessionCommunicator.checkUserPermissions(super.reqBaseURI, getSessionToken(),
                rcGroup.getArrayUID(), rcGroupCombo.getDomain(), null, TPDOperation.RC_GROUP_SWITCHOVER);

        if (TPDDisasterRecoveryState.FAILOVER != rcGroupCombo.getDisasterRecoveryState() && !rcGroup.isDisasterRecovery())
        {
            if (!rcGroupCombo.isSwitchoverAllowed())
            {
                throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0016", (String[]) null)
                        .getLocalizedMessage(), 400);
            }
        }
        else
        {
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0011", (String[]) null)
                    .getLocalizedMessage(), 400);
        }
    }
}
