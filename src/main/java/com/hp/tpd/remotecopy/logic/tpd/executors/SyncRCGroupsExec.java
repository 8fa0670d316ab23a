/*
 * Syncs several remote copy groups, given by UID, in one application task. executeUpdate resolves
 * each UID to a group combo and takes its acting primary group. It syncs either selected targets
 * or the whole group and records each started group as group UID to combo UID in
 * validateCacheUIDs, which a shared validator drains. The parent of every handled group is then
 * polled until its recorded groups stop syncing. One group's failure does not stop the others, but
 * the method throws at the end if any failed, or at once if none started.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCSyncGroupWrapperV1;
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

/**
 * Executor for Sync multiple RC group
 * 
 */

public class SyncRCGroupsExec extends UpdateOperationExecutor {

    /**
     * Rebuilt for each long distance group in the loop, so it holds only the selected targets of
     * the group being processed.
     */
    private List<TPDBaseObject> groupTargets = null;
    private RCSyncGroupWrapperV1 syncWrapper = null;
    /**
     * execute and executeUpdate both read this list, so it must not be null.
     */
    protected List<String> updateGroupUIDs = null;

    /**
     * Constructor for Sync multiple RC group operation.
     * 
     * @param syncWrapper
     * @param reqBaseURI
     * @param sessionToken
     * @throws BaseException
     */
    public SyncRCGroupsExec(RCSyncGroupWrapperV1 syncWrapper,
        URI reqBaseURI, String sessionToken) throws BaseException {
        // A fixed value goes where a system WWN would go; each group's own array is looked up from
        // the group in executeUpdate.
        super(reqBaseURI, sessionToken, "GLOBAL-ALL");
        this.syncWrapper = syncWrapper;
        this.updateGroupUIDs = syncWrapper.getGroupUIDs();
    }

    /** {@inheritDoc} */
    @Override
    public void executeUpdate() throws Exception {

        super.setApplicationTaskGetFromCache();
        boolean fullSuccess = true;
        String sysWWN = null;
        List<TPDBaseObject> updateObjs = new ArrayList<TPDBaseObject>();
        final Map<String, List<TPDBaseObject>> groupTargetLists = new HashMap<String, List<TPDBaseObject>>();
        // A UID that resolves to nothing adds null, which the loop below reports as an invalid
        // object instead of failing here.
        updateGroupUIDs.forEach((String groupUid) -> {
            updateObjs.add(TPDApi.getInstance().getRemoteCopyManager().getObject(groupUid));
        });
        // updateObjs is never null here; it is empty only for an empty UID list, in which case
        // nothing is synced or awaited and the method returns without error.
        if ((updateObjs != null) && (!updateObjs.isEmpty())) {
            Map<String, String> validateCacheUIDs = new HashMap<String, String>();
            TPDRemoteCopyGroup rcGroup = null;
            List<String> parentUIDs = new ArrayList<String>();
            boolean multiple = (updateGroupUIDs.size() > 1);
            for (TPDBaseObject updateObj : updateObjs) {
                // A bad object marks the task as not fully successful but the loop moves on to the
                // next group.
                if (!(updateObj instanceof TPDRemoteCopyGroupCombo)) {
                    logger.error("Invalid object: " + 
                                  (updateObj == null ? null : updateObj.getClass().toString()));
                    super.setApplicationTaskInvalidObject("RC Group");
                    fullSuccess = false;
                } else {
                    final TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo)updateObj;
                    rcGroup = RemoteCopyUtil.getActingPrimaryGroup(rcCombo);
                    // Parents are kept distinct so that each parent is polled only once, even when
                    // several groups share it.
                    if (!parentUIDs.contains(rcGroup.getParentUID())) {
                        parentUIDs.add(rcGroup.getParentUID());
                    }
                    sysWWN = rcGroup.getArrayUID();

                    // Per-group task lines appear only when more than one UID was given; a single
                    // group is already named by execute.
                    if (multiple) {
                        String sysName = SystemUtil.getStorageArray(sysWWN).getName();

                        String defaultName = String.format("Sync RC Group (%s) on %s", rcGroup.getName(), sysName);
                        String localizedName = ViewUtils.localizedString("OperationTaskName.SYNC_RC_GROUP_ON_SYSTEM", defaultName, new String[]{
                                rcGroup.getName(),sysName});
                        super.updateApplicationTask(localizedName);
                    }
                    // The command name is reset for each group from that group's array version,
                    // since groups may be on different systems.
                    TPDVersion version = SystemUtil.getStorageArray(rcGroup.getArrayUID()).getVersion();
                    super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_SYNC
                            .getOperationName(version));
                    try {
                        if (rcGroup.isSynchronousLongDistance()) {
                            final List<String> syncedTargets = new ArrayList<String>();
                            final List<String> stoppedTargets = new ArrayList<String>();
                            final List<TPDBaseObject> finalTargetList = new ArrayList<TPDBaseObject>();
                            groupTargets = new ArrayList<TPDBaseObject>();
                            if (syncWrapper != null) {
                                List<TPDRemoteCopyGroupTarget> targets = rcGroup.getTargets();
                                // Target names narrow the selection; for example names [B] with
                                // targets A, B, C keep only B, and no names keep all three.
                                if((syncWrapper.getTargetNames() != null) && (!syncWrapper.getTargetNames().isEmpty())) {
                                    for (TPDBaseObject target : targets) {
                                        if(syncWrapper.getTargetNames().contains(target.getName())) {
                                            groupTargets.add(target);
                                        }
                                    }
                                }else {
                                    for (TPDBaseObject target : targets) {
                                        groupTargets.add(target);
                                    }
                                }
                            }
                            for (TPDBaseObject target : groupTargets) {
                                TPDRemoteCopyGroupTarget sel_target = (TPDRemoteCopyGroupTarget) target;
                                if (sel_target.isSyncing()) {
                                    syncedTargets.add(sel_target.getName());
                                }else {
                                    // Only when exactly two target names were given are stopped
                                    // targets left out of the sync; for example names [A, B] with
                                    // A syncing and B stopped send nothing, and the group is not
                                    // recorded.
                                    if ((syncWrapper.getTargetNames() != null)
                                            && (syncWrapper.getTargetNames().size() == 2)
                                            && sel_target.isStopped()) {
                                        stoppedTargets.add(sel_target.getName());
                                    }else {
                                        finalTargetList.add(target);
                                    }
                                }
                            }
                            if(!finalTargetList.isEmpty()) {
                                TPDApi.getInstance().getRemoteCopyManager().syncTargets(finalTargetList , syncWrapper.isNoResyncSave());
                                // A target list is stored only for long distance groups; the
                                // validator uses its absence to check the whole group instead of
                                // targets.
                                groupTargetLists.put(rcGroup.getUID(), finalTargetList);
                                validateCacheUIDs.put(rcGroup.getUID(), rcCombo.getUID());
                            }
                            if(!syncedTargets.isEmpty()) {
                                String targetName = "";
                                for (String syncTarget : syncedTargets) {
                                    targetName = targetName.concat(" " + syncTarget);
                                }
                                super.updateApplicationTaskMessage(String.format(ViewUtils.localizedString("RemoteCopy.0065",
                                                "The following targets were already in Syncing state: %s.", new String[]{}),targetName));
                            }
                        }else {
                            TPDApi.getInstance().getRemoteCopyManager().sync(rcGroup , syncWrapper.isNoResyncSave());
                            validateCacheUIDs.put(rcGroup.getUID(), rcCombo.getUID());
                        }
                    } catch (Exception e) {
                        super.updateApplicationTask(e);
                        fullSuccess = false;
                    }

                }    
                
            }
            // With no group started there is nothing to wait on, so it throws now; this also
            // happens when every selected target was already syncing.
            if (validateCacheUIDs.size() <= 0) {
                BaseException be =
                        new BaseException("One or more errors occurred during the Sync operation of the RC groups.");
                be.setExtendedErrorMessage("RemoteCopy.0088", new String[] {});
                throw be;
            }
            super.setApplicationTaskCheckIfUpdated();
            // The validator removes a group's entry from the shared map once it is done. It is
            // done when a synced target, re-read through a freshly fetched combo, is no longer
            // syncing, or when there is no target list and the primary group is no longer syncing.
            // Removing entries while polling one parent also clears them for later parents.
            ObjectUpdateValidator validator = new ObjectUpdateValidator() {
                @Override
                public boolean isObjectUpdated(TPDBaseObject object) {
                    TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
                    if ((rc2check != null) && (rc2check.getGroups() != null)) {
                        boolean pending = false;
                        for (TPDBaseObject rcGroupOb : rc2check.getGroups()) {
                            TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup)rcGroupOb;
                            for(Iterator<String> iterator = validateCacheUIDs.keySet().iterator(); iterator.hasNext();) {
                                final String validateCacheUID = iterator.next();
                                if(groupOb.getUID().equals(validateCacheUID))
                                {
                                    String gcomboUID = validateCacheUIDs.get(validateCacheUID);
                                    List<TPDBaseObject> finalTargetList = groupTargetLists.get(validateCacheUID);
                                    TPDRemoteCopyGroupCombo gcombo = (TPDRemoteCopyGroupCombo)TPDApi.getInstance()
                                            .getRemoteCopyManager().getObject(gcomboUID);
                                    for (TPDBaseObject grTarget : gcombo.getPrimary().getTargets()) {
                                        if(finalTargetList != null && grTarget.getName() != null) {
                                            if (finalTargetList.contains(grTarget)) {
                                                if(!((TPDRemoteCopyGroupTarget)grTarget).isSyncing()){
                                                    iterator.remove();
                                                    // entry is gone, stop checking further targets
                                                    break;
                                                }
                                            }
                                        }else if(!gcombo.getPrimary().isSyncing()){
                                            iterator.remove();
                                            break;
                                        }
                                    }
                                }
                            }
                            // A parent stays pending while any of its child groups still has an
                            // entry in the map.
                            pending = pending || validateCacheUIDs.containsKey(groupOb.getUID());
                        }
                        // The wait on this parent ends once none of its groups is left in the map.
                        return !pending;
                    }
                    // Reached only when the polled object or its group list is null; it counts as
                    // done only if every recorded group has already cleared.
                    if (validateCacheUIDs.isEmpty()) {
                        return true;
                    }
                    return false;
                }
            };
            try {
                // Polls the parent of each group handled in the loop. A failed wait is
                // reported as a message that the task may need more time, not as an error.
                for (String parentUID : parentUIDs) {
                    super.waitForObjectToUpdate(parentUID, validator);
                }
            } catch (Exception ex) {
                super.updateApplicationTask(ViewUtils.localizedString("RemoteCopy.0050",
                        "The operation might take few more minutes. Track corresponding array task for the task progress.",new String[] {}));
            }
        }   
        // Any group failure still raises RemoteCopy.0088 after the other groups were synced and
        // awaited.
        if(!fullSuccess) {
            BaseException be =
                    new BaseException("One or more errors occurred during the Sync operation of the RC groups.");
            be.setExtendedErrorMessage("RemoteCopy.0088", new String[] {});
            throw be;
        }
    }

    /** {@inheritDoc} */
    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        String localizedName;
        if (updateGroupUIDs.size() == 1) {
            TPDBaseObject comboObject = TPDApi.getInstance().getRemoteCopyManager().getObject(updateGroupUIDs.get(0));
            // When the UID does not resolve to a combo, the title shows the raw UID instead of a
            // group name.
            String objName = comboObject instanceof TPDRemoteCopyGroupCombo ? ((TPDRemoteCopyGroupCombo)comboObject).getPrimaryName() : updateGroupUIDs.get(0);
            String defaultName = String.format("Sync RC Group (%s)", objName);
            localizedName = ViewUtils.localizedString("OperationTaskName.SYNC_RC_GROUP", defaultName, new String[]{objName});
        } else {
            String defaultName = String.format("Sync (%d) RC Groups", updateGroupUIDs.size());
            localizedName = ViewUtils.localizedString("OperationTaskName.SYNC_RC_GROUPS", defaultName, new String[]{(Integer.toString(updateGroupUIDs.size()))});
        }
        int maxSteps;
        // A single group gets 6 steps and n groups get 5 + n; for example 3 UIDs give 8, one step
        // above the single case per extra group.
        if (updateGroupUIDs.size() == 1) {
            maxSteps = 6;
        } else {
            maxSteps = 5 + updateGroupUIDs.size();
        }
        return super.execute(localizedName, TPDTaskType.USER_OPERATION ,
                maxSteps);
    }
}
