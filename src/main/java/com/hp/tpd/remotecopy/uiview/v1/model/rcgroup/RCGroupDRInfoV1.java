/*
 * Carries the disaster recovery details of one group as JSON: status, group combo and cluster
 * names and UIDs, target name, long-distance flag, DR state, source and backup systems and
 * writable LUNs. It also holds an inhibitor flag, an OperationDeniedInfoV1 and a sync target name.
 * RCGroupMultipleDRInfoV1 collects one of these per group.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.v1.model.OperationDeniedInfoV1;
import com.hp.tpd.share.web.wrappers.base.AtlasState;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCGroupDRInfoV1 extends BaseGet {
	@JsonProperty("status")
	AtlasState getStatus();

	/**
	 * Sent as "sourceGroupName" in JSON, although the getter reads the group combo name.
	 */
	@JsonProperty("sourceGroupName")
	String getGroupComboName();

	@JsonProperty("groupComboUid")
	public abstract String getGroupComboUid();

	@JsonProperty("clusterName")
	String getClusterName();

	@JsonProperty("clusterUid")
	String getClusterUid();

	@JsonProperty("targetName")
	String getTargetName();

	@JsonProperty("isSyncLongDistance")
	boolean isSld();

	@JsonProperty("stateDR")
	public String getStateDR();

	@JsonProperty("sourceSystemName")
	public String getSourceSystemName();

	@JsonProperty("writableLUNs")
	public String getWritableLUNs();

	@JsonProperty("backupSystemName")
	public String getBackupSystemName();

	@JsonProperty("hasDRInhibitor")
	public boolean getHasDRInhibitor();

	@JsonProperty("deniedInfo")
	public OperationDeniedInfoV1 getDeniedInfo();

	@JsonProperty("syncTargetName")
	public String getSyncTargetName();
}
