/*
 * JSON summary of a remote-copy cluster: group counts by state, target and link counts, a worst
 * service state, a config type, and three nested lists per system or per mode. Graph data and link
 * performance data are supplied through their own setters and written under graphData and
 * rcLinksPerformanceGraphData. Selected systems are set and exposed as storage array objects.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCClusterV1 extends DeviceGet {

	/**
	 * This setter has no JSON key of its own, and the selected arrays are written out through
	 * getSelectedSystems.
	 */
	public void setSelectedSystems(List<TPDStorageArray> selectedSystems);
	
	@JsonProperty("selectedSystems")
	public List<TPDStorageArray> getSelectedSystems();

	@JsonProperty("rcCount")
	public int getRCCount();

	@JsonProperty("syncingGroupCount")
	public int getSyncingGroupCount();

	@JsonProperty("failoverGroupCount")
	public int getFailoverGroupCount();

	@JsonProperty("recoverGroupCount")
	public int getRecoverGroupCount();

	@JsonProperty("newGroupCount")
	public int getNewGroupCount();

	/**
	 * The JSON keys are plural (targetsCount, linksCount) while the getter names are singular, and
	 * clients see only the keys.
	 */
	@JsonProperty("targetsCount")
	public int getTargetCount();

	@JsonProperty("linksCount")
	public int getLinkCount();

	@JsonProperty("worstServiceState")
	public String getWorstServiceState();

	@JsonProperty("configType")
	public String getConfigType();

	@JsonProperty("general")
	public List<RCGeneralListV1> getGeneralList();

	@JsonProperty("groups")
	public List<RCGroupsListV1> getRcGroupsList();

	@JsonProperty("mode")
	public List<RCModeListV1> getRcModeList();

	public void setGraphData(RCClusterTopologyGraphV1 graphData);

	@JsonProperty("graphData")
	public RCClusterTopologyGraphV1 getGraphData();
	
	@JsonProperty("rcLinksPerformanceGraphData")
	public SystemPerformanceDataElementViewV1 getRcLinksPerformanceData();
	
	public void setRcLinksPerformanceData(SystemPerformanceDataElementViewV1 data);	

	
	/**
	 * One entry per mode, with its group and volume counts and the cluster name.
	 */
	interface RCModeListV1 {

		@JsonProperty("mode")
		public String getModeName();

		@JsonProperty("groupCount")
		public int getGroupCount();

		@JsonProperty("volumeCount")
		public int getVolumeCount();

		@JsonProperty("clusterName")
		public String getClusterName();

	}

	/**
	 * One row per system, counting groups that are new, started, stopped, failed over or in
	 * recover.
	 */
	interface RCGroupsListV1 {

		@JsonProperty("system")
		public String getSystemName();

		@JsonProperty("newCount")
		public int getNewCount();

		@JsonProperty("startedCount")
		public int getStartedCount();

		@JsonProperty("stoppedCount")
		public int getStoppedCount();

		@JsonProperty("failoverCount")
		public int getFailoverCount();

		@JsonProperty("recoverCount")
		public int getRecoverCount();

	}

	/**
	 * One row per system, with its OS string and counts of ready targets and up links.
	 */
	interface RCGeneralListV1 {

		@JsonProperty("name")
		public String getName();

		@JsonProperty("os")
		public String getOs();

		@JsonProperty("targetReadyCount")
		public int getTargetReadyCount();

		@JsonProperty("linkUpCount")
		public int getLinkUpCount();

	}

}
