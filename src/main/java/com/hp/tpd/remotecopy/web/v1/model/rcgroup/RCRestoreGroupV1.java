/*
 * Binds a restore request made of three flags and a group UID list.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCRestoreGroupV1 extends BaseDomainSet {

    @JsonProperty("noStart")
    public void setNoStart(boolean value);

    @JsonProperty("noSync")
    public void setNoSync(boolean value);

    /**
     * The key is spelled "noSnapShots" while the setter is setNoSnapshots, and the key must be
     * matched exactly.
     */
    @JsonProperty("noSnapShots")
    public void setNoSnapshots(boolean value);

    /**
     * The key here is "groupUIDS", with a capital S, unlike the "groupUIDs" used by the start,
     * stop, sync and revert requests.
     */
    @JsonProperty("groupUIDS")
    public void setGroupUIDs(List<String> value);

}
