/*
 * Presents one remote copy group combo as a graph for the UI. Node data comes from an
 * RCClusterGraphWrapperV1 built over the cluster and the selected systems. The group itself comes
 * from an RCGroupGraphWrapperV1 over the combo, and the configuration type is read straight from
 * the cluster. The constructor used decides which of the cluster and the selected systems is set,
 * and the other stays null.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.uiview.v1.model.RCClusterGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCConnectedNodesV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.RCClusterGraphWrapperV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.rc.TPDRCopyConfigType;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCGroupComboGraphWrapperV1 extends BaseGetWrapper<RCGroupComboGraphWrapperV1> implements RCGroupComboGraphV1 {

    /**
     * The combo being shown, and the only field hashCode uses.
     */
    private TPDRemoteCopyGroupCombo apiObject = null;
    private TPDRemoteCopyCluster clusterObject = null;
    private List<TPDStorageArray> selectedSystems;

    public RCGroupComboGraphWrapperV1() {

    }

    public RCGroupComboGraphWrapperV1(TPDRemoteCopyGroupCombo apiObj, List<TPDStorageArray> selectedSystems) {
        this.apiObject = apiObj;
        this.selectedSystems = selectedSystems;
    }

    public RCGroupComboGraphWrapperV1(TPDRemoteCopyCluster clusterObject, TPDRemoteCopyGroupCombo apiObj) {
        this.clusterObject = clusterObject;
        this.apiObject = apiObj;

    }

    private TPDRemoteCopyGroupCombo getWrappedObj() {
        return apiObject;
    }

    /*
     * (non-Javadoc)
     * @see com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboGraphV1#
     * getRCConfiguration()
     */
    @Override
    public TPDRCopyConfigType getRCConfiguration() {
        // Only the constructor taking a cluster sets clusterObject; after the other constructors
        // it is null here.
        return clusterObject.getConfigType();
    }

    /*
     * (non-Javadoc)
     * @see com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboGraphV1#
     * getNodes()
     */
    @Override
    public List<RCConnectedNodesV1> getNodes() {
        List<RCConnectedNodesV1> wrappers = new ArrayList<RCConnectedNodesV1>();
        // Delegate to the cluster graph wrapper
        RCClusterGraphV1 clusterWrapper = new RCClusterGraphWrapperV1(clusterObject, selectedSystems);
        wrappers = clusterWrapper.getNodes();

        return wrappers;
    }

    /*
     * (non-Javadoc)
     * @see com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboGraphV1#
     * getGroupCombo()
     */
    @Override
    public RCGroupGraphV1 getGroupCombo() {
        // A new wrapper is built around the same combo on each call.
        RCGroupGraphV1 wrapper = new RCGroupGraphWrapperV1(getWrappedObj());
        return wrapper;
    }

    @Override
    public int compareTo(RCGroupComboGraphWrapperV1 o) {
        // Orders by hash value only, and Integer.compareTo avoids the overflow that subtracting
        // two hashes could hit. Unrelated wrappers with the same hash compare as 0.
        return new Integer(this.hashCode()).compareTo(o.hashCode());
    }

    @Override
    public int hashCode() {
        // Objects.hash over one field gives 31 plus the combo's hash, or 31 when the combo is
        // null. Hashing only apiObject still agrees with equals, which also checks clusterObject,
        // because equal wrappers share apiObject.
        return Objects.hash(apiObject);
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
        RCGroupComboGraphWrapperV1 rhs = (RCGroupComboGraphWrapperV1) obj;
        return new EqualsBuilder()
                .append(this.apiObject, rhs.apiObject)
                .append(this.clusterObject, rhs.clusterObject)
                .isEquals();
    }
}
