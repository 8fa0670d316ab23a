/*
 * JSON model of one link: three strings of its own plus the DeviceGet fields and the clusterUID
 * and remoteCopyUID of RemoteCopyComponent.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A remote copy link of one remote copy.
 */
public interface RCLinkV1 extends DeviceGet, RemoteCopyComponent {

    @JsonProperty("target")
    public String getTarget();

    @JsonProperty("localNodePort")
    public String getLocalNodePort();

    @JsonProperty("remoteAddress")
    public String getRemoteAddress();

}
