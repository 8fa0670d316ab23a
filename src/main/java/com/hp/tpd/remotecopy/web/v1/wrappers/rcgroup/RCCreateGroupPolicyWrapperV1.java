/*
 * Carries the optional policy flags for one remote copy group target, with null meaning the flag
 * was not given. RCCreateGroupTargetWrapperV1.setPolicy reads these getters and passes on only the
 * flags that fit the target's copy mode, so a flag set here may still be dropped.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCCreateGroupPolicyV1;

public class RCCreateGroupPolicyWrapperV1 implements RCCreateGroupPolicyV1
{

	private Boolean polAutoRecover = null;
	private Boolean polMTPP = null;
	private Boolean polOverPerAlert = null;
	private Boolean autoFailover = null;
	private Boolean pathManagement = null;

	public Boolean getPolAutoRecover()
	{
		return polAutoRecover;
	}

	@Override
	public void setPolAutoRecover(Boolean polAutoRecover)
	{
		this.polAutoRecover = polAutoRecover;
	}

	public Boolean getPolMTPP()
	{
		return polMTPP;
	}

	@Override
	public void setPolMTPP(Boolean polMTPP)
	{
		this.polMTPP = polMTPP;
	}

	public Boolean getPolOverPerAlert()
	{
		return polOverPerAlert;
	}

	@Override
	public void setPolOverPerAlert(Boolean polOverPerAlert)
	{
		this.polOverPerAlert = polOverPerAlert;
	}

	public Boolean getAutoFailover()
	{
		return autoFailover;
	}

	/**
	 * Stored as autoFailover and read back through getAutoFailover.
	 */
	@Override
	public void setAutoFailoverMode(Boolean autoFailover)
	{
		this.autoFailover = autoFailover;
	}

	@Override
	public void setPolPathManagement(Boolean pathManagement)
	{
		this.pathManagement = pathManagement;

	}

	public Boolean getPolPathManagement()
	{
		return pathManagement;
	}

}
