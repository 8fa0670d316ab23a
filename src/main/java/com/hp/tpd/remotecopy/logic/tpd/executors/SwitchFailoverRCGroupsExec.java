/*
 * Switches the failover of remote copy group combos: for each combo it finds the secondary now
 * holding the reversed primary role and makes the other secondary the new failover. Per combo it
 * checks reverse permission and gathers three things: running links from the current failover to
 * the new one, to be stopped; links from the new failover back, to be started; and the new
 * failover group with its target name. It then stops those links, reverses each collected group on
 * its own and restarts the gathered links with retry. Last, it polls each distinct parent remote
 * copy object until every collected group reports the primary role.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.CreateOperationExecutor;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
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
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.op.TPDRCopyGroupReverse;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SwitchFailoverRCGroupsExec
    extends
        CreateOperationExecutor
{
    /**
     * Remote copy manager that stops, reverses and starts targets, and serves the group lookups
     * the validator makes on each poll.
     */
    private TPDRemoteCopyManagerIfc rcMan = TPDApi.getInstance().getRemoteCopyManager();

    /**
     * Input items, each cast to a remote copy group combo in executeCreate; a null or empty list
     * makes executeCreate stop after its first step, while execute reads the list's size directly.
     */
    private List< TPDBaseObject > objects;

    public SwitchFailoverRCGroupsExec(URI reqBaseURI, String sessionToken, List< TPDBaseObject > objects)
        throws BaseException
    {

        // Passes "GLOBAL-ALL" rather than one system's identifier; each combo's array is checked
        // later through its acting primary group.
        super(reqBaseURI, sessionToken, "GLOBAL-ALL");
        this.objects = objects;

    }

    @Override
    protected void executeCreate()
        throws Exception
    {
        super.setApplicationTaskGetFromCache();

        boolean fullSuccess = true;
        // UIDs of new failover groups still waiting to become primary; the validator below shares
        // this list and removes each UID once that group is seen in the primary role.
        List< String > validateCacheUIDs = new ArrayList< String >();

        if ((objects != null) && !objects.isEmpty())
        {

            List< TPDBaseObject > groups = new ArrayList< TPDBaseObject >();
            List< TPDBaseObject > stopTargets = new ArrayList< TPDBaseObject >();
            List< TPDBaseObject > startTargets = new ArrayList< TPDBaseObject >();
            String targetName = null;
            List< String > targetNames = new ArrayList< String >();
            List< String > parentUIDs = new ArrayList< String >();

            // After the loop this holds the last combo's acting primary, whose array supplies the
            // version used to name the stop and reverse commands.
            TPDRemoteCopyGroup rcGroup = null;

            for (TPDBaseObject switchFailoverObj : objects)
            {

                TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) switchFailoverObj;

                // resolve the group currently acting as primary
                rcGroup = RemoteCopyUtil.getActingPrimaryGroup(groupCombo);
                // validate permissions
                SessionCommunicator.validateOperationAuthorized(reqBaseURI, getSessionToken(), rcGroup.getArrayUID(),
                    rcGroup.getDomain(), TPDOperation.RC_GROUP_REVERSE);
                SessionCommunicator.checkUserPermissions(reqBaseURI, getSessionToken(), rcGroup.getArrayUID(),
                    rcGroup.getDomain(), null, TPDOperation.RC_GROUP_REVERSE);

                // A combo with no current failover is refused with 403; all checks run inside this
                // loop before the first stop, so a refusal leaves every combo unchanged.
                TPDRemoteCopyGroup currentFailover = groupCombo.findPrimaryRev();

                if (currentFailover == null)
                {
                    throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0047", (String[]) null)
                        .getLocalizedMessage(), 403);
                }

                // The new failover is whichever secondary is not the current one: if secondary 1
                // is the current failover, secondary 2 is chosen, otherwise secondary 1.
                TPDRemoteCopyGroup newFailover = groupCombo.getSecondary1().equals(
                    currentFailover) ? groupCombo.getSecondary2() : groupCombo.getSecondary1();
                if (newFailover == null)
                {
                    throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0047", (String[]) null)
                        .getLocalizedMessage(), 403);
                }
                String newFailoverSysName = TPDApi.getInstance().getArrayName(newFailover.getArrayUID());
                // Link from the current failover to the new failover's array, found by array name;
                // only a running one is queued to stop, so an already stopped link adds nothing.
                TPDRemoteCopyGroupTarget currTarget = currentFailover.findTarget(newFailoverSysName);

                if ((null != currTarget) && (currTarget.isStopped() == false))
                {
                    ((List) stopTargets).add(currTarget);
                }

                String currentFailoverSysName = TPDApi.getInstance().getArrayName(currentFailover.getArrayUID());
                // Link from the new failover back to the current failover's array, queued for
                // restart after the reverse; getSelectedTargetName repeats this same lookup to
                // decide the target name.
                TPDRemoteCopyGroupTarget newTarget = newFailover.findTarget(currentFailoverSysName);
                if (newTarget != null)
                {
                    ((List) startTargets).add(newTarget);
                }

                // Each combo keeps its own target name, and the wait follows its new failover.
                // Combos whose new failover has no target back to the current failover are left
                // out of both the reverse and the wait.
                targetName = getSelectedTargetName(rcGroup, groupCombo);

                if (targetName != null)
                {
                    groups.add(newFailover);
                    targetNames.add(targetName);
                    validateCacheUIDs.add(newFailover.getUID());
                    if (!parentUIDs.contains(newFailover.getParentUID()))
                    {
                        parentUIDs.add(newFailover.getParentUID());
                    }
                }

            }

            TPDVersion version = SystemUtil.getStorageArray(rcGroup.getArrayUID()).getVersion();

            // Running links are all stopped in one call before any reverse is issued.
            if (!stopTargets.isEmpty())
            {
                super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_STOP.getOperationName(version));
                rcMan.stopTargets(stopTargets, false);
            }

            super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_REVERSE.getOperationName(version));

            // Each collected group is reversed with the target name from its own combo.
            if (!groups.isEmpty())
            {
                // groups and targetNames were filled together, so index i pairs each group with
                // its own combo's target name; each reverse gets a one-element list.
                for (int i = 0; i < groups.size(); i++)
                {
                    List< TPDBaseObject > reverseGroups = new ArrayList< TPDBaseObject >();
                    reverseGroups.add(groups.get(i));
                    TPDRCopyGroupReverse reverse = new TPDRCopyGroupReverse(reverseGroups, targetNames.get(i), false,
                        false, false, false, false, true);
                    rcMan.reverse(reverse);
                }
                // start the remote copy targets again after the reverse
                if (!rcMan.startTargetsWithRetry(startTargets))
                {
                    // A failed restart only adds a message to the task; the wait below still runs.
                    super.updateApplicationTask(ViewUtils.localizedString("RemoteCopy.0057",
                        "switch failover operation could not be performed as it failed to start target system after reverse operation.",
                        new String[] {}));
                }
            }

            super.setApplicationTaskCheckIfUpdated();

            // validateCacheUIDs is shared across polls, so a group already seen in the primary
            // role stays removed. Each parent's wait ends when none of its listed groups remain,
            // and no wait runs if no combo was collected.
            ObjectUpdateValidator validator = new ObjectUpdateValidator()
            {
                @Override
                public boolean isObjectUpdated(TPDBaseObject object)
                {

                    // Worked case: pending UIDs A under parent P and B under parent Q. Polling P,
                    // if the manager's copy of A is primary, A is removed; only B remains and its
                    // parent is Q, so P's wait ends. Polling Q then returns false until B is seen
                    // primary.
                    TPDRemoteCopy remoteCopy = (TPDRemoteCopy) object;
                    if (remoteCopy != null && remoteCopy.getGroups() != null)
                    {
                        for (TPDBaseObject rcGroupOb : remoteCopy.getGroups())
                        {
                            TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcGroupOb;

                            Iterator< String > iterator = validateCacheUIDs.iterator();
                            while (iterator.hasNext())
                            {
                                String validateCacheUID = iterator.next();
                                if (groupOb.getUID().equals(validateCacheUID))
                                {
                                    // The role is read from the manager's copy of the group, not
                                    // from the polled object.
                                    TPDRemoteCopyGroup rcGroupObj = (TPDRemoteCopyGroup) rcMan
                                        .getObject(validateCacheUID);
                                    if (rcGroupObj.isPrimaryRole())
                                    {
                                        iterator.remove();
                                    }
                                }
                            }

                        }
                    }
                    // With no object, the answer is only whether every pending UID has been
                    // removed.
                    if (object == null)
                    {
                        return validateCacheUIDs.isEmpty();
                    }
                    for (String validateCacheUID : validateCacheUIDs)
                    {
                        TPDRemoteCopyGroup pendingGroup = (TPDRemoteCopyGroup) rcMan.getObject(validateCacheUID);
                        // A pending group the manager cannot find, or one under the polled parent,
                        // keeps this parent's wait going.
                        if ((pendingGroup == null) || object.getUID().equals(pendingGroup.getParentUID()))
                        {
                            return false;
                        }
                    }
                    return true;
                }

            };
            try
            {
                // Parents are waited on one after another in collection order; an exception from
                // any wait skips the remaining parents and becomes a task message instead of a
                // failure.
                for (String parentUID : parentUIDs)
                {
                    super.waitForObjectToUpdate(parentUID, validator);
                }
            }
            catch (Exception ex)
            {

                super.updateApplicationTask(ViewUtils.localizedString(
                    "RemoteCopy.0050",
                    "The operation might take a few more minutes. Track corresponding array task for the task progress.",
                    new String[] {}));

            }
        }
    }

    /**
     * Works out the current and new failover the same way executeCreate does and returns the name
     * of the new failover's target that points at the current failover's array, or null when there
     * is none; rcgroup is not read.
     */
    private String getSelectedTargetName(TPDRemoteCopyGroup rcgroup, TPDRemoteCopyGroupCombo combo)
    {
        String selectedtarget = null;

        TPDRemoteCopyGroup currentFailover = combo.findPrimaryRev();

        TPDRemoteCopyGroup newFailover = combo.getSecondary1().equals(
            currentFailover) ? combo.getSecondary2() : combo.getSecondary1();

        String currentFailoverSysName = TPDApi.getInstance().getArrayName(currentFailover.getArrayUID());
        TPDRemoteCopyGroupTarget target = newFailover.findTarget(currentFailoverSysName);

        if (target != null)
        {
            selectedtarget = target.getName();
        }

        return selectedtarget;
    }

    @Override
    public ApplicationTaskResponse execute()
        throws BaseException
    {

        String localizedName = null;
        TPDBaseObject comboObject = null;

        // One item names the task after the combo's primary name, or after the item's UID if it is
        // not a combo; any other size, zero included, names it by count, so three combos give
        // "Switch Failover (3) RC Groups" by default.
        if (objects.size() == 1)
        {
            comboObject = objects.get(0);
            String objName = null;
            if (comboObject instanceof TPDRemoteCopyGroupCombo)
                objName = ((TPDRemoteCopyGroupCombo) comboObject).getPrimaryName();
            else
                objName = objects.get(0).getUID();
            String defaultName = String.format("Switch Failover RC Group (%s)", objName);
            localizedName = ViewUtils.localizedString("OperationTaskName.SWITCHFAILOVER_RC_GROUP", defaultName,
                objName);
        }
        else
        {
            String defaultName = String.format("Switch Failover (%d) RC Groups", objects.size());
            localizedName = ViewUtils.localizedString("OperationTaskName.SWITCHFAILOVER_RC_GROUPS", defaultName,
                Integer.toString(objects.size()));
        }

        int maxSteps = 6;

        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps);
    }

    /**
     * The shadow-object hooks do nothing, and no shadow URI or wait validation parameters are
     * returned.
     */
    @Override
    protected void createShadowObjects()
    {

    }

    @Override
    protected void shadowObjectsExtraAfterCreate()
    {

    }

    @Override
    protected void shadowObjectsExtraBeforeRemove()
    {

    }

    @Override
    protected CacheValidationParams getWaitForObjectValidationParams()
    {
        return null;
    }

    @Override
    protected String buildShadowObjectURI(TPDBaseObject shadowObject)
        throws BaseException
    {

        return null;
    }
}
