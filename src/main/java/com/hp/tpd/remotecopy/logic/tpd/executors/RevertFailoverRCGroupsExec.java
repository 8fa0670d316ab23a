/*
 * Reverts failover for a batch of remote copy group combos with one reverse call, then waits until
 * every combo reports NORMAL. The constructor copies six option flags from the request wrapper and
 * uses "GLOBAL-ALL" in place of a system WWN. executeUpdate resolves each combo to its acting
 * primary group and checks permissions for that group's array and domain. It collects the groups,
 * their distinct parent UIDs and a group-to-combo UID map, then sends one TPDRCopyGroupReverse. It
 * polls each parent with a validator that drains the map. execute names the task after the single
 * combo or after the count.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCRevertFailoverGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.op.TPDRCopyGroupReverse;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RevertFailoverRCGroupsExec extends UpdateOperationExecutor {
	
	/**
	 * The six flags are passed positionally, in this order, to the TPDRCopyGroupReverse
	 * constructor.
	 */
	private boolean m_noPromote = false;
	private boolean m_noSnapshots = false;
	private boolean m_stop = false;
	private boolean m_local = false;
	private boolean m_natural = false;
	private boolean m_current = false;

	List<TPDBaseObject> objects = null;
	/**
	 * The manager is fetched when the object is built and is shared by the reverse call, the
	 * validator's combo lookups and execute's name lookup.
	 */
	TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
	
	
	public RevertFailoverRCGroupsExec(URI reqBaseURI, String sessionToken, RCRevertFailoverGroupWrapperV1 revertfailoverWrapper,
			List<TPDBaseObject> objects) throws BaseException {
		// No single system WWN applies to a batch; authorization is instead checked per group,
		// against that group's array and domain, inside executeUpdate.
		super(reqBaseURI, sessionToken, "GLOBAL-ALL");
		this.objects = objects;
		m_noPromote = revertfailoverWrapper.isNoPromote();
		m_noSnapshots = revertfailoverWrapper.isNoSnapshots();
		m_stop = revertfailoverWrapper.isStop();
		m_local = revertfailoverWrapper.isLocal();
		m_natural = revertfailoverWrapper.isNatural();
		m_current = revertfailoverWrapper.isCurrent();
	}

	@Override
	public void executeUpdate() throws Exception {
		super.setApplicationTaskGetFromCache();
		// Maps each acting primary group UID to its combo UID; the validator removes entries as
		// combos reach NORMAL.
		Map<String, String> validateCacheUIDs = new HashMap<>();
		// With a null or empty list, nothing is sent and no wait happens; the task ends with only
		// the cache setting applied.
		if (objects != null && objects.isEmpty() == false) {
			TPDRemoteCopyGroup rcGroup = null;
			TPDRCopyGroupReverse revertfailover = null;
			List<TPDBaseObject> rcGroups = new ArrayList<TPDBaseObject>();
			List<String> parentUIDs = new ArrayList<String>();
			
			for (TPDBaseObject revertfailoverObj: objects) {
				TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo)revertfailoverObj;
				// The acting primary group is the one put into the reverse request and whose
				// parent is polled.
				rcGroup = RemoteCopyUtil.getActingPrimaryGroup(rcCombo);
				// Both checks run for every combo before the reverse is built. A failure on any
				// combo throws and sends nothing for the whole batch.
				SessionCommunicator.checkUserPermissions(reqBaseURI, super.getSessionToken(), rcGroup.getArrayUID(),
						rcGroup.getDomain(), null, TPDOperation.RC_GROUP_REVERSE);

				SessionCommunicator.validateOperationAuthorized(reqBaseURI, super.getSessionToken(), rcGroup.getArrayUID(), rcGroup.getDomain(),
					TPDOperation.RC_GROUP_REVERSE);
				
				rcGroups.add(rcGroup);
				// Parents are de-duplicated so each is polled once; for example, three groups
				// under two parents give two waits.
				if (!parentUIDs.contains(rcGroup.getParentUID())) {
					parentUIDs.add(rcGroup.getParentUID());
				}
				validateCacheUIDs.put(rcGroup.getUID(),rcCombo.getUID());

			}
			revertfailover = new TPDRCopyGroupReverse(rcGroups,m_noPromote,	m_noSnapshots, 
									m_stop,	m_local, m_natural,	m_current);
			
			// rcGroup still holds the last group from the loop, so the last group's array version
			// picks the command name for the whole batch.
			TPDVersion version = SystemUtil.getStorageArray(rcGroup.getArrayUID()).getVersion();
			super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_REVERSE.getOperationName(version));
			try {
				// A reverse failure is recorded on the task but not rethrown, so the validator and
				// waits still run.
				rcMgr.reverse(revertfailover);
			} catch (Exception e) {
				super.updateApplicationTask(e);
			}
			super.setApplicationTaskCheckIfUpdated();
		
			
			// Each combo found NORMAL is removed from validateCacheUIDs; the map is shared with
			// executeUpdate, so removals persist across checks; the wait on a parent ends once none
			// of its listed groups remain, or once the map is empty.
			ObjectUpdateValidator validator = new ObjectUpdateValidator() {
				@Override
				public boolean isObjectUpdated(com.tpd.inform.data.base.TPDBaseObject object) {
					TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
					// Becomes true when a group listed under this parent still maps to a combo
					// that is not NORMAL.
					boolean pending = false;
					if (rc2check != null) {
						if (rc2check.getGroups() != null) {
							for (TPDBaseObject rcGroupOb: rc2check.getGroups()) {
								TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup)rcGroupOb;
								Iterator<String> iterator = validateCacheUIDs.keySet().iterator();

								  while(iterator.hasNext()) {
								   String validateCacheUID = iterator.next();
								   
									if (groupOb.getUID().equals(validateCacheUID) )
									{
										// The combo is fetched again by its mapped UID on each
										// check so its current state is read.
										TPDRemoteCopyGroupCombo gcombo = (TPDRemoteCopyGroupCombo)rcMgr.getObject(validateCacheUIDs.get(validateCacheUID));
										
										if (TPDDisasterRecoveryState.NORMAL.equals(
												gcombo.getDisasterRecoveryState())) {
											// Removing through the iterator keeps the keySet
											// iteration valid while entries are dropped.
											iterator.remove();
										} else {
											pending = true;
										}
									}
								}
							}
						}
					}
					// Example: with map {g1→c1, g2→c2} and parent A listing only g1, once c1 is
					// NORMAL g1 is removed and pending stays false, so A's wait ends while g2
					// remains for its own parent. A null parent or a null group list passes only
					// when the map is already empty.
					if(validateCacheUIDs.isEmpty() || (rc2check != null && rc2check.getGroups() != null && !pending)) {
						return true;
					} else {
						return false;
					}

				}
			};
			try {
				// Each parent of the collected groups is polled in turn, so groups listed under
				// every parent can be cleared from the map.
				for (String parentUID : parentUIDs) {
					super.waitForObjectToUpdate(parentUID, validator);
				}
			} catch (Exception ex) {
				// An exception from any wait ends the loop, so later parents are not polled; the
				// task gets a message to follow the array task instead of failing.
				super.updateApplicationTask(ViewUtils
						.localizedString("RemoteCopy.0050",
								"The operation might take a few more minutes. Track corresponding array task for the task progress.",
								new String[] {}));

			}
		}
	}
	
	@Override
	public ApplicationTaskResponse execute() throws BaseException {
		
		String localizedName = null;
		TPDBaseObject comboObject = null;
		// For one object, the name comes from the combo's primary name, looked up again; if the
		// lookup is not a combo, the UID is used. For several objects, the count is shown.
		if (objects.size()==1) {
			comboObject = rcMgr.getObject(objects.get(0).getUID());
			String objName = null;
			if (comboObject instanceof TPDRemoteCopyGroupCombo) {
				objName = ((TPDRemoteCopyGroupCombo)comboObject).getPrimaryName();
			} else {
				objName = objects.get(0).getUID();
			}
			String defaultName = String.format("Revert Failover RC Group (%s)", objName);
			localizedName = ViewUtils.localizedString("OperationTaskName.REVERTFAILOVER_RC_GROUP", defaultName,
					objName);
		} else {
			String defaultName = String.format("Revert Failover (%d) RC Groups", objects.size());
			localizedName = ViewUtils.localizedString("OperationTaskName.REVERTFAILOVER_RC_GROUPS", defaultName,
					Integer.toString(objects.size()));
		}

		 int maxSteps = 4 + 1 + 1;
		 return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps);
	}
}
