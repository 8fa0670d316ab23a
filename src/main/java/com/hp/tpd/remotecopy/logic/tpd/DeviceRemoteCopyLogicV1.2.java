package com.hp.tpd.remotecopy.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.interfaces.RemoteCopyLogic;
import com.hp.tpd.remotecopy.logic.tpd.executors.CreateRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.UpdateRCGroupExec;
import com.hp.tpd.remotecopy.logic.util.RCVolumesUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.model.RCObjectV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCCreateGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCGroupComboV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCModifyGroupV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalAddJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCCreateGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.rc.op.TPDCreateGroupTarget;
import com.tpd.inform.data.rc.op.TPDCreateRCopyJournal;
import com.tpd.inform.data.rc.op.TPDModifyRCopyAllJournals;
import com.tpd.inform.data.rc.op.TPDModifyRCopyJournal;
import com.tpd.inform.data.rc.op.TPDRCopyGroupMode;
import com.tpd.inform.data.rc.op.TPDRCopyGroupPolicy;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;
import com.tpd.inform.data.rc.op.TPDVolumePair;
import com.tpd.inform.data.util.TPDCalculateUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * Create and edit of remote copy group combos. Each validates array, permissions and volume
 * limits, builds journals, then hands off to an executor.
 */
public class DeviceRemoteCopyLogicV1 implements RemoteCopyLogic {

	private TPDRemoteCopyManagerIfc rcMgr = null;
	/**
	 * Array version thresholds: 3.2.2 gates the modewise count check and 3.3.1 gates the
	 * per-series count check.
	 */
	private TPDVersion FEDERATED_VERSION = TPDCalculateUtil.makeTpdVersion("3.2.2");
	private TPDVersion FUTURED_VERSION = TPDCalculateUtil.makeTpdVersion("3.3.1");

	@Override
	public ApplicationTaskResponse createRCGroupCombo(URI reqBaseURI, String sessionToken, JsonActionParameters<RCCreateGroupV1> parameters, URI reqAbsolutURI)
			throws BaseException {

		RCCreateGroupWrapperV1 createWrapper = parameters.convert(RCCreateGroupWrapperV1.class);
		String systemUID = createWrapper.getSystemWWN();
		if (systemUID == null) {
			throw new BaseException("System UID may not be null", 400).setExtendedErrorMessage("RemoteCopy.0002", new String[] {});
		}
		TPDStorageArray array = SystemUtil.getStorageArray(systemUID);
		
		if ( null == array ) {
			throw new BaseException("Cannot perform this operation. Source and Backup system in the configuration must be connected and selected in the system selector.", 400)
					.setExtendedErrorMessage("RemoteCopy.0043", new String[] {});
		}
			
		TPDRemoteCopy rc = rcMgr.getRemoteCopy(array);
		TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getCluster(rc);
		
		List<TPDCreateGroupTarget> tpdCreateGroupTargetList = createWrapper.getCreateObject().getTargets();

		// 3.3.1 Update total and modewise volume count
		if ( RCVolumesUtil.isRCSystemVersionValid(array, FUTURED_VERSION) ) {
			int volPairCount = 0;
			Map<String,Integer> volCountPerMode = new HashMap<String,Integer>();
			for (TPDCreateGroupTarget target : tpdCreateGroupTargetList) {	
				if ( null != target && null != target.getVolumePairs()) {
					if(target.isSync()){
						// put replaces rather than adds, so a second target of the same mode
						// overwrites the first count. Only "total" sums every target: a sync
						// target with 3 pairs and a periodic one with 2 give SYNC=3, PERIODIC=2,
						// total=5.
						volCountPerMode.put(TPDRemoteCopyMode.SYNC.toString(), target.getVolumePairs().size());
					}else if(target.isPeriodic()){
						volCountPerMode.put(TPDRemoteCopyMode.PERIODIC.toString(), target.getVolumePairs().size());
					}else if(target.isAsync()){
						volCountPerMode.put(TPDRemoteCopyMode.ASYNC.toString(), target.getVolumePairs().size());
					}
					volPairCount+= target.getVolumePairs().size();
				}
			}
			volCountPerMode.put("total", volPairCount);
			
			String mode = null;
			// More than one target is treated as SLD. Otherwise the single target's own mode is
			// used, so the list must hold at least one target here.
			if ( tpdCreateGroupTargetList.size() > 1 ) {
				mode = TPDRemoteCopyMode.SLD.toString();
			} else {
				mode = tpdCreateGroupTargetList.get(0).getMode().toString();
			}
			
			RCVolumesUtil.isRCVolCountsPerSeriesPerModeValid(mode,array, rc, volCountPerMode);
		}
									
		String clusterUID = cluster.getUID();
		
		// 3.2.2 Update modewise volume count
		if ( RCVolumesUtil.isRCSystemChangeValid(array, FEDERATED_VERSION, RCVolumesUtil.RC_ARRAYS_MANCHESTER) ) {
			// A one-to-one mixed cluster wins over SLD. Only when the cluster is neither does the
			// mode come from the request.
			TPDRemoteCopyMode localMode = cluster.isOneToOneMixedMode() ? TPDRemoteCopyMode.MIXED : 
				cluster.isSynchronousLongDistance() ? TPDRemoteCopyMode.SLD : null;

			// A null first target falls back to SYNC.
			if ( null == localMode && null != tpdCreateGroupTargetList ) {
				localMode = tpdCreateGroupTargetList.get(0) == null ?
					TPDRemoteCopyMode.SYNC : tpdCreateGroupTargetList.get(0).getMode();
			}
			boolean isMixedSLDConfig = false;
			if ( ArrayUtils.contains(new TPDRemoteCopyMode[] { TPDRemoteCopyMode.MIXED, TPDRemoteCopyMode.SLD }, localMode ) ) {
				isMixedSLDConfig = true;
			}

			Map<String, Integer> currentGroupVolumeMap = RCVolumesUtil.getCurrentGroupVolumes(tpdCreateGroupTargetList, localMode, isMixedSLDConfig);
			// Limits are checked only when this request adds volumes in the local mode. SYSTEM and
			// NODES give the validator the array's current volume and node counts.
			if ( null != localMode && currentGroupVolumeMap.containsKey(localMode.toString()) && currentGroupVolumeMap.get(localMode.toString()) > 0 ) {
				currentGroupVolumeMap.put("SYSTEM", rc.getVolumes().size());
				currentGroupVolumeMap.put("NODES", array.getNodesCount());
				
				Map<String, Integer> existingModewiseVolumeMap = RCVolumesUtil.getGroupVolumeCounts(cluster.getGroupCombo(), localMode, isMixedSLDConfig);
				// With no existing groups in this mode, there is nothing to compare against and
				// the check is skipped.
				if ( existingModewiseVolumeMap.containsKey(localMode.toString()) )
					RCVolumesUtil.isRCGroupValid(currentGroupVolumeMap, existingModewiseVolumeMap, localMode.toString(), isMixedSLDConfig);
			}				
		}
		
		RCObjectV1 rcObj = getRemoteCopy(reqBaseURI, sessionToken, clusterUID, rc.getUID());
		// The WWN comes from the remote copy object of the resolved array, not from the request.
		String systemWWN = rcObj.getSystemWWN();
		String domainName = createWrapper.getDomain();

		// check domain access and user permissions
		SessionCommunicator.validateDomainAccessible(reqBaseURI, sessionToken, systemWWN, domainName);
		SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_CREATE);
		List<TPDCreateGroupTarget> targets = createWrapper.getTargets();
		// Create permission is required on every target array as well as the source, all in the
		// requested domain.
		for (TPDCreateGroupTarget target : targets) {
			SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, target.getArrayUID(), domainName, null, TPDOperation.RC_GROUP_CREATE);
		}
		
		List<TPDVolumePair> vvPairs = new ArrayList<TPDVolumePair>();
		if ( tpdCreateGroupTargetList != null) {
			createGroupTargetVolumeValidation(rc, tpdCreateGroupTargetList);
		}
		
		TPDCreateGroupTarget createGroupTarget = null;
		// Only the first synchronous target's policy decides whether the volume/group count limit
		// applies.
		for (TPDCreateGroupTarget target : targets) {
			if(target.isSync()){
				createGroupTarget = target;
				break;
			}			
		}
		
		if(createGroupTarget != null){
			TPDRCopyGroupPolicy ppPolicy = createGroupTarget.getPolicy();
			// A null Boolean flag counts as off. Either path management or MTPP being on triggers
			// the count check.
			if (ppPolicy != null 
					&& (((ppPolicy.getPathManagement() != null) && (ppPolicy.getPathManagement())) || 
					   ((ppPolicy.getPolMTPP() != null)  && ppPolicy.getPolMTPP())))
			{
				vvPairs = createGroupTarget.getVolumePairs();	
				int addedVols = vvPairs == null ? 0 : vvPairs.size();
				// A new group has no existing volumes, so 0 is passed as the second count.
				RemoteCopyUtil.validateVolsGroupsCount(addedVols, 0, cluster, TPDOperation.RC_GROUP_CREATE, array.getVersion());
			}
		}
		
		if ( tpdCreateGroupTargetList != null && createWrapper.getAddJournals() != null ){
			List<RCManageJournalWrapperV1> addJournalsWrapper = createWrapper.getAddJournals();
			TPDModifyRCopyAllJournals allJournals = new TPDModifyRCopyAllJournals();
			List<TPDModifyRCopyJournal> tmpJournals = new ArrayList<TPDModifyRCopyJournal>();
			if ( addJournalsWrapper == null ) {
				throw new BaseException("Unexpected Error", 403).setExtendedErrorMessage("RemoteCopy.0002", new String[] {});
			}
			for ( RCManageJournalWrapperV1 aJournalWrapper : addJournalsWrapper ){
				List <RCManageJournalAddJournalWrapperV1> addJList = aJournalWrapper.getAddJournals();
				if ( addJList != null ){
					List<TPDCreateRCopyJournal> addList = new ArrayList<TPDCreateRCopyJournal>();
					for ( RCManageJournalAddJournalWrapperV1 addJournalInput : addJList ){
						TPDCreateRCopyJournal addJ = new TPDCreateRCopyJournal(addJournalInput.getJournalName());
						// Size and device type are set only when the request gives them.
						if ( null != addJournalInput.getSize() )
							addJ.setSize(getJournalSize(addJournalInput.getSize(), addJournalInput.getSizeUnit()));
						if ( null != addJournalInput.getDevType() )
							addJ.setDevType(convertJournalDevType(addJournalInput.getDevType()));
						addList.add(addJ);
					}
					// The system UID is copied only when at least one journal was built. The
					// modify object is still added to the list either way.
					if ( addList.size() > 0 ){
						aJournalWrapper.getModifyObject().setAddJournals(addList);
						aJournalWrapper.getModifyObject().setSystemUID(aJournalWrapper.getSystemUID());
					}
				}
				tmpJournals.add(aJournalWrapper.getModifyObject());
			}
			allJournals.setAllJournals(tmpJournals);
			createWrapper.getCreateObject().setAddJournals(allJournals);
		}
		CreateRCGroupExec exec = new CreateRCGroupExec(reqBaseURI, sessionToken, createWrapper, rc, systemWWN);
		return exec.execute();
	}

	@Override
	public ApplicationTaskResponse editRCGroupCombo(URI reqBaseURI, String sessionToken, String clusterUID, String groupComboUID, JsonActionParameters<RCModifyGroupV1> parameters,
			URI reqAbsoluteURI) throws BaseException {

		RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);
		// An unknown combo is reported as forbidden rather than not found.
		if (grpCombo == null)
			throw ErrorsUtil.makeObjectForbidden("groupCombo", groupComboUID);
		TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) grpCombo.getApiObject();
		String domainName = combo.getDomain();
		TPDRemoteCopyGroup pgroup = combo.getPrimary();
		// Permissions and array lookup use the primary group's array.
		String systemWWN = pgroup.getArrayUID();

		RCModifyGroupWrapperV1 modifyWrapper = parameters.convert(RCModifyGroupWrapperV1.class);

		SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_MODIFY);

		// Net change in volume count, negative when more are removed than added: adding 5 and
		// removing 2 gives 3.
		int modifiedVolumes = (modifyWrapper.getAddVolumes() == null ? 0 : modifyWrapper.getAddVolumes().size()) - (modifyWrapper.getRemoveVolumes() == null ? 0 : modifyWrapper
				.getRemoveVolumes().size());

		TPDStorageArray array = SystemUtil.getStorageArray(systemWWN);

		if ( null == array ) {
			throw new BaseException("Cannot perform this operation. Source and Backup system in the configuration must be connected and selected in the system selector.", 400)
					.setExtendedErrorMessage("RemoteCopy.0043", new String[] {});
		}
		TPDRemoteCopy rc = rcMgr.getRemoteCopy(array);
		
		// Requested volumes are validated before any count limits are applied.
		editGroupTargetVolumeValidation(rc , modifyWrapper);
		
		if ( RCVolumesUtil.isRCSystemVersionValid(array, FUTURED_VERSION) ) {		
			int existingvolPairCount = (pgroup.getAllTargetsVolumes() == null ? 0 : pgroup.getAllTargetsVolumes().size());
			int volCntTotal = 0;
			Map<String,Integer> volCountPerMode = new HashMap<String,Integer>();
			List<TPDRemoteCopyGroupTarget> targetList = pgroup.getTargets();
			// Every non-null target gets the same net change, so the total is the net change times
			// the target count: 2 targets with a net change of 3 give total=6.
			for(TPDRemoteCopyGroupTarget target : targetList) {
				if(null != target){
					if(target.isSynchronous()){
						volCountPerMode.put(TPDRemoteCopyMode.SYNC.toString(), modifiedVolumes);
					}else if(target.isPeriodic()){
						volCountPerMode.put(TPDRemoteCopyMode.PERIODIC.toString(), modifiedVolumes);
					}else if(target.isAsynchronous()){
						volCountPerMode.put(TPDRemoteCopyMode.ASYNC.toString(), modifiedVolumes);
					}
					volCntTotal+= modifiedVolumes;
				}
			}

			volCountPerMode.put("total", volCntTotal);
			
			String mode = null;
			// SLD combos use SLD; others use the target mode's text upper-cased to match the mode
			// key names.
			if ( grpCombo.isSyncLongDistance() ) {
				mode = TPDRemoteCopyMode.SLD.toString();
			} else {
				mode = grpCombo.getTargetMode().getText().toUpperCase();
			}
			
			RCVolumesUtil.isRCVolCountsPerSeriesPerModeValid(mode,array, rc, volCountPerMode);

		}
		
		int totalVVs =0;
		pgroup.getParentUID();

		TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getCluster(rc);
		List<TPDRCopyGroupPolicy> ppPolicies = modifyWrapper.getPolicy();

		if (ppPolicies != null) {
			for (TPDRCopyGroupPolicy ppPolicy : ppPolicies) {
				// The first policy with path management or MTPP on triggers one check against
				// existing plus net volumes. The break keeps it from repeating for later policies.
				if (((ppPolicy.getPathManagement() != null) && (ppPolicy.getPathManagement())) || ((ppPolicy.getPolMTPP() != null) && ppPolicy.getPolMTPP())) {
					List<TPDRemoteCopyGroupVolume> existingVols = pgroup.getAllTargetsVolumes();
					int existingVVs = existingVols == null ? 0 : existingVols.size();
					totalVVs = existingVVs + modifiedVolumes;
					RemoteCopyUtil.validateVolsGroupsCount(totalVVs, modifiedVolumes, cluster, TPDOperation.RC_GROUP_MODIFY, array.getVersion());
					break;
				}
			}
		}


		// 3.2.2 Update modewise volume count
		if ( RCVolumesUtil.isRCSystemChangeValid(array, FEDERATED_VERSION, RCVolumesUtil.RC_ARRAYS_MANCHESTER) ) {		
			TPDRemoteCopyMode localMode = cluster.isOneToOneMixedMode() ? TPDRemoteCopyMode.MIXED 
					: cluster.isSynchronousLongDistance() ? TPDRemoteCopyMode.SLD : null;

			if ( null == localMode ){
				List<TPDRCopyGroupMode> rcopyGroupModeList = modifyWrapper.getModifyObject().getModes();
				// Only the first requested mode counts. With no modes given, the group is taken as
				// SYNC.
				localMode = rcopyGroupModeList != null ? RCVolumesUtil.getRemoteCopyMode(rcopyGroupModeList.get(0)) : TPDRemoteCopyMode.SYNC;
			}
			
			// Per-mode limits are checked only when the edit adds volumes overall. A net change of
			// zero or less skips this check.
			if ( null != localMode && modifiedVolumes > 0 ) {
				boolean isMixedSLDConfig = false;
				if ( ArrayUtils.contains(new TPDRemoteCopyMode[] { TPDRemoteCopyMode.MIXED, TPDRemoteCopyMode.SLD }, localMode ) ) {
					isMixedSLDConfig = true;
				}
				
				Map<String, Integer> currentGroupVolumeMap = RCVolumesUtil.getGroupVolumeCounts(
						new ArrayList<TPDRemoteCopyGroupCombo>() {{add(combo);}}, localMode, isMixedSLDConfig);
				currentGroupVolumeMap.put("MOD", modifiedVolumes);
				currentGroupVolumeMap.put("SYSTEM", rc.getVolumes().size());
				currentGroupVolumeMap.put("NODES", array.getNodesCount());
				
				// Cluster-wide counts still include this combo's current volumes. Each key present
				// in both maps is reduced by this combo's share so the group is not counted twice:
				// a cluster SYNC count of 40 with 10 in this combo leaves 30.
				Map<String, Integer> existingModewiseVolumeMap = RCVolumesUtil.getGroupVolumeCounts(cluster.getGroupCombo(),localMode, isMixedSLDConfig);
				if ( existingModewiseVolumeMap.containsKey(localMode.toString()) ) {
					for ( Map.Entry<String,Integer> modewiseVolume : existingModewiseVolumeMap.entrySet() ){
						if ( currentGroupVolumeMap.containsKey(modewiseVolume.getKey()) ){
							existingModewiseVolumeMap.put(modewiseVolume.getKey(), modewiseVolume.getValue() - currentGroupVolumeMap.get(modewiseVolume.getKey()));
						}
					}
					
					RCVolumesUtil.isRCGroupValid(currentGroupVolumeMap, existingModewiseVolumeMap, localMode.toString(), isMixedSLDConfig);
				}
			}
			
		}
		
		// Journals are attached only for asynchronous combos. Other modes ignore any journals in
		// the request.
		if ( combo.isAsynchronous() && modifyWrapper.getAddJournals() != null ){
			List<RCManageJournalWrapperV1> addJournalsWrapper = modifyWrapper.getAddJournals();
			TPDModifyRCopyAllJournals allJournals = new TPDModifyRCopyAllJournals();
			List<TPDModifyRCopyJournal> tmpJournals = new ArrayList<TPDModifyRCopyJournal>();
			if ( addJournalsWrapper == null ) {
				throw new BaseException("Unexpected Error", 403).setExtendedErrorMessage("RemoteCopy.0002", new String[] {});
			}
			for ( RCManageJournalWrapperV1 aJournalWrapper : addJournalsWrapper ){
				List <RCManageJournalAddJournalWrapperV1> addJList = aJournalWrapper.getAddJournals();
				if ( addJList != null ){
					List<TPDCreateRCopyJournal> addList = new ArrayList<TPDCreateRCopyJournal>();
					for ( RCManageJournalAddJournalWrapperV1 addJournalInput : addJList ){
						TPDCreateRCopyJournal addJ = new TPDCreateRCopyJournal(addJournalInput.getJournalName());
						if ( null != addJournalInput.getSize() )
							addJ.setSize(getJournalSize(addJournalInput.getSize(), addJournalInput.getSizeUnit()));
						if ( null != addJournalInput.getDevType() )
							addJ.setDevType(convertJournalDevType(addJournalInput.getDevType()));
						addList.add(addJ);
					}
					if ( addList.size() > 0 ){
						aJournalWrapper.getModifyObject().setAddJournals(addList);
						aJournalWrapper.getModifyObject().setSystemUID(aJournalWrapper.getSystemUID());
					}
				}
				tmpJournals.add(aJournalWrapper.getModifyObject());
			}
			allJournals.setAllJournals(tmpJournals);
			modifyWrapper.getModifyObject().setAddJournals(allJournals);
		}
		
		UpdateRCGroupExec exec = new UpdateRCGroupExec(reqBaseURI, sessionToken, modifyWrapper, systemWWN, pgroup, combo);
		return exec.execute();

	}

}
