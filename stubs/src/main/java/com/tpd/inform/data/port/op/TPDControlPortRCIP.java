// Stand-in for the storage array client API: the operation that configures an RCIP port (name = port name); a null value is left unchanged.
package com.tpd.inform.data.port.op;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.op.TPDOpXlatType;

public class TPDControlPortRCIP extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    private String ipAddress;
    private String subnetMask;
    private String gwAddress;
    /** The new MTU; 0 when unchanged. */
    private int mtu;
    private TPDOpXlatType speed;
    /** Null when unchanged. */
    private Boolean fullDuplex;

    public TPDControlPortRCIP() {
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getGwAddress() {
        return gwAddress;
    }

    public void setGwAddress(String gwAddress) {
        this.gwAddress = gwAddress;
    }

    public int getMTU() {
        return mtu;
    }

    public void setMTU(int mtu) {
        this.mtu = mtu;
    }

    public TPDOpXlatType getSpeed() {
        return speed;
    }

    public void setSpeed(TPDOpXlatType speed) {
        this.speed = speed;
    }

    public Boolean getFullDuplex() {
        return fullDuplex;
    }

    public void setFullDuplex(boolean fullDuplex) {
        this.fullDuplex = fullDuplex;
    }
}
