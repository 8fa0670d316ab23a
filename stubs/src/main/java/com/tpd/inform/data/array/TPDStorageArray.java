// Stand-in for the storage array client API: a storage array (system). Its ports are those of its nodes.
package com.tpd.inform.data.array;

import java.util.ArrayList;
import java.util.List;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.rc.TPDRCopyConfigType;

public class TPDStorageArray extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** The model, e.g. "7400". */
    private String model;
    /** The system type; its description names the model series, e.g. "Model 7400". */
    private TPDXlatType systemType;
    private TPDVersion version;
    private TPDOverallState overallState = TPDOverallState.UNKNOWN;
    private TPDArrayDescriptors descriptors = new TPDArrayDescriptors();
    /** Null when the array has no licence. */
    private TPDLicense license;
    private List<TPDControllerNode> nodes = new ArrayList<>();

    public TPDStorageArray() {
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public TPDXlatType getSystemType() {
        return systemType;
    }

    public void setSystemType(TPDXlatType systemType) {
        this.systemType = systemType;
    }

    public TPDVersion getVersion() {
        return version;
    }

    public void setVersion(TPDVersion version) {
        this.version = version;
    }

    public TPDOverallState getOverallState() {
        return overallState;
    }

    public void setOverallState(TPDOverallState overallState) {
        this.overallState = overallState;
    }

    public TPDArrayDescriptors getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(TPDArrayDescriptors descriptors) {
        this.descriptors = descriptors;
    }

    public TPDLicense getLicense() {
        return license;
    }

    public void setLicense(TPDLicense license) {
        this.license = license;
    }

    public List<TPDControllerNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<TPDControllerNode> nodes) {
        this.nodes = nodes;
    }

    public int getNodesCount() {
        return nodes == null ? 0 : nodes.size();
    }

    /** All ports of all nodes. */
    public List<TPDPort> getPorts() {
        List<TPDPort> res = new ArrayList<>();
        if (nodes != null) {
            for (TPDControllerNode node : nodes) {
                if (node.getPorts() != null) {
                    res.addAll(node.getPorts());
                }
            }
        }
        return res;
    }

    /** The ports of the given type (e.g. RCFC gives the FC ports configured for remote copy). */
    @SuppressWarnings("unchecked")
    public <T extends TPDPort> List<T> getPorts(TPDPortType type) {
        List<T> res = new ArrayList<>();
        for (TPDPort port : getPorts()) {
            if (port.getType() == type) {
                res.add((T) port);
            }
        }
        return res;
    }

    /** The port at the given position, or null. */
    public TPDPort findPort(TPDLpid lpid) {
        if (lpid == null) {
            return null;
        }
        for (TPDPort port : getPorts()) {
            if (lpid.equals(port.getLpid())) {
                return port;
            }
        }
        return null;
    }

    public List<TPDFCPort> getRCFCPorts() {
        return getPorts(TPDPortType.RCFC);
    }

    public List<TPDRCIPPort> getRCIPPorts() {
        return getPorts(TPDPortType.RCIP);
    }

    /** The FC ports that are, or could be configured as, remote copy FC ports. */
    public List<TPDFCPort> getRCFCCapablePorts() {
        List<TPDFCPort> res = new ArrayList<>();
        for (TPDPort port : getPorts()) {
            if (port instanceof TPDFCPort
                    && (port.getType() == TPDPortType.RCFC || ((TPDFCPort) port).isRcfcCapable())) {
                res.add((TPDFCPort) port);
            }
        }
        return res;
    }

    /** The remote copy FC and IP ports, plus the FC ports that could become RCFC when includeCapable. */
    public List<TPDPort> getRemoteCopyPorts(boolean includeCapable) {
        List<TPDPort> res = new ArrayList<>();
        for (TPDPort port : getPorts()) {
            if (port.getType() == TPDPortType.RCFC || port.getType() == TPDPortType.RCIP
                    || (includeCapable && port instanceof TPDFCPort && ((TPDFCPort) port).isRcfcCapable())) {
                res.add(port);
            }
        }
        return res;
    }

    /** True when a remote copy IP port other than exceptPort has the given address. */
    public boolean isIpAddressUsed(String ipAddress, TPDRCIPPort exceptPort) {
        if (ipAddress == null || ipAddress.isEmpty()) {
            return false;
        }
        for (TPDRCIPPort port : getRCIPPorts()) {
            if (exceptPort != null && (port == exceptPort || port.equals(exceptPort)
                    || (port.getLpid() != null && port.getLpid().equals(exceptPort.getLpid())))) {
                continue;
            }
            if (ipAddress.equals(port.getActiveIPAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a group over a link of the given kind may replicate in the given mode in a configuration
     * of the given type: in 1-to-N and N-to-1 configurations synchronous mode needs FC links; every
     * other combination is allowed.
     */
    public boolean isRCopyLinkAllowed(TPDRCopyConfigType type, boolean isFC, boolean sync) {
        if (type == TPDRCopyConfigType.ONE_TO_N || type == TPDRCopyConfigType.N_TO_ONE) {
            return !sync || isFC;
        }
        return true;
    }
}
