// Stand-in for the management server's framework: a state described by a text (for example an error of one item).
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

import com.hp.tpd.share.web.model.base.BaseGet;

public class StateDescriptionWrapper implements BaseGet {

    private final String description;

    public StateDescriptionWrapper(String description) {
        this.description = description;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }
}
