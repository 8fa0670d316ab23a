/*
 * Gathers the request for adding a volume to a group: the group name, up to two target names,
 * auto-create and no-sync flags, and a local volume with up to two remote volumes. Each volume UID
 * is resolved when it is set, through TPDDataStore. The getters then derive names, IDs and array
 * UIDs from the resolved volumes.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCModifyGroupAddVolumeV1;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import org.codehaus.jackson.annotate.JsonIgnore;

public class RCModifyGroupAddVolumeWrapperV1 implements RCModifyGroupAddVolumeV1
{

	/**
	 * Resolved volumes are marked JsonIgnore, so Jackson skips these fields.
	 */
	@JsonIgnore
	private TPDVolume localVolume = null;
	@JsonIgnore
	private TPDVolume remoteVolume1 = null;
	@JsonIgnore
	private TPDVolume remoteVolume2 = null;

	private String target1 = null;
	private String target2 = null;
	private boolean autoCreateVV = false;
	private String groupName = null;
	private boolean noSync = false;

	public RCModifyGroupAddVolumeWrapperV1()
	{

	}

	@Override
	public void setLocalVolumeUID(String localVolUID)
	{
		// The UID itself is not kept; only the looked-up object, cast to TPDVolume, is stored.
		localVolume = (TPDVolume) TPDDataStore.getInstance().get(localVolUID);
	}

	@Override
	public void setRemoteVolumeUID1(String remoteVolUID)
	{
		remoteVolume1 = (TPDVolume) TPDDataStore.getInstance().get(remoteVolUID);

	}

	@Override
	public void setRemoteVolumeUID2(String remoteVolUID)
	{
		remoteVolume2 = (TPDVolume) TPDDataStore.getInstance().get(remoteVolUID);

	}

	public String getLocalVolumeName()
	{
		if (localVolume != null)
		{
			return localVolume.getName();
		}
		return null;
	}

	/**
	 * Falls back to 0 when no local volume is held, while the name and array UID getters fall back
	 * to null.
	 */
	public long getLocalVolumeId()
	{
		if (localVolume != null)
		{
			return localVolume.getID();
		}
		return 0;
	}

	public String getTarget1()
	{
		return target1;
	}

	public String getRemoteVolumeName1()
	{
		if (remoteVolume1 != null)
		{
			return this.remoteVolume1.getName();
		}
		return null;
	}

	public String getTarget2()
	{
		return target2;
	}

	public String getRemoteVolumeName2()
	{
		if (remoteVolume2 != null)
		{
			return this.remoteVolume2.getName();
		}
		return null;
	}

	public boolean isAutoCreateVV()
	{
		return this.autoCreateVV;
	}

	public String getGroupName()
	{
		return this.groupName;
	}

	public boolean isNoSync()
	{
		return noSync;
	}

	/**
	 * Array UIDs come from the resolved volumes, so the local and remote arrays follow from the
	 * chosen volumes, not from target1 or target2.
	 */
	public String getLocalArrayUID()
	{
		if (localVolume != null)
		{
			return localVolume.getArrayUID();
		}
		return null;
	}

	public String getTargetArrayUID1()
	{
		if (remoteVolume1 != null)
		{
			return this.remoteVolume1.getArrayUID();
		}
		return null;
	}

	public String getTargetArrayUID2()
	{
		if (remoteVolume2 != null)
		{
			return this.remoteVolume2.getArrayUID();
		}
		return null;
	}

	@Override
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	@Override
	public void setTarget1(String target1)
	{
		this.target1 = target1;

	}

	@Override
	public void setTarget2(String target2)
	{
		this.target2 = target2;
	}

	@Override
	public void setAutoCreateVV(boolean autoCreate)
	{
		this.autoCreateVV = autoCreate;
	}

	@Override
	public void setNoSync(boolean noSync)
	{
		this.noSync = noSync;

	}
}
