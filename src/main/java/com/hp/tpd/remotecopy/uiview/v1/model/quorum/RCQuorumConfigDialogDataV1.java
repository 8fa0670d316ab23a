/*
 * Holds the system pairs for the quorum configuration dialog as a JSON array under "systemPairs".
 * The selected pair is given as an int under "selectedSystemPair".
 */
package com.hp.tpd.remotecopy.uiview.v1.model.quorum;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCQuorumConfigDialogDataV1 extends BaseGet
{
    @JsonProperty("systemPairs")
    List<RCQuorumClusterSystemPairV1> getSystemPairs();

    @JsonProperty("selectedSystemPair")
    int getSelectedSystemPair();
}
