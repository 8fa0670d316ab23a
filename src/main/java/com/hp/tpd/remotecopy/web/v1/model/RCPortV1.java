/*
 * Read-only JSON view exposing a port's position, label, WWN or MAC, type, connection type, mode,
 * partner, partner WWN and failover state.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.model.base.XlatGet;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 *
 * Raw object to be returned for RC Ports.
 *
 */
public interface RCPortV1 extends DeviceGet {

    @JsonProperty("position")
    public String getPosition();

    @JsonProperty("label")
    public String getLabel();

    /**
     * The getter name says WwnMac, but the JSON key is just wwn.
     */
    @JsonProperty("wwn")
    public String getWwnMac();

    @JsonProperty("type")
    public String getType();

    /**
     * Unlike the other fields, connect-type is an XlatGet object rather than a string.
     */
    @JsonProperty("connect-type")
    public XlatGet getConnectionType();

    @JsonProperty("mode")
    public String getMode();

    @JsonProperty("partner")
    public String getPartner();

    @JsonProperty("partnerwwn")
    public String getPartnerWwn();

    @JsonProperty("failover-state")
    public String getFailoverState();
}
