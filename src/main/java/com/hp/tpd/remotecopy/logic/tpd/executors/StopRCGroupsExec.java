/*
 * Stops one or more remote copy groups given by UID, then waits until the array reports them
 * stopped. The constructor takes the group UIDs and stop options from the wrapper, and execute
 * names the task and sizes its step count for the base class. executeUpdate resolves each UID to a
 * group combo and uses its acting primary. It stops either selected targets, for synchronous long
 * distance groups, or the whole group, and records each stop it issues in a map from group UID to
 * combo UID. An anonymous validator removes map entries as the groups show as stopped, and the
 * wait runs once per distinct parent UID.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCStopGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StopRCGroupsExec extends UpdateOperationExecutor {
    /**
     * Targets of the group being handled, chosen by the wrapper's name filter; rebuilt for each
     * synchronous long distance group.
     */
    private List<TPDBaseObject> groupTargets = null;
    private RCStopGroupWrapperV1 stopWrapper = null;
    /**
     * Taken from the wrapper and read by both execute and executeUpdate; execute reads element 0
     * when the list has exactly one UID.
     */
    protected List<String> updateGroupUIDs = null;

    public StopRCGroupsExec(RCStopGroupWrapperV1 stopWrapper, URI reqBaseURI, String sessionToken) throws BaseException {
        // Passes "GLOBAL-ALL" in the slot where the switch-failover executor passes a single
        // system WWN, because the groups may sit on different arrays.
        super(reqBaseURI, sessionToken, "GLOBAL-ALL");
        this.stopWrapper = stopWrapper;
        this.updateGroupUIDs = stopWrapper.getGroupUIDs();
    }

    @Override
    public void executeUpdate() throws Exception {
        super.setApplicationTaskGetFromCache();

        boolean isValidTarget = false;
        boolean fullSuccess = true;
        String sysWWN = null;
        List<TPDBaseObject> updateObjs = new ArrayList<>();
        List<TPDBaseObject> finalTargetList = new ArrayList<>();

        // Each lookup result is added as returned, so a null or a non-combo object reaches the
        // type check inside the loop.
        updateGroupUIDs.forEach(groupUid -> {
            updateObjs.add(TPDApi.getInstance().getRemoteCopyManager().getObject(groupUid));
        });

        // The list is never null, and it is empty only when no UIDs were given; the method then
        // skips the stop and the wait and returns without error.
        if (updateObjs != null && !updateObjs.isEmpty()) {
            // Keys are acting-primary group UIDs and values are combo UIDs. An entry is added only
            // when a stop request is actually sent, and the validator deletes it once the stop
            // shows.
            Map<String, String> validateCacheUIDs = new HashMap<>();
            boolean multiple = updateGroupUIDs.size() > 1; // update task names if multiple
            TPDRemoteCopyGroup rcGroup = null;
            // Parent UIDs are kept without duplicates, so a parent shared by several groups is
            // polled only once.
            List<String> parentUIDs = new ArrayList<>();
            for (TPDBaseObject updateObj:updateObjs) {
                // A null lookup result also lands here, because instanceof is false for null.
                if (!(updateObj instanceof TPDRemoteCopyGroupCombo)) {
                    // we should never get here, but just in case
                    logger.error("Invalid object: " + (updateObj == null ? null : updateObj.getClass().toString()));
                    super.setApplicationTaskInvalidObject("RC Group");
                    fullSuccess = false;
                } else {
                    TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo) updateObj;
                    // in case we have to use the acting primary
                    rcGroup = RemoteCopyUtil.getActingPrimaryGroup(rcCombo);
                    if (!parentUIDs.contains(rcGroup.getParentUID())) {
                        parentUIDs.add(rcGroup.getParentUID());
                    }
                    // Overwritten for each group; only used to find the array name for the
                    // per-group task name.
                    sysWWN = rcGroup.getArrayUID();
                    // update the old task name if multiple
                    if (multiple) {
                        // this is not set for single as it is set to new name in the app framework
                        String sysName = SystemUtil.getStorageArray(sysWWN).getName();
                        // For example, group "g1" on array "s1" yields the default name "Stop RC
                        // Group (g1) on s1".
                        String defaultName = String.format("Stop RC Group (%s) on %s", rcGroup.getName(), sysName);
                        String localizedName = ViewUtils.localizedString("OperationTaskName.STOP_RC_GROUP_ON_SYSTEM", defaultName,
                                new String[] {rcGroup.getName(), sysName});
                        this.updateApplicationTask(localizedName);
                    }
                    TPDVersion version = SystemUtil.getStorageArray(rcGroup.getArrayUID()).getVersion();
                    // The command name is set again for each group from the version of that
                    // group's own array.
                    super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_STOP.getOperationName(version));

                    try {
                        // Synchronous long distance groups are stopped target by target; all other
                        // groups are stopped as a whole.
                        if (rcGroup.isSynchronousLongDistance()) {

                            List<String> stoppedTargets = new ArrayList<>();
                            List<TPDBaseObject> groupTargetList = new ArrayList<>();

                            groupTargets = new ArrayList<>();
                            if (stopWrapper != null) {
                                List<TPDRemoteCopyGroupTarget> targets = rcGroup.getTargets();
                                // A null or empty name list selects every target of the group.
                                // Otherwise only targets whose names appear in the list are kept,
                                // and names that match no target have no effect.
                                if (stopWrapper.getTargetNames() == null || stopWrapper.getTargetNames().isEmpty()) {
                                    for (TPDBaseObject target:targets) {
                                        groupTargets.add(target);
                                    }
                                } else {
                                    for (TPDBaseObject target:targets) {
                                        if (stopWrapper.getTargetNames().contains(target.getName())) {
                                            groupTargets.add(target);
                                        }
                                    }
                                }
                            }

                            // Already-stopped targets are only reported back, while the rest are
                            // collected for the stop request.
                            for (TPDBaseObject target:groupTargets) {
                                TPDRemoteCopyGroupTarget sel_target = (TPDRemoteCopyGroupTarget) target;
                                if (sel_target.isStopped()) {
                                    stoppedTargets.add(sel_target.getName());
                                } else {
                                    groupTargetList.add(target);
                                }
                            }

                            // When every selected target is already stopped, the group gets no map
                            // entry. If that holds for all groups, the empty-map check below
                            // throws.
                            if (!groupTargetList.isEmpty()) {
                                isValidTarget = true;
                                validateCacheUIDs.put(rcGroup.getUID(), rcCombo.getUID());
                                finalTargetList.addAll(groupTargetList);
                                TPDApi.getInstance().getRemoteCopyManager().stopTargets(groupTargetList, stopWrapper.isNoTakeSnapshots());
                            }

                            if (!stoppedTargets.isEmpty())  {
                                // For example, already-stopped targets "t1" and "t2" build the
                                // string " t1 t2", with a leading space.
                                String targetName = "";

                                for(String stopTarget : stoppedTargets) {
                                    targetName = targetName.concat(" " + stopTarget);
                                }
                                // The localized text is fetched with no arguments, and
                                // String.format then fills the %s, so any translation must keep
                                // that placeholder.
                                super.updateApplicationTaskMessage(String.format(ViewUtils.localizedString("RemoteCopy.0093",
                                        "The following targets were already in Stopped state: %s.", new String[] {}), targetName));
                            }
                        } else {
                            isValidTarget = true;
                            validateCacheUIDs.put(rcGroup.getUID(), rcCombo.getUID());
                            TPDApi.getInstance().getRemoteCopyManager().stop(rcGroup, stopWrapper.isNoTakeSnapshots());
                        }
                    } catch (Exception e) {
                        // A failure is recorded on the task, and the loop goes on with the next
                        // group; the error is raised only after all groups are handled.
                        super.updateApplicationTask(e);
                        fullSuccess = false;
                    }
                }
            }

            // An empty map means no stop request was sent for any group, so the method throws
            // before any waiting.
            if (validateCacheUIDs.size() <= 0) {
                BaseException be = new BaseException("One or more errors occurred during the Stop operation of the RC groups.");
                be.setExtendedErrorMessage("RemoteCopy.0094", new String[] {});
                throw be;
            }

            super.setApplicationTaskCheckIfUpdated();

            // check if operation succeeded before updating the application task status
            ObjectUpdateValidator validator = new ObjectUpdateValidator() {
                @Override
                public boolean isObjectUpdated(TPDBaseObject object) {
                    // The object passed in is the polled parent, so it is cast to the remote copy
                    // container whose groups are scanned.
                    TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
                    if (rc2check != null && rc2check.getGroups() != null) {
                        boolean pending = false;
                        for (TPDBaseObject rcGroupOb:rc2check.getGroups()) {
                            TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcGroupOb;

                            // check group
                            for(Iterator<String> iterator = validateCacheUIDs.keySet().iterator(); iterator.hasNext(); ) {
                                String validateCacheUID = iterator.next();
                                if (groupOb.getUID().equals(validateCacheUID)) {
                                    String gcomboUID = validateCacheUIDs.get(validateCacheUID);
                                    // The combo is fetched again so that the check sees the
                                    // current primary and target states.
                                    TPDRemoteCopyGroupCombo gcombo = (TPDRemoteCopyGroupCombo) TPDApi.getInstance().getRemoteCopyManager().getObject(gcomboUID);
                                       for(TPDBaseObject grTarget:gcombo.getPrimary().getTargets()) {
                                           // While stopped targets are being tracked, an entry is
                                           // cleared once any tracked primary target reports
                                           // stopped. With nothing tracked, it is cleared when the
                                           // primary group itself reports stopped.
                                           if (!finalTargetList.isEmpty() && grTarget.getName() != null) {
                                               if (finalTargetList.contains(grTarget)) {
                                                   if (((TPDRemoteCopyGroupTarget) grTarget).isStopped()) {
                                                       iterator.remove();
                                                       break;
                                                   }
                                               }
                                           } else if (gcombo.getPrimary().isStopped()) {
                                            iterator.remove();
                                            break;
                                        }
                                    }
                                }
                            }
                            // The result for this parent stays pending while any of its groups is
                            // still in the map.
                            pending = pending || validateCacheUIDs.containsKey(groupOb.getUID());
                        }
                        // The wait on this parent ends once none of its groups is left in the map.
                        return !pending;
                    }
                    // no need to check if there is something else in validation map
                    // all validated record means RC was updated
                    if (validateCacheUIDs.isEmpty()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
            try {
                // Polls each parent of the groups handled in the loop.
                for (String parentUID : parentUIDs) {
                    // If one wait throws, the remaining parents are not polled, and the task gets
                    // an informational message instead of an error.
                    super.waitForObjectToUpdate(parentUID, validator);
                }
            } catch (Exception ex) {
                super.updateApplicationTask(ViewUtils.localizedString("RemoteCopy.0050",
                        "The operation might take few more minutes. Track corresponding array task for the task progress.", new String[] {}));
            }
        }

        // Set false by an invalid object or a per-group exception. It is checked after the wait,
        // so groups that were stopped are still polled before the error is thrown.
        if (!fullSuccess) {
            BaseException be = new BaseException("One or more errors occured during Stop of the rc groups");
            be.setExtendedErrorMessage("RemoteCopy.0094", new String[] {});
            throw be;
        }
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        String localizedName;
        if (updateGroupUIDs.size() == 1) {
            // single group supplied
            TPDBaseObject comboObject = TPDApi.getInstance().getRemoteCopyManager().getObject(updateGroupUIDs.get(0));
            String objName;
            if (comboObject instanceof TPDRemoteCopyGroupCombo) {
                objName = ((TPDRemoteCopyGroupCombo)comboObject).getPrimaryName();
            } else {
                // error will be generated once the executor starts up
                objName = updateGroupUIDs.get(0);
            }
            String defaultName = String.format("Stop RC Group (%s)", objName);
            localizedName = ViewUtils.localizedString("OperationTaskName.STOP_RC_GROUP", defaultName,
                    new String[] {objName});
        } else {
            String defaultName = String.format("Stop (%d) RC Groups", updateGroupUIDs.size());
            localizedName = ViewUtils.localizedString("OperationTaskName.STOP_RC_GROUPS", defaultName,
                    new String[] {Integer.toString(updateGroupUIDs.size())});
        }
        int maxSteps;
        if (updateGroupUIDs.size() == 1) {
            // One group gets six steps; several get five plus one per group, so three groups give
            // eight steps.
            maxSteps = 6;
        } else {
            maxSteps = 5 + updateGroupUIDs.size();
        }
        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps);
    }
}
