// Stand-in for the storage array client API: a remote copy link to create or remove, from a local port to a remote port address.
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;

import java.util.Locale;

public class TPDRCopyLinkOp {

    /** UID of the existing link (links to remove); null for a new link. */
    private String linkUID;
    private TPDPort localPort;
    private TPDPort remotePort;
    private TPDLpid localLPID;
    /** The remote port's WWN (FC) or IP address (IP). */
    private String remoteAddress;
    private boolean fc;

    /** A new link between the two ports of the pair. */
    public TPDRCopyLinkOp(TPDPortPair pair) {
        this.localPort = pair.getLocalPort();
        this.remotePort = pair.getRemotePort();
        this.localLPID = localPort == null ? null : localPort.getLpid();
        this.fc = localPort instanceof TPDFCPort;
        this.remoteAddress = getAddress(remotePort);
    }

    /** The existing link, to remove it. */
    public TPDRCopyLinkOp(TPDRemoteCopyLink link) {
        this.linkUID = link.getUID();
        this.localLPID = link.getLpid();
        this.remoteAddress = link.getAddress();
        this.fc = link.getPortType() == TPDPortType.RCFC;
    }

    /**
     * The address a link to the port shows: the port WWN of an FC port (its hexadecimal digits in
     * upper case), the IP address of an IP port.
     */
    public static String getAddress(TPDPort port) {
        if (port instanceof TPDFCPort) {
            String wwn = ((TPDFCPort) port).getPortWWN();
            return wwn == null ? null : wwn.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ROOT);
        }
        if (port instanceof TPDRCIPPort) {
            return ((TPDRCIPPort) port).getActiveIPAddress();
        }
        return null;
    }

    public String getLinkUID() {
        return linkUID;
    }

    public TPDPort getLocalPort() {
        return localPort;
    }

    public TPDPort getRemotePort() {
        return remotePort;
    }

    public TPDLpid getLocalLPID() {
        return localLPID;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public boolean isFC() {
        return fc;
    }
}
