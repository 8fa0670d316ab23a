/*
 * Starts a sync of one remote copy group and waits for it to finish. The constructor stores the
 * operation, the targets and the group. executeUpdate sends one of two kinds of sync. For a
 * synchronous long distance group it syncs the given targets that are not already syncing. For any
 * other group it syncs the whole group. It then polls the group's parent until that group stops
 * syncing. execute names the task and runs it with the group as its object.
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
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.op.TPDSyncRCopyGroup;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** 
 * Executor for Sync RC group
 * 
 */

public class SyncRCGroupExec extends UpdateOperationExecutor {
    private TPDSyncRCopyGroup syncrcgp = null;
    private TPDRemoteCopyGroup rcgroup = null;
    /**
     * Read only for synchronous long distance groups, where each element is cast to
     * TPDRemoteCopyGroupTarget, so it must hold targets of rcgroup.
     */
    private List<TPDBaseObject> groupTargets = null;
    
	/**
	 * Constructor for Sync RC group operation.
	 * 
     * @param syncrcgp - sync RC group operation
     * @param groupTargets
     * @param reqBaseURI
     * @param sessionToken
     * @param systemWWN
     * @param rcgroup 
	 * @throws BaseException
	 */
    public SyncRCGroupExec(TPDSyncRCopyGroup syncrcgp, List<TPDBaseObject> groupTargets, URI  reqBaseURI,
            String sessionToken, 
            String systemWWN, TPDRemoteCopyGroup rcgroup) throws BaseException {
        super(reqBaseURI, sessionToken, systemWWN);
        this.syncrcgp = syncrcgp;
        this.groupTargets = groupTargets;
        this.rcgroup = rcgroup;
    }

    /** {@inheritDoc} */
	@Override
	public void executeUpdate() throws Exception {
	    // The command name depends on the version of the inherited array field, so the same
	    // operation can show a different command per system.
	    super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_SYNC.getOperationName(array.getVersion())); 
	    boolean isValidTarget = false;
	    if(rcgroup.isSynchronousLongDistance()) {
	            List<TPDBaseObject> finalTargetList = new ArrayList<TPDBaseObject>();
	            List<String> syncedTargets = new ArrayList<String>();
	            for (TPDBaseObject target : groupTargets) {
        	        TPDRemoteCopyGroupTarget sel_target = (TPDRemoteCopyGroupTarget) target;
        	        // Targets already syncing are skipped and only named in the task message; for
        	        // example with A syncing and B idle, only B is synced and the message lists "
        	        // A".
        	        if(sel_target.isSyncing()) {
        	            syncedTargets.add(sel_target.getName());
        	        }else {
        	            finalTargetList.add(target);
        	        }
	            }
    	        // If every target was already syncing, nothing is sent and isValidTarget stays
    	        // false, so the method throws RemoteCopy.0066 instead of waiting.
    	        if(!finalTargetList.isEmpty()) {
    	            isValidTarget = true;
    	            TPDApi.getInstance().getRemoteCopyManager().syncTargets(finalTargetList , syncrcgp.isNoResyncSave());
    	        }
    	        if(!syncedTargets.isEmpty()) {
    	            String targetName = "";
    	            for (String syncTarget : syncedTargets) {
    	                // Each name gets a leading space, so [A, B] becomes " A B" inside the
    	                // message.
    	                targetName = targetName.concat(" " + syncTarget);
    	            }
    	            super.updateApplicationTaskMessage(String.format(ViewUtils.localizedString("RemoteCopy.0065",
                    "The following targets were already in Syncing state: %s.", new String[]{}),targetName));
    	        }
	    }else {
	        isValidTarget = true;
	        // A group that is not long distance is synced as a whole, so this branch always
	        // reaches the wait.
	        TPDApi.getInstance().getRemoteCopyManager().sync(rcgroup , syncrcgp.isNoResyncSave());

	    }
	    if(isValidTarget) {
	        super.setApplicationTaskCheckIfUpdated();
	        // The polled object is the parent remote copy object; the check finds the child with
	        // rcgroup's UID and reports done once it is no longer syncing, and false while the
	        // parent, its group list or the group is missing.
	        ObjectUpdateValidator validator = new ObjectUpdateValidator() {
	            @Override
	            public boolean isObjectUpdated(TPDBaseObject object) {
	                TPDRemoteCopy rc2check = (TPDRemoteCopy)object;
	                if((rc2check != null)&& 
	                    (rc2check.getGroups() != null)) {
	                    for(TPDBaseObject rcGroupOb: rc2check.getGroups()) {
	                        TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup)rcGroupOb;
	                        if(groupOb.getUID().equals(rcgroup.getUID()))
	                        {
	                            if(!groupOb.isSyncing())
	                            return true;
	                        }
	                    }
	                }
	                return false;
	            }
	        };
	        // The parent UID is polled, not the group's, because the validator reads the group
	        // from its parent's group list.
	        super.waitForObjectToUpdate(rcgroup.getParentUID(), validator);
	    }else {
	        BaseException be =
	                new BaseException("One or more errors occured while syncing RC Group");
	        be.setExtendedErrorMessage("RemoteCopy.0066", new String[] {});
	        throw be;
	    }
	}

	/** {@inheritDoc} */
	@Override
	public ApplicationTaskResponse execute() throws BaseException {
	    // Passes 3 as the maximum step count and rcgroup as the task's object, with the group's
	    // display name in the task title.
	    return super.execute(ViewUtils.localizedString("OperationTaskName.SYNC_RC_GROUP",
	            "Sync RC Group",new String[] {rcgroup.getDisplayName()}), TPDTaskType.USER_OPERATION,3, rcgroup);
	}
}
