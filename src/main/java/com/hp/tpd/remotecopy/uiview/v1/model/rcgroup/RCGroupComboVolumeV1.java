/*
 * Describes one volume in a remote copy group as JSON, pairing source-side details with the backup
 * volume. It carries group, system and volume names, sync state, sync percent, last sync and
 * backlog, plus volume ID, state, size and provisioning, and the backup volume's UIDs and system
 * WWN. It extends DeviceGet rather than BaseGet. Most values are sent as Strings.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.share.view.menu.LocalizeEnum;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.OverallState;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCGroupComboVolumeV1 extends DeviceGet
{
    @JsonProperty("sourceGroupName")
    public String getSourceGroupName();
    
    @JsonProperty("sourceSystemName")
    public String getSourceSystemName();

    @JsonProperty("sourceVVName")
    public String getSourceVVName();
    
    @JsonProperty("targetName")
    public String getTargetName();

    /**
     * The JSON key is just "backup", although it holds the backup system name.
     */
    @JsonProperty("backup")
    public String getBackupSystemName();

    @JsonProperty("backupVVName")
    public String getBackupVVName();

    @JsonProperty("syncState")
    public String getSyncState();
    
    @JsonProperty("syncPercent")
    public String getSyncPercent();
    
    @JsonProperty("lastSyncDate")
    public String getLastSync();

    
    @JsonProperty("backLog")
    public String getBackLog();
    
    @JsonProperty("domain")
    public String getDomain();

    @JsonProperty("vvID")
    public String getVVId();

    @JsonProperty("vvState")
    @LocalizeEnum
    public OverallState getVVState();

    @JsonProperty("writableLUNs")
    public String getWritableLUNs();

    /**
     * vvSize is a double while backupVVSize is a String, so the two sizes reach JSON as a number
     * and a string.
     */
    @JsonProperty("vvSize")
    public double getVVSize();

    @JsonProperty("provisioningType")
    public String getProvisioingType();

    @JsonProperty("primarySystemName")
    public String getPrimarySystemName();

    @JsonProperty("secondarySystemName")
    public String getSecondarySystemName();

    @JsonProperty("backupVVID")
    public String getBackupVVId();

    @JsonProperty("backupProvisioningType")
    public String getBackupProvisioningType();

    @JsonProperty("backupVVSize")
    public String getBackupVVSize();

    @JsonProperty("backupVolumeUids")
    public List<String> getBackupVolumeUids();

    @JsonProperty("backupSystemWWN")
    public String getBackupSystemWWN();
}
