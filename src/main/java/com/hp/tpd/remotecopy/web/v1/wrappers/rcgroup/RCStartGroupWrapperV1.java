/*
 * Prepares a start request for remote copy groups. The no-initial-sync flag and the targets to
 * start are written straight into a TPDStartRCopyGroup held in the base class's apiObject. Target
 * names and group UIDs stay in this wrapper's own fields.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCStartGroupV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;
import com.tpd.inform.data.rc.op.TPDStartRCopyGroup;

import java.util.List;

public class RCStartGroupWrapperV1 extends BaseDomainSetWrapper implements RCStartGroupV1 {
	

	private List<String> targetNames = null;
	private List<String> groupUIDs = null;


	public RCStartGroupWrapperV1() {
		// Created with an empty string and false before any setter runs, so every getter and
		// setter that goes through getStartObject finds an object in place.
		super.apiObject = new TPDStartRCopyGroup("", false);
	}

	public TPDStartRCopyGroup getStartObject() {
		return (TPDStartRCopyGroup) super.apiObject;
	}


	public boolean isNoInitialSync() {
		return getStartObject().isNoInitialSync();
	}

	public List<String> getTargetsToStart() {
		return getStartObject().getTargetsToStart();
	}


	@Override
	public void setNoInitialSync(boolean noInitialSync) {
		getStartObject().setNoInitialSync(noInitialSync);
	}

	@Override
	public void setTargetsToStart(List<String> targetsToStart) {
		getStartObject().setTargetsToStart(targetsToStart);
	}

	/**
	 * Kept apart from targetsToStart, which goes into the start object; this list is not copied
	 * there.
	 */
	@Override
	public void setTargetNames(List<String> targetNames) {
		this.targetNames = targetNames;
	}

	public List<String> getTargetNames() {
		return targetNames;
	}

	@Override
	public void setGroupUIDs(List<String> groupUIDs) {
		this.groupUIDs = groupUIDs;
	}

	public List<String> getGroupUIDs() {
		return groupUIDs;
	}

}
