// Stand-in for the management server's provisioning module: what a volume of a remote copy group and its snapshots have.
package com.hp.tpd.provisioning.web.v1.model.base;

import java.util.ArrayList;
import java.util.List;

/** A volume with its state, RAID type and the hosts it is exported to. */
public abstract class BaseRemoteCopyGroupVolumeV1 extends BaseRemoteCopyVolumeV1 {

    private String state;
    private String raid;
    /** Hosts the volume is exported to. */
    private List<String> exportedTo = new ArrayList<String>();
    /** The hosts that may write to the volume, comma separated. */
    private String writableLuns;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRaid() {
        return raid;
    }

    public void setRaid(String raid) {
        this.raid = raid;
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
