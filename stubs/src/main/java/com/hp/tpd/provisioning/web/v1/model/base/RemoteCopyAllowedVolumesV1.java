// Stand-in for the management server's provisioning module: a volume that may join a remote copy group.
package com.hp.tpd.provisioning.web.v1.model.base;

import java.util.ArrayList;
import java.util.List;

public class RemoteCopyAllowedVolumesV1 extends BaseRemoteCopyVolumeV1 {

    private String volumeWWN;
    /** Space the volume uses, in MiB. */
    private double totalSpace;
    /** Volume sets the volume belongs to. */
    private List<String> vvSetNames = new ArrayList<String>();
    private boolean exported;

    public String getVolumeWWN() {
        return volumeWWN;
    }

    public void setVolumeWWN(String volumeWWN) {
        this.volumeWWN = volumeWWN;
    }

    public double getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(double totalSpace) {
        this.totalSpace = totalSpace;
    }

    public List<String> getVVSetNames() {
        return vvSetNames;
    }

    public void setVVSetNames(List<String> vvSetNames) {
        this.vvSetNames = vvSetNames;
    }

    public boolean isExported() {
        return exported;
    }

    public void setExported(boolean exported) {
        this.exported = exported;
    }
}
