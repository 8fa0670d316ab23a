/*
 * Adds remote copy links to one or more replication targets and reports the work as an application
 * task. execute() builds a task name from the distinct source array names and a step count from
 * the number of targets, then calls the inherited execute with them. executeUpdate() modifies each
 * target in systemTargets and records failures without stopping. It then waits until the new links
 * are visible on each array that accepted a change, and finally rethrows the recorded failures.
 * The validator reads the same map again while waiting.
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
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDMultipleException;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDModifyRCopyTarget;
import com.tpd.inform.data.rc.op.TPDRCopyLinkOp;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditRCConfigLinksExec extends UpdateOperationExecutor {

	/**
	 * Map holding all the target links to be modified.
	 */
	private Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> systemTargets = null;

	/**
	 * The map is kept by reference, keyed by the current target with the requested change as
	 * value; a null map makes both methods skip all target work.
	 */
	public EditRCConfigLinksExec(URI reqBaseURI, String sessionToken, Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> systemTargets, String systemWWN) throws BaseException {
		super(reqBaseURI, sessionToken, systemWWN);
		this.systemTargets = systemTargets;
	}

	@Override
	public void executeUpdate() throws Exception {
		TPDRemoteCopyManagerIfc rcifc = TPDApi.getInstance().getRemoteCopyManager();
		// Array UIDs of successful modifications in map order; one array can appear more than
		// once, and each occurrence gets its own wait below.
		List<String> systemsWithNewLinks = new ArrayList<String>();
		// TPDExceptions are gathered so that one failing target does not stop the rest; other
		// exception types still escape at once.
		List<TPDException> exceptions = new ArrayList<TPDException>();
		if (systemTargets != null) {
			for ( Map.Entry<TPDRemoteCopyTarget, TPDModifyRCopyTarget> entry : systemTargets.entrySet() ) {
				TPDRemoteCopyTarget targetObj = entry.getKey();
				TPDModifyRCopyTarget modifiedTarget = entry.getValue();
				// The source array comes from each modification's own array UID, not from the
				// executor's systemWWN, so entries can name different arrays.
				String sysWWN = modifiedTarget.getArrayUID();
				TPDStorageArray srcArray = SystemUtil.getStorageArray(sysWWN);

				String defaultName = String.format("Add RC links for target (%s) On System %s", targetObj.getName(), srcArray.getName());
				String localizedName = ViewUtils.localizedString("OperationTaskName.ADD_RC_LINK_ON_TARGET", defaultName,
						new String[]{targetObj.getName(), srcArray.getName()});
				super.updateApplicationTask(localizedName);
				super.setApplicationTaskExecCommand(TPDOperation.RC_TARGET_MODIFY.getOperationName(srcArray.getVersion()));
				try {
					rcifc.modify(targetObj, modifiedTarget);
					systemsWithNewLinks.add(modifiedTarget.getArrayUID());
					setApplicationTaskCheckIfAdded();
				} catch ( TPDException ex ) {
					exceptions.add(ex);
				}
			}
			// The method waits only when every modification succeeded; with any failure it goes
			// straight to rethrowing.
			if (exceptions.isEmpty()) {
				ObjectUpdateValidator validator = new ObjectUpdateValidator() {
					@Override
					public boolean isObjectUpdated(TPDBaseObject object) {
						// The argument is ignored and every target is queried again. updateVal
						// turns true only after a target that adds links and has a non-empty add
						// list has been checked, so a map with no such target never validates.
						boolean updateVal = false;
						for ( Iterator iterator = EditRCConfigLinksExec.this.systemTargets.keySet().iterator(); iterator.hasNext(); ) {
							TPDRemoteCopyTarget rcTargetsObj =	(TPDRemoteCopyTarget) iterator.next();
							if (rcTargetsObj != null && ((TPDModifyRCopyTarget) EditRCConfigLinksExec.this.systemTargets.get(rcTargetsObj)).isAddingLinks() == true) {
								TPDRemoteCopyTarget rcTarget = rcTargetsObj;
								TPDRemoteCopy targetRcopy = rcifc.findTargetRemoteCopy(rcTarget);
								List<TPDRCopyLinkOp> addLinksList = ((TPDModifyRCopyTarget) EditRCConfigLinksExec.this.systemTargets.get(rcTarget)).getAddLinks();
								if (addLinksList != null && addLinksList.size() > 0) {
									// Only the first requested link is looked up, by the logical
									// port id of its remote port; if it is missing, false is
									// returned at once.
									TPDRemoteCopyLink addedLink = targetRcopy
											.findLink((((TPDRCopyLinkOp) (addLinksList.get(0))).getRemotePort()).getLpid());
									updateVal = true;
									if (addedLink == null) {
										return false;
									}
								}
							}
						}
						return updateVal;
					}
				};
				for ( String arrayUID : systemsWithNewLinks ) {
					waitForObjectToUpdate(arrayUID, validator);
				}
			}
			// One failure is rethrown unchanged; two or more are wrapped together in
			// TPDMultipleException.
			if (exceptions.size() == 1) {
				throw exceptions.get(0);
			} else if (exceptions.size() > 1) {
				throw new TPDMultipleException(exceptions);
			}
		}
	}

	@Override
	public ApplicationTaskResponse execute() throws BaseException {
		String modifiedSystems = "";
		String separator = ", ";

		Set<String> systemSet = new HashSet<String>();

		if (systemTargets != null) {
			for ( Map.Entry<TPDRemoteCopyTarget, TPDModifyRCopyTarget> entry : systemTargets.entrySet() ) {
				TPDModifyRCopyTarget modObj = entry.getValue();

				if (modObj != null) {
					TPDStorageArray array = SystemUtil.getStorageArray(modObj.getArrayUID());
					systemSet.add(array.getName());
				}
			}

			// Each name gets the separator in front and the leading separator is then removed:
			// names A and B give ", A, B" and then "A, B". HashSet order is unspecified.
			for ( String systemName : systemSet ) {
				modifiedSystems = modifiedSystems + separator + systemName;
			}

			// Remove first occurrence of the separator
			modifiedSystems = modifiedSystems.replaceFirst(separator, "");
		}
		String defaultName = String.format("Add Remote Copy Links (%s)", modifiedSystems);
		// Five fixed steps plus one per target: two targets give 7, and a null map gives 5.
		int maxSteps = 5 + (systemTargets == null ? 0 : systemTargets.size());
		ApplicationTaskResponse appTaskResp = execute(ViewUtils.localizedString("OperationTaskName.ADD_RC_LINKS", defaultName, new String[]{modifiedSystems}), TPDTaskType.USER_OPERATION,
				maxSteps);
		return appTaskResp;
	}
}
