/*
 * JSON model of one remote copy group, combining its own properties with those of DeviceGet and
 * RemoteCopyComponent, so every group also carries clusterUID and remoteCopyUID. The Boolean flags
 * use is-getters, which the host's mapper writes only through their JsonProperty annotations.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A remote copy group of one remote copy.
 */
public interface RCGroupV1 extends DeviceGet, RemoteCopyComponent {

    @JsonProperty("role")
    public String getRole();

    @JsonProperty("synchronous")
    public Boolean isSynchronous();

    @JsonProperty("syncing")
    public Boolean isSyncing();

    @JsonProperty("periodic")
    public Boolean isPeriodic();

    @JsonProperty("disasterRecovery")
    public Boolean isDisasterRecovery();

    @JsonProperty("targetOneName")
    public String getTargetOneName();

    /**
     * target1 and target2 are written as nested RCGroupTargetV1 objects, beside the single
     * targetOneName string.
     */
    @JsonProperty("target1")
    public RCGroupTargetV1 getTarget1();

    @JsonProperty("target2")
    public RCGroupTargetV1 getTarget2();

    /**
     * The CPG ids are Long, so an absent id is written as null.
     */
    @JsonProperty("userCpgId")
    public Long getUserCpgId();

    @JsonProperty("snapCpgId")
    public Long getSnapCpgId();

    @JsonProperty("userCpgName")
    public String getUserCpgName();

    @JsonProperty("snapCpgName")
    public String getSnapCpgName();

    @JsonProperty("remoteUserCpgName")
    public String getRemoteUserCpgName();

    @JsonProperty("remoteSnapCpgName")
    public String getRemoteSnapCpgName();

}
