/*
 * Carries one system's quorum data for removal as JSON: system name, UID, QW status and its
 * description, QW IP and cluster UID, all as Strings.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.quorum;

import com.hp.tpd.share.web.model.base.BaseGet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCQuorumRemoveDialogDataV1 extends BaseGet
{
    @JsonProperty("systemName")
    String getName();

    @JsonProperty("uid" )
    String getUID();

    @JsonProperty("qwStatus" )
    String getQWStatus();

    @JsonProperty("qwIP")
    String getQwIP();

    @JsonProperty("qwStatusDescription")
    String getQWStatusDescription();

    @JsonProperty("clusterUID")
    String getClusterUID();
}
