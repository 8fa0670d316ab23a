/*
 * Exposes one port to a graph view as JSON: its name under "portName" and its TPDPortType under
 * "portType". Both values are read-only.
 */
package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.port.TPDPortType;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCPortsGraphV1 extends BaseGet
{
    @JsonProperty("portName")
    public String getPortName();

    @JsonProperty("portType")
    public TPDPortType getPortType();
}
