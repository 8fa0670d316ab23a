/*
 * Describes a link to remove between two systems. It carries a local port lpid, source and
 * destination target and system UIDs, a remote port address, a port type, and group and link
 * counts. Every property is annotated on both setter and getter with the same key, so input and
 * output share one JSON name.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCRemoveLinkPairV1 {

	@JsonProperty("localPortLpid")
	public void setLocalPortLpid(String localPortLpid);

	@JsonProperty("fromTargetUID")
	public void setFromTargetUID(String fromTargetUID);

	@JsonProperty("fromSystemUID")
	public void setFromSystemUID(String fromSystemUID);
	
	@JsonProperty("toTargetUID")
	public void setToTargetUID(String toTargetUID);

	@JsonProperty("toSystemUID")
	public void setToSystemUID(String toSystemUID);

	@JsonProperty("remotePortAddress")
	public void setRemotePortAddress(String remotePortAddress);

	/**
	 * Both counts here are long, unlike the int counts elsewhere in this package.
	 */
	@JsonProperty("groupCount")
	public void setGroupCount(long groupCount);
	
	@JsonProperty("rcLinkCount")
	public void setRCLinkCount(long rcLinkCount);
	
	@JsonProperty("portType")
	public void setPortType(String portType);

	@JsonProperty("localPortLpid")
	public String getLocalPortLpid();

	@JsonProperty("fromTargetUID")
	public String getFromTargetUID();
	
	@JsonProperty("remotePortAddress")
	public String getRemotePortAddress();
	
	@JsonProperty("portType")
	public String getPortType();
	
	@JsonProperty("toTargetUID")
	public String getToTargetUID();

	@JsonProperty("groupCount")
	public long getGroupCount();
	
	@JsonProperty("rcLinkCount")
	public long getRCLinkCount();
	
	@JsonProperty("fromSystemUID")
	public String getFromSystemUID();
	
	@JsonProperty("toSystemUID")
	public String getToSystemUID();
}
