// Stand-in for the management server's provisioning module: a volume that may join a remote copy group.
package com.hp.tpd.provisioning.web.v1.model.base;

import java.util.ArrayList;
import java.util.List;

public class RemoteCopyAllowedVolumesV1 {

    private String vvName;
    private String vvUID;
    private String volumeWWN;
    private String provisioingType;
    /** "Yes" or "No", localized. */
    private String dedup;
    /** "Yes" or "No", localized. */
    private String compressed;
    /** Virtual size in MiB. */
    private double vvSize;
    /** Space the volume uses, in MiB. */
    private double totalSpace;
    /** Volume sets the volume belongs to. */
    private List<String> vvSetNames = new ArrayList<String>();
    private boolean exported;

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

    public String getVolumeWWN() {
        return volumeWWN;
    }

    public void setVolumeWWN(String volumeWWN) {
        this.volumeWWN = volumeWWN;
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

    public double getVVSize() {
        return vvSize;
    }

    public void setVVSize(double vvSize) {
        this.vvSize = vvSize;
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
