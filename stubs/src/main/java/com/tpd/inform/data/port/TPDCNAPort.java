// Stand-in for the storage array client API: a converged network adapter port.
package com.tpd.inform.data.port;

public class TPDCNAPort extends TPDPort {

    private static final long serialVersionUID = 1L;

    private String portWWN;

    public TPDCNAPort() {
    }

    public String getPortWWN() {
        return portWWN;
    }
}
