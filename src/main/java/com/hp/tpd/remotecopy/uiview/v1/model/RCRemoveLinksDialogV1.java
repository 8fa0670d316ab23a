/*
 * Wraps a list of RCRemoveLinksV1 entries, which is sent to clients as one JSON array under
 * "linkPairs".
 */
package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCRemoveLinksDialogV1 extends BaseGet
{
    @JsonProperty("linkPairs")
    List<RCRemoveLinksV1> getRCLinks();
}
