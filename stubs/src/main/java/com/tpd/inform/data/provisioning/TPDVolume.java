// Stand-in for the storage array client API: a virtual volume.
package com.tpd.inform.data.provisioning;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDVolume extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** The volume's world wide name as a number (e.g. new BigInteger(hexText, 16)); callers keep WWNs in sets of it. */
    private BigInteger wwn;
    private TPDSpace virtualSpace = new TPDSpace();
    /** The ID of the volume this one is a copy (snapshot) of; -1 for a base volume. */
    private long parentID = -1;

    public TPDVolume() {
    }

    public BigInteger getWWN() {
        return wwn;
    }

    public void setWWN(BigInteger wwn) {
        this.wwn = wwn;
    }

    /** True when the volume is exported to a host. */
    public boolean isExported() {
        return !exportedTo.isEmpty();
    }

    public TPDSpace getVirtualSpace() {
        return virtualSpace;
    }

    public void setVirtualSpace(TPDSpace virtualSpace) {
        this.virtualSpace = virtualSpace;
    }

    public long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    /** True for a base volume (a copy of no other volume). */
    public boolean isBase() {
        return parentID < 0 || parentID == getID();
    }

    // Properties that the provisioning module shows (added for the server's volume lists).
    private boolean deduplicated;
    private boolean compressed;
    /** RAID type of the volume's CPG, e.g. "RAID 6". */
    private String raidType;
    /** State text, e.g. "normal". */
    private String state;
    /** Names of the hosts the volume is exported to. */
    private List<String> exportedTo = new ArrayList<String>();
    /** Names of the volume sets the volume belongs to. */
    private List<String> vvSetNames = new ArrayList<String>();
    /** Name of the file provisioning group (file storage pool) the volume backs, or null. */
    private String fpgName;

    public boolean isDeduplicated() {
        return deduplicated;
    }

    public void setDeduplicated(boolean deduplicated) {
        this.deduplicated = deduplicated;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public String getRaidType() {
        return raidType;
    }

    public void setRaidType(String raidType) {
        this.raidType = raidType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<String> getExportedTo() {
        return exportedTo;
    }

    public void setExportedTo(List<String> exportedTo) {
        this.exportedTo = exportedTo == null ? new ArrayList<String>() : exportedTo;
    }

    public List<String> getVVSetNames() {
        return vvSetNames;
    }

    public void setVVSetNames(List<String> vvSetNames) {
        this.vvSetNames = vvSetNames == null ? new ArrayList<String>() : vvSetNames;
    }

    public String getFpgName() {
        return fpgName;
    }

    public void setFpgName(String fpgName) {
        this.fpgName = fpgName;
    }
}
