/*
 * Declares the JSON shape of a cluster's groups view: per-system group counts by state, per-mode
 * group and volume totals, and topology graph data, with Jackson annotations fixing each
 * serialized key.
 */
package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.remotecopy.web.v1.model.RCClusterTopologyGraphV1;
import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Interface for remote cluster Groups parameters.
 */
public interface RCConfigGroupsV1 extends DeviceGet {

    /**
     * Serialized as "groups"; each entry carries one system's name and its group counts by state.
     */
    @JsonProperty("groups")
    List<RCGroupsListV1> getRcGroupsList();

    /**
     * Serialized as "mode"; each entry pairs a mode name with its group count, volume count and
     * cluster name.
     */
    @JsonProperty("mode")
    List<RCModeListV1> getRcModeList();

    /**
     * Graph data is the only member this interface lets callers set.
     */
    void setGraphData(RCClusterTopologyGraphV1 graphData);

    @JsonProperty("graphData")
    RCClusterTopologyGraphV1 getGraphData();

    /**
     * The interface Remote copy modes menu.
     */
    public interface RCModeListV1 {

        @JsonProperty("mode")
        String getModeName();

        @JsonProperty("groupCount")
        int getGroupCount();

        @JsonProperty("volumeCount")
        int getVolumeCount();

        @JsonProperty("clusterName")
        String getClusterName();
    }

    /**
     * The interface Remote copy systems menu.
     */
    public interface RCGroupsListV1 {

        @JsonProperty("system")
        String getSystemName();

        @JsonProperty("newCount")
        int getNewCount();

        @JsonProperty("startedCount")
        int getStartedCount();

        @JsonProperty("stoppedCount")
        int getStoppedCount();

        @JsonProperty("failoverCount")
        int getFailoverCount();

        @JsonProperty("recoverCount")
        int getRecoverCount();
    }
}
