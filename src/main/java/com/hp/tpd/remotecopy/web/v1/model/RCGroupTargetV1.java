/*
 * JSON model of one group target; mode and targetState are nested XlatGet objects rather than
 * plain strings.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.share.web.model.base.XlatGet;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One target of a remote copy group.
 */
public interface RCGroupTargetV1 {

    @JsonProperty("targetSystemName")
    public String getTargetSystemName();

    @JsonProperty("targetSystemId")
    public Long getTargetSystemId();

    @JsonProperty("mode")
    public XlatGet getMode();

    @JsonProperty("targetState")
    public XlatGet getTargetState();

}
