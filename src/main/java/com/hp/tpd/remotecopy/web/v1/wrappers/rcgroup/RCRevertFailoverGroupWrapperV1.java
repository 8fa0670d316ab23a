/*
 * Holds the options for reverting a failover on one or more groups: six flags, each false until
 * its setter is called, plus the list of group UIDs. Setters and getters only store and return
 * field values. Nothing here checks that flags such as local, natural and current fit together, or
 * builds an operation object, so those rules fall to whoever reads the wrapper.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCRevertFailoverGroupV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;

import java.util.List;

public class RCRevertFailoverGroupWrapperV1 extends BaseDomainSetWrapper implements RCRevertFailoverGroupV1 {
	
	private boolean noPromote = false;
	private boolean noSnapshots = false;
	private boolean stop = false;
	private boolean local = false;
	private boolean natural = false;
	private boolean current = false;
	/**
	 * Null until setGroupUIDs is called; stored by reference, not copied.
	 */
	private List<String> groupUIDs = null;
	
	@Override
	public void setNoPromote(boolean noPromote) {
		this.noPromote = noPromote;			
	}

	public boolean isNoPromote(){
		return noPromote;
	}
	
	@Override
	public void setNoSnapshots(boolean noSnapshots) {
		this.noSnapshots = noSnapshots;			
	}

	public boolean isNoSnapshots(){
		return noSnapshots;
	}
	
	@Override
	public void setStop(boolean stop) {
		this.stop = stop;			
	}

	public boolean isStop(){
		return stop;
	}
	
	@Override
	public void setLocal(boolean local) {
		this.local = local;			
	}

	public boolean isLocal(){
		return local;
	}
	
	@Override
	public void setNatural(boolean natural) {
		this.natural = natural;			
	}

	public boolean isNatural(){
		return natural;
	}
	
	@Override
	public void setCurrent(boolean current) {
		this.current = current;	
	}

	public boolean isCurrent(){
		return current;
	}

	public List<String> getGroupUIDs() {
		return groupUIDs;
	}

	@Override
	public void setGroupUIDs(List<String> groupUIDs) {
		this.groupUIDs = groupUIDs;		
	}
	
}
