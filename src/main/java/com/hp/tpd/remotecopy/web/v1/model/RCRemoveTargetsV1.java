/*
 * Request to remove one or more targets by UID, with flags for whether to also remove groups and
 * stop groups. Each key is annotated on setter and getter alike.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCRemoveTargetsV1 {

	@JsonProperty("targetUIDs")
	public void setTargetUIDs(List<String> targetUIDs);

	@JsonProperty("removeGroups")
	public void setRemoveGroups(boolean removeGroups);

	@JsonProperty("stopGroups")
	public void setStopGroups(boolean stopGroups);

	@JsonProperty("targetUIDs")
	public List<String> getTargetUIDs();

	@JsonProperty("removeGroups")
	public boolean isRemoveGroups();

	@JsonProperty("stopGroups")
	public boolean isStopGroups();

}
