package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.view.menu.ThroughputCapacityUnitMenuItemV1;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.Collection;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The interface Rc edit target.
 */
public interface RCEditTargetV1 extends BaseGet {

    /**
     * Gets the target type
     *
     * @return Value for property 'type'.
     */
    @JsonProperty("type")
    String getType();

    /**
     * Getter for property 'configurationName'.
     *
     * @return Value for property 'configurationName'.
     */
    @JsonProperty("configurationName")
    String getConfigurationName();

    /**
     * Getter for property 'systemName'.
     *
     * @return Value for property 'systemName'.
     */
    @JsonProperty("systemName")
    String getSystemName();

    /**
     * Getter for property 'systemUID'.
     *
     * @return Value for property 'systemUID'.
     */
    @JsonProperty("systemUID")
    String getSystemUID();

    /**
     * Getter for property 'targetName'.
     *
     * @return Value for property 'targetName'.
     */
    @JsonProperty("targetName")
    String getTargetName();

    /**
     * Getter for property 'targetUID'.
     *
     * @return Value for property 'targetUID'.
     */
    @JsonProperty("targetUID")
    String getTargetUID();

    /**
     * Getter for property 'throughput'.
     *
     * @return Value for property 'throughput'.
     */
    @JsonProperty("throughput")
    long getThroughput();

    /**
     * Getter for property 'anyGroupStarted'.
     *
     * @return Value for property 'anyGroupStarted'.
     */
    @JsonProperty("isAnyGroupStarted")
    boolean isAnyGroupStarted();

    /**
     * Getter for property 'isAutomatic'.
     *
     * @return Value for property 'isAutomatic'.
     */
    @JsonProperty("isAutomatic")
    boolean isAutomatic();

    /**
     * Getter for property 'isAutoTuneAvailable'.
     *
     * @return Value for property 'isAutoTuneAvailable'.
     */
    @JsonProperty("isAutoTuneAvailable")
    boolean isAutoTuneAvailable();

    /**
     * Gets the capacity unit menu.
     *
     * @return the capacity unit menu
     */
    @JsonProperty("capacityUnits")
    Collection<ThroughputCapacityUnitMenuItemV1> getCapacityUnitMenu();

    /**
     * Gets the default throughput unit.
     *
     * @return the default throughput unit
     */
    @JsonProperty("defaultThroughputUnit")
    ThroughputCapacityUnitMenuItemV1 getDefaultThroughputUnit();
}
