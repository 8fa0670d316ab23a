/*
 * Starts the quorum witness on a remote copy cluster's targets and waits until every target
 * reports it started. The constructor, given a non-null cluster, keeps the targets with a quorum
 * witness configured, the cluster UID and the manager. execute first rejects the request with a
 * 403 error if no witness is configured or if no configured target is in the Not-Started state;
 * only then does it run the task. executeUpdate starts each configured target that is not started,
 * refreshes their status, and polls the cluster.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.List;

public class StartQuorumWitnessExec extends UpdateOperationExecutor {

	private List<TPDRemoteCopyTarget> targets = null;
	private String clusterUID = null;
	private TPDRemoteCopyCluster clusterObj = null;
	private TPDRemoteCopyManagerIfc rcMgr = null;

	public StartQuorumWitnessExec(TPDRemoteCopyCluster cluster, URI reqBaseURI,
			String sessionToken) throws BaseException {
		super(reqBaseURI, sessionToken, "GLOBAL-ALL");
		this.clusterObj = cluster;
		if (this.clusterObj != null) {
			// Only targets with a quorum witness configured are kept; execute's precheck and
			// executeUpdate's start loop both use this list.
			this.targets = RemoteCopyUtil
					.getTargetsWithQWConfigured(cluster);
			this.clusterUID = clusterObj.getUID();
			this.rcMgr = TPDApi.getInstance().getRemoteCopyManager();
		}

	}

	@Override
	public void executeUpdate() throws Exception {

		for (TPDBaseObject targetObj : targets) {
			TPDRemoteCopyTarget target = (TPDRemoteCopyTarget) targetObj;
			TPDStorageArray targetArray =SystemUtil.getStorageArray(target.getArrayUID());
		    // Targets already started are skipped. The command name is set from each started
		    // target's array version, so the last started target's version is the one recorded.
		    if (target.isQuorumWitnessStarted() == false) {
	          super.setApplicationTaskExecCommand(TPDOperation.QUORUM_WITNESS.getOperationName(targetArray.getVersion()));
              rcMgr.startQuorumWitness(target);
	        }
	      }

		    // Refresh the quorum witness status of the targets.
		    rcMgr.refreshQuroumWitness(this.targets);
		        
		    super.setApplicationTaskCheckIfAdded();
		    ObjectUpdateValidator startQuorumValidator = new ObjectUpdateValidator() {

		    	  // Every target the cluster now reports must be non-null and started; the first
		    	  // one that is not makes the check fail at once. This includes targets without a
		    	  // witness configured, and an empty target list also fails because
		    	  // isQuorumStarted stays false.
		    	  public boolean isObjectUpdated(TPDBaseObject object) {
		    	    TPDRemoteCopyCluster clusterOb = (TPDRemoteCopyCluster) object;
		    	    if (clusterOb != null && RemoteCopyUtil.getTargets(clusterOb) != null) {
		    	    	boolean isQuorumStarted = false;
		    	    	for (TPDBaseObject rcTargetOb : RemoteCopyUtil.getTargets(clusterOb)) {
		    	    		TPDRemoteCopyTarget rcTarget = (TPDRemoteCopyTarget)rcTargetOb;
		    	    		if (rcTarget != null && rcTarget.isQuorumWitnessStarted()) {
		    	    			isQuorumStarted = true;
		    	    		} else {
		    	    			return false;
		    	    		} 
		    	    	} 
		    	    	return isQuorumStarted;

		    	    } else {
		    	      return false;
		    	    }
		    	  }
		    };
			// The wait is on the cluster UID and is not wrapped, so a failed or timed-out wait
			// leaves executeUpdate with its exception.
			super.waitForObjectToUpdate(this.clusterUID, startQuorumValidator);
			
	}

	@Override
	public ApplicationTaskResponse execute() throws BaseException {

		  // Counts configured targets whose status description is "Not-Started" (ignoring case)
		  // and that RemoteCopyUtil also reports as not started.
		  int countAllTargetIsNotInStartedMode = 0;
		  if (RemoteCopyUtil.isQWConfigured(clusterObj)) {
		        for (TPDBaseObject targetObj : targets) {
			      TPDRemoteCopyTarget target = (TPDRemoteCopyTarget) targetObj;
			      if (target.getQuorumStatus().getDescription().equalsIgnoreCase("Not-Started")
			    		  && RemoteCopyUtil.isQWStarted(target) == false) {
				    countAllTargetIsNotInStartedMode ++;    
			      }
		        }
		        // If no target qualifies, no task is created. For example, with two configured
		        // targets both already started the count is 0, and RemoteCopy.0014 is thrown with
		        // status 403.
		        if (countAllTargetIsNotInStartedMode == 0) {
		          String message = "Quorum witness is not in Stopped state on the selected remote copy cluster.";
		          BaseException serverException = new BaseException(message, 403);
		          serverException.setExtendedErrorMessage("RemoteCopy.0014");
		          throw serverException;
		        } 
		        
		        return super.execute(ViewUtils.localizedString("OperationTaskName.START_QUORUM_WITNESS", "Start Quorum Witness"),TPDTaskType.USER_OPERATION,3);
		        
		  } else {
		        // A cluster without a configured quorum witness is rejected with status 403 and
		        // RemoteCopy.0008 before any task starts.
		        String message = "Quorum witness is not configured on the selected remote copy cluster.";
		        BaseException serverException = new BaseException(message, 403);
		        serverException.setExtendedErrorMessage("RemoteCopy.0008");
		        throw serverException;
		  }
	}

}
