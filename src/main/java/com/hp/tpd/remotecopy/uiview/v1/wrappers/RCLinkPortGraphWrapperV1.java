/*
 * Describes one port pairing on a remote copy link for the link graph. The wrapped link supplies
 * the local port id, the remote address and the link state. The remote port name, the local
 * address, both TPDPort objects and both link status strings are set by callers. Speed and UID
 * getters read the TPDPort objects set through setLocalPort and setRemotePort(TPDPort), and they
 * return null until those are set. Hashing and ordering use the wrapped link, and equality also
 * compares the remote port name and local address.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.remotecopy.uiview.v1.model.RCLinkPortGraphV1;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;

import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCLinkPortGraphWrapperV1 extends
        BaseGetWrapper<RCLinkGraphWrapperV1> implements RCLinkPortGraphV1 {

    private TPDRemoteCopyLink apiObject = null;
    private String remotePort = null;
    private String localAddress = null;
    private String fromLinkStatus;
    private String toLinkStatus;
    private TPDPort toPort;
    private TPDPort fromPort;

    public RCLinkPortGraphWrapperV1() {

    }

    public RCLinkPortGraphWrapperV1(TPDRemoteCopyLink apiObj) {
        apiObject = apiObj;
    }

    private TPDRemoteCopyLink getWrappedObj() {
        return apiObject;
    }

    @Override
    public String getLocalPort() {
        // The local port is shown as the link's lpid in string form; a link without an lpid gives
        // null.
        TPDLpid port = getWrappedObj().getLpid();
        if (port == null) {
            return null;
        }
        return port.toString();
    }

    @Override
    public String getRemotePort() {
        return remotePort;
    }

    @Override
    public String getLocalAddress() {
        return localAddress;
    }

    @Override
    public String getRemoteAddress() {
        return getWrappedObj().getAddress();
    }

    @Override
    public String getStatus() {
        // The raw link state is translated through WrapperUtil.makeXlat, and only the translated
        // text is returned.
        XlatGet status = WrapperUtil.makeXlat(getWrappedObj().getState());
        return status.getText();
    }

    @Override
    public String getLocalPortSpeed() {
        String toReturn = null;
        if (fromPort != null) {
            // Null both when no local port object is set and when that port reports no actual
            // speed.
            toReturn = fromPort.getActualSpeed() != null ? fromPort
                    .getActualSpeed().toString() : null;
        }
        return toReturn;
    }

    /**
     * Sets the local port object read by getLocalPortSpeed and getLocalPortUid; the local address
     * string is set separately through setLocalAddess.
     */
    public void setLocalPort(TPDPort port) {
        fromPort = port;
    }

    @Override
    public String getRemotePortSpeed() {
        String toReturn = null;
        if (toPort != null) {
            toReturn = toPort.getActualSpeed() != null ? toPort
                    .getActualSpeed().toString() : null;
        }
        return toReturn;
    }

    /**
     * This TPDPort overload sets the remote port object used for speed and UID, while the String
     * overload below sets only the name returned by getRemotePort.
     */
    public void setRemotePort(TPDPort port) {
        toPort = port;
    }

    @Override
    public void setRemotePort(String remotePort) {
        this.remotePort = remotePort;
    }

    @Override
    public void setLocalAddess(String localAddress) {
        this.localAddress = localAddress;
    }

    @Override
    public int compareTo(RCLinkGraphWrapperV1 o) {
        // The generic parameter types the argument as RCLinkGraphWrapperV1, so this compares this
        // wrapper's hash with a link graph wrapper's hash.
        return (new Integer(this.hashCode())).compareTo(o.hashCode());
    }

    @Override
    public int hashCode() {
        // Objects.hash of one value is 31 plus that value's hash, e.g. a link hash of 7 gives 38.
        return Objects.hash((apiObject).hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }

        RCLinkPortGraphWrapperV1 rhs = (RCLinkPortGraphWrapperV1) obj;
        // The port objects and both link status strings are not part of equality.
        return new EqualsBuilder().append(this.apiObject, rhs.apiObject)
                .append(this.remotePort, rhs.remotePort)
                .append(this.localAddress, rhs.localAddress).isEquals();
    }

    @Override
    public String getLocalPortUid() {
        String toReturn = null;
        if (fromPort != null) {
            toReturn = fromPort.getUID();
        }
        return toReturn;
    }

    @Override
    public String getRemotePortUid() {
        String toReturn = null;
        if (toPort != null) {
            toReturn = toPort.getUID();
        }
        return toReturn;
    }

    /**
     * Both status strings are stored as given; nothing here derives them from the link state.
     */
    public void setFromLinkStatus(String status) {
        this.fromLinkStatus = status;
    }

    @Override
    public String getFromLinkStatus() {
        return this.fromLinkStatus;
    }

    public void setToLinkStatus(String status) {
        this.toLinkStatus = status;
    }

    @Override
    public String getToLinkStatus() {
        return this.toLinkStatus;
    }

}
