// Stand-in for the management server's provisioning module: a volume of a remote copy group with its snapshots.
package com.hp.tpd.provisioning.web.v1.model.base;

import java.util.ArrayList;
import java.util.List;

public class RemoteCopyVolumesV1 {

    private String vvName;
    private String vvUID;
    /** WWN of the system that holds the volume. */
    private String systemWWN;
    private String state;
    private String provisioingType;
    /** "Yes" or "No", localized. */
    private String dedup;
    /** "Yes" or "No", localized. */
    private String compressed;
    private String raid;
    /** Virtual size in MiB. */
    private double vvSize;
    /** Hosts the volume is exported to. */
    private List<String> exportedTo = new ArrayList<String>();
    /** The hosts that may write to the volume, comma separated. */
    private String writableLuns;
    /** The snapshots of the volume. */
    private List<RemoteCopySnapVolumesV1> copies = new ArrayList<RemoteCopySnapVolumesV1>();

    public String getVVName() {
        return vvName;
    }

    public void setVVName(String vvName) {
        this.vvName = vvName;
    }

    public String getVVUID() {
        return vvUID;
    }

    public void setVVUID(String vvUID) {
        this.vvUID = vvUID;
    }

    public String getSystemWWN() {
        return systemWWN;
    }

    public void setSystemWWN(String systemWWN) {
        this.systemWWN = systemWWN;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getProvisioingType() {
        return provisioingType;
    }

    public void setProvisioingType(String provisioingType) {
        this.provisioingType = provisioingType;
    }

    public String getDedup() {
        return dedup;
    }

    public void setDedup(String dedup) {
        this.dedup = dedup;
    }

    public String getCompressed() {
        return compressed;
    }

    public void setCompressed(String compressed) {
        this.compressed = compressed;
    }

    public String getRaid() {
        return raid;
    }

    public void setRaid(String raid) {
        this.raid = raid;
    }

    public double getVVSize() {
        return vvSize;
    }

    public void setVVSize(double vvSize) {
        this.vvSize = vvSize;
    }

    public List<String> getExportedTo() {
        return exportedTo;
    }

    public void setExportedTo(List<String> exportedTo) {
        this.exportedTo = exportedTo;
    }

    public String getWritableLuns() {
        return writableLuns;
    }

    public void setWritableLuns(String writableLuns) {
        this.writableLuns = writableLuns;
    }

    public List<RemoteCopySnapVolumesV1> getCopies() {
        return copies;
    }

    public void setCopies(List<RemoteCopySnapVolumesV1> copies) {
        this.copies = copies;
    }
}
