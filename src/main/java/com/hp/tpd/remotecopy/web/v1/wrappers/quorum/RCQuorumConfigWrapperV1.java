/*
 * Holds the settings of a quorum configuration request as plain fields that the setters fill and
 * the getters return unchanged, with no validation or conversion of any value. autoStart starts
 * false, and qwIP, targetUIDs and timeout start null until set.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.quorum;

import com.hp.tpd.remotecopy.web.v1.model.quorum.RCQuorumConfigV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;

import java.util.List;

public class RCQuorumConfigWrapperV1 extends BaseDomainSetWrapper implements
		RCQuorumConfigV1
{

	private String qwIP = null;

	private boolean autoStart = false;

	private List<String> targetUIDs;

	private Integer timeout;

	public RCQuorumConfigWrapperV1()
	{
		super();
	}

	@Override
	public void setQwIP(String qwIP)
	{
		this.qwIP = qwIP;

	}

	@Override
	public void setAutoStart(boolean autoStart)
	{
		this.autoStart = autoStart;
	}

	@Override
	public void setTargetUIDs(List<String> targetUIDs)
	{
		this.targetUIDs = targetUIDs;
	}

	/**
	 * Stored in the timeout field, which getFailoverTimeout returns; passing null leaves the
	 * failover timeout unset.
	 */
	@Override
	public void setFailoverTimeout(Integer timeout)
	{
		this.timeout = timeout;
	}

	@Override
	public String getQwIP()
	{
		return qwIP;
	}

	@Override
	public boolean isAutoStart()
	{
		return autoStart;
	}

	@Override
	public List<String> getTargetUIDs()
	{
		return targetUIDs;
	}

	@Override
	public Integer getFailoverTimeout()
	{
		return timeout;
	}
}
