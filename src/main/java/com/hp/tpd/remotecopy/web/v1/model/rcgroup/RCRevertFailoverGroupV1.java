/*
 * Binds a revert-failover request made of six independent boolean flags and a list of group UIDs.
 * Each flag has its own JSON key.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCRevertFailoverGroupV1 extends BaseDomainSet {

    @JsonProperty("noPromote")
    public void setNoPromote(boolean value);

    @JsonProperty("noSnapshots")
    public void setNoSnapshots(boolean value);

    @JsonProperty("stop")
    public void setStop(boolean value);

    @JsonProperty("local")
    public void setLocal(boolean value);

    @JsonProperty("natural")
    public void setNatural(boolean value);

    @JsonProperty("current")
    public void setCurrent(boolean value);

    /**
     * Uses the key "groupUIDs", which differs in case from the "groupUIDS" key of the recover and
     * restore requests.
     */
    @JsonProperty("groupUIDs")
    public void setGroupUIDs(List<String> value);

}
