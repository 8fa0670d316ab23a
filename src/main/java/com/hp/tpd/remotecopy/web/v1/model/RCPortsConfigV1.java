/*
 * Holds a list of port configuration wrappers, bound from the JSON key ports, so several ports can
 * be configured in one request.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.remotecopy.web.v1.wrappers.RCPortConfigWrapperV1;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCPortsConfigV1 {

	@JsonProperty("ports")
	public void setPorts(List<RCPortConfigWrapperV1> ports);

	public List<RCPortConfigWrapperV1> getPorts();
}
