// Stand-in for the storage array client API: a remote copy IP port.
package com.tpd.inform.data.port;

public class TPDRCIPPort extends TPDPort {

    private static final long serialVersionUID = 1L;

    private String activeIPAddress;
    private String activeSubnetMask;
    private String activeGatewayAddress;
    private int activeMTU = 1500;
    private boolean fullDuplex = true;
    /** What else the port is used for; "free" when nothing. */
    private String otherType = "free";

    public TPDRCIPPort() {
    }

    public String getActiveIPAddress() {
        return activeIPAddress;
    }

    public void setActiveIPAddress(String activeIPAddress) {
        this.activeIPAddress = activeIPAddress;
    }

    public String getActiveSubnetMask() {
        return activeSubnetMask;
    }

    public void setActiveSubnetMask(String activeSubnetMask) {
        this.activeSubnetMask = activeSubnetMask;
    }

    public String getActiveGatewayAddress() {
        return activeGatewayAddress;
    }

    public void setActiveGatewayAddress(String activeGatewayAddress) {
        this.activeGatewayAddress = activeGatewayAddress;
    }

    public int getActiveMTU() {
        return activeMTU;
    }

    public void setActiveMTU(int activeMTU) {
        this.activeMTU = activeMTU;
    }

    public boolean isFullDuplex() {
        return fullDuplex;
    }

    public void setFullDuplex(boolean fullDuplex) {
        this.fullDuplex = fullDuplex;
    }

    public String getOtherType() {
        return otherType;
    }
}
