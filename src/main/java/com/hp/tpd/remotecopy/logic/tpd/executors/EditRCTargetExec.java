/*
 * Applies one change to a single remote copy target, which may be a rename, a throughput value or
 * a link auto-tuning setting, and reports it as an application task. executeUpdate() takes the
 * only entry of systemTargets and stores it in the rcTarget and modifiedTarget fields. It then
 * calls modify and waits until a validator sees the requested values on the source array's remote
 * copy. execute() names the task after the target's current name.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDModifyRCopyTarget;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EditRCTargetExec extends UpdateOperationExecutor {

	/**
	 * Map holding target to be modified.
	 */
	private Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> systemTargets = null;
	private TPDRemoteCopyTarget rcTarget;
	private TPDModifyRCopyTarget modifiedTarget;

	public EditRCTargetExec(URI reqBaseURI, String sessionToken, Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> systemTargets, String systemWWN) throws BaseException {
		super(reqBaseURI, sessionToken, systemWWN);
		this.systemTargets = systemTargets;
	}

	@Override
	public void executeUpdate() throws Exception {
		TPDRemoteCopyManagerIfc rcifc = TPDApi.getInstance().getRemoteCopyManager();

		// A null map or any size other than one makes this method do nothing.
		if (systemTargets != null && systemTargets.size() == 1) {
			Map.Entry<TPDRemoteCopyTarget, TPDModifyRCopyTarget> entry = systemTargets.entrySet().iterator().next();

			rcTarget = entry.getKey();
			modifiedTarget = entry.getValue();
			String sysWWN = modifiedTarget.getArrayUID();
			final TPDStorageArray srcArray = SystemUtil.getStorageArray(sysWWN);

			String defaultName = String.format("Update remotecopy target (%s) On System %s", rcTarget.getName(),
					srcArray.getName());
			String localizedName = ViewUtils.localizedString("OperationTaskName.UPDATE_RC_TARGET_ON_SYSTEM", defaultName, new String[]{rcTarget.getName(), srcArray.getName()});
			super.updateApplicationTask(localizedName);
			super.setApplicationTaskExecCommand(TPDOperation.RC_TARGET_MODIFY.getOperationName(srcArray.getVersion()));

			// Failures from modify propagate directly, and the wait below is then skipped.
			rcifc.modify(rcTarget, modifiedTarget);
			setApplicationTaskCheckIfAdded();
			ObjectUpdateValidator validator = new ObjectUpdateValidator() {
				@Override
				public boolean isObjectUpdated(TPDBaseObject object) {
					// Each check that applies assigns updateVal outright, so the last applicable
					// check decides the result; when no change was requested, the result stays
					// true.
					boolean updateVal = true;
					if (rcTarget != null && modifiedTarget != null) {
						String newTargetName = modifiedTarget.getNewName();
						// The remote copy is fetched again from the source array on every call, so
						// the latest target state is compared.
						TPDRemoteCopy rcopy = TPDApi.getInstance().getRemoteCopyManager().getRemoteCopy(srcArray);
						if (StringUtils.isNotEmpty(newTargetName)) {
							if (rcopy != null && rcopy.findTarget(newTargetName) != null) {
								updateVal = true;
							} else {
								updateVal = false;
							}
						}

						long throughputKib = systemTargets.get(rcTarget).getThroughput();
						if (throughputKib > -1) {
							// After a rename the target is looked up by its new name; otherwise it
							// is looked up by its current name.
							TPDRemoteCopyTarget targetObj = rcopy == null ? null : rcopy.findTarget(rcTarget.getName());
							if (rcopy != null && StringUtils.isNotEmpty(newTargetName)) {
								targetObj = rcopy.findTarget(newTargetName);
							}
							// The requested value is in KiB and is compared in iB, so 1024 KiB
							// becomes 1048576; a value of -1 or less means no throughput was
							// requested.
							long throughput = CapacityUnit.longValueOf(throughputKib, CapacityUnit.KiB, CapacityUnit.iB);
							if (targetObj != null && throughput == targetObj.getThroughput()) {
								updateVal = true;
							} else {
								updateVal = false;
							}
						}

						if (systemTargets.get(rcTarget).isPerformanceTuningModified()) {
							TPDRemoteCopyTarget targetObj = rcopy == null ? null : rcopy.findTarget(rcTarget.getName());
							if (rcopy != null && StringUtils.isNotEmpty(newTargetName)) {
								targetObj = rcopy.findTarget(newTargetName);
							}
							// The target counts as updated when its automatic flag equals the
							// requested auto-tuning setting.
							if (targetObj != null && systemTargets.get(rcTarget).isAutoTuningLinks() == targetObj.isAutomatic()) {
								updateVal = true;
							} else {
								updateVal = false;
							}
						}
					}

					return updateVal;
				}
			};
			// The wait uses the executor's systemWWN, not the sysWWN taken from the modified
			// target.
			waitForObjectToUpdate(systemWWN, validator);
		}
	}

	@Override
	public ApplicationTaskResponse execute() throws BaseException {
		String targetName = "";

		if (systemTargets != null) {
			// The name comes from the first entry's key; an empty map makes next() throw
			// NoSuchElementException, and a null key leaves the name empty.
			Map.Entry<TPDRemoteCopyTarget, TPDModifyRCopyTarget> entry = systemTargets.entrySet().iterator().next();
			if (entry.getKey() != null) {
				targetName = entry.getKey().getName();
			}
		}
		String defaultName = String.format("Update remotecopy target (%s)", targetName);
		// With the single entry that executeUpdate() accepts, this gives 6 steps.
		int maxSteps = 5 + systemTargets.size();
		ApplicationTaskResponse appTaskResp = execute(ViewUtils.localizedString("OperationTaskName.UPDATE_RC_TARGET", defaultName, new String[]{targetName}), TPDTaskType.USER_OPERATION,
				maxSteps);
		return appTaskResp;
	}
}
