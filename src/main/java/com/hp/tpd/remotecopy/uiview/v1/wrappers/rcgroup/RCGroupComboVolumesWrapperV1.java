/*
 * Presents one volume of a remote copy group combo to the UI by pairing the group volume record
 * with the provisioning volume of the same name. The constructor finds the storage array from the
 * record's array UID and then looks up the volume by name. Size, provisioning type and the first
 * volume ID come from that lookup. Callers fill in backup details, sync status and other strings
 * through setters. System, group and target names and the writable LUNs are read from the parent
 * RCViewGroupComboWrapperV1 on each call.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboVolumeV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;

import java.util.List;

/**
 * The wrapper class for remote copy group combo volumes.
 */
public class RCGroupComboVolumesWrapperV1 extends DeviceGetWrapper implements RCGroupComboVolumeV1
{

    private String sourceVVName;
    private String backupVVName;
    private String syncState;
    private String syncPercent;
    private String lastSyncDate;
    private String vvID;
    private String provisioningType;
    private String backupVVID;
    private String backupProvisioningType;
    private String backupVVSize;
    private String mapUri;
    private String arrayUID;
    private List<String> backupVolUids;
    private String backupSystemWWN;

    List<RCGroupComboVolumeV1> vvSuperList = null;
    /**
     * The provisioning volume found by the constructor. It is null when the array or the volume
     * could not be found, and the size and provisioning type getters check for that.
     */
    TPDVolume volume = null;
    /**
     * The parent group combo wrapper. Every delegating getter calls it without a null check, so it
     * must be non-null.
     */
    private RCViewGroupComboWrapperV1 rcgroupcombowrapperv1 = null;
    /**
     * Target unit for both the volume size and the backlog conversion.
     */
    private CapacityUnit volumeCapacityUnit = null;

    public RCGroupComboVolumesWrapperV1(TPDRemoteCopyGroupVolume apiObject,
            RCViewGroupComboWrapperV1 rcViewGroupComboWrapperV1, CapacityUnit volumeCapacityUnit,
            TPDRemoteCopyCluster cluster)
    {
        // The base class keeps the record as apiObject, which getWrappedObj casts back.
        super(apiObject);

        this.volumeCapacityUnit = volumeCapacityUnit;
        this.rcgroupcombowrapperv1 = rcViewGroupComboWrapperV1;

        TPDStorageArray storageArray = null;
        // A TPDException from the array lookup leaves storageArray null. The volume lookup is then
        // skipped, and volume and vvID stay null instead of the constructor failing.
        try
        {
            storageArray = TPDApi.getStorageArrayByUID(apiObject.getArrayUID());
        }
        catch (TPDException e)
        {
        }
        if (storageArray != null)
        {
            // The volume is matched by the record's name within the array that was found.
            volume = TPDApi.getInstance().getProvisioningManager()
                    .getVolumeByName(storageArray, apiObject.getName());
        }
        if (volume != null)
        {
            // This is only a starting value; setVvID can replace it later.
            vvID = volume.getUID();
        }
    }

    private TPDRemoteCopyGroupVolume getWrappedObj()
    {
        return (TPDRemoteCopyGroupVolume) apiObject;
    }

    /**
     * get list of RC Vv
     * @return
     */
    public List<RCGroupComboVolumeV1> getRCVolumes()
    {
        return vvSuperList;
    }

    /**
     * Gets the sourceVVName
     * @return the sourceVVName
     */
    @Override
    public String getSourceVVName() {
        return sourceVVName;
    }

    /**
     * Sets the sourceVVName to sourceVVName
     * @param sourceVVName the sourceVVName to set
     */
    public void setSourceVVName(String sourceVVName)  {
        this.sourceVVName = sourceVVName;
    }

    @Override
    public String getSyncState() {
        return syncState;
    }

    public void setSyncState(String syncState)
    {
        this.syncState = syncState;
    }

    /**
     * Gets the backupVVName
     * @return the backupVVName
     */
    @Override
    public String getBackupVVName() {
        return backupVVName;
    }

    /**
     * Sets the backupVVName to backupVVName
     * @param backupVVName the backupVVName to set
     */
    public void setBackupVVName(String backupVVName)
    {
        this.backupVVName = backupVVName;
    }

    public void setBackupVolumeUids(List<String> uids) {
        this.backupVolUids = uids;
    }
    @Override
    public List<String> getBackupVolumeUids()
    {
        return backupVolUids;
    }

    @Override
    public String getSyncPercent() {
        return syncPercent;
    }

    public void setSyncPercent(String syncPercent) {
        this.syncPercent = syncPercent;
    }

    @Override
    public String getLastSync() {
        return lastSyncDate;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    @Override
    public String getVVId() {
        return vvID;
    }

    public void setVvID(String vvID) {
        this.vvID = vvID;
    }

    /**
     * Takes the state from the base class's getLocalizedState.
     */
    @Override public OverallState getVVState()
    {
        return getLocalizedState();
    }

    @Override
    public double getVVSize() {
        // The size is 0 when no volume was found; otherwise it is the total virtual space scaled
        // to volumeCapacityUnit.
        double volumeSize = 0;
        if(volume != null) {
          volumeSize = WrapperUtil.getValueScaledAsDouble(volume.getVirtualSpace().getTotal(), volumeCapacityUnit);
        }
        return volumeSize;

    }

    @Override
    public String getProvisioingType()
    {
        // When a volume was found, each call recomputes the friendly text and overwrites the
        // field. A value set through setProvisioningType is therefore returned only when volume is
        // null.
        if(volume != null) provisioningType = WrapperUtil.getFriendlyProvisioningTypeText(volume);
        return provisioningType;
    }

    /**
     * set the provisioning type
     * @param provisioningType new provisioning type
     */
    public void setProvisioningType(String provisioningType)
    {
        this.provisioningType = provisioningType;
    }

    /**
     * set the map Uri to this volume
     * @param uri the new map uri
     */
    public void setMapUri(String uri)
    {
        this.mapUri = uri;
    }

    /**
     * @return the map uri to the volume
     */
    public String getMapUri()
    {
        return this.mapUri;
    }

	@Override
	public String getPrimarySystemName() {

		// Returns the same value as getSourceSystemName, since both read the parent's source
		// system name.
		return rcgroupcombowrapperv1.getSourceSystemName();
	}

	@Override
	public String getSecondarySystemName() {

		return rcgroupcombowrapperv1.getBackupSystemName();
	}

	@Override
	public String getBackupVVId() {

		return backupVVID;
	}

    public void setBackupVVID(String backupVVID) {
        this.backupVVID = backupVVID;
    }

    @Override
    public String getBackupProvisioningType() {
        return backupProvisioningType;
    }

    public void setBackupProvisioningType(String backupProvisioningType) {
        this.backupProvisioningType = backupProvisioningType;
    }

    @Override
    public String getBackupVVSize() {
        return backupVVSize;
    }

    public void setBackupVVSize(String backupVVSize) {
        this.backupVVSize = backupVVSize;
    }

    public String getArrayUID() {
        return arrayUID;
    }

    public void setArrayUID(String arrayUID) {
        this.arrayUID = arrayUID;
    }

    @Override
    public String getSourceGroupName()
    {
        return rcgroupcombowrapperv1.getSourceGroupName();
    }

	@Override
	public String getSourceSystemName() {
		return rcgroupcombowrapperv1.getSourceSystemName();
	}

	@Override
	public String getTargetName() {

		return rcgroupcombowrapperv1.getTargetName();
	}

	@Override
	public String getBackupSystemName() {
		return rcgroupcombowrapperv1.getBackupSystemName();
	}

	// Converts a MiB value to the given unit
	private Double getUnitForBackLog(final Long value, final CapacityUnit toUnit)
    {
        // Null stays null; a non-null value is treated as MiB and converted to toUnit.
        if (value == null)
        {
            return null;
        }


        Double Capacity = CapacityUnit.valueOf(value, CapacityUnit.MiB, toUnit);
        return Capacity;
    }

    @Override
    public String getBackLog()
    {
        // The primitive long is boxed before conversion, and String.valueOf then prints the
        // Double, so a whole value such as 2 comes out as "2.0".
        long backLog = getWrappedObj().getAsyncPendingSize();
        String backLogString = String.valueOf(getUnitForBackLog(backLog, volumeCapacityUnit));
        return backLogString;
    }

    @Override
    public String getWritableLUNs()
    {
        return rcgroupcombowrapperv1.getWritableLUNs();
    }

    public String getCategory()
    {
        // A fixed category string, the same for every instance.
        return "rc-volumes";
    }

	/**
	 * Get the system wwn of the backup group combo.
	 *
	 * @return System WWN
	 */
	@Override
	public String getBackupSystemWWN()
	{
		// Returns the parent wrapper's backup array UID.
		return rcgroupcombowrapperv1.getBackupArrayUID();
	}
}
