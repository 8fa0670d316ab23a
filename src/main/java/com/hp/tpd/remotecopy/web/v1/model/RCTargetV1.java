/*
 * JSON model of one target, adding backup system, mirror policy, type and quorum witness fields to
 * the DeviceGet and RemoteCopyComponent fields.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.model.base.XlatGet;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A remote copy target of one remote copy.
 */
public interface RCTargetV1 extends DeviceGet, RemoteCopyComponent {

    @JsonProperty("backupSystem")
    public String getBackupSystem();

    @JsonProperty("backupSystemId")
    public Long getBackupSystemId();

    /**
     * A Boolean behind a get-prefixed getter, written as true, false or null.
     */
    @JsonProperty("mirrorPolicy")
    public Boolean getMirrorPolicy();

    @JsonProperty("type")
    public XlatGet getType();

    @JsonProperty("qwIP")
    public String getQwIP();

    @JsonProperty("qwStatusDescription")
    public String getQWStatusDescription();

    @JsonProperty("qwStatus")
    public String getQWStatus();

}
