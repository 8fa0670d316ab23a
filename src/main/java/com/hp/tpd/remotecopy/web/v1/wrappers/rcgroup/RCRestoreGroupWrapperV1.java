/*
 * Holds the options for a group restore request: three flags that default to false and the list of
 * group UIDs to act on. The values live only in this wrapper's fields and are read back through
 * the getters; no operation object is built here.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCRestoreGroupV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;

import java.util.List;

public class RCRestoreGroupWrapperV1 extends BaseDomainSetWrapper implements RCRestoreGroupV1 {
	
	private boolean noStart = false;
	private boolean noSync = false;
	private boolean noSnapshots = false;
	/**
	 * Null until setGroupUIDs is called; the list is stored by reference, so later changes by the
	 * caller show through getGroupUIDs.
	 */
	private List<String> groupUIDS;
	
	
	@Override
	public void setNoStart(boolean noStart) {
		this.noStart = noStart;
	}

	public boolean isNoStart(){
		return noStart;
	}

	@Override
	public void setNoSync(boolean noSync) {
		this.noSync = noSync;
	}

	public boolean isNoSync(){
		return noSync;
	}

	@Override
	public void setNoSnapshots(boolean noSnapshots) {
		this.noSnapshots = noSnapshots;
	}

	public boolean isNoSnapshots(){
		return noSnapshots;
	}


	public List<String> getGroupUIDS() {
		return groupUIDS;
	}


	@Override
	public void setGroupUIDs(List<String> groupUIDS) {
		this.groupUIDS = groupUIDS;
	}


}
