package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Interface for remote copy connected nodes graph parameters.
 */
public interface RCConnectedNodesV1 extends BaseGet {

    /**
     * Set the node name.
     *
     * @param name the node name
     */
    void setName(String name);
    /**
     * Gets the node name.
     *
     * @return the node name
     */
    @JsonProperty("name")
    String getName();

    /**
     * Gets the connection status.
     *
     * @return the connection status
     */
    @JsonProperty("connected")
    boolean getConnected();

    /**
     * Gets the RC ports.
     *
     * @return the RC ports
     */
    @JsonProperty("rcPorts")
    List<RCPortsGraphV1> getRcPorts();

}
