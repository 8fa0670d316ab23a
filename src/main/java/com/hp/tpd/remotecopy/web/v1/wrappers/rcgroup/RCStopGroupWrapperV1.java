/*
 * Prepares a stop request for remote copy groups. The no-take-snapshots flag lives in a
 * TPDStopRCopyGroup held in the base class's apiObject, while target names and group UIDs stay in
 * this wrapper's own fields.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCStopGroupV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;
import com.tpd.inform.data.rc.op.TPDStopRCopyGroup;

import java.util.List;

public class RCStopGroupWrapperV1 extends BaseDomainSetWrapper implements RCStopGroupV1 {
	

	private List<String> targetNames = null;
	private List<String> groupUIDs = null;

    public RCStopGroupWrapperV1() {
		// Built with an empty string and true before any setter runs, so isNoTakeSnapshots and
		// setNoTakeSnapshots find a stop object to use.
		super.apiObject = new TPDStopRCopyGroup("", true);
	}

	public TPDStopRCopyGroup getStopObject() {
		return (TPDStopRCopyGroup) super.apiObject;
	}


	public boolean isNoTakeSnapshots() {
		return getStopObject().isNoTakeSnapshots();
	}


	@Override
	public void setNoTakeSnapshots(boolean noTakeSnapshots) {
		getStopObject().setNoTakeSnapshots(noTakeSnapshots);
	}

	/**
	 * Held only in this wrapper; not copied into the stop object.
	 */
	@Override
	public void setTargetNames(List<String> targetNames) {
		this.targetNames = targetNames;
	}

	public List<String> getTargetNames() {
		return targetNames;
	}

	public List<String> getGroupUIDs() {
		return groupUIDs;
	}
	
	@Override
	public void setGroupUIDs(List<String> groupUIDs) {
		this.groupUIDs = groupUIDs;
	}


}
