// Stand-in for the management server's framework: why an operation is denied on an object.
package com.hp.tpd.share.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

import com.hp.tpd.share.web.model.base.BaseGet;

public interface OperationDeniedInfoV1 extends BaseGet {

    /** The name of the object the operation is denied on. */
    @JsonProperty("name")
    String getName();

    @JsonProperty("localizedReason")
    String getLocalizedReason();
}
