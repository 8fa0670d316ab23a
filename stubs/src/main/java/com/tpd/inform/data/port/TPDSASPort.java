// Stand-in for the storage array client API: a SAS port.
package com.tpd.inform.data.port;

public class TPDSASPort extends TPDPort {

    private static final long serialVersionUID = 1L;

    private String portWWN;

    public TPDSASPort() {
    }

    public String getPortWWN() {
        return portWWN;
    }
}
