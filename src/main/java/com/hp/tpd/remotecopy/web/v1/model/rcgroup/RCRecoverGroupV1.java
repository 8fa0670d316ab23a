/*
 * Binds a recover request made of two flags and a group UID list under the key "groupUIDS". That
 * list is the only value this interface can also read back.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCRecoverGroupV1 extends BaseDomainSet {

    @JsonProperty("noStart")
    public void setNoStart(boolean value);

    @JsonProperty("noSync")
    public void setNoSync(boolean value);

    @JsonProperty("groupUIDS")
    public void setgroupUIDS(List<String> value);

    public List<String> getgroupUIDS();

}
