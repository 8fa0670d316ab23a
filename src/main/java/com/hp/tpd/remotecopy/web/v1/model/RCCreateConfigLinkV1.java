/*
 * Binds one link of a create-config request: local and remote ports arrive as port wrappers,
 * together with an FC flag, an action, a target name and an old target name. Jackson binds input
 * through the annotated setters. The getters return the ports as TPDPort, so each port's setter
 * and getter use different types.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigPortWrapperV1;
import com.tpd.inform.data.port.TPDPort;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCCreateConfigLinkV1 {

    @JsonProperty("localPort")
    public void setLocalPort(RCCreateConfigPortWrapperV1 localPort);

    @JsonProperty("remotePort")
    public void setRemotePort(RCCreateConfigPortWrapperV1 remotePort);

    @JsonProperty("typeFC")
    public void setTypeFC(boolean typeFC);

    @JsonProperty("action")
    public void setAction(String action);

    @JsonProperty("targetName")
    public void setTargetName(String targetName);

    @JsonProperty("oldTargetName")
    public void setOldTargetName(String oldTargetName);

    public String getTargetName();

    public TPDPort getLocalPort();

    public TPDPort getRemotePort();

    public boolean isTypeFC();

    public String getAction();

    public String getOldTargetName();
    
}
