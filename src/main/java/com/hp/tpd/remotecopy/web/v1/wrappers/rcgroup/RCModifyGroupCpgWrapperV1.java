/*
 * Exposes the inherited create-group CPG object under a modify name, building it the same way.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.tpd.inform.data.rc.op.TPDRCopyGroupCpg;

public class RCModifyGroupCpgWrapperV1 extends RCCreateGroupCpgWrapperV1
{
	public RCModifyGroupCpgWrapperV1()
	{

	}

	public TPDRCopyGroupCpg getModifyGroupCpgObj()
	{
		return getCreateGroupCpgObj();
	}

}
