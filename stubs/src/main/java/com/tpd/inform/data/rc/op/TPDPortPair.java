// Stand-in for the storage array client API: a local port and the remote port a remote copy link joins it to.
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.port.TPDPort;

public class TPDPortPair {

    private TPDPort localPort;
    private TPDPort remotePort;

    public TPDPortPair(TPDPort localPort, TPDPort remotePort) {
        this.localPort = localPort;
        this.remotePort = remotePort;
    }

    public TPDPort getLocalPort() {
        return localPort;
    }

    public TPDPort getRemotePort() {
        return remotePort;
    }
}
