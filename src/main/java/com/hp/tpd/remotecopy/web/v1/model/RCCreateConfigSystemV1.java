/*
 * One system in a create-config request, bound from JSON with a name, a disabled flag, a location
 * and a list of link wrappers. RCCreateConfigV1 holds systems as RCCreateConfigSystemWrapperV1,
 * and this holds links as RCCreateConfigLinkWrapperV1, forming a systems-to-links tree.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigLinkWrapperV1;
import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCCreateConfigSystemV1 extends BaseDomainSet {

    @JsonProperty("systemName")
    public void setSystemName(String systemName);

    @JsonProperty("disabled")
    public void setDisabled(boolean disabled);

    @JsonProperty("location")
    public void setLocation(String location);

    @JsonProperty("links")
    public void setLinks(List<RCCreateConfigLinkWrapperV1> links);

    public String getSystemName();

    public boolean isDisabled();

    public String getLocation();

    public List<RCCreateConfigLinkWrapperV1> getLinks();
}
