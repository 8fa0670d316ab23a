package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Interface for Remote Copy cluster details.
 */
public interface RCClusterOverviewV1 extends BaseGet {

    @JsonProperty("configType")
    String getConfigType();

    @JsonProperty("systems")
    List<RCSystemOsVersionListV1> getSystemOsVersionList();


    /**
     * Failed and running tasks share one entry type and differ only by key.
     */
    @JsonProperty("failed")
    List<RCTaskListV1> getFailedTasks();


    @JsonProperty("running")
    List<RCTaskListV1> getRunningTasks();

    /**
     * The interface Remote copy running and failed task menu.
     */
    public interface RCTaskListV1 {

        @JsonProperty("name")
        String getName();

        /**
         * The count is serialized as a string, so clients receive it quoted rather than as a
         * number.
         */
        @JsonProperty("count")
        String getCount();
    }

    /**
     * The interface Remote copy system os version list menu.
     */
    public interface RCSystemOsVersionListV1 {

        @JsonProperty("name")
        String getName();

        @JsonProperty("os")
        String getOs();
    }
}
