// Stand-in for the storage array client API: a fibre channel port.
package com.tpd.inform.data.port;

import com.tpd.inform.data.base.TPDXlatType;

public class TPDFCPort extends TPDPort {

    private static final long serialVersionUID = 1L;

    private String portWWN;
    private String partnerPortWWN;
    private TPDXlatType configMode;
    private TPDXlatType connectionType;
    private TPDXlatType uniqueNodeWWN;
    /** True when the port is free to be set up as a remote copy FC port. */
    private boolean rcfcCapable;
    /** True when the port is set up for remote copy but must still be initialized for it. */
    private boolean rcfcInitAllowed;

    public TPDFCPort() {
    }

    public String getPortWWN() {
        return portWWN;
    }

    public void setPortWWN(String portWWN) {
        this.portWWN = portWWN;
    }

    public String getPartnerPortWWN() {
        return partnerPortWWN;
    }

    public void setPartnerPortWWN(String partnerPortWWN) {
        this.partnerPortWWN = partnerPortWWN;
    }

    public TPDXlatType getConfigMode() {
        return configMode;
    }

    public void setConfigMode(TPDXlatType configMode) {
        this.configMode = configMode;
    }

    public TPDXlatType getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(TPDXlatType connectionType) {
        this.connectionType = connectionType;
    }

    public TPDXlatType getUniqueNodeWWN() {
        return uniqueNodeWWN;
    }

    public void setUniqueNodeWWN(TPDXlatType uniqueNodeWWN) {
        this.uniqueNodeWWN = uniqueNodeWWN;
    }

    public boolean isRcfcCapable() {
        return rcfcCapable;
    }

    public void setRcfcCapable(boolean rcfcCapable) {
        this.rcfcCapable = rcfcCapable;
    }

    public boolean isRcfcInitAllowed() {
        return rcfcInitAllowed;
    }

    public void setRcfcInitAllowed(boolean rcfcInitAllowed) {
        this.rcfcInitAllowed = rcfcInitAllowed;
    }
}
