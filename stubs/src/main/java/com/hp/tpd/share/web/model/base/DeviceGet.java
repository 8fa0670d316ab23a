// Stand-in for the management server's framework: base of the web models of array objects.
package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

import com.tpd.inform.data.base.TPDBaseObject;

public interface DeviceGet extends BaseGet {

    @JsonProperty("uid")
    String getUID();

    @JsonProperty("name")
    String getName();

    /** The WWN of the system that holds the object. */
    @JsonProperty("systemWWN")
    String getSystemWWN();

    TPDBaseObject getApiObject();
}
