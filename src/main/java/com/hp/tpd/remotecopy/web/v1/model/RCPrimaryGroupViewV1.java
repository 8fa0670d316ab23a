/*
 * Flat JSON model of one group combo entry; it extends no base interface, so only these four
 * strings are written.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A group combo as listed by its acting primary group.
 */
public interface RCPrimaryGroupViewV1 {

    @JsonProperty("groupName")
    public String getGroupName();

    @JsonProperty("remoteName")
    public String getRemoteName();

    @JsonProperty("groupUID")
    public String getGroupUID();

    @JsonProperty("clusterUID")
    public String getClusterUID();

}
