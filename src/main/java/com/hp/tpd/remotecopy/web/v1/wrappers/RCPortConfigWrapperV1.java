/*
 * Holds the requested settings for a remote copy port, deserialized from a request, and turns them
 * into port control operations. createRCIPControlPort and createFCControlPort compare the
 * requested values with the port's current ones. Each returns a control object carrying the port
 * name plus only those settings that differ and that the array allows. Whether an operation is
 * allowed is asked of the operation definitions for the given array UID. If the array connection
 * is shutting down, both paths log a warning and throw a BaseException with status 403 and the
 * RemoteCopy.0141 extended message.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.PortUtil;
import com.hp.tpd.remotecopy.web.v1.model.RCPortConfigV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.api.definition.operation.base.TPDOperationDef;
import com.tpd.inform.api.definition.operation.port.TPDControlPortFCDef;
import com.tpd.inform.api.definition.operation.port.TPDControlPortFCoEDef;
import com.tpd.inform.api.definition.operation.port.TPDControlPortRCIPDef;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDConnectionShutdownException;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.port.op.TPDControlPortFC;
import com.tpd.inform.data.port.op.TPDControlPortRCIP;
import com.tpd.inform.util.TPDStringUtil;
import com.tpd.inform.util.TPDUtil;

/**
 * Wrapper class implementing RCPortConfigV1 interface. Used to deserialize the request object for an RC port create in a
 * remote copy target.
 *
 */
public class RCPortConfigWrapperV1 implements RCPortConfigV1 {

    private String systemWWN;
    private String portUid;
    private String remoteIPAddress;
    private String ipAddress;
    private String subnetMask;
    private String gateway;
    /**
     * Primitive, so it is 0 when the request omits it; createRCIPControlPort then treats 0 as the
     * requested MTU and sets it if the port's active MTU differs.
     */
    private int mtu;
    private String configuredRate;
    private boolean duplex;

    /**
     * These three start as empty strings rather than null, so the FC comparisons, which call
     * equals on them directly, still work when a request leaves them unset.
     */
    private String connMode = "";
    private String connType = "";
    private String uniqueNodeWWN = "";
    /**
     * Created per instance in the constructor and used only for the shutdown warnings.
     */
    private Logger logger = null;

    public RCPortConfigWrapperV1() {
        logger = Logger.getLogger(getClass());
    }

    @Override
    public String getSystemWWN() {
        return systemWWN;
    }

    @Override
    public void setSystemWWN(String systemWWN) {
        this.systemWWN = systemWWN;
    }

    @Override
    public String getPortUid() {
        return portUid;
    }

    @Override
    public void setPortUid(String portUid) {
        this.portUid = portUid;
    }

    @Override
    public void setIPAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    @Override
    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    @Override
    public void setMTU(int mtu) {
        this.mtu = mtu;
    }

    @Override
    public void setConfiguredRate(String configuredRate) {
        this.configuredRate = configuredRate;
    }

    @Override
    public void setDuplex(boolean duplex) {
        this.duplex = duplex;
    }

    @Override
    public void setConnectionMode(String connectionMode) {
        this.connMode = connectionMode;
    }

    @Override
    public void setConnectionType(String connectionType) {
        this.connType = connectionType;
    }

    /**
     * @param uniqueNodeWWN the uniqueNodeWWN to set
     */
    @Override
    public void setUniqueNodeWWN(String uniqueNodeWWN) {
        this.uniqueNodeWWN = uniqueNodeWWN;
    }

    @Override
    public void setRemoteIPAddress(String remoteIPAddress) {
        this.remoteIPAddress = remoteIPAddress;
    }

    @Override
    public String getRemoteIPAddress() {
        return remoteIPAddress;
    }

    @Override
    public String getConnectionType() {
        return connType;
    }

    @Override
    public String getUniqueNodeWWNs() {
        return uniqueNodeWWN;
    }

    @Override
    public String getConnectionMode() {
        return connMode;
    }

    @Override
    public String getConfiguredRate() {
        return configuredRate;
    }

    @Override
    public int getMTU() {
        return mtu;
    }

    @Override
    public String getIPAddress() {
        return ipAddress;
    }

    @Override
    public String getSubnetMask() {
        return subnetMask;
    }

    @Override
    public boolean isDuplex() {
        return duplex;
    }

    @Override
    public String getGateway() {
        return gateway;
    }

    /**
     * Creates a set control operation for an RCIP port holding the values that differ from the port.
     */
    public TPDControlPortRCIP createRCIPControlPort(String arrayUid, TPDPort targetPort) throws BaseException {
        // The cast requires targetPort to be a TPDRCIPPort; any other port type throws
        // ClassCastException.
        TPDRCIPPort rcipPort = (TPDRCIPPort) targetPort;
        TPDControlPortRCIP setObject = new TPDControlPortRCIP();
        // This array UID comes from the port and is used only to name the array in the shutdown
        // error. The arrayUid parameter is what drives the speed checks.
        String arrayUID = targetPort.getArrayUID();
        TPDStorageArray array = SystemUtil.getStorageArray(arrayUID);
        // The name is always set, so the operation addresses the port even when no other field
        // changes.
        setObject.setName(rcipPort.getName());
        // The IP address and subnet mask go out as a pair: if either differs from its active value
        // under nullOrEmptyEquals, both requested values are set.
        if (!TPDStringUtil.nullOrEmptyEquals(rcipPort.getActiveIPAddress(), ipAddress)
                || !TPDStringUtil.nullOrEmptyEquals(rcipPort.getActiveSubnetMask(), subnetMask)) {

            setObject.setIpAddress(ipAddress);
            setObject.setSubnetMask(subnetMask);
        }
        // A plain int comparison: an active 1500 with a requested 9000 sets MTU 9000, while equal
        // values leave MTU unset.
        if (rcipPort.getActiveMTU() != mtu) {
            setObject.setMTU(mtu);
        }
        if (!TPDStringUtil.nullOrEmptyEquals(rcipPort.getActiveGatewayAddress(), gateway)) {
            setObject.setGwAddress(gateway == null || gateway.isEmpty() ? "0.0.0.0" : gateway);
        }

        try {
            // PortUtil decides both whether the SPEED operation is allowed on this array and
            // whether configuredRate differs from the port's configured speed.
            boolean isSpeedChanged = PortUtil.isAllowedAndChanged(TPDControlPortRCIPDef.SPEED, arrayUid,
                    configuredRate, rcipPort.getConfiguredSpeed());

            // Speed and duplex are written together, so a change to only one of them still sends
            // both requested values.
            if (isSpeedChanged || isDuplexChanged(rcipPort)) {
                // speed and duplex are not set on ports whose maximum speed ID is 10
                if (rcipPort.getMaxSpeed().getID().longValue() != 10L) {
                    setObject.setSpeed(PortUtil.findOpXlatType(TPDControlPortRCIPDef.SPEED, configuredRate, arrayUid));
                    setObject.setFullDuplex(duplex);
                }
            }
            // Returned even when only the name was set, so every path that does not throw yields
            // an operation object.
            return setObject;
        } catch (TPDConnectionShutdownException e) {
            logger.warn("The connection to storage system " + array.getName() + " is currently shutting down.");
            throw new BaseException("The connection to storage system " + array.getName()
                    + " is currently shutting down", 403).setExtendedErrorMessage("RemoteCopy.0141",
                    new String[] { array.getName() });
        }

    }

    private boolean isDuplexChanged(TPDRCIPPort port) {
        // Compares the requested primitive duplex with the port's isFullDuplex value through
        // TPDUtil.nullEquals. For example, a requested true against a port reporting false counts
        // as changed.
        return !TPDUtil.nullEquals(duplex, port.isFullDuplex());
    }

    /**
     * This method creates a set control port if changes are found.
     *
     * @param arrayUid
     *            UID of the storage array
     * @param port
     *            The FC port to compare against
     * @return TPDControlPortFC
     */
    public TPDControlPortFC createFCControlPort(String arrayUid, TPDFCPort port) throws BaseException {
        TPDControlPortFC setObject = new TPDControlPortFC();
        setObject.setName(port.getName());
        // Computed first because both branches below depend on it.
        boolean connectionTypeChanged = connectionTypeChanged(port, arrayUid);
        // When the connection-mode operation is allowed, the mode, connection type and unique node
        // WWN are sent together whenever any one of them differs. Otherwise only the connection
        // type can be sent.
        if (isPortOperationAllowed(TPDControlPortFCDef.CFG_CONN_MODE, arrayUid)) {
            if (setModeConnectionTypeWwn(port, arrayUid, connectionTypeChanged)) {
                setObject.setMode(PortUtil.findOpXlatType(TPDControlPortFCDef.CFG_CONN_MODE, getConnectionMode(),
                        arrayUid));
                setObject.setConnectionType(PortUtil.findOpXlatType(TPDControlPortFCDef.CFG_CONN_TYPE,
                        getConnectionType(), arrayUid));
                setObject.setUniqueNodeWWN(PortUtil.findOpXlatType(TPDControlPortFCDef.CFG_UNIQUE_NWWN,
                        getUniqueNodeWWNs(), arrayUid));
            }
        } else if (connectionTypeChanged) {
            // Without connection-mode support, only a changed connection type is sent, and the
            // mode and WWN stay unset.
            setObject.setConnectionType(PortUtil.findOpXlatType(TPDControlPortFCDef.CFG_CONN_TYPE, getConnectionType(),
                    arrayUid));
        }
        if (setSpeedAllowed(port, arrayUid)) {
            setObject.setSpeed(PortUtil.findOpXlatType(TPDControlPortFCDef.SPEED, getConfiguredRate(), arrayUid));
        }

        return setObject;
    }

    private boolean setModeConnectionTypeWwn(final TPDFCPort port, final String arrayUid,
            final boolean connectionTypeChanged) throws BaseException {
        // True when the requested mode differs from the port's config mode, when the connection
        // type changed, or when the unique node WWN operation is allowed and its value differs.
        // For example, an equal mode and type with a different WWN, on an array that allows the
        // WWN operation, still returns true.
        return ((!getConnectionMode().equals(PortUtil.getString(port.getConfigMode()))) || connectionTypeChanged)
                || (isPortOperationAllowed(TPDControlPortFCDef.CFG_UNIQUE_NWWN, arrayUid) && !getUniqueNodeWWNs()
                        .equals(PortUtil.getString(port.getUniqueNodeWWN())));
    }

    private boolean connectionTypeChanged(final TPDFCPort port, final String arrayUid) throws BaseException {
        // False whenever the array does not allow the connection-type operation, so an unsupported
        // type change is ignored rather than rejected.
        return isPortOperationAllowed(TPDControlPortFCDef.CONN_TYPE, arrayUid)
                && !getConnectionType().equals(PortUtil.getString(port.getConnectionType()));
    }

    private boolean setSpeedAllowed(final TPDPort targetPort, final String arrayUid) throws BaseException {
        // A null configuredRate means no speed change; the allowance is checked against the
        // TPDControlPortFCoEDef speed definition.
        return isPortOperationAllowed(TPDControlPortFCoEDef.SPEED, arrayUid)
                && getConfiguredRate() != null
                && !getConfiguredRate().equals(PortUtil.getString(targetPort.getConfiguredSpeed()));
    }

    private boolean isPortOperationAllowed(TPDOperationDef opParam, String arrayUID) throws BaseException {
        // Looked up before the call so the array's name is available for the error message if the
        // connection is shutting down.
        TPDStorageArray array = SystemUtil.getStorageArray(arrayUID);
        try {
            boolean isDef = opParam.isAllowed(arrayUID);
            if (!isDef) {
                return false;
            }
        } catch (TPDConnectionShutdownException ex) {
            logger.warn("The connection to storage system " + array.getName() + " is currently shutting down.");
            // Turns the shutdown into a 403 BaseException carrying the array name, the same error
            // createRCIPControlPort produces.
            throw new BaseException("The connection to storage system " + array.getName()
                    + " is currently shutting down", 403).setExtendedErrorMessage("RemoteCopy.0141",
                    new String[] { array.getName() });
        }
        return true;
    }
}
