/*
 * Carries delete details for one group as JSON: status, group combo name and UID, cluster name and
 * UID, target name, long-distance flag, a delete inhibitor flag and an OperationDeniedInfoV1. Its
 * leading keys match RCGroupDRInfoV1, but it has no DR state, system names or writable LUNs.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.v1.model.OperationDeniedInfoV1;
import com.hp.tpd.share.web.wrappers.base.AtlasState;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCGroupDeleteInfoV1 extends BaseGet {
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

	@JsonProperty("hasDeleteInhibitor")
	public boolean getHasDeleteInhibitor();

	@JsonProperty("deniedInfo")
	public OperationDeniedInfoV1 getDeniedInfo();
}
