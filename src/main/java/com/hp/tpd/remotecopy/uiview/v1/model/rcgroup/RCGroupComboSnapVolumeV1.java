/*
 * Read-only JSON model of one snapshot volume; each getter is published under the name in its
 * JsonProperty, and the host's mapper, with getter detection off, writes only these annotated
 * properties.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One snapshot copy of a remote copy target volume.
 */
public interface RCGroupComboSnapVolumeV1 extends BaseGet
{
    @JsonProperty("vvName")
    public String getVVName();

    @JsonProperty("vvUID")
    public String getVVUID();

    @JsonProperty("state")
    public String getState();

    @JsonProperty("provisioningType")
    public String getProvisioingType();

    @JsonProperty("raid")
    public String getRaid();

    @JsonProperty("vvSize")
    public double getVVSize();

    /**
     * A list of names, where the target volume model sends only a count.
     */
    @JsonProperty("exportedTo")
    public List<String> getExportedTo();

    @JsonProperty("writableLUNs")
    public String getWritableLuns();

    @JsonProperty("parentUID")
    public String getParnetUID();
}
