/*
 * Binds a stop request made of a snapshot flag, the names of the targets to stop and the group
 * UIDs, each under a fixed JSON key.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCStopGroupV1 extends BaseDomainSet {

    @JsonProperty("noTakeSnapshots")
    public void setNoTakeSnapshots(boolean value);

    @JsonProperty("targetNames")
    public void setTargetNames(List<String> targetNames);

    @JsonProperty("groupUIDs")
    public void setGroupUIDs(List<String> value);

}
