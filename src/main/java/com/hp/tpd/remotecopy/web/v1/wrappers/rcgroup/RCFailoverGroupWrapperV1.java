/*
 * Holds the options of a remote copy group failover request as plain fields that are set and read
 * without checks: the group UIDs, a target name, and the no-start and discard flags. Both flags
 * start false, while the name and the UID list start null, and the list is kept by reference.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCFailoverGroupV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;

import java.util.List;

public class RCFailoverGroupWrapperV1 extends BaseDomainSetWrapper implements
		RCFailoverGroupV1
{

	private boolean noStart = false;

	private boolean discard = false;

	private String targetName = null;

	private List<String> groupUIDS = null;

	public RCFailoverGroupWrapperV1()
	{
		super();
	}

	@Override
	public void setNoStart(boolean noStart)
	{
		this.noStart = noStart;
	}

	@Override
	public void setTargetName(String targetName)
	{
		this.targetName = targetName;
	}

	@Override
	public void setDiscard(boolean isDiscard)
	{
		this.discard = isDiscard;
	}

	public List<String> getGroupUIDs()
	{
		return groupUIDS;
	}

	@Override
	public void setGroupUIDs(List<String> groupUIDS)
	{
		this.groupUIDS = groupUIDS;
	}

	public boolean isNoStart()
	{
		return noStart;
	}

	/** @return the targetName */
	public String getTargetName()
	{
		return targetName;
	}

	/**
	 * @return the discard
	 * 
	 */
	public boolean isDiscard()
	{
		return discard;
	}

}
