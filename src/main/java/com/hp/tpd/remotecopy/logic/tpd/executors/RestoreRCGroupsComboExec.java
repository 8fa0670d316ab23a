/*
 * Restores several remote copy group combos with one restore request, and can also forget and
 * recover file storage pools around that request. One pass over the combos gathers the acting
 * primary groups, their parent UIDs and a map from local to remote volume names, and checks
 * restore authorization for each group. File storage pool handling is decided only from the first
 * combo's arrays and permissions. Pools are forgotten before the restore and recovered after it,
 * but only for groups whose combos were seen NORMAL while polling. The shared maps link these
 * phases: a group is dropped from them when its forget fails, and its combo is recorded when it
 * reaches NORMAL. A failed restore call is held back and rethrown only after polling and recovery
 * have run.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCRestoreGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyComponent;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.rc.op.TPDRCopyGroupRestore;
import com.tpd.inform.data.rc.op.TPDRecoverRCopyFPGVolumeOp;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Works on a list of group combos and a map from groups to the file storage pools built on their
 * volumes.
 */
public class RestoreRCGroupsComboExec extends UpdateOperationExecutor {
    private boolean m_noStart = false;
    private boolean m_noSync = false;
    private boolean m_noSnapshots = false;
    /**
     * executeUpdate casts each entry to a group combo, while execute also copes with other object
     * types when naming the task.
     */
    List<TPDBaseObject> objects = null;
    /**
     * Looked up with acting primary groups when deciding what to forget, and with secondary groups
     * when recovering.
     */
    Map<TPDRemoteCopyGroup, List<FileStoragePoolV1>> rcGrpVolsMap = null;

    /**
     * Taken once at construction and used for the restore call, the combo lookups in the poll, and
     * the restore itself.
     */
    private TPDRemoteCopyManagerIfc rcMan = TPDApi.getInstance().getRemoteCopyManager();

    public RestoreRCGroupsComboExec(final URI reqBaseURI, final String sessionToken, RCRestoreGroupWrapperV1 restoreWrapper, List<TPDBaseObject> objects,
            Map<TPDRemoteCopyGroup, List<FileStoragePoolV1>> rcGrpVolsMap) throws BaseException {
        super(reqBaseURI, sessionToken, "GLOBAL-ALL");
        this.objects = objects;
        this.rcGrpVolsMap = rcGrpVolsMap;
        this.m_noStart = restoreWrapper.isNoStart();
        this.m_noSync = restoreWrapper.isNoSync();
        this.m_noSnapshots = restoreWrapper.isNoSnapshots();
    }

    @Override
    public void executeUpdate() throws Exception {

        // Task progress first reads from the cache, before any array call is made.
        super.setApplicationTaskGetFromCache();
        boolean fullSuccess = true;
        // Maps group UID to combo UID; entries are removed by the poll validator as combos reach
        // NORMAL, so an empty map means every group has been seen.
        final Map<String, String> validateCacheUIDs = new HashMap<String, String>();
        // Filled by the validator with the combo snapshot that read NORMAL, keyed by group UID;
        // the recovery phase reads combos from here.
        final Map<String, TPDRemoteCopyGroupCombo> restoreRcGroupUIDs = new HashMap<String, TPDRemoteCopyGroupCombo>();

        // An empty or null list ends the update with no array calls.
        if (objects == null || objects.isEmpty()) {
            return;
        }

        TPDRemoteCopyGroup rcGroup = null;
        TPDRemoteCopyGroup secondaryRcGroup = null;
        TPDRemoteCopyGroupCombo rcCombo;
        TPDRCopyGroupRestore restore = null;
        TPDRecoverRCopyFPGVolumeOp recoverVols = null;
        List<TPDBaseObject> rcGroups = new ArrayList<TPDBaseObject>();
        // Maps acting primary group to secondary group, only for groups with pool entries. A
        // concurrent map is used because entries are removed while its key set is being iterated
        // during the forget phase.
        Map<TPDRemoteCopyGroup, TPDRemoteCopyGroup> rcGroupsMap = new ConcurrentHashMap<TPDRemoteCopyGroup, TPDRemoteCopyGroup>();
        // Local volume name to remote volume name, merged across all combos; a name repeated in a
        // later combo overwrites the earlier entry.
        Map<String, String> rcVVPairMap = new ConcurrentHashMap<String, String>();
        List<String> parentUIDs = new ArrayList<String>();
        TPDStorageArray sourceArray = null;
        TPDStorageArray targetArray = null;

        TPDRemoteCopyGroupTarget restoreTarget = null;
        boolean isSLD = false;
        boolean isFSEnabled = false;
        // Makes sure the file storage pool decision is taken only once, on the first combo.
        boolean checkFSEnable = true;
        boolean isRestored = false;

        for (final TPDBaseObject restoreObj : objects) {
            rcCombo = (TPDRemoteCopyGroupCombo) restoreObj;
            rcGroup = RemoteCopyUtil.getActingPrimaryGroup(rcCombo);
            // Keeps each parent UID once, so a parent shared by several groups is waited on only
            // once.
            if (!parentUIDs.contains(rcGroup.getParentUID())) {
                parentUIDs.add(rcGroup.getParentUID());
            }
            // The first secondary group is preferred; the second is used only when the first is
            // null.
            secondaryRcGroup = rcCombo.getSecondary1() != null ? rcCombo.getSecondary1() : rcCombo
                    .getSecondary2();
            List<TPDRemoteCopyGroupVolume> vols = rcGroup.getAllTargetsVolumes();
            for (final TPDRemoteCopyGroupVolume vol : vols) {
                rcVVPairMap.put(vol.getName(), vol.getRemoteName());
            }

            // The source and target arrays found here belong to the first combo and are reused
            // later for the recover command name.
            if (checkFSEnable) {
                sourceArray = SystemUtil
                        .getStorageArray(rcGroup.getArrayUID());
                targetArray = SystemUtil
                        .getStorageArray(secondaryRcGroup.getArrayUID());

                // Sets the inherited array to the first combo's source array.
                array = sourceArray;
                // Pool handling needs file services on both arrays and at least one entry in the
                // pool map.
                if (RemoteCopyUtil.isFSEnabledOnSourceAndTargetArray(sourceArray,
                        targetArray) && !rcGrpVolsMap.isEmpty()) {

                    // Forget runs on the acting primary's array and recovery on the original
                    // primary's. If any of these four permission checks throws a BaseException, the
                    // forget and recover steps are switched off instead of failing the restore.
                    try {
                        SessionCommunicator.checkUserPermissions(reqBaseURI,
                                super.getSessionToken(),
                        rcGroup.getArrayUID(), rcGroup.getDomain(),
                        null,
                                TPDOperation.RC_GROUP_FORGET);

                        SessionCommunicator.validateOperationAuthorized(reqBaseURI,
                                super.getSessionToken(),
                        rcGroup.getArrayUID(), rcGroup.getDomain(),
                                TPDOperation.RC_GROUP_FORGET);

                        SessionCommunicator.checkUserPermissions(reqBaseURI,
                                super.getSessionToken(),
                        rcCombo.getPrimaryArrayUID(), rcCombo.getDomain(),
                        null,
                                TPDOperation.RC_GROUP_RECOVER_FPG);

                        SessionCommunicator.validateOperationAuthorized(reqBaseURI,
                                super.getSessionToken(),
                        rcCombo.getPrimaryArrayUID(), rcCombo.getDomain(),
                                TPDOperation.RC_GROUP_RECOVER_FPG);

                        // The forget command name uses the source array's version and is set only
                        // when all four checks pass.
                        super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_FORGET
                                .getOperationName(sourceArray.getVersion()));
                        isFSEnabled = true;
                    } catch (BaseException e) {
                        isFSEnabled = false;
                    }
                }
                // Runs whether or not file services were found, so later combos skip this block.
                checkFSEnable = false;
            }

            // Restore authorization is checked for each combo; a failure here stops the method
            // before any forget or restore.
            SessionCommunicator.validateOperationAuthorized(super.reqBaseURI,
                    super.getSessionToken(),
            rcGroup.getArrayUID(), rcGroup.getDomain(),
                    TPDOperation.RC_GROUP_RESTORE);

            SessionCommunicator.checkUserPermissions(super.reqBaseURI,
                    super.getSessionToken(),
            rcGroup.getArrayUID(), rcGroup.getDomain(),
            null,
                    TPDOperation.RC_GROUP_RESTORE);

            // isSLD becomes true if any group is synchronous long distance, and restoreTarget
            // keeps the last such combo's target.
            if (rcGroup.isSynchronousLongDistance()) {
                isSLD = true;
                restoreTarget = getRestoreTarget(rcCombo);
                if (restoreTarget != null) {
                    rcGroups.add(rcGroup);
                    if (rcGrpVolsMap.containsKey(rcGroup)) {
                        rcGroupsMap.put(rcGroup, secondaryRcGroup);
                    }
                    // Registers the group for the poll, keyed by its UID, with its combo UID as
                    // the value.
                    validateCacheUIDs.put(rcGroup.getUID(), rcCombo.getUID());
                } else {
                    throw new TPDException(
                            ViewUtils
                                    .localizedString("RemoteCopy.0060",
                                            "Failed to peform the restore operation. Original primary target system of group combo not found."));
                }

            } else {
                rcGroups.add(rcGroup);

                if (rcGrpVolsMap.containsKey(rcGroup)) {
                    rcGroupsMap.put(rcGroup, secondaryRcGroup);
                }
                validateCacheUIDs.put(rcGroup.getUID(), rcCombo.getUID());
            }
        }

        // The target form restores every group toward that one target, so each combo's own
        // target toward its original source must bear the same name. This is checked before any
        // file storage pool is forgotten.
        if (isSLD) {
            // All combos are checked, including the non-SLD ones. For example, combos whose
            // targets are named A and B fail here, as does a combo with no matching target.
            for (TPDBaseObject restoreObj : objects) {
                TPDRemoteCopyGroupTarget comboTarget = getRestoreTarget((TPDRemoteCopyGroupCombo) restoreObj);
                if (comboTarget == null || !restoreTarget.getName().equals(comboTarget.getName())) {
                    throw new TPDException(ViewUtils.localizedString("RemoteCopy.0084",
                            "Please select groups that have the same source and target."));
                }
            }
        }

        if (isFSEnabled) {
            // One start time, read from the array clock, is shared by all the forget task waits.
            long startTime = getArrayTimeInMillis();
            // Only groups with pool entries are forgotten; each failure removes the group from
            // this map, so no recovery is attempted for it.
            for (TPDRemoteCopyGroup primaryGroup : rcGroupsMap.keySet()) {
                try {
                    List<Long> taskIds = TPDApi.getInstance().getRemoteCopyManager()
                            .forgetFpg(primaryGroup);

                    if (taskIds != null && !taskIds.isEmpty()) {
                        for (long taskId : taskIds) {
                            try {
                                super.setApplicationTaskWait4ArrayTask(taskId);
                                this.waitForArrayTaskToComplete(taskId, startTime);
                            } catch (Exception e) {
                                // A failed wait stops the waits on this group's remaining tasks.
                                rcGroups.remove(rcGroupsMap.get(primaryGroup));
                                rcGroupsMap.remove(primaryGroup);
                                break;
                            }
                        }
                    } else {
                        // No task IDs returned means nothing is tracked for this group, so it is
                        // left out of recovery.
                        rcGroupsMap.remove(primaryGroup);
                    }
                } catch (Exception e) {
                    rcGroupsMap.remove(primaryGroup);
                }
            }
        }

        if (isSLD) {
            // The target form sends every group toward the single target name checked above.
            restore = new TPDRCopyGroupRestore(rcGroups, restoreTarget.getName(), m_noStart,
                    m_noSync, m_noSnapshots);
        } else {
            restore = new TPDRCopyGroupRestore(rcGroups, m_noStart, m_noSync,
                    m_noSnapshots);
        }

        // The version comes from the array of the last combo's acting primary group.
        TPDVersion version = SystemUtil
                .getStorageArray(rcGroup.getArrayUID()).getVersion();
        super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_RESTORE
                .getOperationName(version));
        try {
            // A failure is recorded in the task and in fullSuccess instead of being thrown, so
            // polling and recovery still run.
            rcMan.restore(restore);
        } catch (Exception e) {
            super.updateApplicationTask(e);
            fullSuccess = false;
        }

        super.setApplicationTaskCheckIfUpdated();
        // Sets the cache wait limit to 120000 before polling begins.
        super.setMaxCacheWait(120000);
        // Each group UID is removed from validateCacheUIDs once its combo reads NORMAL, and that
        // combo is stored in restoreRcGroupUIDs. Removals persist between polls, so the wait on a
        // parent passes only when each of its combos has been seen as NORMAL at least once.
        ObjectUpdateValidator validator = new ObjectUpdateValidator() {

            @Override
            public boolean isObjectUpdated(TPDBaseObject object) {
                // For a polled parent, returns true once none of its groups is still in
                // validateCacheUIDs. For example, if parent P holds awaited groups g1 and g2 and
                // only g1 reads NORMAL, the result is false; on a later poll where g2 reads
                // NORMAL, the result is true.
                TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
                if (rc2check != null && rc2check.getGroups() != null) {
                    boolean pending = false;
                    for (TPDBaseObject rcGroupOb : rc2check.getGroups()) {
                        TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcGroupOb;
                        Iterator<String> iterator = validateCacheUIDs.keySet().iterator();
                        while (iterator.hasNext()) {
                            String validateCacheUID = iterator.next();
                            if (groupOb.getUID().equals(validateCacheUID)) {
                                // return true if state is normal else return
                                // false,
                                // if validateCacheUIDs become empty once we
                                // remove uid
                                // from that it will return true
                                TPDRemoteCopyGroupCombo gcombo = (TPDRemoteCopyGroupCombo) rcMan
                                        .getObject(validateCacheUIDs.get(validateCacheUID));
                                if (TPDDisasterRecoveryState.NORMAL
                                        .equals(gcombo.getDisasterRecoveryState())) {
                                    restoreRcGroupUIDs.put(validateCacheUID, gcombo);
                                    iterator.remove();
                                }
                            }
                        }
                        pending = pending || validateCacheUIDs.containsKey(groupOb.getUID());
                    }
                    // The wait on this parent ends once none of its groups is left in the map.
                    return !pending;
                }

                // Without a readable group list, this passes only when all awaited groups under
                // every parent have already been seen.
                if (validateCacheUIDs.isEmpty()) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        try {
            // This waits on each parent of the groups collected. The validator looks for that
            // parent's collected groups under it.
            for (String parentUID : parentUIDs) {
                // Parents are waited on one after another; an exception from any wait skips the
                // rest and leaves isRestored false.
                super.waitForObjectToUpdate(parentUID, validator);
            }
            isRestored = true;
        } catch (Exception ex) {
            super.updateApplicationTask(ViewUtils
                    .localizedString("RemoteCopy.0050",
                            "The operation might take few more minutes. Track corresponding array task for the task progress."));
        }

        // Recovery runs only when pool handling was enabled, every parent wait passed, and some
        // group survived the forget phase.
        if (isFSEnabled && isRestored && !rcGroupsMap.isEmpty()) {

            // update task method for recover volumes after target group is
            // restored
            super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_RECOVER_FPG
                    .getOperationName(targetArray.getVersion()));

            for (TPDRemoteCopyGroup primaryGroup : rcGroupsMap.keySet()) {
                // The combo comes from the snapshot the validator stored when it read NORMAL.
                TPDRemoteCopyGroupCombo gcombo = restoreRcGroupUIDs.get(primaryGroup.getUID());
                if (TPDDisasterRecoveryState.NORMAL.equals(gcombo.getDisasterRecoveryState())) {
                    List<String> recoverVolumes = new ArrayList<String>();
                    // The pools are looked up by the secondary group of the combo that reached
                    // NORMAL.
                    TPDRemoteCopyGroup rc = gcombo.getSecondary1() != null ? gcombo
                            .getSecondary1() : gcombo
                            .getSecondary2();

                    List<FileStoragePoolV1> fileStoragePools = rcGrpVolsMap.get(rc);
                    for (FileStoragePoolV1 fileStoragePool : fileStoragePools) {
                        // Each pool volume name is turned into its remote name, and names without
                        // a pair are skipped. For example, pool volumes [fs1, fs2] with the pair
                        // fs1→fs1r produce the list [fs1r].
                        for (String volume : fileStoragePool.getVvs()) {
                            if (rcVVPairMap.containsKey(volume)) {
                                recoverVolumes.add(rcVVPairMap.get(volume));
                            }
                        }
                    }
                    recoverVols = new TPDRecoverRCopyFPGVolumeOp(recoverVolumes);
                    try {
                        // Recovery is sent to the combo's primary array.
                        recoverVols
                                .setArrayUID(gcombo.getPrimaryArrayUID());
                        TPDApi.getInstance().getRemoteCopyManager()
                                .recoverVolumes(recoverVols);
                    } catch (Exception e) {
                        // A recovery failure is reported on the task, and the loop goes on to the
                        // next group.
                        super.updateApplicationTask(e);
                    }
                }
            }
        }

        // raise the error if the restore request failed
        if (!fullSuccess) {
            // This is thrown only after polling and recovery, so it reports the failed restore
            // call without undoing the later steps.
            BaseException be = new BaseException("One or more errors occurred while restoring RC groups.");
            be.setExtendedErrorMessage("RemoteCopy.0087");
            throw be;
        }
    }

    /**
     * Builds the task name and starts the task with at most six steps. A single combo is named by
     * its primary name, any other single object by its UID, and a list by its count, for example
     * "Restore (3) RC Groups".
     */
    @Override
    public ApplicationTaskResponse execute()
            throws BaseException {

        String localizedName = null;
        TPDBaseObject comboObject = null;
        if (objects.size() == 1) {
            comboObject = objects.get(0);
            String objName = null;
            if (comboObject instanceof TPDRemoteCopyGroupCombo) {
                objName = ((TPDRemoteCopyGroupCombo) comboObject).getPrimaryName();
            } else {
                objName = objects.get(0).getUID();
            }

            String defaultName = String.format("Restore RC Group (%s)", objName);
            localizedName = ViewUtils.localizedString("OperationTaskName.RESTORE_RC_GROUP", defaultName, objName);
        } else {
            String defaultName = String.format("Restore (%d) RC Groups", objects.size());
            localizedName = ViewUtils.localizedString("OperationTaskName.RESTORE_RC_GROUPS", defaultName, Integer.toString(objects.size()));
        }
        int maxSteps = 6;
        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps);
    }

    /**
     * Returns the first target of the combo's acting primary whose target system ID equals the ID
     * of the original source group's array, or null if none does.
     */
    protected TPDRemoteCopyGroupTarget getRestoreTarget(TPDRemoteCopyGroupCombo combo) {

        TPDRemoteCopyGroupTarget restoreTarget = null;

        // pick the target that points at the system of the original primary group
        TPDRemoteCopyGroup primary = combo.findOriginalSource();
        TPDStorageArray primarySystem = SystemUtil
                .getStorageArray(primary.getArrayUID());
        List<TPDRemoteCopyGroupTarget> targets = getTargets(combo);

        for (TPDRemoteCopyGroupTarget target : targets) {
            if (target.getTargetSystemID() == primarySystem.getID()) {
                restoreTarget = target;
                break;
            }
        }

        return restoreTarget;
    }

    /**
     * Returns the acting primary group's targets, or null when the combo has no acting primary
     * group.
     */
    protected <T extends TPDRemoteCopyComponent> List<T> getTargets(
            TPDRemoteCopyGroupCombo combo) {

        TPDRemoteCopyGroup secondary = RemoteCopyUtil
                .getActingPrimaryGroup(combo);

        return secondary != null ? secondary.getTargets() : null;
    }
}
