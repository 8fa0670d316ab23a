// Stand-in for the storage array client API: an ethernet port.
package com.tpd.inform.data.port;

public class TPDEthPort extends TPDPort {

    private static final long serialVersionUID = 1L;

    private String macAddress;

    public TPDEthPort() {
    }

    public String getMACAddress() {
        return macAddress;
    }
}
