/*
 * Gathers the CPG choices for a new remote copy group, a source CPG, up to two target CPGs and two
 * unset flags, and turns them into a TPDRCopyGroupCpg in getCreateGroupCpgObj. The setters take
 * the wrapper class but store it under the interface type, whose getGroupTargetCpgObject supplies
 * each CPG argument.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCCreateGroupCpgV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCGroupTargetCpgV1;
import com.tpd.inform.data.rc.op.TPDRCopyGroupCpg;

public class RCCreateGroupCpgWrapperV1 implements RCCreateGroupCpgV1
{

	private RCGroupTargetCpgV1 sourceCpg = null;

	private RCGroupTargetCpgV1 targetOneCpg = null;

	private RCGroupTargetCpgV1 targetTwoCpg = null;

	private boolean unsetUserCpg = false;

	private boolean unsetSnapCpg = false;

	public RCCreateGroupCpgWrapperV1()
	{
		super();
	}

	@Override
	public void setSourceGroupCpg(RCGroupTargetCpgWrapperV1 sourceCpgWrapper)
	{
		sourceCpg = sourceCpgWrapper;
	}

	@Override
	public void setTargetOneGroupCpg(
			RCGroupTargetCpgWrapperV1 targetOneCpgWrapper)
	{
		targetOneCpg = targetOneCpgWrapper;
	}

	@Override
	public void setTargetTwoGroupCpg(
			RCGroupTargetCpgWrapperV1 targetTwoCpgWrapper)
	{
		targetTwoCpg = targetTwoCpgWrapper;
	}

	@Override
	public void setUnsetUserCpg(boolean cpg)
	{
		unsetUserCpg = cpg;
	}

	@Override
	public void setUnsetSnapCpg(boolean value)
	{
		unsetSnapCpg = value;

	}

	@Override
	public RCGroupTargetCpgV1 getSourceGroupCpg()
	{
		return sourceCpg;

	}

	@Override
	public RCGroupTargetCpgV1 getTargetOneGroupCpg()
	{
		return targetOneCpg;
	}

	@Override
	public RCGroupTargetCpgV1 getTargetTwoGroupCpg()
	{
		return targetTwoCpg;
	}

	@Override
	public boolean isUnsetUserCpg()
	{
		return unsetUserCpg;
	}

	@Override
	public boolean isUnsetSnapCpg()
	{
		return unsetSnapCpg;
	}

	/**
	 * Cases are tried in order: both unset flags true wins even when CPGs were also set; otherwise
	 * a source plus both targets gives the three-argument form; otherwise a source plus target one
	 * gives the two-argument form. For example, only unsetUserCpg true with no source returns
	 * null, and so does a source without target one.
	 */
	@Override
	public TPDRCopyGroupCpg getCreateGroupCpgObj()
	{
		TPDRCopyGroupCpg obj = null;
		if (unsetUserCpg && unsetSnapCpg)
		{
			obj = new TPDRCopyGroupCpg(unsetUserCpg, unsetSnapCpg);
		}
		else if (sourceCpg != null && targetOneCpg != null
				&& targetTwoCpg != null)
		{
			obj = new TPDRCopyGroupCpg(sourceCpg.getGroupTargetCpgObject(),
					targetOneCpg.getGroupTargetCpgObject(),
					targetTwoCpg.getGroupTargetCpgObject());
		}
		else if (sourceCpg != null && targetOneCpg != null)
		{
			obj = new TPDRCopyGroupCpg(sourceCpg.getGroupTargetCpgObject(),
					targetOneCpg.getGroupTargetCpgObject());
		}

		return obj;
	}
}
