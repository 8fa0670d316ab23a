/*
 * JSON properties shared by the group, link and target models, placing each object in its cluster
 * and remote copy by UID.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An object that belongs to one remote copy of one cluster.
 */
public interface RemoteCopyComponent {

    @JsonProperty("clusterUID")
    public String getClusterUID();

    @JsonProperty("remoteCopyUID")
    public String getRemoteCopyUID();

}
