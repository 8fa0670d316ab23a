// Stand-in for the storage array client API: a remote copy link (a local port to an address on a target).
package com.tpd.inform.data.rc;

import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.port.TPDPortType;

public class TPDRemoteCopyLink extends TPDRemoteCopyComponent {

    private static final long serialVersionUID = 1L;

    /** The name of the target the link belongs to. */
    private String target;
    /** The remote address: a port WWN (FC) or an IP address (IP). */
    private String address;
    /** The local end: a TPDLpid (a port) or a Long (a controller node ID, when only the node is known). */
    private Object node;
    private TPDPortType portType;
    /** e.g. "Up", "Down", "Not ready". */
    private TPDXlatType state;
    /** True for a link that only receives (the array's entry for the other side's sending link). */
    private boolean receive;

    public TPDRemoteCopyLink() {
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Object getNode() {
        return node;
    }

    public void setNode(Object node) {
        this.node = node;
    }

    /** The local port position, or null when only the node is known. */
    public TPDLpid getLpid() {
        return node instanceof TPDLpid ? (TPDLpid) node : null;
    }

    public TPDPortType getPortType() {
        return portType;
    }

    public void setPortType(TPDPortType portType) {
        this.portType = portType;
    }

    public TPDXlatType getState() {
        return state;
    }

    public void setState(TPDXlatType state) {
        this.state = state;
    }

    public boolean isReceive() {
        return receive;
    }

    public boolean isLinkUp() {
        return isText(state, "Up");
    }
}
