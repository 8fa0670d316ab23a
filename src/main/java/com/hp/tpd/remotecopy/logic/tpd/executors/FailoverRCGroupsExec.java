/*
 * Fails over a batch of remote copy group combos to their secondary side. When both arrays support
 * file store and the user holds the rights, it also forgets the file provisioning groups on the
 * primary before the failover and recovers them on the new primary afterwards. execute names the
 * task and sizes its step budget, and the base class then runs executeUpdate. For each combo,
 * executeUpdate resolves the secondary group through getRemoteCopyGroup, which also sets the SLD
 * target name read later in the same loop, and checks permissions. It then runs the forget tasks,
 * one failover call for all kept groups, a cache wait until every group reports the primary role,
 * and the recovery. rcGroups, rcGroupsMap and validateCacheUIDs are kept in step, so a group whose
 * forget task fails drops out of every later step.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCFailoverGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.rc.TPDRemoteCopyComponent;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.op.TPDRCopyGroupFailover;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class FailoverRCGroupsExec extends UpdateOperationExecutor {

    /**
     * Passed as the no-start option of the failover operation in both the SLD and the plain form.
     */
    private boolean m_noStart = false;

    /**
     * Read from the wrapper's isDiscard and passed only to the SLD form of the failover operation.
     */
    private boolean m_noDiscard = false;

    /**
     * System name chosen in the request, compared with the array names of both secondaries of an
     * SLD combo.
     */
    private String selectedTargetSystemName = null;

    /**
     * Set by getRemoteCopyGroup to the name of a non-backup target of the chosen SLD secondary; an
     * SLD group that finds it null aborts the whole run.
     */
    private String targetName = null;

    /**
     * The combos to fail over; executeUpdate casts each entry to TPDRemoteCopyGroupCombo.
     */
    List<TPDBaseObject> objects = null;

    /**
     * Keyed by primary group; only primaries present as keys take part in the file store forget
     * and recovery.
     */
    Map<TPDRemoteCopyGroup, List<FileStoragePoolV1>> rcGrpVolsMap = null;

    public FailoverRCGroupsExec(final URI reqBaseURI, final String sessionToken, final RCFailoverGroupWrapperV1 failoverWrapper,
            List<TPDBaseObject> obs, Map<TPDRemoteCopyGroup, List<FileStoragePoolV1>> rcGrpVolsMap) throws BaseException {
        super(reqBaseURI, sessionToken, "GLOBAL-ALL");
        this.objects = obs;
        this.rcGrpVolsMap = rcGrpVolsMap;
        m_noStart = failoverWrapper.isNoStart();
        selectedTargetSystemName = failoverWrapper.getTargetName();
        m_noDiscard = failoverWrapper.isDiscard();
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {

        String localizedName = null;
        TPDBaseObject comboObject = null;
        if (objects.size() == 1) {
            // Re-reads the object by UID so the task name comes from the manager's current copy;
            // if that lookup is not a combo, the UID itself becomes the name.
            comboObject = TPDApi.getInstance().getRemoteCopyManager().getObject(objects.get(0).getUID());
            String objName = null;
            if (comboObject instanceof TPDRemoteCopyGroupCombo) {
                objName = ((TPDRemoteCopyGroupCombo) comboObject).getPrimaryName();
            } else {
                objName = objects.get(0).getUID();
            }
            String defaultName = String.format("Failover RC Group (%s)", objName);
            localizedName = ViewUtils.localizedString("OperationTaskName.FAILOVER_RC_GROUP", defaultName,
                    new String[]{objName});
        } else {
            String defaultName = String.format("Failover (%d) RC Groups", objects.size());
            localizedName = ViewUtils.localizedString("OperationTaskName.FAILOVER_RC_GROUPS", defaultName,
                    new String[]{Integer.toString(objects.size())});
        }
        // a single object gets a fixed step budget; with several objects,
        // each additional object adds a single step for the longer wait
        int maxSteps;
        // Example: one combo gives 6 steps, three combos give 5 + 3 = 8.
        if (objects.size() == 1) {
            maxSteps = 6;
        } else {
            maxSteps = 5 + objects.size();
        }
        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps);
    }

    @Override
    public void executeUpdate() throws Exception {
        super.setApplicationTaskGetFromCache();
        boolean fullSuccess = true;

        // checking each object being failed over for permission
        final List<String> validateCacheUIDs = new ArrayList<String>();
        if (objects != null && !objects.isEmpty()) {
            TPDRemoteCopyGroup rcGroup = null;
            TPDRemoteCopyGroup primaryRcGroup = null;
            TPDRCopyGroupFailover failover = null;
            List<TPDBaseObject> rcGroups = new ArrayList<TPDBaseObject>();
            // A ConcurrentHashMap lets the forget loop remove keys while iterating over its keySet
            // without a ConcurrentModificationException.
            Map<TPDRemoteCopyGroup, TPDRemoteCopyGroup> rcGroupsMap = new ConcurrentHashMap<TPDRemoteCopyGroup, TPDRemoteCopyGroup>();
            TPDStorageArray sourceArray = null;
            TPDStorageArray targetArray = null;

            boolean isSLD = false;
            boolean isFSEnabled = false;
            // The file store check runs only for the first combo that has a primary, and its
            // result governs the whole batch.
            boolean checkFSEnable = true;
            boolean isFailedOver = false;
            for (TPDBaseObject failoverObj : objects) {
                // An entry that is not a combo fails here with a ClassCastException before any
                // change is made.
                TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo) failoverObj;
                rcGroup = getRemoteCopyGroup(rcCombo);
                primaryRcGroup = rcCombo.getPrimary();
                if (rcGroup == null) {
                    throw new TPDException(ViewUtils.localizedString("RemoteCopy.0142",
                            "Remote Copy group was not found on the secondary system.", new String[0]));
                }

                // check if both the arrays support File Store
                if (checkFSEnable && primaryRcGroup != null) {
                    sourceArray = SystemUtil.getStorageArray(primaryRcGroup.getArrayUID());
                    targetArray = SystemUtil.getStorageArray(rcGroup.getArrayUID());
                    array = sourceArray;
                    if (RemoteCopyUtil.isFSEnabledOnSourceAndTargetArray(sourceArray, targetArray)) {
                        // File store handling needs forget rights on the primary array and recover
                        // rights on the secondary array; any BaseException from these checks
                        // leaves isFSEnabled false.
                        if (!rcGrpVolsMap.isEmpty()) {
                            try {
                                SessionCommunicator.checkUserPermissions(reqBaseURI, super.getSessionToken(),
                                        primaryRcGroup.getArrayUID(), primaryRcGroup.getDomain(), null, TPDOperation.RC_GROUP_FORGET);
                                SessionCommunicator.validateOperationAuthorized(reqBaseURI, super.getSessionToken(),
                                        primaryRcGroup.getArrayUID(), primaryRcGroup.getDomain(), TPDOperation.RC_GROUP_FORGET);

                                SessionCommunicator.checkUserPermissions(reqBaseURI, super.getSessionToken(),
                                        rcGroup.getArrayUID(), rcGroup.getDomain(), null, TPDOperation.RC_GROUP_RECOVER_FPG);
                                SessionCommunicator.validateOperationAuthorized(reqBaseURI, super.getSessionToken(),
                                        rcGroup.getArrayUID(), rcGroup.getDomain(), TPDOperation.RC_GROUP_RECOVER_FPG);
                                super.setApplicationTaskExecCommand(
                                        TPDOperation.RC_GROUP_FORGET.getOperationName(sourceArray.getVersion()));
                                isFSEnabled = true;
                            } catch (BaseException e) {
                                // not permitted to run the file store operations:
                                // fall back to a plain failover
                                isFSEnabled = false;
                            }
                        }
                    }

                    // Cleared after the first combo with a primary, whether or not file store was
                    // enabled.
                    checkFSEnable = false;
                }


                // Failover rights are checked on each secondary's array; a failure throws out of
                // executeUpdate before any forget or failover has started.
                SessionCommunicator.checkUserPermissions(reqBaseURI, super.getSessionToken(), rcGroup.getArrayUID(),
                        rcGroup.getDomain(), null, TPDOperation.RC_GROUP_FAILOVER);
                SessionCommunicator.validateOperationAuthorized(reqBaseURI, super.getSessionToken(), rcGroup.getArrayUID(),
                        rcGroup.getDomain(), TPDOperation.RC_GROUP_FAILOVER);

                // Both branches add the group to the failover list and map it only when its
                // primary is in rcGrpVolsMap; the SLD branch also requires the target name and
                // marks the batch as SLD.
                if (rcGroup.isSynchronousLongDistance()) {
                    isSLD = true;
                    if (targetName == null) {
                        throw new TPDException(ViewUtils.localizedString("RemoteCopy.0060",
                                "Failed to peform the Failover operation. Original primary target system of group combo not found.",
                                new String[0]));
                    }
                    rcGroups.add(rcGroup);
                    if (rcGrpVolsMap.containsKey(primaryRcGroup)) {
                        rcGroupsMap.put(primaryRcGroup, rcGroup);
                    }
                } else {
                    rcGroups.add(rcGroup);
                    if (rcGrpVolsMap.containsKey(primaryRcGroup)) {
                        rcGroupsMap.put(primaryRcGroup, rcGroup);
                    }
                }
                validateCacheUIDs.add(rcGroup.getUID());
            }

            if (isFSEnabled) {
                // One start time, taken before any forget task, is shared by every wait in this
                // loop.
                long startTime = getArrayTimeInMillis();
                for (TPDRemoteCopyGroup primaryGroup : rcGroupsMap.keySet()) {
                    try {
                        // The returned array task ids are waited on one by one; a null or empty
                        // list drops the group from the later recovery, but the group is still
                        // failed over.
                        List<Long> taskIds = TPDApi.getInstance().getRemoteCopyManager().forgetFpg(primaryGroup);
                        if (taskIds != null && !taskIds.isEmpty()) {
                            for (long taskId : taskIds) {
                                try {
                                    setApplicationTaskWait4ArrayTask(taskId);
                                    waitForArrayTaskToComplete(taskId, startTime);
                                } catch (Exception e) {
                                    // forget failed: leave this group out of the failover
                                    // and of the later file store recovery
                                    validateCacheUIDs.remove(rcGroupsMap.get(primaryGroup).getUID());
                                    rcGroups.remove(rcGroupsMap.get(primaryGroup));
                                    rcGroupsMap.remove(primaryGroup);
                                    // Stops waiting on the remaining tasks of this group once one
                                    // of them has failed.
                                    break;
                                }
                            }
                        } else {
                            rcGroupsMap.remove(primaryGroup);
                        }
                    } catch (Exception e) {
                        rcGroupsMap.remove(primaryGroup);
                    }
                }
            }


            // If any combo in the batch is SLD, the whole batch uses the SLD form with the single
            // recorded target name.
            if (isSLD) {
                failover = new TPDRCopyGroupFailover(rcGroups, targetName, m_noStart, false, m_noDiscard, false, false);
            } else {
                failover = new TPDRCopyGroupFailover(rcGroups, m_noStart, false, false, false, false);
            }

            // The command version comes from the array of the last group resolved in the loop.
            final TPDVersion version = SystemUtil.getStorageArray(rcGroup.getArrayUID()).getVersion();
            super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_FAILOVER.getOperationName(version));

            // A failover failure is recorded on the task and clears fullSuccess, but the wait
            // below still runs and the exception is raised only at the end.
            try {
                TPDApi.getInstance().getRemoteCopyManager().failover(failover);
            } catch (Exception e) {
                super.updateApplicationTask(e);
                fullSuccess = false;
            }

            super.setApplicationTaskCheckIfUpdated();
            // Ignores its argument and polls every remaining UID, dropping those whose group now
            // has the primary role. Example: with three UIDs and two turned primary, one stays,
            // false is returned, and polling continues.
            ObjectUpdateValidator validator = new ObjectUpdateValidator() {
                public boolean isObjectUpdated(TPDBaseObject object) {
                    for (Iterator<String> iterator = validateCacheUIDs.iterator(); iterator.hasNext();) {
                        String validateCacheUID = iterator.next();
                        TPDBaseObject rcGroupOb = TPDApi.getInstance().getRemoteCopyManager().getObject(validateCacheUID);
                        if (rcGroupOb instanceof TPDRemoteCopyGroup) {

                            TPDRemoteCopyGroup rcGroup = (TPDRemoteCopyGroup) rcGroupOb;
                            // the role of the object should switch to primary
                            if (rcGroup.isPrimaryRole()) {
                                iterator.remove();
                            }
                        }
                    }
                    if (validateCacheUIDs.isEmpty()) {
                        // all objects have updated
                        return true;
                    } // otherwise, keep waiting for the remaining objects to get updated in the cache
                    return false;
                }
            };

            try {
                // Waits on the parent of the last resolved group; if the wait fails, a message is
                // added and isFailedOver stays false, which skips the file store recovery.
                super.waitForObjectToUpdate(rcGroup.getParentUID(), validator);
                isFailedOver = true;
            } catch (Exception ex) {
                super.updateApplicationTask(ViewUtils.localizedString("RemoteCopy.0050",
                        "The operation might take few more minutes.Track corresponding array task for the task progress.",
                        new String[0]));

            }

            // Recovery runs only if the forget step ran, the cache wait finished, and at least one
            // group kept its forget result.
            if (isFSEnabled && isFailedOver && !rcGroupsMap.isEmpty()) {
                setApplicationTaskExecCommand(TPDOperation.RC_GROUP_RECOVER_FPG.getOperationName(targetArray.getVersion()));
                for (TPDRemoteCopyGroup secondaryGroup : rcGroupsMap.values()) {
                    // Re-fetched so its current role is read; only groups now primary are
                    // recovered, and a recovery error is recorded without clearing fullSuccess.
                    TPDRemoteCopyGroup rcSecGroup = (TPDRemoteCopyGroup) TPDApi.getInstance().getRemoteCopyManager()
                            .getObject(secondaryGroup.getUID());
                    if (rcSecGroup != null && rcSecGroup.isPrimaryRole()) {
                        try {
                            TPDApi.getInstance().getRemoteCopyManager().recoverFpg(rcSecGroup);
                        } catch (Exception e) {
                            super.updateApplicationTask(e);
                        }
                    }
                }
            }
        }
        // Only a failed failover call gets here; permission failures have already thrown, and
        // forget and recovery errors never clear fullSuccess.
        if (!fullSuccess) {
            BaseException be = new BaseException("One or more errors occurred during failover of RC groups");
            be.setExtendedErrorMessage("RemoteCopy.0089", new String[0]);
            throw be;
        }
    }

    /**
     * For SLD combos, picks the secondary whose array name equals the selected system name and
     * records the name of a non-backup target; when several exist, the last one wins. If no name
     * matches, it returns null, which the caller reports as not found. For other combos it returns
     * the first secondary.
     */
    private TPDRemoteCopyGroup getRemoteCopyGroup(TPDRemoteCopyGroupCombo groupCombo) throws Exception {
        TPDRemoteCopyGroup rcgroup = null;
        if (groupCombo.isSynchronousLongDistance()) {
            groupCombo.getPrimary();
            TPDRemoteCopyGroup secondary1 = groupCombo.getSecondary1();
            TPDRemoteCopyGroup secondary2 = groupCombo.getSecondary2();
            String secondary1arrayName = secondary1 == null ? null
                    : TPDApi.getInstance().getArrayName(secondary1.getArrayUID());
            String secondary2arrayName = secondary2 == null ? null
                    : TPDApi.getInstance().getArrayName(secondary2.getArrayUID());
            if (StringUtils.equals(selectedTargetSystemName, secondary1arrayName)) {
                rcgroup = secondary1;
            } else if (StringUtils.equals(selectedTargetSystemName, secondary2arrayName)) {
                rcgroup = secondary2;
            }
            if (rcgroup != null) {
                for (TPDRemoteCopyComponent targcomp : rcgroup.getTargets()) {
                    TPDRemoteCopyGroupTarget targ = (TPDRemoteCopyGroupTarget) targcomp;
                    if (!targ.isBackup()) {
                        this.targetName = targ.getName();
                    }
                }
            }
        } else {
            rcgroup = groupCombo.getSecondary1();
        }
        return rcgroup;
    }
}
