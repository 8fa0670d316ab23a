/*
 * Top of a create-config request: a list of system wrappers and a mixed-mode flag. The JSON key is
 * isMixedMode while the accessors use mixedMode.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigSystemWrapperV1;
import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCCreateConfigV1 extends BaseDomainSet {
    
    @JsonProperty("systems")
    public void setSystems(List<RCCreateConfigSystemWrapperV1> systems);

    @JsonProperty("isMixedMode")
    public void setMixedMode(boolean mixedMode);

    public List<RCCreateConfigSystemWrapperV1> getSystems();

    public boolean isMixedMode();

}
