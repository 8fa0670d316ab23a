/*
 * Holds a target name and a replication frequency for a group change; isModify reports false only
 * when the frequency is -1.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCModifyGroupFreqV1;

public class RCModifyGroupFreqWrapperV1 implements RCModifyGroupFreqV1
{
	private int freq;
	private String targetName;

	public RCModifyGroupFreqWrapperV1()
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

	public int getFreq()
	{
		return freq;
	}

	@Override
	public void setFreq(int freq)
	{
		this.freq = freq;
	}

	/**
	 * A freq that was never set stays 0, which counts as a change.
	 */
	public boolean isModify()
	{
		return (freq != -1);
	}
}
