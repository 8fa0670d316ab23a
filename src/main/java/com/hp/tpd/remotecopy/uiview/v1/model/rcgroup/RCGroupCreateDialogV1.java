/*
 * Supplies the starting data for a group creation dialog as JSON. It holds lists of available
 * storage and source systems, a one-to-one multi mode flag, the capacity unit and default async
 * period and frequency. Each system in those lists is an RCSystemListV1 with a UID, name, remote
 * copy UID, domains and a VV no-sync flag.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCGroupCreateDialogV1 extends BaseGet {
	public interface RCSystemListV1 {
		@JsonProperty("uid")
		public String getUID();

		@JsonProperty("name")
		public String getName();

		@JsonProperty("rcuid")
		public String getRemoteCopyUID();

		@JsonProperty("domains")
		public List<String> getDomains();

		@JsonProperty("isVVNoSync")
		public boolean isVVNoSync();
	}

	@JsonProperty("availableStorage")
	public List<RCSystemListV1> getStorageArrayList();

	@JsonProperty("availableSource")
	public List<RCSystemListV1> getSourceArrayList();

	@JsonProperty("isOneToOneMultiMode")
	boolean isOneToOneMultiMode();

	@JsonProperty("capacityUnit")
	CapacityUnit getCapacityUnit();

	/**
	 * The JSON keys end in "Minutes", so both ints are read as counts of minutes.
	 */
	@JsonProperty("asyncPeriodDefaultMinutes")
	int getAsyncPeriodDefault();

	@JsonProperty("asyncFreqDefaultMinutes")
	int getAsyncFreqDefault();
}
