// Stand-in for the management server's provisioning module: what every volume row for remote copy has.
package com.hp.tpd.provisioning.web.v1.model.base;

/**
 * The name, UID, provisioning type and size of a volume, and whether it is deduplicated and
 * compressed (not set for a snapshot).
 */
public abstract class BaseRemoteCopyVolumeV1 {

    private String vvName;
    private String vvUID;
    private String provisioingType;
    /** "Yes" or "No", localized. */
    private String dedup;
    /** "Yes" or "No", localized. */
    private String compressed;
    /** Virtual size in MiB. */
    private double vvSize;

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
}
