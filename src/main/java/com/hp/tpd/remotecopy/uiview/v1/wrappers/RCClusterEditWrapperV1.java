/*
 * Builds the edit view of a remote copy cluster from the cluster and the list of systems that can
 * join it. The configured links are computed on each call by resolving every available system to
 * its array and handing the reachable arrays to RCClusterGraphWrapperV1.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.remotecopy.uiview.v1.model.AvailSystemsV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCClusterEditV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCLinkGraphV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.rc.TPDRCopyConfigType;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;

import java.util.ArrayList;
import java.util.List;

public class RCClusterEditWrapperV1 extends DeviceGetWrapper implements RCClusterEditV1 {

    private List<AvailSystemsV1> availSystems;

    /**
     * Sets the inherited apiObject directly instead of passing it to a superclass constructor.
     */
    public RCClusterEditWrapperV1(TPDRemoteCopyCluster cluster, List<AvailSystemsV1> availSystems) {
        apiObject = cluster;
        this.availSystems = availSystems;
    }

    private TPDRemoteCopyCluster getWrappedObj() {
        return (TPDRemoteCopyCluster) apiObject;
    }

    @Override
    public List<AvailSystemsV1> getAvailSystems() {
        return availSystems;
    }

    /**
     * Arrays are looked up by each system's WWN; one whose lookup throws TPDException is left out,
     * so links are drawn only among reachable systems.
     */
    @Override
    public List<RCLinkGraphV1> getRCConfiguredLinks() {
        List<TPDStorageArray> accessibleSystems = new ArrayList<TPDStorageArray>();
        for (AvailSystemsV1 system : availSystems) {
            try {
                TPDStorageArray array = TPDApi.getStorageArrayByUID(system.getSystemWWN());
                accessibleSystems.add(array);
            } catch (TPDException e) {
                // is not accessible
            }

        }

        RCClusterGraphWrapperV1 wrapper = new RCClusterGraphWrapperV1(getWrappedObj(), accessibleSystems);
        return wrapper.getRCLinks();
    }

    @Override
    public TPDRCopyConfigType getRCConfigType() {
        return getWrappedObj().getConfigType();
    }

}
