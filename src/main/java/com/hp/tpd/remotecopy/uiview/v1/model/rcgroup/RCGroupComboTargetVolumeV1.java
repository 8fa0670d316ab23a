/*
 * Read-only JSON model of one target-side volume, published by its JsonProperty names; its
 * snapshot volumes are written as nested objects under "copies", so a volume with two snapshots
 * yields a two-element array.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One volume of a remote copy group on a target system, with its snapshot copies.
 */
public interface RCGroupComboTargetVolumeV1 extends BaseGet
{
    @JsonProperty("vvName")
    public String getVVName();

    @JsonProperty("vvUID")
    public String getVVUID();

    @JsonProperty("state")
    public String getState();

    @JsonProperty("provisioningType")
    public String getProvisioingType();

    @JsonProperty("dedup")
    public String getDedup();

    @JsonProperty("compressed")
    public String getCompressed();

    @JsonProperty("raid")
    public String getRaid();

    @JsonProperty("vvSize")
    public double getVVSize();

    /**
     * Only a count here, where the snapshot model sends the list.
     */
    @JsonProperty("exportedToCount")
    public int getExportedToCount();

    @JsonProperty("writableLUNs")
    public String getWritableLuns();

    /**
     * Declared as the snapshot model, so with static typing each element is written with that
     * interface's properties.
     */
    @JsonProperty("copies")
    public List<RCGroupComboSnapVolumeV1> getCopies();

    @JsonProperty("systemWWN")
    public String getSystemWWN();
}
