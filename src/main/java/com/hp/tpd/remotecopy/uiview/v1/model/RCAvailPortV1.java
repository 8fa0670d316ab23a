package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.remotecopy.web.v1.model.RCPortV1;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.XlatListEntry;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Interface for available RC physical links.
 */
public interface RCAvailPortV1 extends RCPortV1 {

    /**
     * Gets the speed of the port.
     *
     * @return the speed of the port
     */
    @JsonProperty("activeSpeed")
    XlatGet getConfiguredSpeed();

    /**
     * Gets the effective speed of the port.
     *
     * @return the port speed
     */
    @JsonProperty("effectiveSpeed")
    XlatGet getEffectiveSpeed();

    /**
     * Get the active IP address for the given port.
     *
     * @return active IP address
     */
    @JsonProperty("activeIPAddress")
    String getActiveIPAddress();

    /**
     * Get the Subnet Mask for the given port.
     *
     * @return Subnet Mask information
     */
    @JsonProperty("activeSubnetMask")
    String getActiveSubnetMask();

    /**
     * Get the Gateway Address for the current IP address.
     *
     * @return Gateway Address
     */
    @JsonProperty("activeGateway")
    String getActiveGatewayAddress();

    /**
     * Get the active MTU for the given port.
     *
     * @return active MTU
     */
    @JsonProperty("activeMTU")
    Integer getActiveMTU();

    /**
     * Get the available MTU value list.
     *
     * @return available MTU value list
     */
    @JsonProperty("availableMTUs")
    List<XlatListEntry> getMTUList();

    /**
     * Get the available configured rates.
     *
     * @return available configured rates
     */
    @JsonProperty("configuredSpeeds")
    List<XlatListEntry> getConfiguredRateList();

    /**
     * Get unique node WWN.
     *
     * @return unique node WWN
     */
    @JsonProperty("uniqueNodeWWN")
    XlatGet getUniqueNodeWWN();

    /**
     * Get Connections types.
     *
     * @return connection types
     */
    @JsonProperty("connectionTypes")
    List<XlatListEntry> getConnectionTypes();

    /**
     * The allowed RCFC port.
     *
     * @return the allowed rcfc port
     */
    @JsonProperty("allowedRCFCPort")
    RCPortV1 getAllowedRCFCPort();

    /**
     * The allowed RCIP ports.
     *
     * @return the allowed RCIP links
     */
    @JsonProperty("allowedRCIPPorts")
    List<RCPortV1> getAllowedRCIPPorts();

    /**
     * The JSON key "isMtuComboboxActive" is cased differently from the getter name. Clients must
     * read it by the key spelling.
     */
    @JsonProperty("isMtuComboboxActive")
    boolean isMTUComboBoxActive();

}
