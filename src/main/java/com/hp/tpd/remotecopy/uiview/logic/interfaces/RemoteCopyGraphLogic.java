package com.hp.tpd.remotecopy.uiview.logic.interfaces;

import com.hp.tpd.remotecopy.uiview.v1.model.RCClusterGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboGraphV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.logic.module.LogicModule;

import java.net.URI;

/**
 * RemoteCopy graph logic to display RC Cluster topology graph and RC group graph.
 */
public interface RemoteCopyGraphLogic extends LogicModule {

    //  Get Remote Cluster Graph details
    RCClusterGraphV1 getClusterGraph(URI reqBaseURI, String tpdSessionToken, String clusterUID) throws BaseException;

    /**
     * Builds the graph for one group combo of the given cluster. Access is checked against the
     * cluster UID, not against the combo UID.
     */
    RCGroupComboGraphV1 getGroupComboGraph(URI reqBaseURI, String tpdSessionToken, String clusterUID,
            String groupComboUID) throws BaseException;

}
