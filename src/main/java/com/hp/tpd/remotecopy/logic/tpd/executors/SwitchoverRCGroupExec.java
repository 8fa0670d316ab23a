/*
 * Switches over a single remote copy group: it issues one switchover for that group, then polls
 * the group's parent remote copy object until the group appears there in the secondary role. A
 * wait that ends in an exception is reported as a task message instead of a failure.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.op.TPDRCopyGroupFailover;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class SwitchoverRCGroupExec
    extends
        UpdateOperationExecutor
{
    private TPDRemoteCopyGroupCombo groupCombo = null;
    private TPDRemoteCopyGroup rcgroup = null;

    public SwitchoverRCGroupExec(URI reqBaseURI, String sessionToken, String systemWWN, TPDRemoteCopyGroup rcgroup,
        TPDRemoteCopyGroupCombo groupCombo)
        throws BaseException
    {
        // systemWWN names the one array this update runs against; the array read in executeUpdate
        // is inherited rather than set here.
        super(reqBaseURI, sessionToken, systemWWN);

        this.rcgroup = rcgroup;
        this.groupCombo = groupCombo;
    }

    @Override
    public void executeUpdate()
        throws Exception
    {
        List< TPDBaseObject > groups = new ArrayList< TPDBaseObject >();

        groups.add(rcgroup);

        super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_SWITCHOVER.getOperationName(array.getVersion()));

        TPDRCopyGroupFailover switchover = null;
        // The request carries a one-element list holding only this group, with no target name set.
        switchover = new TPDRCopyGroupFailover(groups);
        TPDApi.getInstance().getRemoteCopyManager().switchover(switchover);

        super.setApplicationTaskCheckIfUpdated();

        ObjectUpdateValidator validator = new ObjectUpdateValidator()
        {
            @Override
            public boolean isObjectUpdated(TPDBaseObject object)
            {

                // Only the polled object's own copy of the group is checked: the result is true
                // once a group with this UID has the secondary role, while a null object or
                // missing groups list gives false and the wait goes on.
                TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
                if (rc2check != null && rc2check.getGroups() != null)
                {
                    for (TPDBaseObject rcGroupOb : rc2check.getGroups())
                    {
                        TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcGroupOb;
                        if (groupOb.getUID().equals(rcgroup.getUID()) && groupOb.isSecondaryRole())
                        {
                            return true;
                        }
                    }
                }
                return false;
            }
        };
        try
        {
            super.waitForObjectToUpdate(rcgroup.getParentUID(), validator);
        }
        catch (Exception ex)
        {
            super.updateApplicationTask(ViewUtils.localizedString(
                "RemoteCopy.0050",
                "The operation might take few more minutes. Track corresponding array task for the task progress.",
                new String[] {}));
        }
    }

    @Override
    public ApplicationTaskResponse execute()
        throws BaseException
    {

        // The task is named after the group and has three steps; the group itself is also handed
        // to the base execute.
        String defaultStr = String.format("Switchover RC Group (%s)", rcgroup.getName());
        return super.execute(ViewUtils.localizedString("OperationTaskName.SWITCHOVER_RC_GROUP", defaultStr,
            rcgroup.getName()), TPDTaskType.USER_OPERATION, 3, rcgroup);
    }
}
