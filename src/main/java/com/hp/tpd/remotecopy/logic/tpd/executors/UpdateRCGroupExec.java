/*
 * Applies a modification request to one remote copy group, then waits until the refreshed remote
 * copy state reflects it. execute names the task and delegates to the inherited executor, while
 * executeUpdate makes the changes. For asynchronous groups, executeUpdate first pushes any journal
 * change and rethrows a failure. It then stops the group if needed, applies the group change and
 * restarts the selected targets. Last, it waits with an anonymous validator that checks the
 * requested volumes, CPGs, mode and policies against the group of the same name, reading the
 * wrapper and group held in the fields.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDMultipleException;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.rc.op.TPDAddRCopyVolume;
import com.tpd.inform.data.rc.op.TPDModifyRCopyAllJournals;
import com.tpd.inform.data.rc.op.TPDModifyRCopyGroup;
import com.tpd.inform.data.rc.op.TPDRCopyGroupCpg;
import com.tpd.inform.data.rc.op.TPDRCopyGroupMode;
import com.tpd.inform.data.rc.op.TPDRCopyGroupPolicy;
import com.tpd.inform.data.rc.op.TPDRemoveRCopyVolume;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the request wrapper, the current group and its combo as fields so that the validator built
 * in executeUpdate can read them when it later checks the refreshed state.
 */
public class UpdateRCGroupExec extends UpdateOperationExecutor {

    /**
     * Source of every requested change: the modify object, start targets, added and removed
     * volumes, CPGs, modes and policies.
     */
    private RCModifyGroupWrapperV1 modifywrapper = null;
    /**
     * Group as it was before the update; its targets supply the starting volume list, and its name
     * identifies the group during validation.
     */
    private TPDRemoteCopyGroup rcGroup = null;
    /**
     * Supplies the asynchronous flag that gates the journal step and the parent UID used to ask
     * whether volumes can be added or removed online.
     */
    private TPDRemoteCopyGroupCombo combo = null;
    /**
     * Kept apart from the superclass copy because the journal wait is keyed by it.
     */
    private String systemWWN = null;

    public UpdateRCGroupExec(URI reqBaseURI, String sessionToken, RCModifyGroupWrapperV1 modifywrapper,
            String systemWWN, TPDRemoteCopyGroup rcGroup, TPDRemoteCopyGroupCombo combo)
            throws BaseException {
        super(reqBaseURI, sessionToken, systemWWN);
        this.modifywrapper = modifywrapper;
        this.rcGroup = rcGroup;
        this.combo = combo;
        this.systemWWN = systemWWN;
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        // English fallback passed with the localization key; the group name is also the key's only
        // argument, and the group itself goes to the inherited execute.
        String defaultStr = String.format("Update RC Group (%s)", rcGroup.getName());
        return super.execute(ViewUtils.localizedString("OperationTaskName.UPDATE_RC_GROUP", defaultStr,
                new String[]{rcGroup.getName()}), TPDTaskType.USER_OPERATION, 4, rcGroup);
    }

    @Override
    public void executeUpdate() throws Exception {
        // The group-level change, which also carries any journal change to apply before it.
        TPDModifyRCopyGroup modifiedGroup = modifywrapper.getModifyObject();
        TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
        List<TPDException> exceptions = new ArrayList<>();
        TPDModifyRCopyAllJournals modifiedJournals = modifiedGroup.getAddJournals();

        // The journal step runs only when the combo is asynchronous and the request actually holds
        // a journal payload; otherwise control goes straight to the group modification.
        if ((combo.isAsynchronous() && modifiedJournals != null) && (null != modifiedJournals.getAllJournals())) {
            try {
                super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_MODIFY.getOperationName(array
                        .getVersion()));
                // A failure is recorded on the task message and collected, not thrown at once, so
                // the wait below is skipped and the error is rethrown afterwards.
                rcMgr.modifyRemoteCopyJournal(modifiedJournals);
            } catch (TPDException ex) {
                super.updateApplicationTaskMessage(ex);
                exceptions.add(ex);
            }

            if (exceptions.isEmpty()) {

                // First get the parent for TPDObject RemoteCopy.
                rcMgr.getRemoteCopy();

                super.setApplicationTaskCheckIfUpdated();

                // Returns true for any object, so this wait puts no condition on the refreshed
                // state.
                ObjectUpdateValidator addJournalValidator = new ObjectUpdateValidator() {
                    @Override
                    public boolean isObjectUpdated(TPDBaseObject obj) {
                        return true;
                    }
                };
                // Keyed by the system WWN, unlike the final wait, which is keyed by the group's
                // parent UID.
                waitForObjectToUpdate(systemWWN, addJournalValidator);

            }
            // rethrow any exceptions caught
            if (exceptions.size() == 1) {
                // Only the journal call adds to the list, so a single exception is rethrown
                // unchanged; the multiple-exception branch wraps any larger list.
                throw exceptions.get(0);
            } else if (exceptions.size() > 1) {
                throw new TPDMultipleException(exceptions);
            }
        }

        // Sets the command again for the group modification phase, whether or not the journal step
        // ran.
        super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_MODIFY.getOperationName(array.getVersion()));
        List<TPDBaseObject> rcVolumes = null;
        // Collects the current targets whose names appear in the wrapper's start list; for
        // example, targets T1 and T2 with start list [T2] give [T2].
        List<TPDRemoteCopyGroupTarget> rcTargets = rcGroup.getTargets();
        List<TPDRemoteCopyGroupTarget> startTargetList = new ArrayList<>();
        for (TPDBaseObject rcObj : rcTargets) {
            TPDRemoteCopyGroupTarget targetObj = (TPDRemoteCopyGroupTarget) rcObj;
            if (modifywrapper.getStartTargets().contains(targetObj.getName())) {
                startTargetList.add(targetObj);
            }
        }

        // The current volume list is read from the first target only and is later used as the
        // group's volume count.
        if (rcTargets != null && !rcTargets.isEmpty()) {
            TPDRemoteCopyGroupTarget rcTarget = rcTargets.get(0);

            if (rcTarget != null) {
                rcVolumes = rcTarget.getVolumes();
            }
        }

        // Example: with no stop requested and online add/remove allowed, the flag is true, so the
        // group keeps running and is never restarted below; any other combination stops it first.
        boolean onlineAddRmVVFlag = !modifiedGroup.getNeedToStop()
                && RemoteCopyUtil.isOnlineAddRmVVAllowed(combo.getParentUID());
        if (!onlineAddRmVVFlag) {
            rcMgr.stop(rcGroup, false);
        }

        // The flag tells the modify call whether volume changes are applied while the group stays
        // online.
        rcMgr.modify(rcGroup, modifiedGroup, onlineAddRmVVFlag);

        List<TPDRemoveRCopyVolume> removedVols = modifywrapper.getRemoveVolumes();
        List<TPDAddRCopyVolume> addedVols = modifywrapper.getAddVolumes();
        List<TPDRemoveRCopyVolume> finalRemovedVols = new ArrayList<>();

        // If any volumes remained in remove list but is present in added list
        // then avoid volume from getting ready for rcopy started
        if (removedVols != null) {
            if (addedVols != null) {
                // Drops from the removal list any volume that is also being added; for example,
                // removing {A, B} while adding {B} leaves {A}.
                for (TPDRemoveRCopyVolume remVol : removedVols) {
                    boolean volFound = false;
                    for (TPDRemoveRCopyVolume addedVol : (List<TPDRemoveRCopyVolume>) (List) addedVols) {
                        if (remVol.getName().equals(addedVol.getName())) {
                            volFound = true;
                            break;
                        }
                    }
                    if (!volFound) {
                        finalRemovedVols.add(remVol);
                    }
                }
            } else {
                finalRemovedVols = removedVols;
            }
        }

        // Avoid starting if no RC Targets, no volumes added and resultant
        // volumes after removal is zero
        boolean isStartAllowed = false;
        // Example: with no additions, 3 current volumes and 2 removals, a start is allowed; with 2
        // current volumes and 2 removals it is not. With no removal list, any current volume
        // allows a start.
        if (modifywrapper.getAddVolumes() != null && !modifywrapper.getAddVolumes().isEmpty()) {
            isStartAllowed = true;
        } else if (rcVolumes != null) {
            if (removedVols != null && rcVolumes.size() > removedVols.size()) {
                isStartAllowed = true;
            } else if ((rcVolumes.size() > 0) && (removedVols == null)) {
                isStartAllowed = true;
            }
        }

        // A restart needs at least one selected target and an allowed start, and happens only when
        // the group was stopped above.
        if (((startTargetList.size() > 0)) && isStartAllowed && !onlineAddRmVVFlag) {
            // Synchronous long distance groups are started one selected target at a time; other
            // groups are started as a whole.
            if (rcGroup.isSynchronousLongDistance()) {
                for (TPDRemoteCopyGroupTarget startTarget : startTargetList) {
                    rcMgr.start(startTarget, false);
                }
            } else {
                rcMgr.start(rcGroup, false);
            }
        }

        super.setApplicationTaskCheckIfUpdated();

        // Scans the groups of the refreshed remote copy object for one with this group's name that
        // passes all five checks. It returns false when the object or its group list is null.
        ObjectUpdateValidator validator = new ObjectUpdateValidator() {
            @Override
            public boolean isObjectUpdated(TPDBaseObject obj) {
                TPDRemoteCopy rc2check = (TPDRemoteCopy) obj;
                if (rc2check != null && rc2check.getGroups() != null) {
                    for (TPDBaseObject rcObj : rc2check.getGroups()) {
                        TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcObj;
                        // The checks short-circuit, so a volume mismatch skips the CPG, mode and
                        // policy lookups for that group.
                        if (rcGroup.getName().equals(groupOb.getName())
                                && isObjectVolumesUpdated(modifywrapper, groupOb)
                                && isObjectCPGsUpdated(modifywrapper, groupOb)
                                && isObjectModeUpdated(modifywrapper, groupOb)
                                && isObjectPathMgmtPolicyUpdated(modifywrapper, groupOb)
                                && isObjectAutoRecoverPolicyUpdated(modifywrapper, groupOb)) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            }

            // Returns true at once when nothing is added or removed. Otherwise, it is true only if
            // every added volume is on the first target and no removed volume is. Example: add
            // [V1], remove [V2], target holds [V1, V3] gives true.
            private boolean isObjectVolumesUpdated(RCModifyGroupWrapperV1 modifywrapperObj,
                    TPDRemoteCopyGroup rcGroupObj) {

                List<TPDRemoveRCopyVolume> removedVols = modifywrapperObj.getRemoveVolumes();
                List<TPDAddRCopyVolume> addedVols = modifywrapperObj.getAddVolumes();
                List<TPDRemoteCopyGroupVolume> rcGroupObjVolumes = null;
                List<TPDRemoteCopyGroupTarget> rcTargetsObj = rcGroupObj.getTargets();

                if (rcTargetsObj != null && !rcTargetsObj.isEmpty()) {

                    TPDRemoteCopyGroupTarget rcTargetObj = rcTargetsObj.get(0);
                    if (rcTargetObj != null) {
                        rcGroupObjVolumes = rcTargetObj.getVolumes();
                    }
                }
                boolean volsUpdated = true;
                if ((removedVols != null && !removedVols.isEmpty())
                        || (addedVols != null && !addedVols.isEmpty())) {
                    volsUpdated = false;
                } else {
                    return volsUpdated;
                }

                boolean volsAdded = true;
                // A missing target list leaves the volume list null, so any added volume counts as
                // not yet found.
                if (addedVols != null && !addedVols.isEmpty()) {

                    for (TPDAddRCopyVolume addRcGroupVolume : addedVols) {
                        // If added volume not found in rc group object
                        if (!findVolume(addRcGroupVolume.getName(), rcGroupObjVolumes)) {
                            volsAdded = false;
                            break;
                        }
                    }
                }

                boolean volsRemoved = true;
                if (removedVols != null && !removedVols.isEmpty()) {
                    for (TPDRemoveRCopyVolume removeRcGroupVolume : removedVols) {
                        // If removed volume found in rc group object
                        if (findVolume(removeRcGroupVolume.getName(), rcGroupObjVolumes)) {
                            volsRemoved = false;
                            break;
                        }
                    }
                }

                // volsUpdated was set false above and only becomes true again when both the
                // addition and the removal checks pass.
                if (volsAdded && volsRemoved) {
                    volsUpdated = true;
                }

                return volsUpdated;
            }

            // Matches by exact name and returns false for a null or empty list.
            private boolean findVolume(String volumeName, List<TPDRemoteCopyGroupVolume> rcGroupObjVolumes) {
                boolean volFound = false;
                if (rcGroupObjVolumes != null && !rcGroupObjVolumes.isEmpty()) {

                    for (TPDRemoteCopyGroupVolume rcGroupObjVolume : rcGroupObjVolumes) {
                        if (volumeName.equals(rcGroupObjVolume.getName())) {
                            volFound = true;
                            break;
                        }
                    }
                }
                return volFound;
            }

            // Passes when no CPG change was requested. Otherwise it compares both source CPG IDs
            // and both first-target CPG names with the refreshed group.
            private boolean isObjectCPGsUpdated(RCModifyGroupWrapperV1 modifywrapperObj,
                    TPDRemoteCopyGroup rcGroupObj) {

                boolean cpgsUpdated = true;
                TPDRCopyGroupCpg tpdrCopyGroupCpg = modifywrapperObj.getCpg();
                if (tpdrCopyGroupCpg != null) {
                    String sourceUserCpg = tpdrCopyGroupCpg.getSourceUserCpg();
                    String sourceSnapCpg = tpdrCopyGroupCpg.getSourceSnapCpg();
                    String targetOneUserCpg = tpdrCopyGroupCpg.getTargetOneUserCpg();
                    String targetOneSnapCpg = tpdrCopyGroupCpg.getTargetOneSnapCpg();

                    TPDCpg srcUserCpgObj = null;
                    try {
                        // A failed lookup leaves the CPG null and the exception is ignored.
                        srcUserCpgObj = (TPDCpg) (Object) TPDDataStore.getInstance().getByName(TPDCpg.class,
                                rcGroupObj.getArrayUID().toString(), sourceUserCpg);
                    } catch (Exception e) {
                        // Ignoring the exception
                    }

                    TPDCpg srcSnapCpgObj = null;
                    try {
                        srcSnapCpgObj = (TPDCpg) (Object) TPDDataStore.getInstance().getByName(TPDCpg.class,
                                rcGroupObj.getArrayUID().toString(), sourceSnapCpg);
                    } catch (Exception e) {
                        // Ignoring the exception
                    }

                    // Comparison happens only when both source CPGs were found by name; if either
                    // lookup returned null, the check passes.
                    if ((srcUserCpgObj != null && srcSnapCpgObj != null)) {
                        if (srcUserCpgObj.getID() != rcGroupObj.getUserCpgId()
                                || (srcSnapCpgObj.getID() != rcGroupObj.getSnapCpgId())
                                || !targetOneUserCpg.equals(rcGroupObj.getRemoteUserCpgName())
                                || !targetOneSnapCpg.equals(rcGroupObj.getRemoteSnapCpgName())) {
                            cpgsUpdated = false;
                        }
                    }
                }

                return cpgsUpdated;
            }

            // Reads only the first requested mode and the first target; with no targets or no
            // modes requested, it reports true.
            private boolean isObjectModeUpdated(RCModifyGroupWrapperV1 modifywrapperObj,
                    TPDRemoteCopyGroup rcGroupObj) {

                boolean modeUpdated = true;
                TPDRemoteCopyGroupTarget rcTargetObj = null;
                List<TPDRemoteCopyGroupTarget> rcTargetsObj = rcGroupObj.getTargets();
                if (rcTargetsObj != null && !rcTargetsObj.isEmpty()) {
                    rcTargetObj = rcTargetsObj.get(0);
                }

                List<TPDRCopyGroupMode> tpdRCopyModes = modifywrapperObj.getModes();
                if (tpdRCopyModes != null && !tpdRCopyModes.isEmpty()) {
                    TPDRCopyGroupMode tpdRCopyGroupMode = tpdRCopyModes.get(0);

                    if ((rcTargetObj != null && tpdRCopyGroupMode != null)) {

                        if ((tpdRCopyGroupMode.isAsync() != rcTargetObj.isAsynchronous())
                                && (tpdRCopyGroupMode.isPeriodic() != rcTargetObj.isPeriodic())
                                && (tpdRCopyGroupMode.isSync() != rcTargetObj.isSynchronous())) {
                            modeUpdated = false;
                        }
                    }
                }

                return modeUpdated;
            }

            // Passes unless the first requested policy sets path management explicitly and the
            // first target's value differs; a null setting means no change was requested.
            private boolean isObjectPathMgmtPolicyUpdated(RCModifyGroupWrapperV1 modifywrapperObj,
                    TPDRemoteCopyGroup rcGroupObj) {

                boolean pathMgmtUpdated = true;
                TPDRemoteCopyGroupTarget rcTargetObj = null;
                List<TPDRemoteCopyGroupTarget> rcTargetsObj = rcGroupObj.getTargets();
                if (rcTargetsObj != null && !rcTargetsObj.isEmpty()) {
                    rcTargetObj = rcTargetsObj.get(0);
                }

                List<TPDRCopyGroupPolicy> tpdRCopyPolicies = modifywrapperObj.getPolicy();
                if (tpdRCopyPolicies != null && !tpdRCopyPolicies.isEmpty()) {
                    TPDRCopyGroupPolicy tpdRCopyGroupPolicy = tpdRCopyPolicies.get(0);

                    if ((rcTargetObj != null && tpdRCopyGroupPolicy != null)) {

                        if (tpdRCopyGroupPolicy.getPathManagement() != null
                                && tpdRCopyGroupPolicy.getPathManagement().booleanValue() != rcTargetObj
                                        .isPolPathManagement()) {
                            pathMgmtUpdated = false;
                        }
                    }
                }

                return pathMgmtUpdated;
            }

            // Same rule as the path management check, applied to the auto-recover policy value.
            private boolean
                    isObjectAutoRecoverPolicyUpdated(RCModifyGroupWrapperV1 modifywrapperObj,
                            TPDRemoteCopyGroup rcGroupObj) {

                boolean autoRecoverUpdated = true;
                TPDRemoteCopyGroupTarget rcTargetObj = null;
                List<TPDRemoteCopyGroupTarget> rcTargetsObj = rcGroupObj.getTargets();
                if (rcTargetsObj != null && !rcTargetsObj.isEmpty()) {
                    rcTargetObj = rcTargetsObj.get(0);
                }

                List<TPDRCopyGroupPolicy> tpdRCopyPolicies = modifywrapperObj.getPolicy();
                if (tpdRCopyPolicies != null && !tpdRCopyPolicies.isEmpty()) {
                    TPDRCopyGroupPolicy tpdRCopyGroupPolicy = tpdRCopyPolicies.get(0);

                    if (rcTargetObj != null && tpdRCopyGroupPolicy != null
                            && (tpdRCopyGroupPolicy.getPolAutoRecover() != null)
                            && tpdRCopyGroupPolicy.getPolAutoRecover().booleanValue() != rcTargetObj
                                    .isPolAutoRecover()) {
                        autoRecoverUpdated = false;
                    }
                }

                return autoRecoverUpdated;
            }
        };

        // Waits on the group's parent UID, so the validator receives the remote copy object whose
        // groups are scanned.
        super.waitForObjectToUpdate(rcGroup.getParentUID(), validator);
    }

}
