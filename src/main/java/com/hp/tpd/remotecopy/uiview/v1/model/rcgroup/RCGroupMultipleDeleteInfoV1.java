/*
 * Collects RCGroupDeleteInfoV1 entries under "groups". The unannotated getDeletableGroupUids
 * returns a separate list of group UIDs.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCGroupMultipleDeleteInfoV1 extends BaseGet {
	@JsonProperty("groups")
	public List<RCGroupDeleteInfoV1> getGroupsDeleteInfo();

	public List<String> getDeletableGroupUids();
}
