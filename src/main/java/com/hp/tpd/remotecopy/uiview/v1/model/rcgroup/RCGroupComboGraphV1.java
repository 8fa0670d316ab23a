/*
 * Bundles a remote copy configuration type, a list of connected nodes and one RCGroupGraphV1 into
 * a single JSON object. These go under the keys "configuration", "nodes" and "groupCombo".
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.remotecopy.uiview.v1.model.RCConnectedNodesV1;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.rc.TPDRCopyConfigType;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCGroupComboGraphV1 extends BaseGet
{
    @JsonProperty("configuration")
    public TPDRCopyConfigType getRCConfiguration();
    
    @JsonProperty("nodes")
    public List<RCConnectedNodesV1> getNodes();
    
    @JsonProperty("groupCombo")
    public RCGroupGraphV1 getGroupCombo();
}
