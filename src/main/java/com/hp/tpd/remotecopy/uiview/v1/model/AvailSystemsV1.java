package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The interface Available Systems.
 */
public interface AvailSystemsV1 extends DeviceGet {

    /**
     * List of available rcfc ports.
     *
     * @return list of available rcfc ports
     */
    @JsonProperty("rcfc")
    List<RCAvailPortV1> getRCFCPorts();

    /**
     * List of available rcip ports.
     *
     * @return list of available rcip ports
     */
    @JsonProperty("rcip")
    List<RCAvailPortV1> getRCIPPorts();

    /**
     * Get total count of ports.
     *
     * @return total count of ports
     */
    @JsonProperty("total")
    int getTotalCount();

    /**
     * Get the system location details.
     *
     * @return the system location details
     */
    @JsonProperty("location")
    String getSystemLocation();

    /**
     * Serialized under "version" rather than a key that matches the getter name.
     */
    @JsonProperty("version")
    String getSystemVersion();

    @JsonProperty("nodeCount")
    int getNodeCount();

    /**
     * Link limits are kept per transport type, apart from the combined port total.
     */
    @JsonProperty("maxRcipLinks")
    int getMaxRcipLinks();

    @JsonProperty("maxRcfcLinks")
    int getMaxRcfcLinks();

    @JsonProperty("isEncrypted")
    boolean isEncrypted();

    @JsonProperty("isAllowedRcfcMapAvailable")
    boolean isAllowedRcfcMapAvailable();

    /**
     * The only setter here. Encryption state can be changed after the object is built, while the
     * other values are read-only.
     */
    void setEncrypted(boolean encrypted);

}
