/*
 * Reverses (reverts the failover of) a single remote copy group as a tracked user task, then waits
 * until the group's combo reports a NORMAL disaster recovery state. The constructor resolves the
 * array for the system WWN and stores the prepared reverse operation, the group and the combo UID.
 * execute names the task after the group and hands it to the base class with three steps.
 * executeUpdate records the version-specific command, issues the reverse, then polls the group's
 * parent remote copy object with a validator that checks the combo.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.op.TPDRCopyGroupReverse;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;

public class RevertFailoverRCGroupComboExec extends UpdateOperationExecutor
{

	private TPDStorageArray array = null;
	private TPDRemoteCopyGroupCombo groupCombo = null;
	private TPDRemoteCopyGroup rcgroup = null;
	private String arrayName = null;
	private String clusterUID = null;
	private String groupComboUID = null;
	private boolean isCombo = true;
	private TPDRCopyGroupReverse revertFailover = null;

	public RevertFailoverRCGroupComboExec( TPDRCopyGroupReverse rcgroupFailover, URI reqBaseURI,
		String sessionToken, String systemWWN, String clusterUID, String groupComboUID,
		TPDRemoteCopyGroupCombo combo, TPDRemoteCopyGroup rcgroup ) throws BaseException
	{
		super( reqBaseURI, sessionToken, systemWWN );
		// The resolved array is kept because its version selects the reverse command name in
		// executeUpdate.
		this.array = SystemUtil.getAccessibleSystem( reqBaseURI, sessionToken, systemWWN );
		this.arrayName = array.getName();
		this.clusterUID = clusterUID;
		this.groupComboUID = groupComboUID;
		this.groupCombo = combo;
		this.revertFailover = rcgroupFailover;
		this.rcgroup = rcgroup;

	}

	@Override
	public ApplicationTaskResponse execute() throws BaseException {
		String defaultStr = String.format("Revert RC Group Failover (%s)", this.rcgroup.getName());
		return super.execute(ViewUtils.localizedString("OperationTaskName.REVERTFAILOVER_RC_GROUP", defaultStr,
								this.rcgroup.getName()), TPDTaskType.USER_OPERATION,3, rcgroup);
	}

	@Override
	public void executeUpdate() throws Exception {
		this.groupCombo.getSecondary1();
		
		// The command name is recorded before the reverse is sent, so the task shows which array
		// command ran even if the reverse throws; that exception is not caught and leaves
		// executeUpdate.
		super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_REVERSE
				.getOperationName(this.array.getVersion()));
		TPDApi.getInstance().getRemoteCopyManager().reverse(revertFailover);
		super.setApplicationTaskCheckIfUpdated();
		ObjectUpdateValidator validator = new ObjectUpdateValidator() {
			// The polled object is the group's parent remote copy object. The check succeeds only
			// if this group is listed under it and the combo, looked up again by groupComboUID, is
			// NORMAL; the group being present is not enough.
			public boolean isObjectUpdated(TPDBaseObject object) {
				TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
				if (rc2check != null) {
					if (rc2check.getGroups() != null){
						for (TPDBaseObject rcGroupOb : rc2check.getGroups()) {
							TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcGroupOb;
							if (groupOb.getUID().equals(rcgroup.getUID())) {
								
								// The combo is read again from the manager on every check rather
								// than using the stored groupCombo, so each poll sees its current
								// state.
								TPDRemoteCopyGroupCombo gcombo = (TPDRemoteCopyGroupCombo)TPDApi.getInstance()
																		.getRemoteCopyManager().getObject(groupComboUID);
								
								if (TPDDisasterRecoveryState.NORMAL.equals(
										gcombo.getDisasterRecoveryState()))
								{
									return true;
								}
							}
						}
					}
				}
				return false;
			}
		};
		// If the wait throws, the error is not rethrown; the task gets a message to follow the
		// array task, and executeUpdate returns normally.
		try {
		super.waitForObjectToUpdate(rcgroup.getParentUID(), validator);
		} catch(Exception ex) {
			super.updateApplicationTask(ViewUtils.localizedString( "RemoteCopy.0050",
					"The operation might take few more minutes. Track corresponding array task for the task progress.", new String[] {}));
		}
	}
	
}
