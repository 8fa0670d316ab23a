package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.rc.TPDRCopyConfigType;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Interface for remote cluster configurations parameters.
 */
public interface RCClusterEditV1 extends DeviceGet {

    /**
     * Gets configured links for the given cluster.
     *
     * @return remote copy configured links
     */
    @JsonProperty("configuredLinks")
    List<RCLinkGraphV1> getRCConfiguredLinks();
    /**
     * Gets the available systems.
     *
     * @return the available systems
     */
    @JsonProperty("availSystems")
    List<AvailSystemsV1> getAvailSystems();

    /**
     * The cluster configuration type (sync/async).
     *
     * @return the cluster configuration type
     */
    @JsonProperty("configType")
    TPDRCopyConfigType getRCConfigType();
}
