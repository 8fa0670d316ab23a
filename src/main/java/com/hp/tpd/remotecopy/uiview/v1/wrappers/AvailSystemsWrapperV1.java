/*
 * Adapts a storage array into the AvailSystemsV1 view used when choosing systems for a remote copy
 * cluster: its FC and IP remote copy ports, node-based link limits, location and version. Port
 * lists are rebuilt on every call by wrapping each array port in an RCAvailPortWrapperV1 that
 * shares this wrapper's array and ports map, so all ports see the same allowed pairings. The
 * encryption flag is the only state set after construction and is stored here, not read from the
 * array.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.AvailSystemsV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCAvailPortV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.rc.TPDRCopyPortsMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AvailSystemsWrapperV1 extends DeviceGetWrapper implements AvailSystemsV1 {

    /**
     * Shared with every port wrapper built here; supplies the available and allowed port pairings.
     */
    private TPDRCopyPortsMap portsMap;
    private boolean isEncrypted;

    /**
     * Leaves the wrapped array and portsMap unset; the port, count and mapping getters all read
     * them.
     */
    public AvailSystemsWrapperV1() {

    }

    public AvailSystemsWrapperV1(TPDStorageArray apiObject, TPDRCopyPortsMap portsMap) {
        super(apiObject);
        this.portsMap = portsMap;
    }

    private TPDStorageArray getWrappedObj() {
        return (TPDStorageArray) apiObject;
    }

    /**
     * A null port list yields the immutable empty list; otherwise a new mutable list with one
     * wrapper per port.
     */
    @Override
    public List<RCAvailPortV1> getRCFCPorts() {
        List<RCAvailPortV1> wrappers = new ArrayList<RCAvailPortV1>();
        List<TPDFCPort> objs = getWrappedObj().getRCFCPorts();

        if (objs == null) {
            return Collections.emptyList();
        }

        for (TPDBaseObject obj : objs) {
            wrappers.add(new RCAvailPortWrapperV1(getWrappedObj(), (TPDPort) obj, portsMap));
        }

        return wrappers;

    }

    @Override
    public List<RCAvailPortV1> getRCIPPorts() {
        List<RCAvailPortV1> wrappers = new ArrayList<RCAvailPortV1>();
        List<TPDRCIPPort> objs = getWrappedObj().getRCIPPorts();

        if (objs == null) {
            return Collections.emptyList();
        }
        // Unlike the FC list, IP ports go through RemoteCopyUtil.limitConfiguredRcipPerNode before
        // wrapping, so fewer wrappers than array ports can come back.
        List<TPDRCIPPort> filteredObjs = RemoteCopyUtil.limitConfiguredRcipPerNode(objs);

        for (TPDBaseObject obj : filteredObjs) {
            wrappers.add(new RCAvailPortWrapperV1(getWrappedObj(), (TPDPort) obj, portsMap));
        }
        return wrappers;
    }

    @Override
    public String getSystemLocation() {
        return getWrappedObj().getDescriptors().getLocation();
    }

    @Override
    public String getSystemVersion() {
        return getWrappedObj().getVersion().getBase();
    }

    /**
     * Counts the ports from getRemoteCopyPorts(true); a null list counts as 0.
     */
    @Override
    public int getTotalCount() {
        return getCount(getWrappedObj().getRemoteCopyPorts(true));
    }

    @Override
    public int getNodeCount() {
        return getWrappedObj().getNodesCount();
    }

    @Override
    public int getMaxRcipLinks() {
        return getNodeCount();
    }

    /**
     * Four FC links per node against one IP link per node: a 2-node array allows 8 RCFC and 2 RCIP
     * links.
     */
    @Override
    public int getMaxRcfcLinks() {
        return 4 * getNodeCount();
    }

    private int getCount(List objs) {
        if (objs == null) {
            return 0;
        }
        return objs.size();
    }

    @Override
    public boolean isEncrypted() {
        return isEncrypted;
    }

    @Override
    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }

    /**
     * Returns false when no allowed mapping exists, or when any available RCFC port listed under
     * this array's UID is missing from it; with ports A and B available and only A mapped, the
     * result is false. An absent or empty available map, or no entry for this array, gives true.
     */
    @Override
    public boolean isAllowedRcfcMapAvailable() {
        Map<String, List<TPDFCPort>> availableRCFCPorts = portsMap.getAvailRcfcPorts();
        if (portsMap.getAllowedRcfcMapping() == null) {
            return false;
        } else if (availableRCFCPorts != null && !availableRCFCPorts.isEmpty()) {
            List<TPDFCPort> rcfcPorts = availableRCFCPorts.get(getWrappedObj().getArrayUID());
            if (rcfcPorts != null && !rcfcPorts.isEmpty()) {
                for (TPDFCPort rcfcPort : rcfcPorts) {
                    if (!portsMap.getAllowedRcfcMapping().containsKey(rcfcPort)) {
                        return false;
                    }
                }

            }

        }
        return true;
    }

}
