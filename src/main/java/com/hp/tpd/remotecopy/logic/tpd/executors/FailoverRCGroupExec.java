/*
 * Fails over one remote copy group and tracks the result as an application task. executeUpdate()
 * builds a failover request whose form depends on whether the group is synchronous long distance.
 * It submits the request and then waits until the group, as listed on its parent remote copy,
 * reports no failover tasks. execute() names the task after the group and passes the group along
 * with a step count of 3.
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
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.op.TPDRCopyGroupFailover;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;

public class FailoverRCGroupExec extends UpdateOperationExecutor {

	private boolean isNoStart = false;
	private boolean isDiscard = false;
	private String targetName = null;
	private TPDRemoteCopyGroupCombo groupCombo = null;
	private TPDRemoteCopyGroup rcgroup = null;

	/**
	 * targetName and isDiscard reach the failover request only for synchronous long distance
	 * groups.
	 */
	public FailoverRCGroupExec(boolean isNoStart, String targetName, boolean isDiscard, URI reqBaseURI, String sessionToken, String systemWWN, final TPDRemoteCopyGroup rcgroup,
			TPDRemoteCopyGroupCombo groupCombo) throws BaseException {
		super(reqBaseURI, sessionToken, systemWWN);
		this.isNoStart = isNoStart;
		this.targetName = targetName;
		this.isDiscard = isDiscard;
		this.rcgroup = rcgroup;
		this.groupCombo = groupCombo;
	}

	@Override
	public void executeUpdate() throws Exception {
		TPDRCopyGroupFailover failover = null;
		// The inherited array's version selects the operation name recorded as the task's command.
		super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_FAILOVER.getOperationName(this.array.getVersion()));
		// Synchronous long distance groups get the constructor that also takes the target name and
		// the discard flag; all other groups get only the no-start flag.
		if (rcgroup.isSynchronousLongDistance()) {
			failover = new TPDRCopyGroupFailover(rcgroup, targetName, isNoStart, false, isDiscard, false, false);
		} else {
			failover = new TPDRCopyGroupFailover(rcgroup, isNoStart, false, false, false, false);
		}
		TPDApi.getInstance().getRemoteCopyManager().failover(failover);
		super.setApplicationTaskCheckIfUpdated();
		ObjectUpdateValidator validator = new ObjectUpdateValidator() {
			@Override
			public boolean isObjectUpdated(TPDBaseObject object) {
				TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
				if (rc2check != null && rc2check.getGroups() != null) {
					for ( TPDBaseObject rcGroupOb : rc2check.getGroups() ) {
						TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcGroupOb;
						// The group is matched by UID and counts as done once isFailoverTasks() is
						// false.
						if (groupOb.getUID().equals(rcgroup.getUID()) && !groupOb.isFailoverTasks()) {
							return true;
						}
					}
				}
				return false;
			}
		};
		// Any exception from the wait is swallowed; the task instead gets a note that the failover
		// may take a few more minutes on the array.
		try {
			super.waitForObjectToUpdate(rcgroup.getParentUID(), validator);
		} catch ( Exception ex ) {
			super.updateApplicationTask(
					ViewUtils.localizedString("RemoteCopy.0050", "The operation might take few more minutes. Track corresponding array task for the task progress.", new String[0]));
		}
	}

	@Override
	public ApplicationTaskResponse execute() throws BaseException {
		String defaultStr = String.format("Failover RC Group (%s)", rcgroup.getName());
		return super.execute(ViewUtils.localizedString("OperationTaskName.FAILOVER_RC_GROUP", defaultStr, new String[]{rcgroup.getName()}), TPDTaskType.USER_OPERATION, 3, rcgroup);
	}
}
