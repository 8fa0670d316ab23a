/*
 * Collects a target name, a replication mode and volume pairs for adding a target to a group; the
 * mode defaults to PERIODIC.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCModifyGroupAddTargetV1;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;

import java.util.List;

public class RCModifyGroupAddTargetWrapperV1 implements RCModifyGroupAddTargetV1
{
	private TPDRemoteCopyMode mode = TPDRemoteCopyMode.PERIODIC;
	private String targetName;
	private List<RCModifyGroupAddTargetVolumeWrapperV1> volumePairs;

	public RCModifyGroupAddTargetWrapperV1()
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

	public TPDRemoteCopyMode getMode()
	{
		return mode;
	}

	@Override
	public void setMode(String mode)
	{
		// Only the text after the first "=" is compared; without "=", indexOf gives -1 and the
		// whole string is used. Text that matches no constant's toString() keeps the current mode.
		int eqlsymblIndex = mode.indexOf("=");
		String rcMode = mode.substring((eqlsymblIndex + 1), mode.length());
		for (TPDRemoteCopyMode rcModeMenu : TPDRemoteCopyMode.values())
		{
			if (rcModeMenu.toString().equals(rcMode))
			{
				this.mode = rcModeMenu;
			}

		}

	}

	@Override
	public void setVolumePairs(List<RCModifyGroupAddTargetVolumeWrapperV1> volumePairs)
	{
		this.volumePairs = volumePairs;
	}

	public List<RCModifyGroupAddTargetVolumeWrapperV1> getVolumePairs()
	{
		return volumePairs;
	}

}
