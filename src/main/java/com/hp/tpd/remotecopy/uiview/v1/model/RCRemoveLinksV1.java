/*
 * Describes one link between a port on a from system and a port on a to system as JSON. It carries
 * the port type, system names and UIDs, port names and addresses, target UIDs, group and link
 * counts, and whether a remove task is running. Two setters can overwrite the port addresses. The
 * raw TPDRemoteCopyTarget objects can be swapped through the unannotated target accessors.
 */
package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCRemoveLinksV1 extends BaseGet
{
    @JsonProperty("type")
    public TPDPortType getType();

    @JsonProperty("fromSystem")
    public String getFromSystemName();

    @JsonProperty("toSystem")
    public String getToSystemName();
    
    @JsonProperty("fromPort")
    public String getFromPort();

    @JsonProperty("fromPortAddress")
    public String getFromPortAddress();

    @JsonProperty("fromTargetUID")
    public String getFromTargetUID();

    @JsonProperty("toPort")
    public String getToPort();

    @JsonProperty("toPortAddress")
    public String getToPortAddress();
    
    @JsonProperty("toTargetUID")
    public String getToTargetUID();
    
    @JsonProperty("groupCount")
    public int getGroupCount();
    
    @JsonProperty("totalLinks")
    long getTotalLinks();
    
    @JsonProperty("fromSystemUID")
    String getFromSystemUID();
    
    @JsonProperty("toSystemUID")
    String getToSystemUID();
      
    /**
     * This setter shares its JSON name with getFromPortAddress. A "fromPortAddress" value read
     * from JSON is stored here under the local name.
     */
    @JsonProperty("fromPortAddress")
    void setLocalPortAddress(String localPortAddress);
    
    @JsonProperty("toPortAddress")
    void setRemotePortAddress(String remotePortAddress);
    
    /**
     * The JSON key is the literal string "getRCLinkUID", so clients must read that exact key.
     */
    @JsonProperty("getRCLinkUID")
    public String getRCLinkUID();

    // returns true if there is a remove task running for this link
    @JsonProperty("isRemoveTaskRunning")
    boolean isRemoveTaskInProgress();

    TPDRemoteCopyTarget getToTarget();

    
    TPDRemoteCopyTarget getFromTarget();

    void setFromTarget(TPDRemoteCopyTarget fromTarget);
    
    void setToTarget(TPDRemoteCopyTarget toTarget);
}
