/*
 * Holds a local and a remote volume for adding a target, resolving each from a UID by looking it
 * up in TPDDataStore and casting the result to TPDVolume.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCModifyGroupAddTargetVolumeV1;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import org.codehaus.jackson.annotate.JsonIgnore;

public class RCModifyGroupAddTargetVolumeWrapperV1 implements RCModifyGroupAddTargetVolumeV1
{
	/**
	 * The resolved volume objects are marked to be ignored by Jackson.
	 */
	@JsonIgnore
	private TPDVolume localVolume;
	@JsonIgnore
	private TPDVolume remoteVolume;

	public RCModifyGroupAddTargetVolumeWrapperV1()
	{

	}

	@Override
	public void setLocalVolumeUID(String localVolUID)
	{
		localVolume = (TPDVolume) TPDDataStore.getInstance().get(localVolUID);
	}

	@Override
	public void setRemoteVolumeUID(String remoteVolUID)
	{
		remoteVolume = (TPDVolume) TPDDataStore.getInstance().get(remoteVolUID);
	}

	public TPDVolume getLocalVolume()
	{
		return localVolume;
	}

	public TPDVolume getRemoteVolume()
	{
		return remoteVolume;
	}

	/**
	 * Returns null while no volume is held.
	 */
	public String getLocalVolumeName()
	{
		if (localVolume != null)
		{
			return localVolume.getName();
		}
		return null;
	}

	public String getRemoteVolumeName()
	{
		if (remoteVolume != null)
		{
			return remoteVolume.getName();
		}
		return null;
	}

}
