/*
 * Read-only JSON view carrying four integer port counts, serialized under the keys rcfc-capable,
 * rcfc, rcip and total.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface AvailSysPortCountsV1 extends DeviceGet{


	@JsonProperty("rcfc-capable")
	public int getRcFcCapableCount();
	@JsonProperty("rcfc")
	public int getRcFcCount();
	@JsonProperty("rcip")
	public int getRcIpCount();
	@JsonProperty("total")
	public int getTotalCount();

}
