/*
 * Carries the details of one group for a group operation as JSON. It holds status, names and UIDs,
 * target name, long-distance flag, DR state, source and backup systems, writable LUNs, an
 * inhibitor flag and an OperationDeniedInfoV1. It also holds target strings for the sync, start
 * and stop actions. Its keys match RCGroupDRInfoV1 up to deniedInfo, except that the inhibitor is
 * named hasGroupOpInhibitor. In place of syncTargetName it has the three action target strings.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.v1.model.OperationDeniedInfoV1;
import com.hp.tpd.share.web.wrappers.base.AtlasState;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCGroupOpInfoV1 extends BaseGet {
	@JsonProperty("status")
	AtlasState getStatus();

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

	@JsonProperty("hasGroupOpInhibitor")
	public boolean getHasGroupOpInhibitor();

	@JsonProperty("deniedInfo")
	public OperationDeniedInfoV1 getDeniedInfo();

	/**
	 * Each action target value is a single String, not a list.
	 */
	@JsonProperty("syncActionTargets")
	public String getSyncActionTargets();

	@JsonProperty("startActionTargets")
	public String getStartActionTargets();

	@JsonProperty("stopActionTargets")
	public String getStopActionTargets();
}
