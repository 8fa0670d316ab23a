// Stand-in for the storage array client API: a port of an array.
package com.tpd.inform.data.port;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDXlatType;

public class TPDPort extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    private TPDPortType type;
    private TPDLpid lpid;
    private TPDLpid partnerLpid;
    private String label;
    /** The port mode, e.g. "target", "initiator", "peer", "rcip". */
    private String mode;
    /** The failover state, e.g. "none". */
    private String failoverState;
    private TPDXlatType actualSpeed;
    private TPDXlatType configuredSpeed;
    private TPDXlatType maxSpeed;
    private TPDXlatType deviceConnected;

    public TPDPort() {
    }

    public TPDPortType getType() {
        return type;
    }

    public void setType(TPDPortType type) {
        this.type = type;
    }

    public TPDLpid getLpid() {
        return lpid;
    }

    public void setLpid(TPDLpid lpid) {
        this.lpid = lpid;
    }

    public TPDLpid getPartnerLpid() {
        return partnerLpid;
    }

    public void setPartnerLpid(TPDLpid partnerLpid) {
        this.partnerLpid = partnerLpid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFailoverState() {
        return failoverState;
    }

    public void setFailoverState(String failoverState) {
        this.failoverState = failoverState;
    }

    public TPDXlatType getActualSpeed() {
        return actualSpeed;
    }

    public void setActualSpeed(TPDXlatType actualSpeed) {
        this.actualSpeed = actualSpeed;
    }

    public TPDXlatType getConfiguredSpeed() {
        return configuredSpeed;
    }

    public void setConfiguredSpeed(TPDXlatType configuredSpeed) {
        this.configuredSpeed = configuredSpeed;
    }

    public TPDXlatType getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(TPDXlatType maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public TPDXlatType getDeviceConnected() {
        return deviceConnected;
    }

    public void setDeviceConnected(TPDXlatType deviceConnected) {
        this.deviceConnected = deviceConnected;
    }
}
