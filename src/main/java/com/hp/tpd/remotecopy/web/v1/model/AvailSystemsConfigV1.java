/*
 * Request body bound from JSON. The setters annotated with selectedSystemIds and excludeRCFC
 * receive the incoming values, and the plain getters read them back for server-side processing.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface AvailSystemsConfigV1 extends BaseDomainSet {

	@JsonProperty("selectedSystemIds")
	public void setSelectedSystemIds(List<String> selectedSystemIds);

	@JsonProperty("excludeRCFC")
	public void setExcludeRCFC(boolean excludeRCFC);

	public List<String> getSelectedSystemIds();
	public boolean isExcludeRCFC();
}
