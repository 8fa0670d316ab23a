/*
 * Collects the filter parameters of a request for volumes allowed in a remote copy group, with
 * each setter storing its argument as given and each getter returning it. Lists are stored by
 * reference, so later changes to a passed list show through the getters. Fields that are never set
 * keep their defaults: false for the flags, null for the lists and system UID, a fixed string for
 * domain and -1 for the size.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCAllowedVolumesGETParamsV1;

import java.util.List;

public class RCAllowedVolumesGETParamsWrapperV1 implements RCAllowedVolumesGETParamsV1
{

	private String systemUID = null;
	/**
	 * Starts as a fixed non-null string, so getDomain returns that string rather than null when
	 * setDomain is never called.
	 */
	private String domain = "DOMAIN_###_NONE";
	private boolean backup = false;
	private boolean pathManagementEnabled = false;
	private List<String> permissionArrays = null;
	private List<String> usedVolumes = null;
	private List<String> removedVolumes = null;
	private double vvSize = -1;

	/**
	 * The value given here as a name is stored as systemUID and comes back from getSystemUID.
	 */
	@Override
	public void setName(String systemUID)
	{
		this.systemUID = systemUID;

	}

	@Override
	public void setPermissionArrays(List<String> permissionArrayUids)
	{
		permissionArrays = permissionArrayUids;
	}

	@Override
	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	@Override
	public void setBackup(boolean backup)
	{
		this.backup = backup;
	}

	@Override
	public void setVVSize(double vvSize)
	{
		this.vvSize = vvSize;
	}

	@Override
	public void setUsedVolumes(List<String> usedVolumeUIDs)
	{
		usedVolumes = usedVolumeUIDs;
	}

	public RCAllowedVolumesGETParamsWrapperV1()
	{
		super();
	}

	public String getSystemUID()
	{
		return systemUID;
	}

	public List<String> getPermissionArrays()
	{
		return permissionArrays;
	}

	public String getDomain()
	{
		return domain;
	}

	public double getVVSize()
	{
		return vvSize;
	}

	public boolean isBackup()
	{
		return backup;
	}

	public boolean isPathManagementEnabled()
	{
		return pathManagementEnabled;
	}

	public List<String> getUsedVolumes()
	{
		return usedVolumes;
	}

	@Override
	public void setPathManagementEnabled(boolean pathManagementEnabled)
	{
		this.pathManagementEnabled = pathManagementEnabled;

	}

	@Override
	public void setRemovedVolumes(List<String> removedVolumes)
	{
		this.removedVolumes = removedVolumes;

	}

	public List<String> getRemovedVolumes()
	{
		return removedVolumes;
	}

}
