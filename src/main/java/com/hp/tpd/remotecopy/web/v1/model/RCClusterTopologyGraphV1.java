/*
 * Describes the JSON graph of a remote-copy cluster: a list of system nodes, a list of connections
 * between them, and an SLD flag. Nodes and connections carry state and type strings that match the
 * constants declared here. Connections also carry a direction value. setGroupDirectionality takes
 * remote-copy records and is kept out of the JSON.
 */
package com.hp.tpd.remotecopy.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.rc.TPDRemoteCopy;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public interface RCClusterTopologyGraphV1 extends DeviceGet {

	/**
	 * These are shared values for the state fields, but the getters return plain String, so
	 * nothing forces callers to use them.
	 */
	static final String OK_STATE = "ok";
	static final String WARNING_STATE = "warning";
	static final String ERROR_STATE = "error";

	/**
	 * Values for the type fields; IPFC_TYPE joins the other two with a slash.
	 */
	static final String IP_TYPE = "IP";
	static final String FC_TYPE = "FC";
	static final String IPFC_TYPE = "IP/FC";
	
	@JsonIgnore
	public void setGroupDirectionality(List<TPDRemoteCopy> remoteCopies);

	@JsonProperty("systems")
	public List<RCClusterGraphSystem> getSystems();

	@JsonProperty("connections")
	public List<RCClusterGraphConnection> getConnections();
	
	@JsonProperty("SLD")
	public boolean isSld();

	interface RCClusterGraphSystem {

		@JsonProperty("name")
		public String getName();

		@JsonProperty("uid")
		public String getUid();

		@JsonProperty("layout")
		public String getLayout();
		
		@JsonProperty("selected")
		public boolean isSelected();		
		
		@JsonProperty("connectionState")
		public String getConnectionState();
		public void setConnectionState(String connectionState);		
		
		@JsonProperty("connectionType")
		public String getConnectionType();
		public void setConnectionType(String connectionType);				
	}

	interface RCClusterGraphConnection {

		@JsonProperty("from")
		public String getFrom();

		@JsonProperty("to")
		public String getTo();
		
		/**
		 * Each getter ending in 2 parallels its unsuffixed counterpart, so one connection entry
		 * can carry a second target, state, type and direction.
		 */
		@JsonProperty("to2")
		public String getTo2();	
		
		@JsonProperty("state")
		public String getState();

		@JsonProperty("state2")
		public String getState2();
		
		@JsonProperty("type")
		public String getType();
		
		@JsonProperty("type2")
		public String getType2();

		/**
		 * Jackson writes enum constants by name, so the JSON carries exactly NONE, FORWARD,
		 * BACKWARD or BOTH.
		 */
		public enum DIRECTIONALITY { NONE, FORWARD, BACKWARD, BOTH };
		
		@JsonProperty("directional")
		public DIRECTIONALITY getDirectional();
		public void setDirectional(DIRECTIONALITY directional);
		
		@JsonProperty("directional2")
		public DIRECTIONALITY getDirectional2();
		public void setDirectional2(DIRECTIONALITY directional);

		public boolean isSld();

	}

}
