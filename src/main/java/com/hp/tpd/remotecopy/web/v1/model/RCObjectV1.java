package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Base interface for remote copy objects.
 */
public interface RCObjectV1 extends DeviceGet {

    /**
     * Every interface that extends this one inherits clusterUID.
     */
    @JsonProperty("clusterUID")
    public String getClusterUID();


}
