/*
 * Binds a start request: an initial-sync flag, two target name lists and the group UIDs.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCStartGroupV1 extends BaseDomainSet {

    @JsonProperty("noInitialSync")
    public void setNoInitialSync(boolean value);

    /**
     * "targetsToStart" and "targetNames" both carry target name lists under separate keys and are
     * bound independently of each other.
     */
    @JsonProperty("targetsToStart")
    public void setTargetsToStart(List<String> target);

    @JsonProperty("targetNames")
    public void setTargetNames(List<String> targetNames);

    @JsonProperty("groupUIDs")
    public void setGroupUIDs(List<String> value);
}
