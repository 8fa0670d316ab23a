package com.hp.tpd.remotecopy.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.interfaces.RemoteCopyLogic;
import com.hp.tpd.remotecopy.logic.tpd.executors.EditRCConfigLinksExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.StopQuorumWitnessExec;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCAvailPortV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.RCAvailPortWrapperV1;
import com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigV1;
import com.hp.tpd.remotecopy.web.v1.model.RCPortsConfigV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigLinkWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigSystemWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCPortConfigWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCPortsConfigWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.v1.wrappers.OperationDeniedInfoWrapperV1;
import com.hp.tpd.share.web.wrappers.base.PingPortWrapper;
import com.hp.tpd.share.web.wrappers.base.StateDescriptionWrapper;
import com.hp.tpd.system.intercomm.PortsCommunicator;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDArrayManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.api.definition.operation.port.TPDPingPortRCIPDef;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.opdef.TPDParamRange;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.port.op.TPDControlPortFC;
import com.tpd.inform.data.port.op.TPDControlPortRCIP;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDModifyRCopyTarget;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

public class DeviceRemoteCopyLogicV1 implements RemoteCopyLogic {
    private TPDRemoteCopyManagerIfc rcMgr = null;

    /**
     * Add/Remove a link to RCCreateConfig
     */
    @Override
    public ApplicationTaskResponse editRCTargetLinks(URI reqBaseURI, String sessionToken,
            JsonActionParameters<RCCreateConfigV1> parameters, URI reqAbsolutURI, String clusterUID, boolean isAdd)
            throws BaseException {

        RCCreateConfigWrapperV1 configWrapper = (RCCreateConfigWrapperV1) parameters
                .convert(RCCreateConfigWrapperV1.class);
        String operation = (isAdd ? "add" : "remove");

        List<RCCreateConfigSystemWrapperV1> systems = configWrapper.getSystems();
        Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> modifiedTargetMap = null;
        String priSystemWWN = "";

        if (systems != null && systems.size() >= 2) {
            // check - user has permission to perform the operation on each system,
            // RCIP links to the same target use different nodes
            // and there aren't more than four RCFC links per node

            priSystemWWN = systems.get(0).getSystemWWN();

            for (RCCreateConfigSystemWrapperV1 system : systems) {
                String domainName = system.getDomain();
                String systemWWN = system.getSystemWWN();

                SessionCommunicator.validateDomainAccessible(reqBaseURI, sessionToken, systemWWN, domainName);

                SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                        TPDOperation.RC_TARGET_MODIFY);
                SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                        TPDOperation.SYSTEM_MODIFY);

                List<RCCreateConfigLinkWrapperV1> rcLinks = system.getLinks();

                Map<String, Map<Long, TPDLpid>> uniquePortNodeMap = new HashMap<String, Map<Long, TPDLpid>>();
                Map<String, Map<Long, Integer>> portNodeCountMap = new HashMap<String, Map<Long, Integer>>();

                if (isAdd) {
                    for (RCCreateConfigLinkWrapperV1 link : rcLinks) {
                        if (link.getLocalPort() instanceof TPDRCIPPort) {
                            Map<Long, TPDLpid> uniquePortNodesUsed = uniquePortNodeMap.get(link.getTargetName());

                            if (uniquePortNodesUsed == null) {
                                uniquePortNodesUsed = new HashMap<Long, TPDLpid>();
                                uniquePortNodeMap.put(link.getTargetName(), uniquePortNodesUsed);
                            }

                            TPDLpid lpid = link.getLocalPort().getLpid();
                            Long node = lpid.getNode();

                            if (!uniquePortNodesUsed.containsKey(node)) {
                                uniquePortNodesUsed.put(node, lpid);
                            } else {
                                TPDLpid portOther = uniquePortNodesUsed.get(node);
                                throw new BaseException(
                                        "Links to the same target must use ports on different nodes.", 403)
                                        .setExtendedErrorMessage(
                                                "RemoteCopy.0101",
                                                new String[] { lpid.toString(), portOther.toString(), system.getName() });
                            }
                        } else if (link.getLocalPort() instanceof TPDFCPort) {
                            Map<Long, TPDLpid> portNodesUsed = uniquePortNodeMap.get(link.getTargetName());
                            Map<Long, Integer> portNodesCount = portNodeCountMap.get(system.getName());

                            if (portNodesUsed == null) {
                                portNodesUsed = new HashMap<Long, TPDLpid>();
                                uniquePortNodeMap.put(link.getTargetName(), portNodesUsed);
                            }

                            if (portNodesCount == null) {
                                portNodesCount = new HashMap<Long, Integer>();
                                portNodeCountMap.put(system.getName(), portNodesCount);
                            }

                            TPDLpid lpid = link.getLocalPort().getLpid();
                            Long node = lpid.getNode();

                            if (!portNodesUsed.containsKey(node)) {
                                portNodesUsed.put(node, lpid);
                            }

                            // Increment port node link count
                            if (!portNodesCount.containsKey(node)) {
                                portNodesCount.put(node, 1);
                            } else {
                                portNodesCount.put(node, portNodesCount.get(node) + 1);
                            }

                            TPDFCPort port = (TPDFCPort) link.getLocalPort();

                            if (port.isRcfcInitAllowed()) {
                                Response response = PortsCommunicator.initializeRcfcPort(reqBaseURI,
                                        sessionToken, systemWWN, link.getLocalPort().getUID());
                                if (!response.getStatusInfo().getFamily().equals(Response.Status.Family.SUCCESSFUL)) {
                                    throw new BaseException("Failed to initailize RCFC port.", 403)
                                            .setExtendedErrorMessage(
                                                    "RemoteCopy.0157",
                                                    new String[] { link.getLocalPort().getName(), system.getName() });
                                }
                            }
                        }
                    }

                    if (portNodeCountMap.get(system.getName()) != null) {
                        for (Map.Entry<Long, Integer> e : portNodeCountMap.get(system.getName()).entrySet()) {
                            if (e.getValue() > 4) {
                                throw new BaseException("The maximum number of RCFC links per node is four.", 403)
                                        .setExtendedErrorMessage(
                                                "RemoteCopy.0128",
                                                new String[] { system.getName(), e.getKey().toString(),
                                                        e.getValue().toString() });
                            }
                        }
                    }
                }
            }

            if (isAdd) {
                modifiedTargetMap = getAddLinksRCTargetsMap(configWrapper, clusterUID);
                if (modifiedTargetMap == null || modifiedTargetMap.size() == 0) {
                    throw new BaseException(
                            "Cannot perform this operation. There is no change in the Remote Copy configuration links.",
                            403).setExtendedErrorMessage("RemoteCopy.0105", new String[] {});
                }
            }
        } else {
            throw new BaseException("Cannot perform this operation. Two systems must be selected.", 403)
                    .setExtendedErrorMessage("RemoteCopy.0106", new String[] { operation });
        }

        // execute task
        EditRCConfigLinksExec exec = new EditRCConfigLinksExec(reqBaseURI, sessionToken, modifiedTargetMap,
                priSystemWWN);
        return exec.execute();
    }

    @Override
    public ApplicationTaskResponse stopQuorumWitness(URI reqBaseURI, String sessionToken, String clusterUID,
            URI absolutePath) throws BaseException {
        RemoteCopyUtil.checkClusterUserPermission(reqBaseURI, sessionToken, clusterUID, null, null, null,
                TPDOperation.QUORUM_WITNESS, true);

        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID);
        if (cluster == null) {
            throw new BaseException("Cluster not accessible", 400).setExtendedErrorMessage("RemoteCopy.0002",
                    new String[] {});
        }

        StopQuorumWitnessExec rcgroupExec = new StopQuorumWitnessExec(reqBaseURI, sessionToken, cluster);
        return rcgroupExec.execute();
    }

    @Override
    public List<Object> updateRCPorts(URI reqBaseURI, String sessionToken,
            JsonActionParameters<RCPortsConfigV1> parameters, URI reqAbsolutURI) throws BaseException {

        RCPortsConfigWrapperV1 createWrapper = (RCPortsConfigWrapperV1) parameters
                .convert(RCPortsConfigWrapperV1.class);
        List<RCPortConfigWrapperV1> ports = createWrapper.getPorts();
        List<Object> entityObjects = new ArrayList<Object>();

        String errorMessage = "";

        if (ports != null && ports.size() > 0) {
            for (RCPortConfigWrapperV1 port : ports) {
                try {
                    if (port == null) {
                        throw new BaseException("Cannot perform this operation on invalid port.", 403)
                                .setExtendedErrorMessage("RemoteCopy.0029", new String[] {});
                    }

                    TPDBaseObject portObj = TPDApi.getInstance().getArrayManager().getObject(port.getPortUid());

                    if (isPortChanged(portObj, port)) {
                        RCAvailPortV1 updatePort = updateRCPort(port, reqBaseURI, sessionToken);
                        entityObjects.add(updatePort);
                    }
                } catch (BaseException ex) {
                    String message = ex.getMessage();
                    if (ex.getExtendedErrorMessage() != null
                            && !ex.getExtendedErrorMessage().getLocalizedMessage().isEmpty()) {
                        message = ex.getExtendedErrorMessage().getLocalizedMessage();
                    }
                    errorMessage += message;
                }
            }

            if (!errorMessage.isEmpty()) {
                entityObjects.add(new OperationDeniedInfoWrapperV1("").setLocalizedReason(errorMessage));
            }
        } else {
            throw new BaseException("Cannot perform this operation on invalid port.", 403).setExtendedErrorMessage(
                    "RemoteCopy.0029", new String[] {});
        }
        return entityObjects;
    }

    @Override
    public List<Object> pingRCPorts(URI reqBaseURI, String sessionToken,
            JsonActionParameters<RCPortsConfigV1> parameters, URI reqAbsolutURI) throws BaseException {

        RCPortsConfigWrapperV1 portsWrapper = (RCPortsConfigWrapperV1) parameters
                .convert(RCPortsConfigWrapperV1.class);
        Response response = null;

        String errorMessage = "";
        List<Object> entityObjects = new ArrayList<Object>();
        List<RCPortConfigWrapperV1> ports = portsWrapper.getPorts();
        TPDArrayManagerIfc arrayMgr = TPDApi.getInstance().getArrayManager();
        if (ports != null && ports.size() > 0) {
            for (RCPortConfigWrapperV1 port : ports) {
                try {
                    TPDBaseObject portObj = arrayMgr.getObject(port.getPortUid());
                    if (isPortChanged(portObj, port)) {

                        RCAvailPortV1 updatePort = updateRCPort(port, reqBaseURI, sessionToken);
                        entityObjects.add(updatePort);
                    }
                } catch (BaseException ex) {
                    String message = ex.getMessage();
                    if ((ex.getExtendedErrorMessage() != null)
                            && !ex.getExtendedErrorMessage().getLocalizedMessage().isEmpty()) {
                        message = ex.getExtendedErrorMessage().getLocalizedMessage();
                    }
                    errorMessage += message;
                }
            }

            if (!errorMessage.isEmpty()) {
                entityObjects.add(new OperationDeniedInfoWrapperV1("").setLocalizedReason(errorMessage));
            }

            for (RCPortConfigWrapperV1 port : ports) {
                try {
                    TPDPort tpdPort = null;
                    TPDBaseObject portObj = arrayMgr.getObject(port.getPortUid());
                    if (portObj instanceof TPDPort) {
                        tpdPort = (TPDPort) portObj;
                    }

                    if (tpdPort != null && tpdPort instanceof TPDRCIPPort) {

                        // Ping is allowed only on RCIP ports

                        String systemWWN = port.getSystemWWN();

                        // A new PingPortWrapper is created for each ping
                        PingPortWrapper params = new PingPortWrapper();
                        params.setIpAddress(port.getRemoteIPAddress());
                        params.setPacketSize(port.getMTU());

                        TPDParamRange allowedValues = (TPDParamRange) TPDPingPortRCIPDef.WAIT
                                .getAllowedValues(systemWWN);
                        params.setWaitTime((int) allowedValues.getDefault());
                        allowedValues = (TPDParamRange) TPDPingPortRCIPDef.COUNT.getAllowedValues(systemWWN);
                        params.setCount((int) allowedValues.getDefault());

                        response = PortsCommunicator.pingRcipPort(reqBaseURI, sessionToken, systemWWN,
                                port.getPortUid(), params);
                        entityObjects.add(response.getEntity());
                    } else {
                        throw new BaseException("Cannot perform this operation on invalid port.", 403)
                                .setExtendedErrorMessage("RemoteCopy.0029", new String[] {});
                    }
                } catch (Exception e) {
                    entityObjects.add(new StateDescriptionWrapper(e.getMessage()));
                }
            }
        } else {
            throw new BaseException("Cannot perform this operation on invalid port.", 403).setExtendedErrorMessage(
                    "RemoteCopy.0029", new String[] {});
        }
        return entityObjects;
    }

    @Override
    public List<Object> getUpdatedRCPorts(URI reqBaseURI, String sessionToken, String portUids, String systemWWNs,
            URI reqAbsolutURI) throws BaseException {
        String[] portUIDs = portUids.split(",");
        String[] sysWWNs = systemWWNs.split(",");

        List<Object> entityObjects = new ArrayList<Object>();
        String errorMessage = "";

        if (portUIDs.length > 0) {
            int i = 0;
            for (String portUID : portUIDs) {
                try {

                    RCAvailPortV1 updatedPort = getUpdatedRCPort(portUID, sysWWNs[i++], reqBaseURI,
                            sessionToken);
                    entityObjects.add(updatedPort);
                } catch (BaseException ex) {
                    String message = ex.getMessage();
                    if ((ex.getExtendedErrorMessage() != null)
                            && !ex.getExtendedErrorMessage().getLocalizedMessage().isEmpty()) {
                        message = ex.getExtendedErrorMessage().getLocalizedMessage();
                    }
                    errorMessage += message;
                }
            }

            if (!errorMessage.isEmpty()) {
                entityObjects.add(new OperationDeniedInfoWrapperV1("").setLocalizedReason(errorMessage));
            }
        } else {
            throw new BaseException("Cannot perform this operation on invalid port.", 403).setExtendedErrorMessage(
                    "RemoteCopy.0029", new String[] {});
        }
        return entityObjects;
    }

    private RCAvailPortV1 updateRCPort(RCPortConfigWrapperV1 port, URI reqBaseURI, String sessionToken)
            throws BaseException {
        TPDArrayManagerIfc arrayMgr = TPDApi.getInstance().getArrayManager();
        TPDPort tpdPort = null;

        if (port == null) {
            throw new BaseException("Cannot perform this operation on invalid port.", 403).setExtendedErrorMessage(
                    "RemoteCopy.0029", new String[] {});
        }

        TPDStorageArray array = SystemUtil.getStorageArray(port.getSystemWWN());
        if (array == null) {
            throw new BaseException("Array not accessible", 400).setExtendedErrorMessage("RemoteCopy.0002",
                    new String[] {});
        }
        SessionCommunicator.validateDomainAccessible(reqBaseURI, sessionToken, port.getSystemWWN(),
                array.getDomain());
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, port.getSystemWWN(),
                array.getDomain(), null, TPDOperation.PORT_CFG);

        TPDBaseObject portObj = arrayMgr.getObject(port.getPortUid());

        RCAvailPortV1 portWrapper = null;

        if (portObj instanceof TPDPort) {
            tpdPort = (TPDPort) portObj;

            if (tpdPort != null) {
                if (tpdPort instanceof TPDFCPort) {
                    TPDFCPort rcPort = (TPDFCPort) tpdPort;
                    TPDControlPortFC configTPDControlPortFC = port.createFCControlPort(array.getArrayUID(), rcPort);

                    try {
                        arrayMgr.configurePort(rcPort, configTPDControlPortFC);
                    } catch (TPDException e) {
                        throw new BaseException("Unable to update port " + tpdPort.getLpid() + " on system "
                                + array.getName() + " " + e, 403).setExtendedErrorMessage("RemoteCopy.0040",
                                new String[] { tpdPort.getLpid().toString(), array.getName(), e.getMessage()+". " });
                    }

                } else if (tpdPort instanceof TPDRCIPPort) {
                    TPDRCIPPort rcPort = (TPDRCIPPort) tpdPort;

                    if (array.isIpAddressUsed(port.getIPAddress(), rcPort)) {
                        throw new BaseException(
                                "IP address " + port.getIPAddress() + " has already been used.", 403)
                                .setExtendedErrorMessage("RemoteCopy.0039",
                                        new String[] { port.getIPAddress() });
                    }

                    TPDControlPortRCIP configTPDControlPortRCIP = port.createRCIPControlPort(array.getArrayUID(),
                            rcPort);

                    try {
                        // Checking for the valid MTU range
                        isMtuRangeValid(port, configTPDControlPortRCIP, tpdPort, array);
                        // configuration
                        arrayMgr.configurePort(rcPort, configTPDControlPortRCIP);
                    } catch (TPDException e) {
                        throw new BaseException("Unable to update port " + tpdPort.getLpid() + " on system "
                                + array.getName() + " " + e, 403).setExtendedErrorMessage("RemoteCopy.0040",
                                new String[] { tpdPort.getLpid().toString(), array.getName(), e.getMessage()+". " });
                    }

                } else {
                    throw new BaseException("Invalid Port type. This action is allowed only for RCIP and RCFC ports.", 403)
                            .setExtendedErrorMessage("RemoteCopy.0028", new String[] { tpdPort.getType().toString() });
                }

                portObj = arrayMgr.getObject(port.getPortUid());

                portWrapper = new RCAvailPortWrapperV1(array, (TPDPort) portObj, null);
            }
        } else {
            throw new BaseException("Cannot perform this operation on invalid port.", 403).setExtendedErrorMessage(
                    "RemoteCopy.0029", new String[] {});
        }

        return portWrapper;
    }

    private RCAvailPortV1 getUpdatedRCPort(String portUID, String systemWWN, URI reqBaseURI, String sessionToken)
            throws BaseException {

        TPDArrayManagerIfc arrayMgr = TPDApi.getInstance().getArrayManager();
        TPDStorageArray array = SystemUtil.getStorageArray(systemWWN);

        TPDBaseObject portObj = arrayMgr.getObject(portUID);

        RCAvailPortV1 portWrapper = null;

        if (portObj instanceof TPDPort) {
            portWrapper = new RCAvailPortWrapperV1(array, (TPDPort) portObj, null);
        } else {
            throw new BaseException("Cannot perform this operation on invalid port.", 403).setExtendedErrorMessage(
                    "RemoteCopy.0029", new String[] {});
        }
        return portWrapper;
    }

    /**
     * Checks that a changed MTU lies between 1000 and 9000.
     */
    private void isMtuRangeValid(RCPortConfigWrapperV1 portParams, TPDControlPortRCIP configTPDControlPortRCIP,
            TPDPort tpdPort, TPDStorageArray array) throws BaseException {
        TPDRCIPPort port = (TPDRCIPPort) tpdPort;
        if (port.getActiveMTU() != portParams.getMTU()) {
            if (configTPDControlPortRCIP.getMTU() < 1000) {
                throw new BaseException("Unable to update port " + tpdPort.getLpid() + " on system "
                        + array.getName()).setExtendedErrorMessage("RemoteCopy.0040",
                        new String[] { tpdPort.getLpid().toString(), array.getName(),
                        "The MTU must be no less than 1000. " });
            } else if (configTPDControlPortRCIP.getMTU() > 9000) {
                throw new BaseException("Unable to update port " + tpdPort.getLpid() + " on system "
                        + array.getName()).setExtendedErrorMessage("RemoteCopy.0040",
                        new String[] { tpdPort.getLpid().toString(), array.getName(),
                        "The MTU must be no more than 9000. " });

            }
        }
    }

}
