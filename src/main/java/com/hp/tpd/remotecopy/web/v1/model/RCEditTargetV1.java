/*
 * Edits one remote-copy target identified by targetUID. It carries a new name, a throughput with
 * its unit, a bandwidth and a latency, all as strings, plus two flags. Every property is annotated
 * on both setter and getter with the same key, so reading and writing share one JSON name.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCEditTargetV1 {

	@JsonProperty("targetUID")
	public void setTargetUID(String targetUID);

	@JsonProperty("newName")
	public void setNewName(String name);

	@JsonProperty("throughput")
	public void setThroughput(String throughput);

	@JsonProperty("throughputUnit")
	public void setThroughputUnit(String throughputUnit);

	@JsonProperty("bandwidth")
	public void setBandwidth(String bandwidth);

	@JsonProperty("latency")
	public void setLatency(String latency);

	/**
	 * These keys keep the is prefix that the accessor names drop.
	 */
	@JsonProperty("isAnyGroupStarted")
	public void setAnyGroupStarted(boolean anyGroupStarted);

	@JsonProperty("isAutomatic")
	public void setAutomatic(boolean automatic);

	@JsonProperty("newName")
	public String getNewName();

	@JsonProperty("throughput")
	public String getThroughput();

	@JsonProperty("throughputUnit")
	public String getThroughputUnit();

	@JsonProperty("bandwidth")
	public String getBandwidth();

	@JsonProperty("latency")
	public String getLatency();

	@JsonProperty("targetUID")
	public String getTargetUID();

	@JsonProperty("isAnyGroupStarted")
	public boolean isAnyGroupStarted();

	@JsonProperty("isAutomatic")
	public boolean isAutomatic();
}
