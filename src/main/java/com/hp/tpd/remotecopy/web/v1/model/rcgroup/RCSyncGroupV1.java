/*
 * Binds a sync request made of a resync flag, target names and group UIDs. The first two setters
 * lack "public" but are implicitly public as interface methods.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCSyncGroupV1 extends BaseDomainSet {

    @JsonProperty("noResyncSave")
    void setNoResyncSave(boolean value);

    @JsonProperty("targetNames")
    void setTargetNames(List<String> targetNames);

    @JsonProperty("groupUIDs")
    public void setGroupUIDs(List<String> value);

}
