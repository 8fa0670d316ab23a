/*
 * Describes one Cpg for a remote copy group as JSON: name, UID, domain and description, all
 * read-only Strings.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseGet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCGroupCpgV1 extends BaseGet
{
    @JsonProperty("name")
    String getCpgName();

    @JsonProperty("cpgUID")
    String getCpgUID();

    @JsonProperty("domain")
    String getDomain();

    @JsonProperty("description")
    String getDescription();
}
