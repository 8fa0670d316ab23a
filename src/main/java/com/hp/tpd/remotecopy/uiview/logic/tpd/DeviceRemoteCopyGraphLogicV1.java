package com.hp.tpd.remotecopy.uiview.logic.tpd;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.logic.interfaces.RemoteCopyGraphLogic;
import com.hp.tpd.remotecopy.uiview.v1.model.RCClusterGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.RCClusterGraphWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupComboGraphWrapperV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;

import java.net.URI;
import java.util.List;

/**
 * RC cluster graph and group combo graph view logic for TPD device.
 */
public class DeviceRemoteCopyGraphLogicV1 implements RemoteCopyGraphLogic {

    /**
     * Set once in the constructor, so every call on this instance goes through the same TPDApi
     * remote copy manager.
     */
    private TPDRemoteCopyManagerIfc rcMgr = null;

    public DeviceRemoteCopyGraphLogicV1() {
        // This runs when the instance is created, so TPDApi must already be usable at that point.
        rcMgr = TPDApi.getInstance().getRemoteCopyManager();
    }

    /*
     * @see com.hp.tpd.remotecopy.uiview.logic.interfaces.RemoteCopyGraphLogic#getClusterGraph(java.net.URI, java.lang.String, java.lang.String)
     */
    @Override
    public RCClusterGraphV1 getClusterGraph(URI reqBaseURI,String tpdSessionToken,
            String clusterUID) throws BaseException {
        // Check if user has access to the cluster
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, tpdSessionToken, clusterUID);

        //Get the Cluster for given Cluster UID
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
        // Only arrays this session can reach are passed to the wrapper along with the cluster.
        List<TPDStorageArray> selectedSystems = SystemUtil.getAccessibleArrays(reqBaseURI, tpdSessionToken, true);

        //Convert back to V1 model
        RCClusterGraphV1 rcWrappers =  new RCClusterGraphWrapperV1(cluster, selectedSystems);
        return rcWrappers;

    }

    /**
     * Unlike getClusterGraph, no array list is passed. The graph is built from the cluster and the
     * combo alone.
     */
    @Override
    public RCGroupComboGraphV1 getGroupComboGraph(URI reqBaseURI, String tpdSessionToken, String clusterUID,
            String groupComboUID) throws BaseException {

        // Check if user has access to the cluster and the combo is one of its own
        RemoteCopyUtil.authorizeGroupComboAccess(reqBaseURI, tpdSessionToken, clusterUID, groupComboUID);

        //Get the Cluster for given Cluster UID
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
        // The combo UID is fetched and cast as given. A UID that resolves to another object type
        // throws ClassCastException.
        TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) rcMgr.getObject(groupComboUID);

        return new RCGroupComboGraphWrapperV1(cluster, combo);
    }
}
