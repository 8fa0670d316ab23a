// Stand-in for the management server's framework: a value shown by its (localized) text.
package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

public interface XlatGet extends BaseGet {

    @JsonProperty("text")
    String getText();
}
