/*
 * Port reference bound from JSON as uid and lpid strings. The getters return the lpid as TPDLpid
 * and expose a TPDPort that has no matching setter.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.port.TPDPort;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCCreateConfigPortV1 {

    @JsonProperty("uid")
    public void setUid(String uid);

    @JsonProperty("lpid")
    public void setLpid(String lpid);

    public TPDLpid getLpid();

    public String getUid();

    public TPDPort getPort();
}
