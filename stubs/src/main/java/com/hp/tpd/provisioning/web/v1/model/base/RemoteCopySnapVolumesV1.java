// Stand-in for the management server's provisioning module: a snapshot (copy) of a remote copy volume.
package com.hp.tpd.provisioning.web.v1.model.base;

import java.util.ArrayList;
import java.util.List;

public class RemoteCopySnapVolumesV1 {

    private String vvName;
    private String vvUID;
    /** UID of the volume this one is a copy of. */
    private String parnetUID;
    private String state;
    private String provisioingType;
    private String raid;
    /** Virtual size in MiB. */
    private double vvSize;
    /** Hosts the volume is exported to. */
    private List<String> exportedTo = new ArrayList<String>();
    /** The hosts that may write to the volume, comma separated. */
    private String writableLuns;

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

    public String getParnetUID() {
        return parnetUID;
    }

    public void setParnetUID(String parnetUID) {
        this.parnetUID = parnetUID;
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
}
