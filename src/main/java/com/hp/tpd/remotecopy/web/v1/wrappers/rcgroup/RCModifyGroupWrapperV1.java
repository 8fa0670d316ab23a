/*
 * Builds a TPDModifyRCopyGroup request from the web model. The constructor stores one in the base
 * class's apiObject, and each setter converts a list of per-item wrapper objects into the matching
 * TPD operation objects and stores them on it. Getters read back from that same object, so they
 * show only what a setter has stored, and list setters store nothing when given an empty list.
 * Start targets and journals to add are kept in this wrapper instead and are not written to the
 * modify object here.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCModifyGroupV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalWrapperV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;
import com.tpd.inform.data.rc.op.TPDAddRCopyGroupTarget;
import com.tpd.inform.data.rc.op.TPDAddRCopyVolume;
import com.tpd.inform.data.rc.op.TPDModifyRCopyGroup;
import com.tpd.inform.data.rc.op.TPDRCopyGroupCpg;
import com.tpd.inform.data.rc.op.TPDRCopyGroupFreq;
import com.tpd.inform.data.rc.op.TPDRCopyGroupJournal;
import com.tpd.inform.data.rc.op.TPDRCopyGroupMode;
import com.tpd.inform.data.rc.op.TPDRCopyGroupPeriod;
import com.tpd.inform.data.rc.op.TPDRCopyGroupPolicy;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;
import com.tpd.inform.data.rc.op.TPDRemoveGroupTarget;
import com.tpd.inform.data.rc.op.TPDRemoveRCopyVolume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCModifyGroupWrapperV1 extends BaseDomainSetWrapper implements RCModifyGroupV1 {

	private List<String> startTargets = new ArrayList<String>();
	private List<RCManageJournalWrapperV1> addJList = null;
	private boolean needToStop = true;


	/**
	 * Installs a fresh TPDModifyRCopyGroup as apiObject; getModifyObject casts it back, so every
	 * getter and setter that goes through it depends on this object being in place.
	 */
	public RCModifyGroupWrapperV1() {
		super.apiObject = new TPDModifyRCopyGroup();
		startTargets = new ArrayList<String>();
	}

	public TPDModifyRCopyGroup getModifyObject() {
		return (TPDModifyRCopyGroup) super.apiObject;
	}

	public List<TPDRCopyGroupPolicy> getPolicy() {
		return getModifyObject().getPolicy();
    }

	public List<TPDRCopyGroupPeriod> getPeriods() {
		return getModifyObject().getPeriods();
    }

	public List<TPDRCopyGroupMode> getModes() {
		return getModifyObject().getModes();
    }

	public List<TPDRCopyGroupFreq> getFreqs() {
		return getModifyObject().getFreqs();
    }

	public List<TPDRCopyGroupJournal> getJournals() {
		return getModifyObject().getJournals();
    }

	public List<RCManageJournalWrapperV1> getAddJournals() {
		return addJList;
    }

	public List<TPDAddRCopyVolume> getAddVolumes() {
		return getModifyObject().getAddVolumes();
    }

	public List<TPDRemoveRCopyVolume> getRemoveVolumes() {
		return getModifyObject().getRemoveVolumes();
    }

	public TPDRCopyGroupCpg getCpg() {
		return getModifyObject().getCpg();
    }

	public boolean isAutoSetRemoteVolumeWWN() {
		return getModifyObject().isAutoSetRemoteVolumeWWN();
    }

	/**
	 * Reads the flag from the modify object, where setNeedToStop writes it.
	 */
	public boolean getNeedToStop() {
		return getModifyObject().getNeedToStop();
    }

	/**
	 * Each mode wrapper becomes a TPDRCopyGroupMode of its target name and parsed mode, e.g.
	 * target T with "mode=X" gives T paired with the constant whose toString is X. modes must not
	 * be null, and an empty list leaves the modify object's modes as they were.
	 */
	@Override
	public void setModes(List<RCModifyGroupModeWrapperV1> modes) {
		List<TPDRCopyGroupMode> mList = new ArrayList<TPDRCopyGroupMode>();
		for(RCModifyGroupModeWrapperV1 m : modes){
			TPDRCopyGroupMode mode = new TPDRCopyGroupMode(m.getTargetName(), m.getMode());
			mList.add(mode);
		}
		if(mList.size() > 0){
			getModifyObject().setModes(mList);
		}
	}

	/**
	 * A null list returns at once and an empty one stores nothing, so in both cases the modify
	 * object's policy is left as it was.
	 */
	@Override
	public void setPolicy(List<RCModifyGroupPolicyWrapperV1> policies) {
		TPDRCopyGroupPolicy policy = null;
		List<TPDRCopyGroupPolicy> policys = new ArrayList<TPDRCopyGroupPolicy>();
		if(policies==null){
			return;
		}
		for(RCModifyGroupPolicyWrapperV1 p : policies){
			// The mode picks which flags are forwarded, by position. SYNC keeps the target, auto
			// recover, MTPP, auto failover and path management but passes null for the over-period
			// alert. PERIODIC keeps the target, auto recover and the over-period alert. ASYNC
			// keeps only auto recover and passes no target name.
			if(p.getMode() == TPDRemoteCopyMode.SYNC){
				policy = new TPDRCopyGroupPolicy(p.getTargetName(), p.isPolAutoRecover(), p.isPolMTPP(), null, p.isAutoFailover(), p.isPolPathManagement());
			}else if(p.getMode() == TPDRemoteCopyMode.PERIODIC){
				policy = new TPDRCopyGroupPolicy(p.getTargetName(), p.isPolAutoRecover(), null, p.isPolOverPerAlert(), null, null);
			}else if(p.getMode() == TPDRemoteCopyMode.ASYNC){
				policy = new TPDRCopyGroupPolicy(null, p.isPolAutoRecover(), null, null, null, null);
			}
			policys.add(policy);
		}
		if(policys.size() > 0){
			getModifyObject().setPolicy(policys);
		}
	}

	/**
	 * Pairs each target name with its period; periods must not be null and an empty list stores
	 * nothing.
	 */
	@Override
	public void setPeriods(List<RCModifyGroupPeriodWrapperV1> periods) {
		List<TPDRCopyGroupPeriod> pList = new ArrayList<TPDRCopyGroupPeriod>();
		for(RCModifyGroupPeriodWrapperV1 p : periods){
			TPDRCopyGroupPeriod period = new TPDRCopyGroupPeriod(p.getTargetName(), p.getPeriod());
			pList.add(period);
		}
		if(pList.size() > 0){
			getModifyObject().setPeriods(pList);
		}
	}

	/**
	 * Same pattern as setPeriods, pairing each target with its frequency.
	 */
	@Override
	public void setFreqs(List<RCModifyGroupFreqWrapperV1> freqs) {
		List<TPDRCopyGroupFreq> fList = new ArrayList<TPDRCopyGroupFreq>();
		for(RCModifyGroupFreqWrapperV1 f : freqs){
			TPDRCopyGroupFreq freq = new TPDRCopyGroupFreq(f.getTargetName(), f.getFreq());
			fList.add(freq);
		}
		if(fList.size() > 0){
			getModifyObject().setFreqs(fList);
		}
	}

	/**
	 * Each entry carries the target with its local and remote journal; as with the other list
	 * setters, an empty list stores nothing.
	 */
	@Override
	public void setJournals(List<RCModifyGroupJournalWrapperV1> Journals) {
		List<TPDRCopyGroupJournal> jList = new ArrayList<TPDRCopyGroupJournal>();
		for(RCModifyGroupJournalWrapperV1 j : Journals){
			TPDRCopyGroupJournal journal = new TPDRCopyGroupJournal(j.getTargetName(), j.getLocalJournal(), j.getRemoteJournal());
			jList.add(journal);
		}
		if(jList.size() > 0){
			getModifyObject().setJournals(jList);
		}
	}


	/**
	 * Unlike the other setters, this keeps the list in addJList and does not convert it into the
	 * modify object, so getAddJournals returns exactly this list, or null if it was never set.
	 */
	@Override
	public void setAddJournals(List<RCManageJournalWrapperV1> addJournals) {
		addJList = addJournals;
	}
	
	/**
	 * Copies each add-volume wrapper into a TPDAddRCopyVolume in constructor order: the group, the
	 * local name, id and array UID, then the target, remote name and array UID for each of two
	 * targets, then autoCreateVV and noSync.
	 */
	@Override
	public void setAddVolumes(List<RCModifyGroupAddVolumeWrapperV1> addVolumes) {
		List<TPDAddRCopyVolume> addList = new ArrayList<TPDAddRCopyVolume>();
		for(RCModifyGroupAddVolumeWrapperV1 a : addVolumes){
			TPDAddRCopyVolume addVol = new TPDAddRCopyVolume(a.getGroupName(), a.getLocalVolumeName(), a.getLocalVolumeId(), a.getLocalArrayUID(), a.getTarget1(), a.getRemoteVolumeName1(), a.getTargetArrayUID1(), a.getTarget2(), a.getRemoteVolumeName2(), a.getTargetArrayUID2(), a.isAutoCreateVV(), a.isNoSync());
			addList.add(addVol);
		}
		if(addList.size() > 0){
			getModifyObject().setAddVolumes(addList);
		}
	}


	/**
	 * Each remove wrapper yields a TPDRemoveRCopyVolume of volume name, group name and auto-remove
	 * flag; an empty list stores nothing.
	 */
	@Override
	public void setRemoveVolumes(List<RCModifyGroupRemoveVolumeWrapperV1> removeVolumes) {
		List<TPDRemoveRCopyVolume> removeList = new ArrayList<TPDRemoveRCopyVolume>();
		for(RCModifyGroupRemoveVolumeWrapperV1 r : removeVolumes){
			TPDRemoveRCopyVolume removeVol = new TPDRemoveRCopyVolume(r.getVolumeName(), r.getGroupName(), r.isAutoRemoveVV());
			removeList.add(removeVol);
		}
		if(removeList.size() > 0){
			getModifyObject().setRemoveVolumes(removeList);
		}
	}

	/**
	 * Does nothing when the wrapper or its CPG object is null, so a partial CPG request leaves the
	 * current CPG in place.
	 */
	@Override
	public void setCpg(RCModifyGroupCpgWrapperV1 rcGroupCpg) {
		if(rcGroupCpg != null && rcGroupCpg.getModifyGroupCpgObj()!=null){
			getModifyObject().setCpg(rcGroupCpg.getModifyGroupCpgObj());
		}
	}

	
	/**
	 * Stored by reference in this wrapper only; the modify object does not receive these targets
	 * here.
	 */
	@Override
	public void setStartTargets(List<String> startTargets) {
		this.startTargets = startTargets;
	}
    
	public List<String> getStartTargets() {
		return startTargets;
	}

	@Override
	public void setRemoteVolumeWWN(boolean autoSetRemoteVolumeWWN) {
		getModifyObject().setRemoteVolumeWWN(autoSetRemoteVolumeWWN);
	}

	/**
	 * Wraps the name in a new TPDRemoveGroupTarget before handing it to the modify object.
	 */
	@Override
	public void setRemoveTarget(String targetName) {
		getModifyObject().setRemoveTarget(new TPDRemoveGroupTarget(targetName));
	}

	@Override
	public void setNeedToStop(boolean needToStop) {
		getModifyObject().setNeedToStop(needToStop);
	}

	/**
	 * addTarget must not be null. With at least one volume pair, the target is built with true and
	 * a map from local to remote volume names, where a repeated local name keeps the last remote
	 * name. With a null or empty pair list, it is built with false and no map.
	 */
	@Override
	public void setAddTarget(RCModifyGroupAddTargetWrapperV1 addTarget) {
		TPDAddRCopyGroupTarget tpdAddTarget = null;
		if(addTarget.getVolumePairs() != null && addTarget.getVolumePairs().size() > 0){
			//has volume pairs
			Map<String,String> volPairs = new HashMap<String, String>();
			for(RCModifyGroupAddTargetVolumeWrapperV1 volumePair : addTarget.getVolumePairs()){
				volPairs.put(volumePair.getLocalVolumeName(), volumePair.getRemoteVolumeName());
				tpdAddTarget = new TPDAddRCopyGroupTarget(addTarget.getTargetName(), addTarget.getMode(), true, volPairs);
			}
		}else {
			tpdAddTarget = new TPDAddRCopyGroupTarget(addTarget.getTargetName(), addTarget.getMode(), false);
		}
		getModifyObject().setAddTarget(tpdAddTarget);
	}


}
