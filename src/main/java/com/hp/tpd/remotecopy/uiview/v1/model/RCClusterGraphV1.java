package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.rc.TPDRCopyConfigType;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Interface for remote cluster graph parameters.
 */
public interface RCClusterGraphV1 extends BaseGet {

    /**
     * Gets the remote copy configuration type.
     *
     * @return the remote copy configuration type
     */
    @JsonProperty("configuration")
    TPDRCopyConfigType getRCConfiguration();

    /**
     * Gets the remote copy nodes.
     *
     * @return the remote copy nodes
     */
    @JsonProperty("nodes")
    List<RCConnectedNodesV1> getNodes();

    /**
     * Gets the remote copy targets.
     *
     * @return the remote copy targets
     */
    @JsonProperty("targets")
    List<RCTargetGraphV1> getTargets();

    /**
     * Gets the remote copy links.
     *
     * @return the remote copy links
     */
    @JsonProperty("rcLinks")
    List<RCLinkGraphV1> getRCLinks();
}
