// Stand-in for the management server's framework: parameters of a ping from an IP port.
package com.hp.tpd.share.web.wrappers.base;

public class PingPortWrapper {

    private String ipAddress;
    private int packetSize;
    private int waitTime;
    private int count;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    /** Seconds to wait for each answer. */
    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
