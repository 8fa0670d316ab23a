/*
 * Prepares a sync request for remote copy groups. The no-resync-save flag lives in a
 * TPDSyncRCopyGroup held in the base class's apiObject, while target names and group UIDs stay in
 * this wrapper's own fields.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCSyncGroupV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;
import com.tpd.inform.data.rc.op.TPDSyncRCopyGroup;

import java.util.List;

public class RCSyncGroupWrapperV1 extends BaseDomainSetWrapper implements RCSyncGroupV1 {
	

	private List<String> targetNames = null;
	private List<String>  groupUIDs = null;

    public RCSyncGroupWrapperV1() {
		// Built with an empty string and two false values, giving getSyncObject an object to read
		// and write before any setter runs.
		super.apiObject = new TPDSyncRCopyGroup("", false, false);
	}

	public TPDSyncRCopyGroup getSyncObject() {
		return (TPDSyncRCopyGroup) super.apiObject;
	}


	public boolean isNoResyncSave() {
		return getSyncObject().isNoResyncSave();
	}


	@Override
	public void setNoResyncSave(boolean noResyncSave) {
		getSyncObject().setNoResyncSave(noResyncSave);
	}

	/**
	 * Held only in this wrapper; not copied into the sync object.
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
