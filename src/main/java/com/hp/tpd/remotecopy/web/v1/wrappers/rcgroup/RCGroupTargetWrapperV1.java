/*
 * Presents one remote copy group target read-only. The target system name and ID are passed
 * straight through, and mode and state are turned into translatable XlatGet values by WrapperUtil.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.RCGroupTargetV1;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;

/**
 * Wrapper class for RCGroupTarget
 */
public class RCGroupTargetWrapperV1 implements RCGroupTargetV1
{

	private TPDRemoteCopyGroupTarget apiObject = null;

	/**
	 * Leaves the wrapped target null, so every getter here depends on the other constructor having
	 * been used.
	 */
	public RCGroupTargetWrapperV1()
	{
		super();
	}

	public RCGroupTargetWrapperV1(TPDRemoteCopyGroupTarget apiObject)
	{
		this.apiObject = apiObject;
	}

	public String getTargetSystemName()
	{
		return apiObject.getTargetSystemName();
	}

	public Long getTargetSystemId()
	{
		return apiObject.getTargetSystemID();
	}

	public XlatGet getMode()
	{
		return WrapperUtil.makeXlat(apiObject.getMode());
	}

	public XlatGet getTargetState()
	{
		return WrapperUtil.makeXlat(apiObject.getState());
	}

}
