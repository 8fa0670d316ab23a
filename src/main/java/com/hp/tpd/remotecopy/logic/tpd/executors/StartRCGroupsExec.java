/*
 * Starts one or more remote copy groups given by UID, then waits until the array reports them
 * started. executeUpdate resolves each UID to a group combo and takes its acting primary group. It
 * either starts the whole group or, for synchronous long distance groups, only the chosen targets
 * that are not already started. Each group sent a start is recorded in a map from group UID to
 * combo UID, and a shared validator removes entries as the parent objects are polled one by one.
 * execute names the task and sets its step count before the base class runs executeUpdate.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCStartGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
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

public class StartRCGroupsExec extends UpdateOperationExecutor {

    /**
     * Targets picked for the group being handled; rebuilt for each synchronous long distance
     * group, so it only holds the last such group's selection.
     */
    private List<TPDBaseObject> groupTargets = null;

    private RCStartGroupWrapperV1 startWrapper = null;

    /**
     * Set once from the wrapper; drives both the task name in execute and the lookups in
     * executeUpdate.
     */
    protected List<String> updateGroupUIDs = null;

    public StartRCGroupsExec(RCStartGroupWrapperV1 startWrapper, URI reqBaseURI, String sessionToken) throws BaseException {
        super(reqBaseURI, sessionToken, "GLOBAL-ALL");
        this.startWrapper = startWrapper;
        this.updateGroupUIDs = startWrapper.getGroupUIDs();
    }

    public void executeUpdate() throws Exception {

        super.setApplicationTaskGetFromCache();

        // Stays true unless some object is not a group combo or a start call throws; it is checked
        // at the end so that partial failures still raise an error after the wait.
        boolean fullSuccess = true;
        String sysWWN = null;
        List<TPDBaseObject> updateObjs = new ArrayList<TPDBaseObject>();

        // Collects the targets sent a start across all groups; the validator later reads it, so it
        // holds targets of every synchronous long distance group, not just one.
        List<TPDBaseObject> finalTargetList = new ArrayList<TPDBaseObject>();

        // Start all groups simultaneously. Then we can wait for all
        // of them to complete at once.

        // Get the objects (groups) for the input UIDs
        for (String groupUid : updateGroupUIDs) {
            // A UID that does not resolve to a group combo is kept here and reported as an invalid
            // object in the loop below.
            updateObjs.add(TPDApi.getInstance().getRemoteCopyManager().getObject(groupUid));
        }

        if ((updateObjs == null) || updateObjs.isEmpty()) {
            // Do nothing, no valid update objects
        } else {

            // Maps each started group's UID to its combo UID; the validator removes entries as
            // groups are seen as started, and an empty map after the loop means nothing was
            // started.
            Map<String, String> validateCacheUIDs = new HashMap<String, String>();
            // With more than one UID the task name is switched to the current group and system on
            // each pass.
            boolean multiple = updateGroupUIDs.size() > 1;

            TPDRemoteCopyGroup rcGroup = null;
            // Distinct parent UIDs of the acting primary groups; each is polled once after all
            // starts are issued, so groups sharing a parent are waited on together.
            List<String> parentUIDs = new ArrayList<String>();
            for (TPDBaseObject updateObj : updateObjs) {

                TPDRemoteCopyGroupCombo rcCombo;
                if (updateObj instanceof TPDRemoteCopyGroupCombo) {
                    rcCombo = (TPDRemoteCopyGroupCombo) updateObj;
                    // Starts are issued against the acting primary group of the combo, and its
                    // array gives the system for naming and the command version.
                    rcGroup = RemoteCopyUtil.getActingPrimaryGroup(rcCombo);
                    if (!parentUIDs.contains(rcGroup.getParentUID())) {
                        parentUIDs.add(rcGroup.getParentUID());
                    }
                } else {
                    StringBuilder errorSB = new StringBuilder();
                    errorSB.append("Invalid object: ");
                    errorSB.append(updateObj == null ? null : updateObj.getClass().toString());
                    logger.error(errorSB.toString());
                    // A bad entry marks the run as failed but does not stop the other groups from
                    // being started.
                    super.setApplicationTaskInvalidObject("RC Group");
                    fullSuccess = false;
                    continue;
                }

                sysWWN = rcGroup.getArrayUID();

                if (multiple) {
                    String sysName = SystemUtil.getStorageArray(sysWWN).getName();
                    String defaultName = String.format("Start RC Group (%s) on %s", rcGroup.getName(), sysName);
                    String localizedName = ViewUtils.localizedString("OperationTaskName.START_RC_GROUP_ON_SYSTEM",
                        defaultName, new String[] {rcGroup.getName(), sysName });
                    super.updateApplicationTask(localizedName);
                }

                TPDStorageArray array = SystemUtil.getStorageArray(rcGroup.getArrayUID());
                TPDVersion version = array.getVersion();
                // The command name depends on the array's version, so it is set for each group.
                super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_START.getOperationName(version));

                try {
                    if (rcGroup.isSynchronousLongDistance()) {

                        List<String> startedTargets = new ArrayList<String>();
                        groupTargets = new ArrayList<TPDBaseObject>();
                        // Index where this group's targets begin in the shared list; e.g. with 2
                        // targets already queued from an earlier group and one added here,
                        // subList(2, 3) sends only the new one.
                        int firstIdx = finalTargetList.size();

                        if (startWrapper != null) {
                            List<TPDRemoteCopyGroupTarget> targets = rcGroup.getTargets();
                            // Get all the targets if no target names are given
                            if (startWrapper.getTargetNames() == null || startWrapper.getTargetNames().isEmpty()) {
                                for (TPDBaseObject target : targets) {
                                    groupTargets.add(target);
                                }
                            } else {
                                for (TPDBaseObject target : targets) {
                                    if (startWrapper.getTargetNames().contains(target.getName())) {
                                        groupTargets.add(target);
                                    }
                                }
                            }

                        }

                        for (TPDBaseObject target : groupTargets) {
                            TPDRemoteCopyGroupTarget sel_target = (TPDRemoteCopyGroupTarget) target;
                            // Targets already started are not started again; they are only
                            // reported in the message below.
                            if (sel_target.isStarted()) {
                                startedTargets.add(sel_target.getName());
                            } else {
                                if (startWrapper.getTargetsToStart() != null && startWrapper.getTargetsToStart().size() == 2) {
                                    if (sel_target.isStarted()) {
                                        startedTargets.add(sel_target.getName());
                                    } else {
                                        finalTargetList.add(target);
                                    }
                                } else {
                                    finalTargetList.add(target);
                                }

                            }
                        }
                        // Only calls startTargets and records the group when at least one target
                        // of this group was queued; if all were already started, the group is not
                        // waited on.
                        if (finalTargetList.size() > firstIdx) {
                            TPDApi.getInstance().getRemoteCopyManager().startTargets(
                                new ArrayList<TPDBaseObject>(finalTargetList.subList(firstIdx, finalTargetList.size())),
                                startWrapper.isNoInitialSync());
                            validateCacheUIDs.put(rcGroup.getUID(), rcCombo.getUID());
                        }

                        if (!startedTargets.isEmpty()) {
                            String targetName = "";
                            for (String startedTarget : startedTargets) {
                                // Each name is prefixed with a space, e.g. targets A and B give "
                                // A B".
                                targetName = targetName.concat(" " + startedTarget);
                            }
                            // Report the targets that were already in Started state
                            super.updateApplicationTaskMessage(String.format(
                                ViewUtils.localizedString("RemoteCopy.0065",
                                    "The following targets were already in Started state: %s.",
                                    new String[] {}), targetName));
                        }

                    } else {
                        // Other groups are started as a whole and always recorded for the wait.
                        TPDApi.getInstance().getRemoteCopyManager().start(rcGroup, startWrapper.isNoInitialSync());
                        validateCacheUIDs.put(rcGroup.getUID(), rcCombo.getUID());

                    }
                } catch (Exception e) {
                    // A failed start is written to the task and the loop goes on with the next
                    // group; the group is not added to the wait map.
                    super.updateApplicationTask(e);
                    fullSuccess = false;
                }
            }

            // Waiting happens only if at least one start was issued; otherwise every group failed
            // or had nothing to start, and the error below is raised at once.
            if (validateCacheUIDs.size() > 0) {

                super.setApplicationTaskCheckIfUpdated();

                ObjectUpdateValidator validator = new ObjectUpdateValidator() {

                    @Override
                    public boolean isObjectUpdated(TPDBaseObject object) {
                        // Called with the current parent object; for each of its groups still in
                        // the map, it re-reads the combo and removes the map entry once the group
                        // counts as started.
                        TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
                        if ((rc2check != null) && (rc2check.getGroups() != null)) {
                            boolean pending = false;

                            for (TPDBaseObject rcGroupOb : rc2check.getGroups()) {
                                TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcGroupOb;
                                for (Iterator<String> iterator = validateCacheUIDs.keySet().iterator(); iterator.hasNext();) {
                                    String validateCacheUID = iterator.next();
                                    if (groupOb.getUID().equals(validateCacheUID)) {
                                        String gcomboUID = validateCacheUIDs.get(validateCacheUID);
                                        TPDRemoteCopyGroupCombo gcombo = (TPDRemoteCopyGroupCombo) TPDApi
                                            .getInstance().getRemoteCopyManager().getObject(gcomboUID);

                                        for (TPDBaseObject grTarget : gcombo.getPrimary().getTargets()) {
                                            /*
                                             * Check if for the selected targets either
                                             * all targets are in Started State or at least
                                             * one is under Started State
                                             */
                                            if (!finalTargetList.isEmpty() && grTarget.getName() != null) {
                                                // When targets were queued, a group counts as
                                                // started as soon as one of its primary's targets
                                                // that is in the shared list reports started;
                                                // otherwise all targets of the primary must be
                                                // started.
                                                if (finalTargetList.contains(grTarget)) {
                                                    if (((TPDRemoteCopyGroupTarget) grTarget).isStarted()) {
                                                        // Removing through the iterator keeps the key scan
                                                        // valid while the map shrinks; the break leaves the
                                                        // target loop for this key.
                                                        iterator.remove();
                                                        break;
                                                    }
                                                }

                                            } else {
                                                if (gcombo.getPrimary().isStartedOnAllTargets()) {
                                                    // All targets are started so remove from the collection
                                                    iterator.remove();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // A group stays pending while its UID is still a key.
                                pending = pending || validateCacheUIDs.containsKey(groupOb.getUID());
                            }
                            // The wait on this parent ends once none of its groups is left in the map.
                            return !pending;
                        }

                        // If the parent object or its group list is missing, the wait ends only
                        // when no group is left to check.
                        if (validateCacheUIDs.isEmpty()) {
                            return true;
                        }
                        return false;
                    }

                };

                try {
                    // The parent of each group handled in the loop is polled in turn.
                    for (String parentUID : parentUIDs) {
                        super.waitForObjectToUpdate(parentUID, validator);
                    }
                } catch (Exception ex) {
                    // The wait did not complete; the array task may still be running.
                    super.updateApplicationTask(ViewUtils.localizedString("RemoteCopy.0050",
                        "The operation might take few more minutes. Track corresponding array task for the task progress.",
                        new String[] {}));
                }
            } else {
                // Reached when groups were resolved but none was sent a start.
                String shortmsg = "One or more errors occurred during the start operation of the RC groups.";
                BaseException be = new BaseException(shortmsg);
                be.setExtendedErrorMessage("RemoteCopy.0100", new String[] {});
                throw be;
            }
        }

        // Raised after waiting, so groups that did start are still checked even when others
        // failed.
        if (!fullSuccess) {
            String shortmsg = "One or more errors occurred during the start operation of the RC groups.";
            BaseException be = new BaseException(shortmsg);
            be.setExtendedErrorMessage("RemoteCopy.0100", new String[] {});
            throw be;
        }
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        String localizedName;
        if (updateGroupUIDs.size() == 1) { // One group
            TPDBaseObject comboObject = TPDApi.getInstance().getRemoteCopyManager().getObject(updateGroupUIDs.get(0));
            String objName;
            if (comboObject instanceof TPDRemoteCopyGroupCombo) {
                objName = ((TPDRemoteCopyGroupCombo) comboObject).getPrimaryName();
            } else {
                objName = updateGroupUIDs.get(0);
            }
            String defaultName = String.format("Start RC Group (%s)", objName);
            localizedName = ViewUtils.localizedString("OperationTaskName.START_RC_GROUP",
                defaultName, new String[] {objName });
        } else { // Multiple groups
            String defaultName = String.format("Start (%d) RC Groups", updateGroupUIDs.size());
            localizedName = ViewUtils.localizedString("OperationTaskName.START_RC_GROUPS",
                defaultName, new String[] {Integer.toString(updateGroupUIDs.size()) });
        }

        // Step budget given to the base task: 6 for one group, otherwise 5 plus one per group,
        // e.g. 3 groups give 8.
        int maxSteps;
        if (updateGroupUIDs.size() == 1) { // One group
            maxSteps = 6;
        } else { // Multiple groups
            maxSteps = 5 + updateGroupUIDs.size();
        }

        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps);
    }

}
