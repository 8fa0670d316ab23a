/*
 * Mutable implementation of RCModifyGroupPeriodV1 holding a period and a target name, which stay 0
 * and null until their setters run.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCModifyGroupPeriodV1;

public class RCModifyGroupPeriodWrapperV1 implements RCModifyGroupPeriodV1
{
	private int period;
	private String targetName;

	/**
	 * Builds an empty object for the setters to fill.
	 */
	public RCModifyGroupPeriodWrapperV1()
	{

	}

	public String getTargetName()
	{
		return targetName;
	}

	@Override
	public void setTargetName(String targetName)
	{
		this.targetName = targetName;
	}

	public int getPeriod()
	{
		return period;
	}

	@Override
	public void setPeriod(int period)
	{
		this.period = period;
	}
}
