/*
 * Holds one per-target remote copy mode request: a target name and a TPDRemoteCopyMode parsed from
 * a string, which RCModifyGroupWrapperV1.setModes turns into TPDRCopyGroupMode entries.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCModifyGroupModeV1;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;

public class RCModifyGroupModeWrapperV1 implements RCModifyGroupModeV1 {

	/**
	 * Starts as SYNC and stays so if setMode finds no matching constant.
	 */
	private TPDRemoteCopyMode mode = TPDRemoteCopyMode.SYNC;
	private String targetName;


	public String getTargetName() {
		return targetName;
	}

	@Override
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public TPDRemoteCopyMode getMode() {
		return mode;
	}

	@Override
	public void setMode(String mode) {
		// Takes the text after the first '=' (the whole string when there is none, since indexOf
		// gives -1), e.g. "mode=X" gives index 4 and yields "X", then keeps the last constant
		// whose toString equals it; mode must not be null.
		int eqlsymblIndex = mode.indexOf("=");
		String rcMode = mode.substring(eqlsymblIndex+1, mode.length());
		for(TPDRemoteCopyMode rcModeMenu : TPDRemoteCopyMode.values()){
			if(rcModeMenu.toString().equals(rcMode)){
				this.mode = rcModeMenu;
			}
		}
	}

}
