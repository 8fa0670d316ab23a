/*
 * Collects a target name plus user and snapshot CPG names through setters, and turns them into an
 * operation-layer TPDGroupTarget when asked.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCGroupTargetCpgV1;
import com.tpd.inform.data.rc.op.TPDGroupTarget;

public class RCGroupTargetCpgWrapperV1 implements RCGroupTargetCpgV1
{
	private String userCpgName = null;
	private String snapCpgName = null;
	private String targetName = null;

	@Override
	public void setUserCpg(String userCpgName)
	{
		this.userCpgName = userCpgName;
	}

	@Override
	public void setSnapCpg(String snapCpgName)
	{
		this.snapCpgName = snapCpgName;

	}

	@Override
	public void setTargetName(String targetName)
	{
		this.targetName = targetName;
	}

	@Override
	public String getUserCpg()
	{
		return userCpgName;
	}

	@Override
	public String getSnapCpg()
	{
		return snapCpgName;
	}

	@Override
	public String getTargetName()
	{
		return targetName;
	}

	@Override
	public TPDGroupTarget getGroupTargetCpgObject()
	{
		// Arguments go in the order target name, user CPG, snapshot CPG; any field that was never
		// set is passed as null.
		TPDGroupTarget obj = new TPDGroupTarget(getTargetName(), getUserCpg(), getSnapCpg());
		return obj;
	}
}
