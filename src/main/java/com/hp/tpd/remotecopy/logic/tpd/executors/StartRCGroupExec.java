/*
 * Starts a remote copy group as a tracked task, then waits until the group reports started on at
 * least one target. For synchronous long distance groups, only the listed targets not already
 * started are sent to the manager, and any already started are named in a task message. Other
 * groups are started as a whole. If nothing was sent, executeUpdate throws RemoteCopy.0064 instead
 * of waiting; otherwise it polls the group's parent remote copy object.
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
import com.tpd.inform.data.rc.op.TPDStartRCopyGroup;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class StartRCGroupExec extends UpdateOperationExecutor {

	private TPDStartRCopyGroup startrcgp = null;
	private TPDRemoteCopyGroup rcgroup = null;
	private List<TPDBaseObject> targetsToStart;

	public StartRCGroupExec(TPDStartRCopyGroup startrcgp, URI reqBaseURI, String sessionToken, String systemWWN,
			TPDRemoteCopyGroup rcgroup) throws BaseException {
		// This constructor leaves targetsToStart null; only the synchronous long distance branch
		// of executeUpdate reads that list.
		this(startrcgp, null, reqBaseURI, sessionToken, systemWWN, rcgroup);
	}
	
	public StartRCGroupExec(TPDStartRCopyGroup startrcgp, List<TPDBaseObject> targetsToStart, URI reqBaseURI, String sessionToken, String systemWWN,
		TPDRemoteCopyGroup rcgroup) throws BaseException {
		super(reqBaseURI, sessionToken, systemWWN);
		this.startrcgp = startrcgp;
		this.rcgroup = rcgroup;
		this.targetsToStart = targetsToStart;
		}

	@Override
	public void executeUpdate() throws Exception {
		// The command name comes from the inherited array's version and is set before either kind
		// of start call.
		super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_START.getOperationName(array.getVersion()));
		boolean isValidTarget = false;
		// For synchronous long distance groups, start only the targets that are not already started
		if (rcgroup.isSynchronousLongDistance()) {
			List<TPDBaseObject> finalTargetList = new ArrayList<TPDBaseObject>();
			List<String> startedTargets = new ArrayList<String>();
			for (TPDBaseObject target : targetsToStart) {
				TPDRemoteCopyGroupTarget sel_target = (TPDRemoteCopyGroupTarget)(Object)target;
				// Already started targets are kept only by name for the message and are left out
				// of the start request.
				if (sel_target.isStarted()) {
					startedTargets.add(sel_target.getName());
					continue;
				}
				finalTargetList.add(target);
			}
			// isValidTarget becomes true only when at least one target is sent; for example, three
			// listed targets all already started send nothing and lead to the error below.
			if (!finalTargetList.isEmpty()) {
				isValidTarget = true;
				TPDApi.getInstance().getRemoteCopyManager().startTargets(finalTargetList, startrcgp.isNoInitialSync());
			}
			if (!startedTargets.isEmpty()) {
				// Names are joined, each preceded by a space: "A" and "B" give " A B", which fills
				// the %s of the localized message.
				String targetName = "";
				for (String startedTarget : startedTargets) {
					targetName = targetName.concat(" " + startedTarget);
				}
				super.updateApplicationTaskMessage(String.format(ViewUtils.localizedString(
						"RemoteCopy.0063", "The following targets were already in Started state: %s.",
						new String[] { }), targetName));
			}
		} else {
			isValidTarget = true;
			// For groups that are not synchronous long distance, the whole group is started and
			// targetsToStart is ignored, so this branch always proceeds to the wait.
			TPDApi.getInstance().getRemoteCopyManager().start(rcgroup, startrcgp.isNoInitialSync());
		}
		if (isValidTarget) {
			super.setApplicationTaskCheckIfUpdated();
			
			ObjectUpdateValidator validator = new ObjectUpdateValidator() {
				
				@Override
				public boolean isObjectUpdated(TPDBaseObject object) {
					TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
					if (rc2check != null) {
						if (rc2check.getGroups() != null) {
							for (TPDBaseObject rcGroupOb: rc2check.getGroups()) {
								 TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup)rcGroupOb;
								if (groupOb.getUID().equals(rcgroup.getUID()))
								{
									if (groupOb.isStartedOnAnyTarget()) {
										return true;
									}
								}
							}
						}
					}
					return false;
				}
			};
			// The wait is not wrapped, so a failed or timed-out wait leaves executeUpdate with its
			// exception.
			super.waitForObjectToUpdate(rcgroup.getParentUID(), validator);
		} else {
			// Reached only for a synchronous long distance group whose listed targets were all
			// already started or whose list was empty.
			BaseException be = new BaseException("One or more errors occured while starting RC Group");
			be.setExtendedErrorMessage("RemoteCopy.0064", new String[] { });
			throw be;
		}
	}

	@Override
	public ApplicationTaskResponse execute() throws BaseException {
		// The group's display name fills the localized task name, and the group is passed to the
		// base class with a three-step count.
		return super.execute(ViewUtils.localizedString("OperationTaskName.START_RC_GROUP", "Start RC Group", rcgroup.getDisplayName() ), 
				TPDTaskType.USER_OPERATION, 3, rcgroup);
	}

}
