package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The interface Rc link port.
 */
public interface RCLinkPortGraphV1 extends BaseGet {

    /**
     * Gets the local port uid (from).
     *
     * @return the local port uid (from)
     */
    @JsonProperty("fromPort")
    String getLocalPort();

    /**
     * Sets the remote port uid (to).
     *
     * @param remotePort the remote port uid (to)
     */
    void setRemotePort(String remotePort);

    /**
     * Gets the remote port uid (to).
     *
     * @return the remote port uid (to)
     */
    @JsonProperty("toPort")
    String getRemotePort();

    /**
     * Sets the local address.
     *
     * @param localAddress local address.
     */
    void setLocalAddess(String localAddress);

    /**
     * Gets the local address.
     *
     * @return the local address
     */
    @JsonProperty("fromPortAddress")
    String getLocalAddress();

    /**
     * Gets the remote address.
     *
     * @return the remote address
     */
    @JsonProperty("toPortAddress")
    String getRemoteAddress();

    /**
     * Gets the graph link status
     *
     * @return the graph link status
     */
    @JsonProperty("status")
    String getStatus();

    /**
     * Gets the remote port speed.
     *
     * @return the remote port speed
     */
    @JsonProperty("toPortSpeed")
    String getRemotePortSpeed();

    /**
     * Gets the local port speed.
     *
     * @return the local port speed
     */
    @JsonProperty("fromPortSpeed")
    String getLocalPortSpeed();

    /**
     * Gets the From link uid.
     *
     * @return the from link uid.
     */
    @JsonProperty("fromPortUid")
    String getLocalPortUid();

    /**
     * Gets the to link uid.
     *
     * @return the to link uid.
     */
    @JsonProperty("toPortUid")
    String getRemotePortUid();

    /**
     * Status of the local end of this port pair, kept apart from the value under "status". It is a
     * plain string, so clients compare it as text.
     */
    @JsonProperty("fromLinkStatus")
    String getFromLinkStatus();

    /**
     * Counterpart of fromLinkStatus for the remote end, serialized as "toLinkStatus".
     */
    @JsonProperty("toLinkStatus")
    String getToLinkStatus();

}
