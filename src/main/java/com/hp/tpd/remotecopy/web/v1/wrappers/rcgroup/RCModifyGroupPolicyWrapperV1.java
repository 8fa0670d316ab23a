/*
 * Collects per-target policy flags and a remote copy mode for a group modification.
 * RCModifyGroupWrapperV1.setPolicy reads the mode to decide which of these Boolean flags it
 * forwards into a TPDRCopyGroupPolicy. The flags are boxed Booleans, so any that are never set
 * stay null, and setMode parses its string the same way as the mode wrapper does.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCModifyGroupPolicyV1;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;

public class RCModifyGroupPolicyWrapperV1 implements RCModifyGroupPolicyV1{

	private Boolean polAutoRecover;
	private Boolean polMTPP;
	private Boolean polOverPerAlert;
	private Boolean autoFailover;
	private Boolean pathManagement;
	/**
	 * Defaults to SYNC, so without a setMode call setPolicy forwards the SYNC set of flags.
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

	public Boolean isPolAutoRecover() {
		return polAutoRecover;
	}

	@Override
	public void setPolAutoRecover(Boolean polAutoRecover) {
		this.polAutoRecover = polAutoRecover;
	}

	public Boolean isPolMTPP() {
		return polMTPP;
	}

	@Override
	public void setPolMTPP(Boolean polMTPP) {
		this.polMTPP = polMTPP;
	}

	public Boolean isPolOverPerAlert() {
		return polOverPerAlert;
	}

	@Override
	public void setPolOverPerAlert(Boolean polOverPerAlert) {
		this.polOverPerAlert = polOverPerAlert;
	}

	public Boolean isAutoFailover() {
		return autoFailover;
	}

	@Override
	public void setAutoFailoverMode(Boolean autoFailover) {
		this.autoFailover = autoFailover;
	}

	public TPDRemoteCopyMode getMode() {
		return mode;
	}

	@Override
	public void setPolPathManagement(Boolean pathManagement) {
		this.pathManagement = pathManagement;
	}

	public Boolean isPolPathManagement() {
		return pathManagement;
	}

	@Override
	public void setMode(String mode) {
		// Uses the text after the first '=', or the whole string if there is none; a value
		// matching no constant's toString leaves mode as it was, and mode must not be null.
		int eqlsymblIndex = mode.indexOf("=");
		String rcMode = mode.substring(eqlsymblIndex+1, mode.length());
		for(TPDRemoteCopyMode rcModeMenu : TPDRemoteCopyMode.values()){
			if(rcModeMenu.toString().equals(rcMode)){
				this.mode = rcModeMenu;
			}
		}
	}


}
