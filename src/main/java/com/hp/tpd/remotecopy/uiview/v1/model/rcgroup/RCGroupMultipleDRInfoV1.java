/*
 * Collects RCGroupDRInfoV1 entries under "groups". getAllowableGroupUids has no @JsonProperty and
 * returns a separate list of UIDs.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCGroupMultipleDRInfoV1 extends BaseGet {
	@JsonProperty("groups")
	public List<RCGroupDRInfoV1> getGroupsDRInfo();

	public List<String> getAllowableGroupUids();
}
