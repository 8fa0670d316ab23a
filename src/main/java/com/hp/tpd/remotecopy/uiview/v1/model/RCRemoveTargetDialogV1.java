/*
 * Wraps a list of RCRemoveTargetV1 entries, which is sent to clients as one JSON array under
 * "targetPairs".
 */
package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCRemoveTargetDialogV1 extends BaseGet
{
    @JsonProperty("targetPairs")
    List<RCRemoveTargetV1> getTargetPairs();
}
