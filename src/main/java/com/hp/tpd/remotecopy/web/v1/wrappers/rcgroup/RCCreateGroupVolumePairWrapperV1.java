/*
 * Takes the local and remote volume UIDs of one remote copy pair and resolves each one at once to
 * a TPDVolume from the shared TPDDataStore, keeping the volume objects rather than the UIDs.
 * RCCreateGroupTargetWrapperV1.setVolumePairs then reads both volumes and the two flags into a
 * TPDVolumePair.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCCreateGroupVolumePairV1;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import org.codehaus.jackson.annotate.JsonIgnore;

public class RCCreateGroupVolumePairWrapperV1 implements
		RCCreateGroupVolumePairV1
{

	@JsonIgnore
	private TPDVolume localVolume = null;

	@JsonIgnore
	private TPDVolume remoteVolume = null;

	private boolean autoCreate = false;

	private boolean noSync = false;

	@Override
	public void setLocalVolumeUID(String localVolUID)
	{
		// The lookup result is cast to TPDVolume, so an object of another type stored under that
		// UID throws ClassCastException.
		localVolume = (TPDVolume) TPDDataStore.getInstance()
				.get(localVolUID);
	}

	@Override
	public void setRemoteVolumeUID(String remoteVolUID)
	{
		remoteVolume = (TPDVolume) TPDDataStore.getInstance()
				.get(remoteVolUID);
	}

	@Override
	public void setAutoCreate(boolean autoCreate)
	{
		this.autoCreate = autoCreate;
	}

	@Override
	public void setNoSync(boolean noSync)
	{
		this.noSync = noSync;
	}

	public TPDVolume getLocalVolume()
	{
		return localVolume;
	}

	public TPDVolume getRemoteVolume()
	{
		return remoteVolume;
	}

	public boolean isAutoCreate()
	{
		return autoCreate;
	}

	public boolean isNoSync()
	{
		return noSync;
	}

}
