/*
 * Holds the options for a group recover request, two flags and a list of group UIDs, in plain
 * fields; nothing here builds an operation object, so callers read the values through the getters.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCRecoverGroupV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;

import java.util.List;

public class RCRecoverGroupWrapperV1 extends BaseDomainSetWrapper implements RCRecoverGroupV1 {
	private boolean noStart = false;
	private boolean noSync = false;
	/**
	 * Public and also reachable through setgroupUIDS and getgroupUIDS; null until set.
	 */
	public List<String> groupUIDS = null;

	/**
	 * Returns the value stored by setNoStart.
	 */
	public boolean isStartGroup() {
		return noStart;
	}

	public boolean isNoSync() {
		return noSync;
	}

	@Override
	public void setNoStart(boolean noStart) {
		this.noStart = noStart;
	}

	@Override
	public void setNoSync(boolean noSync) {
		this.noSync = noSync;
	}

	@Override
	public void setgroupUIDS(List<String> groupUIDS) {
		this.groupUIDS = groupUIDS;
	}

	@Override
	public List<String> getgroupUIDS() {
		return groupUIDS;
	}

}
