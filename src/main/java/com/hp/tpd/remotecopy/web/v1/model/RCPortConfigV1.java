/*
 * Port configuration request bound from JSON. It carries a system WWN, port uid, IP address,
 * subnet mask, gateway, MTU, configured rate, duplex, connection mode and type, remote IP address
 * and unique node WWN. Only the setters carry @JsonProperty, so input binds through them and the
 * getters serve server-side reads.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCPortConfigV1 {

	@JsonProperty("systemWWN")
	public void setSystemWWN(String systemWWN);

	@JsonProperty("portUid")
	public void setPortUid(String portUid);

	/**
	 * The keys ipAddress and mtu differ in case from setIPAddress and setMTU, so the annotations
	 * fix the JSON names.
	 */
	@JsonProperty("ipAddress")
	public void setIPAddress(String portIPAddress);

	@JsonProperty("subnetMask")
	public void setSubnetMask(String portSubnetMask);
	
	@JsonProperty("gateway")
	public void setGateway(String portGateway);

	/**
	 * MTU is the only int field and duplex the only boolean; every other field here is a string.
	 */
	@JsonProperty("mtu")
	public void setMTU(int portMTU);

	@JsonProperty("configuredRate")
	public void setConfiguredRate(String configuredRate);

	@JsonProperty("duplex")
	public void setDuplex(boolean duplex);

	@JsonProperty("connectionMode")
	public void setConnectionMode(String connectionMode);

	@JsonProperty("connectionType")
	public void setConnectionType(String connectionType);

	@JsonProperty("remoteIPAddress")
	public void setRemoteIPAddress(String remoteIPAddress);

	/**
	 * The setter is singular, uniqueNodeWWN, while the getter is getUniqueNodeWWNs. Only the
	 * setter is annotated, so the JSON key is uniqueNodeWWN.
	 */
	@JsonProperty("uniqueNodeWWN")
	public void setUniqueNodeWWN(String uniqueNodeWWN);
	
	public String getRemoteIPAddress();
	
	public String getSystemWWN();

	public String getPortUid();

	public String getConnectionMode();

	public String getConnectionType();

	public String getUniqueNodeWWNs();

	public String getConfiguredRate();

	public int getMTU();

	public String getIPAddress();

	public String getSubnetMask();

	public boolean isDuplex();

	public String getGateway();
}
