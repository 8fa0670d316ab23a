/*
 * Describes one edge of a target graph as JSON: a from end and a to end, each with a display
 * label, plus a status and a type, all sent as Strings.
 */
package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCTargetGraphV1 extends BaseGet
{
    void setSystemName(String name);

    @JsonProperty("from")
    public String getFrom();
    
    @JsonProperty("to")
    public String getTo();

    @JsonProperty("status")
    public String getStatus();

    @JsonProperty("type")
    public String getType();

    @JsonProperty("fromLabel")
    public String getFromLabel();

    @JsonProperty("toLabel")
    public String getToLabel();
}
