/*
 * Removes remote copy targets from a cluster as a tracked user task. execute() checks the
 * requested UIDs, builds the task name and step count and passes them to the base execute.
 * executeRemove() then handles each target: it removes the groups mapped to it, stopping started
 * targets first; removes its quorum witness when a quorum status is present; and removes all
 * collected targets in a single manager call. Afterwards it waits on the cluster object until none
 * of the target UIDs resolve. The manager handle, session token, cluster UID and removeTargets
 * list are shared fields.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.RemoveOperationExecutor;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCRemoveTargetsWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ApplicationTaskExecutor class for asynchronously removing the targets on
 * an array.
 *
 */
public class RemoveRCTargetsExec extends RemoveOperationExecutor
{

    private RCRemoveTargetsWrapperV1 removeTargetWrapper = null;
    private String sessionToken;
    /**
     * Targets that passed the type check; they are passed together to the single removeTargets
     * call at the end of executeRemove.
     */
    List<TPDBaseObject> removeTargets = new ArrayList<TPDBaseObject>();
    /**
     * The cluster whose groups map is read and whose object is watched for completion.
     */
    private String clusterUID;
    /**
     * Fetched once in the constructor and used by execute, executeRemove and the removal
     * validator.
     */
    private TPDRemoteCopyManagerIfc rcmgr;

    public RemoveRCTargetsExec(URI reqBaseURI, String sessionToken, RCRemoveTargetsWrapperV1 removeTargetWrapper,
                    String clusterUID) throws BaseException
    {
        // The wrapper's target UIDs become the delete list read back in execute and executeRemove.
        super(reqBaseURI, sessionToken, "GLOBAL-ALL", removeTargetWrapper.getTargetUIDs());
        this.removeTargetWrapper = removeTargetWrapper;
        this.sessionToken = sessionToken;
        this.clusterUID = clusterUID;
        this.rcmgr = TPDApi.getInstance().getRemoteCopyManager();
    }

    /**
     * Returns false if any entry is not a target or any step throws; the wait on the cluster still
     * runs afterwards.
     */
    @Override
    protected boolean executeRemove() throws Exception
    {
        super.setApplicationTaskGetFromCache();

        boolean fullSuccess = true;
        List<TPDBaseObject> deleteObjs = new ArrayList<TPDBaseObject>();

        TPDRemoteCopyCluster rcCluster = (TPDRemoteCopyCluster) rcmgr.getObject(clusterUID);

        // UIDs that do not resolve are dropped here without being reported.
        for (String targetUid : deleteUIDs)
        {
            TPDBaseObject targetObj = rcmgr.getObject(targetUid);
            if (targetObj != null)
            {
                deleteObjs.add(targetObj);
            }
        }

        if (deleteObjs != null && !deleteObjs.isEmpty())
        {

            List<String> validateCacheUIDs = new ArrayList<String>();
            TPDStorageArray storageArray = null;
            boolean multiple = deleteUIDs.size() > 1;

            // Any exception inside this block, including the wrapped group and quorum failures,
            // skips the remaining targets and the final removeTargets call.
            try
            {
                // Stops a group combo mapped under several targets from being removed twice: it is
                // removed while handling the first of those targets and skipped afterwards.
                List<String> deletedComboUids = new ArrayList<String>();
                for (TPDBaseObject deleteObj : deleteObjs)
                {

                    if (!(deleteObj instanceof TPDRemoteCopyTarget))
                    {
                        logger.error("Invalid object: " + ((deleteObj == null) ? null : deleteObj.getClass().toString()));
                        super.setApplicationTaskInvalidObject("RC Target");
                        fullSuccess = false;
                        continue;
                    }

                    TPDRemoteCopyTarget remoteCopyTarget = (TPDRemoteCopyTarget) deleteObj;

                    // get the target name which is needed later
                    String rcTargetName = remoteCopyTarget.getName();

                    // update the cache list for later verification
                    removeTargets.add(deleteObj);
                    // The UID is queued for the final wait before any removal step, so it is
                    // awaited even if a later step fails.
                    validateCacheUIDs.add(deleteObj.getUID());
                    storageArray = TPDApi.getStorageArrayByUID(remoteCopyTarget.getArrayUID());
                    // The permission check uses the target's array with no domain; a refusal
                    // throws into the block's catch.
                    SessionCommunicator
                                    .checkUserPermissions(reqBaseURI, sessionToken, storageArray.getUID(),
                                                    null, null, TPDOperation.RC_TARGET_REMOVE);

                    // delete the groups on the target first
                    Map<TPDBaseObject, List<TPDBaseObject>> groupsMap = rcCluster.getGroupsMap();
                    // The groups map is keyed by target object and looked up with the object
                    // fetched from the manager.
                    List<TPDBaseObject> groups = groupsMap.get(deleteObj);
                    if (groups != null && groups.size() > 0)
                    {
                        super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_REMOVE
                                        .getOperationName(storageArray.getVersion()));

                        // For example, two groups on target T1 of system S give "Remove (2) RC
                        // Groups from Target (T1) On System S".
                        String defaultName = String.format("Remove (%d) RC Groups from Target (%s) On System %s",
                                        groups.size(), rcTargetName, storageArray.getName());

                        String localizedName = ViewUtils
                                        .localizedString("OperationTaskName.REMOVE_RC_GROUPS_ON_TARGET", defaultName,
                                                        new Object[] { groups.size(), rcTargetName,
                                                                        storageArray.getName() });
                        super.updateApplicationTask(localizedName);

                        try
                        {
                            for (TPDBaseObject group : groups)
                            {

                                // Groups without a matching combo are skipped; removal always goes
                                // through the combo's primary group.
                                TPDRemoteCopyGroupCombo groupCombo = rcCluster.findGroupCombo(group.getUID());
                                if (groupCombo != null && !deletedComboUids.contains(groupCombo.getUID()))
                                {
                                    removeGroup(groupCombo.getPrimary());
                                    deletedComboUids.add(groupCombo.getUID());
                                }
                            }

                        }
                        catch (Exception e)
                        {
                            e.getMessage();
                            // Any failure among this target's groups is turned into one exception
                            // naming the target and message key RemoteCopy.0102, ending the whole
                            // loop.
                            throw new BaseException(
                                            "Cannot remove Remotecopy targets as one or more errors occurred deleting the RC groups on target "
                                                            + rcTargetName)
                                            .setExtendedErrorMessage("RemoteCopy.0102", new String[] { rcTargetName });
                        }
                    }

                    //check for quorum witness
                    if (remoteCopyTarget.getQuorumStatus() != null)
                    {
                        // The witness address is passed only as a localization argument; the
                        // default text names the target alone.
                        String qwIPAddress = remoteCopyTarget.getQwIp();
                        //delete the quorum witness first

                        super.setApplicationTaskExecCommand(TPDOperation.QUORUM_WITNESS
                                        .getOperationName(storageArray.getVersion()));

                        String defaultName = String.format("Remove Quorum Witness on target %s", rcTargetName);

                        String localizedName = ViewUtils.localizedString(
                                        "OperationTaskName.REMOVE_QUORUM_WITNESS_ON_TARGET", defaultName,
                                        new String[] { qwIPAddress, rcTargetName });
                        super.updateApplicationTask(localizedName);

                        try
                        {
                            // Quorum witness removal runs after the target's groups are removed
                            // and before the targets themselves.
                            removeQuorum(remoteCopyTarget);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            throw new BaseException(
                                            "Cannot remove Remotecopy targets as one or more errors occurred deleting the quorum witness on target "
                                                            + rcTargetName)
                                            .setExtendedErrorMessage("RemoteCopy.0129", new String[] { rcTargetName });

                        }
                    }
                }

                // The command name uses the array of the last valid target processed; all targets
                // are removed in one call that follows.
                super.setApplicationTaskExecCommand(TPDOperation.RC_TARGET_REMOVE
                                .getOperationName(storageArray.getVersion()));

                // For example, three collected targets give "Remove (3) RC Targets".
                String defaultName = String.format("Remove (%d) RC Targets", removeTargets.size());

                String localizedName = ViewUtils.localizedString("OperationTaskName.REMOVE_RC_TARGETS", defaultName,
                                new Object[] { removeTargets.size() });
                super.updateApplicationTask(localizedName);

                //call sm to delete the target object itself
                rcmgr.removeTargets(removeTargets, false, false);


            }
            catch (Exception ex)
            {
                // The exception is recorded on the task, so the method returns false instead of
                // throwing.
                super.updateApplicationTask(ex);
                fullSuccess = false;
            }

            // Ignores the object it is given and instead polls the manager for each queued UID,
            // dropping those that no longer resolve; with [t1, t2] and only t1 gone, [t2] remains
            // and the wait goes on.
            ObjectUpdateValidator removeTargetValidator = new ObjectUpdateValidator()
            {

                @Override
                public boolean isObjectUpdated(TPDBaseObject object)
                {
                    for (Iterator<String> iterator = validateCacheUIDs.iterator(); iterator.hasNext();)
                    {
                        String validateCacheUID = iterator.next();
                        TPDRemoteCopyTarget remTarget = (TPDRemoteCopyTarget) rcmgr.getObject(validateCacheUID);
                        if (remTarget == null)
                            iterator.remove();
                    }
                    if (validateCacheUIDs.isEmpty())
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            };

            // Wait for the system that own the cluster that own the target to be updated.
            super.setApplicationTaskCheckIfRemoved(multiple);
            // Exceptions from this wait are not caught here and leave executeRemove.
            super.waitForObjectToUpdate(clusterUID, removeTargetValidator);
        }

        return fullSuccess;

    }

    /**
     * One or two UIDs are type-checked here and produce a 403 BaseException if any is not a
     * target; larger or empty lists get a count-based name and are type-checked per object in
     * executeRemove.
     */
    @Override
    public ApplicationTaskResponse execute() throws BaseException
    {
        String localizedName = "";

        if (deleteUIDs.size() == 1)
        {

            TPDBaseObject targetObject = rcmgr.getObject(deleteUIDs.get(0));
            String objName;
            String systemName = "";
            if ((targetObject instanceof TPDRemoteCopyTarget))
            {
                objName = ((TPDRemoteCopyTarget) targetObject).getName();
                systemName =
                                TPDApi.getInstance()
                                                .getArrayName(((TPDRemoteCopyTarget) targetObject).getArrayUID());

                String defaultName = String.format("Remove RC Target (%s) On System %s", objName, systemName);
                localizedName = ViewUtils.localizedString("OperationTaskName.REMOVE_RC_TARGET_ON_SYSTEM", defaultName,
                                new String[] { objName, systemName });
            }
            else
            {
                throw new BaseException("Cannot perform this operation on an invalid Remote Copy target.",
                                403).setExtendedErrorMessage("RemoteCopy.0103",
                                                new String[] {});
            }
        }
        else if (deleteUIDs.size() == 2)
        {
            // With two targets both names are joined into one task name; the first non-target ends
            // the loop and triggers the exception below.
            boolean validTarget = true;
            for (String deleteUid : deleteUIDs)
            {
                TPDBaseObject targetObject = rcmgr.getObject(deleteUid);
                String systemName = "";
                String objName = "";
                if ((targetObject instanceof TPDRemoteCopyTarget))
                {
                    objName = ((TPDRemoteCopyTarget) targetObject).getName();
                    systemName = TPDApi.getInstance().getArrayName(
                                    ((TPDRemoteCopyTarget) targetObject).getArrayUID());

                    if (validTarget)
                    {
                        String defaultName = String.format("Remove RC Target (%s) On System %s.", objName, systemName);
                        // The two texts are joined with no separator, so the default text's
                        // trailing period is the only divider between them.
                        localizedName = localizedName
                                        + ViewUtils.localizedString("OperationTaskName.REMOVE_RC_TARGET_ON_SYSTEM",
                                                        defaultName, new String[] { objName, systemName });

                    }
                }
                else
                {
                    validTarget = false;
                    break;
                }
            }
            if (!validTarget)
            {
                throw new BaseException("Cannot perform this operation on an invalid Remote Copy target.",
                                403).setExtendedErrorMessage("RemoteCopy.0103",
                                                new String[] {});

            }
        }
        else
        {
            String defaultName = String.format("Remove (%d) RC Targets", deleteUIDs.size());
            localizedName = ViewUtils.localizedString("OperationTaskName.REMOVE_RC_TARGETS", defaultName,
                            new String[] { Integer.toString(deleteUIDs.size()) });
        }

        int maxSteps;

        if (deleteUIDs.size() == 1)
        {
            // Steps:
            // Get from cache, Check user permissions, Operation authorized,
            // Get groups for target, Del groups, Set criteria, Set Monitor,
            // Update cache
            maxSteps = 8;
        }
        else
        {
            // one extra step for each target removed
            maxSteps = 7 + deleteUIDs.size();
        }

        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps);

    }

    /**
     * Unlike removing groups directly, started targets are stopped here and the group is removed
     * immediately after, without waiting for the stops to show up.
     */
    private void removeGroup(TPDRemoteCopyGroup rcGroup) throws Exception
    {
        // validate operation is authorized
        SessionCommunicator.validateOperationAuthorized(super.reqBaseURI, super.getSessionToken(),
                        rcGroup.getArrayUID(), rcGroup.getDomain(), TPDOperation.RC_GROUP_REMOVE);

        SessionCommunicator
                        .checkUserPermissions(super.reqBaseURI, super.getSessionToken(), rcGroup.getArrayUID(),
                                        rcGroup.getDomain(), null, TPDOperation.RC_GROUP_REMOVE);

        // Only targets reporting started are stopped; a group that is not started on any target is
        // removed directly.
        if (rcGroup.isStartedOnAnyTarget())
        {
            List<TPDRemoteCopyGroupTarget> targets = rcGroup.getTargets();
            if ((targets != null) && !targets.isEmpty())
            {
                for (TPDRemoteCopyGroupTarget target : targets)
                {
                    if (target.isStarted())
                    {
                        TPDApi.getInstance().getRemoteCopyManager().stop(target, false);
                    }
                }
            }
        }
        TPDApi.getInstance().getRemoteCopyManager().remove(rcGroup);
    }

    private void removeQuorum(TPDRemoteCopyTarget targetObj) throws Exception
    {
        boolean isQWStopped = true;

        SessionCommunicator
                        .validateOperationAuthorized(super.reqBaseURI, super.getSessionToken(),
                                        targetObj.getArrayUID(), null, TPDOperation.QUORUM_WITNESS);

        TPDRemoteCopyTarget qwTarget = targetObj;
        // The target's storage array is stored in the inherited array field before the witness is
        // touched.
        array = SystemUtil.getStorageArray(qwTarget.getArrayUID());

        // only act when a quorum witness configuration exists on the target
        if (RemoteCopyUtil.hasQWConfiguration(qwTarget))
        {
            // A started witness is stopped before it is removed; if stopping throws, the exception
            // leaves the method and removal is not attempted.
            if (qwTarget.isQuorumWitnessStarted())
            {
                isQWStopped = false;
                rcmgr.stopQuorumWitness(qwTarget);
                isQWStopped = true;
            }
            if (isQWStopped)
            {
                // Reached for any target with a witness configuration, whether or not the witness
                // was started.
                rcmgr.removeQuorumWitness(qwTarget);
            }
        }


    }

}
