/*
 * Describes one group node for a graph as JSON. It holds a name, a from system, two secondary
 * fields, a state, a TPDDisasterRecoveryState, a mode and a volume count.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCGroupGraphV1 extends BaseGet {
	@JsonProperty("name")
	public String getName();
	
	@JsonProperty("from")
	public String getFrom();
    
    @JsonProperty("secondary")
    public String getSecondary();
    
    @JsonProperty("secondary2")
    public String getSecondary2();
    
    @JsonProperty("state")
    public String getState();
    
    @JsonProperty("drstate")
    public TPDDisasterRecoveryState getDRState();
    
    /**
     * The key "volumes" carries an int count, not a list of volumes.
     */
    @JsonProperty("volumes")
    public int getVolumesCount();
    
    @JsonProperty("mode")
    public String getMode();
}
