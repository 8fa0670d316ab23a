/*
 * Performs a switch-failover on a remote copy group: it stops the given targets, reverses the
 * groups toward a selected target, and then restarts the given targets. The target is the one on
 * the new failover group that points at the array hosting the current failover, as found by
 * getSelectedTargetName. executeCreate runs these steps in that order and then polls the group's
 * parent until the group reports reversed, primary role, started on a target and stopped on a
 * target. execute names the task with three steps, and the shadow-object hooks do nothing.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.CreateOperationExecutor;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.op.TPDRCopyGroupReverse;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.List;

public class SwitchFailoverRCGroupExec extends CreateOperationExecutor {

	List<TPDBaseObject> groups;
	/**
	 * Stopped before the reverse; startTargets are started again after it.
	 */
	List<TPDBaseObject> stopTargets;
	List<TPDBaseObject> startTargets;
	private TPDRemoteCopyGroup rcgroup = null;
	private String targetName = null;
	/**
	 * Used to find the current failover group and its alternate when the reverse target is chosen.
	 */
	private TPDRemoteCopyGroupCombo combo;

	public SwitchFailoverRCGroupExec(URI reqBaseURI, String sessionToken,
									 String systemWWN, List<TPDBaseObject> groups, List<TPDBaseObject> stopTargets,
									 List<TPDBaseObject> startTargets, TPDRemoteCopyGroup rcgroup, TPDRemoteCopyGroupCombo combo)
			throws BaseException {
		super(reqBaseURI, sessionToken, systemWWN);
		this.groups = groups;
		this.stopTargets = stopTargets;
		this.startTargets = startTargets;
		this.rcgroup = rcgroup;
		this.combo = combo;
	}

	@Override
	protected void executeCreate() throws Exception {
		super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_REVERSE
				.getOperationName(array.getVersion()));
		TPDRemoteCopyManagerIfc rcMan = TPDApi.getInstance().getRemoteCopyManager();
		// The second argument is the flag the stop executor fills from isNoTakeSnapshots; it is
		// false here.
		rcMan.stopTargets(stopTargets, false);
		targetName = getSelectedTargetName(rcgroup, combo);
		// With no matching target, the reverse and restart are skipped, but the task still moves
		// to its check step and polls.
		if (targetName != null) {
			TPDRCopyGroupReverse reverse = new TPDRCopyGroupReverse(
					groups, targetName, false, false, false, false, false, true);
			rcMan.reverse(reverse);
			boolean isSldTargetStarted = false;
			// start the remote copy targets again after the reverse
			isSldTargetStarted = rcMan.startTargetsWithRetry(startTargets);

			// A failed restart adds a message to the task rather than throwing, so the polling
			// below still runs.
			if (!isSldTargetStarted) {
				super.updateApplicationTask(ViewUtils
						.localizedString("RemoteCopy.0057",
								"switch failover operation could not be performed as it failed to start target system after reverse operation.",
								new String[] {}));
			}
		}
		super.setApplicationTaskCheckIfUpdated();

		// check if operation succeeded before updating the application task
		// status
		ObjectUpdateValidator validator = new ObjectUpdateValidator() {
			@Override
            public boolean isObjectUpdated(TPDBaseObject object) {
				TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
				if (rc2check != null && rc2check.getGroups() != null) {
					for (TPDBaseObject rcGroupOb : rc2check.getGroups()) {
						TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcGroupOb;
						if (groupOb.getUID().equals(rcgroup.getUID())) {
							// All four conditions must hold together before the switch counts as
							// done; any other group state keeps the wait going.
							if (groupOb.isReverseTasks()  && groupOb.isStartedOnAnyTarget() &&
									groupOb.isPrimaryRole() && groupOb.isStoppedOnAnyTarget()) {
								return true;
							}
						}
					}
				}
				return false;
			}
		};
		try {
			super.waitForObjectToUpdate(rcgroup.getParentUID(), validator);
		} catch (Exception ex) {
			super.updateApplicationTask(ViewUtils
					.localizedString("RemoteCopy.0050",
							"The operation might take a few more minutes. Track corresponding array task for the task progress.",
							new String[] {}));
		}
	}

	/**
	 * This executor creates no shadow objects, so these hooks are empty and the URI and validation
	 * parameters are null.
	 */
	@Override
	protected void createShadowObjects() {
	}

	@Override
	protected void shadowObjectsExtraAfterCreate() {

	}

	@Override
	protected void shadowObjectsExtraBeforeRemove() {

	}

	@Override
	protected String buildShadowObjectURI(TPDBaseObject shadowObject)
			throws BaseException {
		return null;
	}

	@Override
	protected CacheValidationParams getWaitForObjectValidationParams() {
		return null;
	}
	
	private String getSelectedTargetName(TPDRemoteCopyGroup rcgroup, TPDRemoteCopyGroupCombo combo){				
		String selectedtarget = null;
		/*
		for the ReverseRCGroup we need to find two things.  First we need to know the name of the array
		hosting the current Failover.   Second we just need the name of the target on the new Failover on that array. 
		*/
		TPDRemoteCopyGroup currentFailover = combo.findPrimaryRev();
		// The new failover is whichever secondary is not the current one. For example, if
		// secondary 2 is current, secondary 1 is chosen.
		TPDRemoteCopyGroup newFailover = combo.getSecondary1().equals(currentFailover) ? combo.getSecondary2() : combo.getSecondary1();
		String currentFailoverSysName = TPDApi.getInstance().getArrayName(currentFailover.getArrayUID());
		// The target is looked up by the array name of the current failover; null here leads to a
		// null target name.
		TPDRemoteCopyGroupTarget target = newFailover.findTarget(currentFailoverSysName);
		if (target != null) {
			selectedtarget = target.getName();
		}
		return selectedtarget;
	}
	
	@Override
	public ApplicationTaskResponse execute() throws BaseException {
		String defaultStr = String.format("Switch Failover RC Group (%s)", rcgroup.getName());
		// Three steps are given, and the group is passed along with the localized task name.
		return super.execute(ViewUtils.localizedString("OperationTaskName.SWITCHFAILOVER_RC_GROUP",
				defaultStr, new String[] {rcgroup.getName()}), TPDTaskType.USER_OPERATION, 3, rcgroup);
	}
}
