/*
 * Serves the remote copy REST API on top of the device API, reached through the shared remote copy
 * manager held in rcMgr. Read methods authorize the session first, then load clusters, remote
 * copies, groups, group combos, links, targets and ports by UID and wrap them in V1 model
 * wrappers. Action methods turn JSON parameters into wrappers and check domain access and
 * per-operation user permissions. They then run validations such as volume counts, WWN and name
 * clashes on remote systems, link and port rules and value ranges, and return whatever the chosen
 * executor's execute() produces. Several multi-group actions group the selected combos by parent
 * and go on only when all of them share one parent. The port update and ping methods gather
 * per-port errors into one denial entry instead of failing the whole batch.
 */
package com.hp.tpd.remotecopy.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.util.GetApiObjects;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.interfaces.RemoteCopyLogic;
import com.hp.tpd.remotecopy.logic.tpd.executors.CreateRCGroupExec;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.model.AvailSysPortCountsV1;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterTopologyGraphV1;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterV1;
import com.hp.tpd.remotecopy.web.v1.model.RCGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.RCLinkV1;
import com.hp.tpd.remotecopy.web.v1.model.RCObjectV1;
import com.hp.tpd.remotecopy.web.v1.model.RCPortV1;
import com.hp.tpd.remotecopy.web.v1.model.RCTargetV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCCreateGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCGroupComboV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.AvailSysPortCountsWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCClusterTopologyGraphWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCClusterWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCLinkWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCObjectWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCPortWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCTargetWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCCreateGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCGroupComboWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDCreateGroupTarget;
import com.tpd.inform.data.util.TPDCalculateUtil;
import com.tpd.inform.datastore.immutable.IList;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import com.hp.tpd.provisioning.intercomm.FileStoragePoolCommunicator;
import com.hp.tpd.provisioning.intercomm.VolumeCommunicator;
import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopyAllowedVolumesV1;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.remotecopy.logic.tpd.executors.ConfigureQuorumWitnessExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.CreateRCConfigExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.EditRCConfigExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.EditRCConfigLinksExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.EditRCTargetExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.FailoverRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.FailoverRCGroupsExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RecoverRCGroupComboExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RecoverRCGroupsComboExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RemoveQuorumWitnessExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RemoveRCConfigLinksExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RemoveRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RemoveRCTargetsExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RestoreRCGroupComboExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RestoreRCGroupsComboExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RevertFailoverRCGroupComboExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RevertFailoverRCGroupsExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.StartQuorumWitnessExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.StartRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.StartRCGroupsExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.StopQuorumWitnessExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.StopRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.StopRCGroupsExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.SwitchFailoverRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.SwitchFailoverRCGroupsExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.SwitchoverRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.SwitchoverRCGroupsExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.SyncRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.SyncRCGroupsExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.UpdateRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.UpdateRCJournalExec;
import com.hp.tpd.remotecopy.logic.util.RCVolumesUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyOpTracker;
import com.hp.tpd.remotecopy.uiview.v1.model.RCAvailPortV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.RCAvailPortWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCViewGroupComboWrapperV1;
import com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigV1;
import com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1;
import com.hp.tpd.remotecopy.web.v1.model.RCPortsConfigV1;
import com.hp.tpd.remotecopy.web.v1.model.RCRemoveLinkPairV1;
import com.hp.tpd.remotecopy.web.v1.model.RCRemoveTargetsV1;
import com.hp.tpd.remotecopy.web.v1.model.journal.RCManageAllJournalsV1;
import com.hp.tpd.remotecopy.web.v1.model.quorum.RCQuorumConfigV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCAllowedVolumesV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCFailoverGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCModifyGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCRecoverGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCRestoreGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCRevertFailoverGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCStartGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCStopGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCSyncGroupV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigLinkWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigSystemWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCEditTargetWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCModifiedTargetWrapper;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCPortConfigWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCPortsConfigWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCRemoveLinkPairWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCRemoveTargetsWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageAllJournalsWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalAddJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalRemoveJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalSetJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.quorum.RCQuorumConfigWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCAllowedVolumesWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCFailoverGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCRecoverGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCRestoreGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCRevertFailoverGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCStartGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCStopGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCSyncGroupWrapperV1;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.web.InputValidationUtil;
import com.hp.tpd.share.web.v1.wrappers.OperationDeniedInfoWrapperV1;
import com.hp.tpd.share.web.wrappers.base.PingPortWrapper;
import com.hp.tpd.share.web.wrappers.base.StateDescriptionWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.ThroughputCapacityUnit;
import com.hp.tpd.system.intercomm.PortsCommunicator;
import com.tpd.inform.api.TPDArrayManagerIfc;
import com.tpd.inform.api.TPDProvisioningManagerIfc;
import com.tpd.inform.api.definition.operation.port.TPDPingPortRCIPDef;
import com.tpd.inform.api.definition.operation.rc.TPDModifyRemoteCopyTarget;
import com.tpd.inform.data.array.TPDArrayDescriptors;
import com.tpd.inform.data.array.op.TPDSetSys;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.opdef.TPDParamRange;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.port.op.TPDControlPortFC;
import com.tpd.inform.data.port.op.TPDControlPortRCIP;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.rc.op.TPDAddRCopyVolume;
import com.tpd.inform.data.rc.op.TPDCreateRCopyJournal;
import com.tpd.inform.data.rc.op.TPDCreateRCopyTarget;
import com.tpd.inform.data.rc.op.TPDModifyRCopyAllJournals;
import com.tpd.inform.data.rc.op.TPDModifyRCopyJournal;
import com.tpd.inform.data.rc.op.TPDModifyRCopyTarget;
import com.tpd.inform.data.rc.op.TPDPortPair;
import com.tpd.inform.data.rc.op.TPDRCopyGroupMode;
import com.tpd.inform.data.rc.op.TPDRCopyGroupPolicy;
import com.tpd.inform.data.rc.op.TPDRCopyGroupReverse;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;
import com.tpd.inform.data.rc.op.TPDRemoveRCopyJournal;
import com.tpd.inform.data.rc.op.TPDSetRCopyJournal;
import com.tpd.inform.data.rc.op.TPDVolumePair;
import com.tpd.inform.data.util.TPDMapUtil;
import com.tpd.inform.util.TPDStringUtil;
import com.tpd.inform.util.TPDUtil;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Apart from rcMgr and the version and operation-name constants, the class keeps no state between
 * calls. Every public method receives the request base URI and session token, and every
 * authorization or permission check reads them.
 */
public class DeviceRemoteCopyLogicV1 implements RemoteCopyLogic {

    // Remote copy manager interface object
    private TPDRemoteCopyManagerIfc rcMgr = null;
    /**
     * Operation word placed into error messages such as "Cannot create a remote copy
     * configuration". It is chosen when isCreate is true in updateRCConfig and
     * getCreateTargetObject.
     */
    private String createOp = "create";
    /**
     * Operation word used in the same messages for the edit path. getAddLinksRCTargetsMap always
     * reports its errors with this word.
     */
    private String editOp = "edit";

    /**
     * Version threshold for the mode-wise volume count checks in createRCGroupCombo and
     * editRCGroupCombo. It is passed to RCVolumesUtil.isRCSystemChangeValid together with
     * RCVolumesUtil.RC_ARRAYS_MANCHESTER.
     */
    private TPDVersion FEDERATED_VERSION = TPDCalculateUtil.makeTpdVersion("3.2.2");
    /**
     * Version threshold for the per-series, per-mode volume count check.
     * RCVolumesUtil.isRCSystemVersionValid compares the array against it before the counts are
     * gathered.
     */
    private TPDVersion FUTURED_VERSION = TPDCalculateUtil.makeTpdVersion("3.3.1");

    /**
     * Takes the remote copy manager from the TPDApi singleton once. Every later getObject,
     * getRemoteCopy and getCluster lookup in this class goes through this instance.
     */
    public DeviceRemoteCopyLogicV1() {
        this.rcMgr = TPDApi.getInstance().getRemoteCopyManager();
    }

    /**
     * Access to the remote copy is authorized before anything is read, so an unauthorized caller
     * gets the authorization failure rather than the group list.
     */
    @Override
    public List getRCGroups(URI reqBaseURI, String sessionToken, String clusterUID, String rcUID) throws BaseException {
    	
    	//authorize rcopy access
    	RemoteCopyUtil.authorizeRCAccess(reqBaseURI, sessionToken, rcUID);
    	
        // The cast assumes rcUID names a remote copy object. Only its array UID is needed, to
        // limit the group listing to that array.
        TPDRemoteCopy rc = (TPDRemoteCopy) this.rcMgr.getObject(rcUID);
        // GetApiObjects.getWrappers with an array UID runs the anonymous getApiObjects and
        // newWrapper defined in getRCGroupApiObjects for that single array.
        return getRCGroupApiObjects().getWrappers(reqBaseURI, sessionToken, rc.getArrayUID());
    }

    /**
     * Unlike getRCGroups, the group is found directly by its own UID after the remote copy check.
     * The remote copy UID is not used to resolve the group.
     */
    @Override
    public RCGroupV1 getRCGroup(URI reqBaseURI, String sessionToken, String clusterUID, String rcUID, String rcgroupUID) throws BaseException {
    	
    	//authorize rcopy access
    	RemoteCopyUtil.authorizeRCAccess(reqBaseURI, sessionToken, rcUID);
    	
    	// getWrapperWithUID builds the wrapper through the same anonymous newWrapper, which looks
    	// up the remote copy and cluster of the group's array.
    	return getRCGroupApiObjects().getWrapperWithUID(reqBaseURI, sessionToken, rcgroupUID);
    }
    
    /**
     * Lists the systems the manager reports as configurable for remote copy and keeps those the
     * session can reach. includeConfigured is passed straight to the manager.
     */
    @Override
    public List<AvailSysPortCountsV1> getAvailSysPortCounts(URI reqBaseURI, String sessionToken, boolean includeConfigured) throws BaseException {
        // A null answer from the manager becomes an empty list just below, so callers never get
        // null back.
        List<TPDBaseObject> objs = this.rcMgr.getConfigurableSystems(includeConfigured);
        if (objs == null) {
            return Collections.emptyList();
        }

        final List<AvailSysPortCountsV1> ret = new ArrayList<>( objs.size() );
        // Each system is checked on its own. A failed check for one system does not stop the loop
        // for the rest.
        for (TPDBaseObject obj : objs) {
        	
            // validateSystemAccessible comes before the add, so a system that fails the check is
            // never wrapped or added.
            try {
            	SessionCommunicator.validateSystemAccessible(reqBaseURI, sessionToken, obj.getUID());
                ret.add( new AvailSysPortCountsWrapperV1((TPDStorageArray) obj) );
            }
            catch (BaseException e) {
            	// The failure goes to ignoreForbiddenException instead of ending the loop, so the
            	// result holds only the systems that passed.
            	SessionCommunicator.ignoreForbiddenException(e);
            }
        }
        return ret;
    }

    /**
     * Returns the remote copy ports of the array behind a remote copy. includeCapable is forwarded
     * to TPDStorageArray.getRemoteCopyPorts to widen the set.
     */
    @Override
    public List<RCPortV1> getRemoteCopyPorts(URI reqBaseURI, String sessionToken, String rcopyUid, boolean includeCapable) throws BaseException {
    	
    	//authorize rcopy access
    	RemoteCopyUtil.authorizeRCAccess(reqBaseURI, sessionToken, rcopyUid);
    	
    	// The array is resolved from the remote copy UID. If no array is found, the method returns
    	// an empty list instead of failing.
    	final TPDStorageArray array = RemoteCopyUtil.getStorageArray(rcopyUid);
    	if (array == null) return Collections.emptyList();
    	
        // The array may also report no port list at all, which again produces an empty result.
        final List<TPDPort> objs = array.getRemoteCopyPorts(includeCapable);
        if (objs == null) {
            return Collections.emptyList();
        }

        final List<RCPortV1> ret = new ArrayList<>( objs.size() );
        // Each port is wrapped together with its owning array, which the wrapper receives with
        // every port.
        for (TPDBaseObject obj : objs) {
            ret.add( new RCPortWrapperV1(array, (TPDPort) obj) );
        }
        return ret;
    }

    /**
     * Goes through the overridden getWrappers in getApiObjects. That override walks every cluster
     * known to the manager and keeps those the session may access.
     */
    @Override
    public List<RCClusterV1> getClusters(URI reqBaseURI, String sessionToken) throws BaseException {
        // The per-array path of GetApiObjects is bypassed by the override, so the result is not
        // built array by array.
        return getApiObjects().getWrappers(reqBaseURI, sessionToken);
    }

    /**
     * Builds one cluster view with its topology graph. The accessible arrays are fetched first so
     * that the wrapper and the graph both use the same selected-system list.
     */
    @Override
    public RCClusterV1 getCluster(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	
    	// The third argument, true, is passed unchanged to SystemUtil.getAccessibleArrays. This
    	// list becomes both the wrapper's selected systems and the input to the graph.
    	List<TPDStorageArray> selectedSystems = SystemUtil.getAccessibleArrays(reqBaseURI, sessionToken, true);
        // getWrapperWithUID goes through the anonymous getApiObjects, so the cluster is resolved
        // with the session's domain filtering.
        RCClusterV1 wrapper = getApiObjects().getWrapperWithUID(reqBaseURI, sessionToken, clusterUID);
        wrapper.setSelectedSystems(selectedSystems);
        // The graph is built from the cluster object behind the wrapper, which is cast back from
        // getApiObject.
        RCClusterTopologyGraphV1 graphWrapper = getOverviewTopologyGraphWrapper(reqBaseURI, sessionToken, (TPDRemoteCopyCluster) wrapper.getApiObject(), selectedSystems);
        wrapper.setGraphData(graphWrapper);
        return wrapper;
    }
    
    /**
     * Builds the cluster topology graph for the given cluster and system list. No lookups or
     * checks happen here, so the callers must have authorized the session already.
     */
    @Override
    public RCClusterTopologyGraphV1 getOverviewTopologyGraphWrapper(URI reqBaseURI, String sessionToken, TPDRemoteCopyCluster cluster, List<TPDStorageArray> selectedSystems) {
    	
    	// The constant true is passed as the third constructor argument of
    	// RCClusterTopologyGraphWrapperV1.
    	RCClusterTopologyGraphV1 wrapper = new RCClusterTopologyGraphWrapperV1(cluster, selectedSystems, true);
    	
    	return wrapper;
    }

    /**
     * Wraps one remote copy for the API. createRCGroup and createRCGroupCombo also call it to
     * learn the system WWN, so on those paths it adds a remote copy access check.
     */
    @Override
    public RCObjectV1 getRemoteCopy(URI reqBaseURI, String sessionToken, String clusterUID, String rcopyUID) throws BaseException {
    	
    	//authorize rcopy access 
    	RemoteCopyUtil.authorizeRCAccess(reqBaseURI, sessionToken, rcopyUID);
    	
    	// The object is fetched after authorization and cast without a type check, so rcopyUID is
    	// expected to name a remote copy.
    	final TPDRemoteCopy rc = (TPDRemoteCopy) this.rcMgr.getObject(rcopyUID);
        // The caller's cluster UID is stored in the wrapper as given. It is not read back from the
        // remote copy.
        final RCObjectWrapperV1 wrapper = new RCObjectWrapperV1(clusterUID, rc);
        return wrapper;
    }



    

    /**
     * Lists every remote copy of a cluster after the session passes the cluster access check.
     */
    @Override
    public List<RCObjectV1> getRemoteCopies(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	
    	//authorize cluster access
    	RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
    	
        // The cluster is looked up by UID and cast. Its remote copies are then wrapped in the
        // order the cluster returns them.
        final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID);
        final List<TPDRemoteCopy> rcopies = cluster.getRemoteCopies();
        final List<RCObjectV1> rcWrappers = new ArrayList<>();
        // Each wrapper records the requested cluster UID alongside its remote copy.
        for (TPDRemoteCopy rc : rcopies) {
            rcWrappers.add(new RCObjectWrapperV1(clusterUID, rc));
        }
        return rcWrappers;
    }

    /**
     * Checks cluster and combo access together, then wraps the combo. Many action methods below
     * call this first and treat a successful return as their access check.
     */
    @Override
    public RCGroupComboV1 getGroupCombo(URI reqBaseURI, String sessionToken, String clusterUID, String groupComboUID) throws BaseException {
    	
    	//authorize cluster and group combo access
    	RemoteCopyUtil.authorizeGroupComboAccess(reqBaseURI, sessionToken, clusterUID, groupComboUID);
    	
        // The combo is fetched by its own UID, so the cluster UID serves only the authorization
        // step.
        final TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) this.rcMgr.getObject(groupComboUID);
        return new RCGroupComboWrapperV1(combo);
    }

    /**
     * Lists the group combos of a cluster. A missing cluster or a missing combo list gives an
     * empty list instead of an error.
     */
    @Override
    public List<RCGroupComboV1> getGroupCombos(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {

    	//authorize cluster access
    	RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
    	
        final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID);
        // A null cluster after authorization returns an empty list, not a not-found error.
        if(cluster == null){
            return Collections.emptyList();
        }

        // The cluster's combo list may be null, which also produces an empty result.
        final List<TPDRemoteCopyGroupCombo> combos = cluster.getGroupCombo();
        if(combos == null){
            return Collections.emptyList();
        }

        final List<RCGroupComboV1> gcWrappers = new ArrayList<>();
        for (TPDBaseObject combo : combos) {
            gcWrappers.add(new RCGroupComboWrapperV1((TPDRemoteCopyGroupCombo) combo));
        }
        return gcWrappers;
    }

    /**
     * Authorizes the remote copy, then delegates to the private getLinks with the cluster found by
     * UID. If that lookup yields null, the helper resolves the cluster from the remote copy
     * instead.
     */
    @Override
    public List<RCLinkV1> getLinks(URI reqBaseURI, String sessionToken, String clusterUID, String rcUID) throws BaseException {
    	
    	//authorize rcopy access 
    	RemoteCopyUtil.authorizeRCAccess(reqBaseURI, sessionToken, rcUID);
    	
    	final TPDRemoteCopy rc = (TPDRemoteCopy) this.rcMgr.getObject(rcUID);
        // Both lookups go through rcMgr. The remote copy object is reused rather than fetched
        // again.
        return getLinks( (TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID), rc );
    }

    /**
     * Wraps the links of one remote copy, leaving out those whose isReceive() is true. For
     * example, a copy with one link that sends and one that receives yields a single wrapper.
     */
    private List<RCLinkV1> getLinks(TPDRemoteCopyCluster cluster, TPDRemoteCopy rc) {
        // A null remote copy yields an empty list, so the caller needs no check of its own.
        if (rc == null) return Collections.emptyList();
        
        // When the caller could not supply the cluster, it is taken from the remote copy so that
        // every wrapper still gets a cluster.
        if (cluster == null) {
            cluster = (TPDRemoteCopyCluster) this.rcMgr.getCluster(rc);
        }
        
        final List<RCLinkV1> ret = new ArrayList<>();
        final List<TPDRemoteCopyLink> links = rc.getLinks();
        if (links != null) {
        	TPDRemoteCopyLink link;
            for (TPDBaseObject linkObj : links) {
            	
                link = (TPDRemoteCopyLink) linkObj;
                // The isReceive filter runs per link. The count of returned wrappers can therefore
                // be lower than the number of links on the remote copy.
                if (!link.isReceive()) {
                    RCLinkWrapperV1 wr = new RCLinkWrapperV1(cluster, rc, link);
                    ret.add( wr );
                }
            }
        }
        return ret;
    }
    
    /**
     * Collects links across every remote copy of the cluster, after a single cluster access check
     * rather than one check per remote copy.
     */
    @Override
	public List<RCLinkV1> getAllLinks(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	
    	//authorize cluster access 
    	RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
    	
		final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID);
		final List<TPDRemoteCopy> rcopies = cluster.getRemoteCopies();
		TPDRemoteCopy rc;
		final List<RCLinkV1> ret = new ArrayList<>();

		// Each remote copy's links are appended in turn, so the order follows the cluster's remote
		// copy list.
		for (TPDBaseObject obj : rcopies) {
			rc = (TPDRemoteCopy) obj;
			// The cluster is looked up by UID again for each remote copy and handed to the private
			// getLinks with that copy.
			ret.addAll(this.getLinks((TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID), rc));
		}
		return ret;
	}
    
    /**
     * Builds a GetApiObjects for clusters under the key "cluster". The per-array getApiObjects
     * limits clusters to the session's domains on that array, and getWrappers is overridden to
     * list every cluster from the manager, filtered by the cluster access check.
     */
    private GetApiObjects<RCClusterV1, TPDRemoteCopyCluster> getApiObjects() {
    	return new GetApiObjects<RCClusterV1, TPDRemoteCopyCluster>("cluster") {
				// Per-array source of clusters, used by getWrapperWithUID. It returns the clusters
				// that match the domains the session can reach on this array.
				protected Iterable<TPDRemoteCopyCluster> getApiObjects(TPDStorageArray array, URI baseUri,
						String sessionToken) throws BaseException {

					// The domain set depends on both the session and the array, so the same user
					// may see different clusters through different arrays.
					Set<String> domains = SessionCommunicator.getAccessibleDomains(baseUri, sessionToken,
							array.getUID());

					// The manager is taken from the TPDApi singleton here rather than from rcMgr.
					// Both name the remote copy manager.
					return TPDApi.getInstance().getRemoteCopyManager().getClustersByDomains(domains);
				}

				// Wraps a single cluster. The array and base URI are not needed to build a cluster
				// wrapper.
				@Override
				protected RCClusterV1 newWrapper(TPDRemoteCopyCluster apiObject, TPDStorageArray array, URI baseUri)
						throws BaseException, TPDException {
					final RCClusterV1 wrapper = new RCClusterWrapperV1(apiObject);
					return wrapper;
				}

				/**
				 * Gets the wrappers of all clusters the session may access.
				 *
				 * @param baseUri
				 *            the request base URI
				 * @param sessionToken
				 *            the session token
				 * @return the cluster wrappers
				 * @throws BaseException if unable to get clusters.
				 */
				@Override
				public List<RCClusterV1> getWrappers(URI baseUri, String sessionToken) throws BaseException {
					// This override reads the manager's full cluster list directly, so it does not
					// go through the domain-filtered per-array path above.
					final IList<TPDRemoteCopyCluster> objs = DeviceRemoteCopyLogicV1.this.rcMgr.getClusters();
					if (objs == null) {
						return Collections.emptyList();
					}

					final List<RCClusterV1> ret = new ArrayList<>(objs.size());
					// Each cluster is authorized on its own. A refused cluster is skipped and the
					// rest are still listed.
					for (TPDBaseObject obj : objs) {
						try {
							
							//authorize cluster access
							RemoteCopyUtil.authorizeClusterAccess(baseUri, sessionToken, obj.getUID());
							
							// Reached only when authorizeClusterAccess returns normally for this
							// cluster.
							ret.add(new RCClusterWrapperV1((TPDRemoteCopyCluster) obj));
						} catch (BaseException e) {
						
							// A failed authorization is passed to ignoreForbiddenException instead
							// of ending the listing.
							SessionCommunicator.ignoreForbiddenException(e);
							
						}
					}
					return ret;
				}
		};
    }

    /**
     * Gets the RC group api objects.
     *
     * @return the RC group api objects
     */
    private GetApiObjects<RCGroupV1, TPDRemoteCopyGroup> getRCGroupApiObjects() {
        // Builds a GetApiObjects for remote copy groups under the key "rcGroup". Groups come from
        // the remote copy that the session's domains allow on each array, and each wrapper carries
        // that array's remote copy and its cluster.
        return new GetApiObjects<RCGroupV1, TPDRemoteCopyGroup>( "rcGroup" ) {
            // Finds the remote copy of the array within the domains the session can reach, then
            // returns that copy's groups.
            protected Iterable<TPDRemoteCopyGroup> getApiObjects(final TPDStorageArray array, final URI baseUri, final String sessionToken) throws BaseException {

            	Set<String> domains = SessionCommunicator.getAccessibleDomains(baseUri, sessionToken, array.getUID());
            	
                // The domain-aware lookup means an array whose remote copy falls outside the
                // session's domains contributes no groups.
                final TPDRemoteCopy rc = DeviceRemoteCopyLogicV1.this.rcMgr.getRemoteCopyByDomains(array, domains);
                
                // Returns null when the array has no remote copy for those domains. GetApiObjects
                // receives the null and not an empty list.
                return rc == null ? null : rc.getGroups();
            }

            // Resolves the wrapper context from the array and not from the group. The lookups here
            // skip the domain filter, which getApiObjects has already applied.
            @Override
            protected RCGroupV1 newWrapper(final TPDRemoteCopyGroup apiObject, final TPDStorageArray array, final URI Uri) throws BaseException {
                // The remote copy is looked up by array, and its cluster is then resolved from
                // that copy. Both are handed to the group wrapper.
                final TPDRemoteCopy rc = DeviceRemoteCopyLogicV1.this.rcMgr.getRemoteCopy(array);
                final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster)DeviceRemoteCopyLogicV1.this.rcMgr.getCluster( rc );
                RCGroupV1 wrapper = new RCGroupWrapperV1(cluster, rc, apiObject);
                return wrapper;
            }
        };
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<RCTargetV1> getTargets(URI reqBaseURI, String sessionToken, String clusterUID, String rcUID) throws BaseException {
    	
    	//authorize rcopy access 
    	RemoteCopyUtil.authorizeRCAccess(reqBaseURI, sessionToken, rcUID);
    	
    	// The remote copy is authorized and loaded, then its targets are wrapped by the private
    	// helper with the cluster found by UID.
    	final TPDRemoteCopy rc = (TPDRemoteCopy) this.rcMgr.getObject(rcUID);
        return getTargets((TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID), rc);
    }

    /**
     * Wraps every target of one remote copy. A null remote copy gives an empty list, and a null
     * cluster is resolved from the remote copy before wrapping.
     */
    private List<RCTargetV1> getTargets(TPDRemoteCopyCluster cluster, TPDRemoteCopy rc) {
        if (rc == null) return Collections.emptyList();
        
        // Resolving the cluster here lets callers pass null when they only know the remote copy.
        if (cluster == null) {
            cluster = (TPDRemoteCopyCluster) this.rcMgr.getCluster(rc);
        }
        
        final List<RCTargetV1> ret = new ArrayList<>();
        final List<TPDRemoteCopyTarget> targets = rc.getTargets();
        RCTargetWrapperV1 wr;
        // One wrapper is made per target, in the order of the remote copy's target list.
        for (TPDRemoteCopyTarget target : targets) {
            wr = new RCTargetWrapperV1(cluster, rc, target);
            ret.add( wr );
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<RCTargetV1> getAllTargets(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
        // The result list is created first. It is returned only after the cluster authorization
        // below succeeds.
        final List<RCTargetV1> ret = new ArrayList<>();
        
        //authorize cluster access 
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
        
        // The cluster is fetched once and reused for every remote copy, so the helper never needs
        // to resolve it again.
        final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID);
        final List<TPDRemoteCopy> rCopies = cluster.getRemoteCopies();
        for (TPDRemoteCopy rc : rCopies) {
            ret.addAll(this.getTargets(cluster, rc));
        }
        return ret;
    }
    
    
    /**
     * Creates a group on one remote copy. The steps run in order: cluster access, remote copy
     * access, domain access, RC_GROUP_CREATE permission on the source system, then target volume
     * validation, and finally the executor.
     */
    @Override
	public ApplicationTaskResponse createRCGroup(URI reqBaseURI, String sessionToken, String clusterUID, String rcopyUID,
			JsonActionParameters<RCCreateGroupV1> parameters, URI reqAbsolutURI) throws BaseException {
	
		// The JSON parameters are converted before any check, so a malformed body fails before
		// authorization.
		final RCCreateGroupWrapperV1 createWrapper = parameters.convert( RCCreateGroupWrapperV1.class);
		
		// authorize user access to TPDRemoteCopyCluster
		RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
		
		// The array is resolved from the remote copy UID, and the remote copy used by the executor
		// is then taken back from that array.
		TPDStorageArray array = RemoteCopyUtil.getStorageArray(rcopyUID);
		// Calling getRemoteCopy adds a remote copy access check on top of the cluster check, and
		// supplies the WWN of the system that owns the copy.
		RCObjectV1 rcObj = this.getRemoteCopy(reqBaseURI, sessionToken, clusterUID, rcopyUID);
		String systemWWN = rcObj.getSystemWWN();
		// This copy is the one passed to the volume validation and the executor. It is looked up
		// by array rather than by the request UID.
		TPDRemoteCopy rc = (TPDRemoteCopy) this.rcMgr.getRemoteCopy(array);
	
		String domainName = createWrapper.getDomain();
		
		// Validate accessible domain for user
		SessionCommunicator.validateDomainAccessible(reqBaseURI, sessionToken, systemWWN, domainName);
	
		// Validate user permission for operation
		SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_CREATE);
	
		// Validate for 'Target Volume Mapped to another RC group'
		List<TPDCreateGroupTarget> tpdCreateGroupTargetList = createWrapper.getCreateObject().getTargets();
		// The request may carry no target list. In that case the WWN and name clash checks are
		// skipped.
		if(tpdCreateGroupTargetList != null){
			createGroupTargetVolumeValidation(rc, tpdCreateGroupTargetList);
		}
		
		// The executor gets the converted wrapper, the remote copy and the system WWN. Its
		// execute() result is returned unchanged.
		final CreateRCGroupExec exec = new CreateRCGroupExec(reqBaseURI, sessionToken, createWrapper, rc, systemWWN);
		
		return exec.execute();
	}

    
    

	/**
	 * Creates a group together with its combo from a request naming the source system. The source
	 * array must be reachable, and version-gated volume count checks run first. Access and
	 * permissions are checked on the source and on every target system, then volume clash, path
	 * management and journal preparation happen before the executor runs.
	 */
	@Override
	public ApplicationTaskResponse createRCGroupCombo(URI reqBaseURI, String sessionToken, JsonActionParameters<RCCreateGroupV1> parameters, URI reqAbsolutURI)
			throws BaseException {

		// The system WWN in the request is the only route to the array, so it is checked for null
		// at once.
		RCCreateGroupWrapperV1 createWrapper = parameters.convert(RCCreateGroupWrapperV1.class);
		String systemUID = createWrapper.getSystemWWN();
		// A missing system WWN is answered with 400 before any lookup.
		if (systemUID == null) {
			throw new BaseException("System UID may not be null", 400).setExtendedErrorMessage("RemoteCopy.0002", new String[] {});
		}
		// The array is found by WWN. A null result means it cannot be reached, which the next
		// check reports with RemoteCopy.0043.
		TPDStorageArray array = SystemUtil.getStorageArray(systemUID);
		
		if ( null == array ) {
			throw new BaseException("Cannot perform this operation. Source and Backup system in the configuration must be connected and selected in the system selector.", 400)
					.setExtendedErrorMessage("RemoteCopy.0043", new String[] {});
		}
			
		// The remote copy and cluster both come from the source array, since this request carries
		// no cluster UID.
		TPDRemoteCopy rc = rcMgr.getRemoteCopy(array);
		TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getCluster(rc);
		
		List<TPDCreateGroupTarget> tpdCreateGroupTargetList = createWrapper.getCreateObject().getTargets();

		// 3.3.1 Update total and modewise volume count
		if ( RCVolumesUtil.isRCSystemVersionValid(array, FUTURED_VERSION) ) {
			// Runs only when the array passes the FUTURED_VERSION check. Each target's pair count
			// is stored under its mode with put, which replaces any earlier entry of the same
			// mode, while the total adds them all. For example, two sync targets with 3 and 5
			// pairs leave SYNC=5 and total=8.
			int volPairCount = 0;
			Map<String,Integer> volCountPerMode = new HashMap<String,Integer>();
			// A null target, or one with no volume pairs, adds nothing to either the mode map or
			// the total.
			for (TPDCreateGroupTarget target : tpdCreateGroupTargetList) {	
				if ( null != target && null != target.getVolumePairs()) {
					if(target.isSync()){
						volCountPerMode.put(TPDRemoteCopyMode.SYNC.toString(), target.getVolumePairs().size());
					}else if(target.isPeriodic()){
						volCountPerMode.put(TPDRemoteCopyMode.PERIODIC.toString(), target.getVolumePairs().size());
					}else if(target.isAsync()){
						volCountPerMode.put(TPDRemoteCopyMode.ASYNC.toString(), target.getVolumePairs().size());
					}
					volPairCount+= target.getVolumePairs().size();
				}
			}
			// The "total" entry holds the sum of the pairs over all targets.
			volCountPerMode.put("total", volPairCount);
			
			String mode = null;
			// A request with more than one target is counted under the SLD mode name. A single
			// target uses the string form of its own mode.
			if ( tpdCreateGroupTargetList.size() > 1 ) {
				mode = TPDRemoteCopyMode.SLD.toString();
			} else {
				mode = tpdCreateGroupTargetList.get(0).getMode().toString();
			}
			
			// The per-series, per-mode check receives the chosen mode string, the array, the
			// remote copy and the gathered counts.
			RCVolumesUtil.isRCVolCountsPerSeriesPerModeValid(mode,array, rc, volCountPerMode);
		}
									
		// The cluster UID comes from the cluster found through the source remote copy, and
		// getRemoteCopy below uses it.
		String clusterUID = cluster.getUID();
		
		// 3.2.2 Update modewise volume count
		if ( RCVolumesUtil.isRCSystemChangeValid(array, FEDERATED_VERSION, RCVolumesUtil.RC_ARRAYS_MANCHESTER) ) {
			// For the FEDERATED_VERSION check, the mode is MIXED for a one-to-one mixed cluster,
			// SLD for a synchronous long distance cluster, and otherwise null.
			TPDRemoteCopyMode localMode = cluster.isOneToOneMixedMode() ? TPDRemoteCopyMode.MIXED : 
				cluster.isSynchronousLongDistance() ? TPDRemoteCopyMode.SLD : null;

			// When the cluster decides no mode, the first requested target decides it. A null
			// first target falls back to SYNC.
			if ( null == localMode && null != tpdCreateGroupTargetList ) {
				localMode = tpdCreateGroupTargetList.get(0) == null ?
					TPDRemoteCopyMode.SYNC : tpdCreateGroupTargetList.get(0).getMode();
			}
			// MIXED and SLD both set isMixedSLDConfig, which the count utilities receive for both
			// the new group and the existing groups.
			boolean isMixedSLDConfig = false;
			if ( ArrayUtils.contains(new TPDRemoteCopyMode[] { TPDRemoteCopyMode.MIXED, TPDRemoteCopyMode.SLD }, localMode ) ) {
				isMixedSLDConfig = true;
			}

			// Counts the new group's volumes per mode from the requested targets.
			Map<String, Integer> currentGroupVolumeMap = RCVolumesUtil.getCurrentGroupVolumes(tpdCreateGroupTargetList, localMode, isMixedSLDConfig);
			// The limit check runs only when the new group adds at least one volume in the local
			// mode. The counts then gain "SYSTEM" (volumes already on the remote copy) and "NODES"
			// (the array's node count).
			if ( null != localMode && currentGroupVolumeMap.containsKey(localMode.toString()) && currentGroupVolumeMap.get(localMode.toString()) > 0 ) {
				currentGroupVolumeMap.put("SYSTEM", rc.getVolumes().size());
				currentGroupVolumeMap.put("NODES", array.getNodesCount());
				
				// Counts the existing volumes per mode across every combo of the cluster.
				// isRCGroupValid is called only when that map has an entry for the local mode.
				Map<String, Integer> existingModewiseVolumeMap = RCVolumesUtil.getGroupVolumeCounts(cluster.getGroupCombo(), localMode, isMixedSLDConfig);
				if ( existingModewiseVolumeMap.containsKey(localMode.toString()) )
					RCVolumesUtil.isRCGroupValid(currentGroupVolumeMap, existingModewiseVolumeMap, localMode.toString(), isMixedSLDConfig);
			}				
		}
		
		// The remote copy is wrapped again here through getRemoteCopy, which also authorizes
		// access to it, to obtain the source system WWN.
		RCObjectV1 rcObj = getRemoteCopy(reqBaseURI, sessionToken, clusterUID, rc.getUID());
		String systemWWN = rcObj.getSystemWWN();
		String domainName = createWrapper.getDomain();

		// check domain access and user permissions
		SessionCommunicator.validateDomainAccessible(reqBaseURI, sessionToken, systemWWN, domainName);
		// Domain access has been validated just above, and the creating user must also hold
		// RC_GROUP_CREATE on the source system in that domain.
		SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_CREATE);
		List<TPDCreateGroupTarget> targets = createWrapper.getTargets();
		// The same permission is required on the array of every target, using the source domain
		// name for each.
		for (TPDCreateGroupTarget target : targets) {
			SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, target.getArrayUID(), domainName, null, TPDOperation.RC_GROUP_CREATE);
		}
		
		List<TPDVolumePair> vvPairs = new ArrayList<TPDVolumePair>();
		if ( tpdCreateGroupTargetList != null) {
			// Same WWN and name clash checks as in createRCGroup. They run only when targets were
			// supplied.
			createGroupTargetVolumeValidation(rc, tpdCreateGroupTargetList);
		}
		
		// Picks the first synchronous target. The break means any later sync targets are not
		// considered for the path management check.
		TPDCreateGroupTarget createGroupTarget = null;
		for (TPDCreateGroupTarget target : targets) {
			if(target.isSync()){
				createGroupTarget = target;
				break;
			}			
		}
		
		// The group and volume limit check applies only when that sync target's policy turns on
		// path management or MTPP.
		if(createGroupTarget != null){
			TPDRCopyGroupPolicy ppPolicy = createGroupTarget.getPolicy();
			// Both flags are Boolean objects, so each is tested for null before its value is read.
			if (ppPolicy != null 
					&& (((ppPolicy.getPathManagement() != null) && (ppPolicy.getPathManagement())) || 
					   ((ppPolicy.getPolMTPP() != null)  && ppPolicy.getPolMTPP())))
			{
				vvPairs = createGroupTarget.getVolumePairs();	
				// Null volume pairs count as zero added volumes. For example, 12 pairs give
				// addedVols = 12 with 0 existing volumes.
				int addedVols = vvPairs == null ? 0 : vvPairs.size();
				// The array version is passed so the limit can depend on the system release.
				RemoteCopyUtil.validateVolsGroupsCount(addedVols, 0, cluster, TPDOperation.RC_GROUP_CREATE, array.getVersion());
			}
		}
		
		// Journal objects are built only when both the target list and the journals to add are
		// present.
		if ( tpdCreateGroupTargetList != null && createWrapper.getAddJournals() != null ){
			List<RCManageJournalWrapperV1> addJournalsWrapper = createWrapper.getAddJournals();
			TPDModifyRCopyAllJournals allJournals = new TPDModifyRCopyAllJournals();
			List<TPDModifyRCopyJournal> tmpJournals = new ArrayList<TPDModifyRCopyJournal>();
			if ( addJournalsWrapper == null ) {
				throw new BaseException("Unexpected Error", 403).setExtendedErrorMessage("RemoteCopy.0002", new String[] {});
			}
			// For each journal wrapper, one create-journal object is built per requested add. The
			// size is converted through getJournalSize and the device type through
			// convertJournalDevType.
			for ( RCManageJournalWrapperV1 aJournalWrapper : addJournalsWrapper ){
				List <RCManageJournalAddJournalWrapperV1> addJList = aJournalWrapper.getAddJournals();
				if ( addJList != null ){
					List<TPDCreateRCopyJournal> addList = new ArrayList<TPDCreateRCopyJournal>();
					for ( RCManageJournalAddJournalWrapperV1 addJournalInput : addJList ){
						// The journal name is always taken. Size and device type are set only when
						// the request supplies them.
						TPDCreateRCopyJournal addJ = new TPDCreateRCopyJournal(addJournalInput.getJournalName());
						if ( null != addJournalInput.getSize() )
							addJ.setSize(getJournalSize(addJournalInput.getSize(), addJournalInput.getSizeUnit()));
						if ( null != addJournalInput.getDevType() )
							addJ.setDevType(convertJournalDevType(addJournalInput.getDevType()));
						addList.add(addJ);
					}
					// Add lists and the system UID are attached only when at least one journal was
					// built for this wrapper.
					if ( addList.size() > 0 ){
						aJournalWrapper.getModifyObject().setAddJournals(addList);
						aJournalWrapper.getModifyObject().setSystemUID(aJournalWrapper.getSystemUID());
					}
				}
				// The modify object of every wrapper is collected, even when it received no add
				// list.
				tmpJournals.add(aJournalWrapper.getModifyObject());
			}
			allJournals.setAllJournals(tmpJournals);
			// Attaching the collected journals to the create object lets the executor add them as
			// part of group creation.
			createWrapper.getCreateObject().setAddJournals(allJournals);
		}
		// The executor receives the wrapper with any journals attached, the source remote copy and
		// the source system WWN.
		CreateRCGroupExec exec = new CreateRCGroupExec(reqBaseURI, sessionToken, createWrapper, rc, systemWWN);
		return exec.execute();
	}

	/**
	 * Edits a group combo through its primary group. Access comes from getGroupCombo,
	 * RC_GROUP_MODIFY is checked on the primary array, added volumes are validated, version-gated
	 * count checks run, path management limits are checked and journals prepared, then
	 * UpdateRCGroupExec runs.
	 */
	@Override
	public ApplicationTaskResponse editRCGroupCombo(URI reqBaseURI, String sessionToken, String clusterUID, String groupComboUID, JsonActionParameters<RCModifyGroupV1> parameters,
			URI reqAbsoluteURI) throws BaseException {

		// getGroupCombo performs the cluster and combo authorization. A null result is reported as
		// a forbidden object.
		RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);
		if (grpCombo == null)
			throw ErrorsUtil.makeObjectForbidden("groupCombo", groupComboUID);
		TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) grpCombo.getApiObject();
		// The domain comes from the combo and the system from its primary group. The permission
		// check and the executor both use these.
		String domainName = combo.getDomain();
		TPDRemoteCopyGroup pgroup = combo.getPrimary();
		String systemWWN = pgroup.getArrayUID();

		RCModifyGroupWrapperV1 modifyWrapper = parameters.convert(RCModifyGroupWrapperV1.class);

		// The user must hold RC_GROUP_MODIFY on the primary system in the combo's domain.
		SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_MODIFY);

		// Net change in volumes: the count added minus the count removed, with a null list
		// counting as zero. For example, 5 added and 2 removed gives 3, and the value can be
		// negative.
		int modifiedVolumes = (modifyWrapper.getAddVolumes() == null ? 0 : modifyWrapper.getAddVolumes().size()) - (modifyWrapper.getRemoveVolumes() == null ? 0 : modifyWrapper
				.getRemoveVolumes().size());

		TPDStorageArray array = SystemUtil.getStorageArray(systemWWN);

		if ( null == array ) {
			throw new BaseException("Cannot perform this operation. Source and Backup system in the configuration must be connected and selected in the system selector.", 400)
					.setExtendedErrorMessage("RemoteCopy.0043", new String[] {});
		}
		TPDRemoteCopy rc = rcMgr.getRemoteCopy(array);
		
		// WWN and name clash checks on the added volumes run before any count check.
		editGroupTargetVolumeValidation(rc , modifyWrapper);
		
		// With FUTURED_VERSION support, each non-null target of the primary stores the net change
		// under its mode and adds it once to the total. For example, a sync and a periodic target
		// with a net change of 3 give SYNC=3, PERIODIC=3 and total=6.
		if ( RCVolumesUtil.isRCSystemVersionValid(array, FUTURED_VERSION) ) {		
			int existingvolPairCount = (pgroup.getAllTargetsVolumes() == null ? 0 : pgroup.getAllTargetsVolumes().size());
			int volCntTotal = 0;
			Map<String,Integer> volCountPerMode = new HashMap<String,Integer>();
			List<TPDRemoteCopyGroupTarget> targetList = pgroup.getTargets();
			// The targets come from the primary group, so the modes reflect the current group and
			// not the request.
			for(TPDRemoteCopyGroupTarget target : targetList) {
				if(null != target){
					if(target.isSynchronous()){
						volCountPerMode.put(TPDRemoteCopyMode.SYNC.toString(), modifiedVolumes);
					}else if(target.isPeriodic()){
						volCountPerMode.put(TPDRemoteCopyMode.PERIODIC.toString(), modifiedVolumes);
					}else if(target.isAsynchronous()){
						volCountPerMode.put(TPDRemoteCopyMode.ASYNC.toString(), modifiedVolumes);
					}
					volCntTotal+= modifiedVolumes;
				}
			}

			// The total is stored under the same "total" key that createRCGroupCombo uses.
			volCountPerMode.put("total", volCntTotal);
			
			String mode = null;
			// An SLD combo is checked under the SLD mode name. Otherwise the target mode text is
			// upper-cased to match the mode names.
			if ( grpCombo.isSyncLongDistance() ) {
				mode = TPDRemoteCopyMode.SLD.toString();
			} else {
				mode = grpCombo.getTargetMode().getText().toUpperCase();
			}
			
			RCVolumesUtil.isRCVolCountsPerSeriesPerModeValid(mode,array, rc, volCountPerMode);

		}
		
		int totalVVs =0;
		pgroup.getParentUID();

		// The cluster is resolved from the source remote copy for the limit checks that follow.
		TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getCluster(rc);
		List<TPDRCopyGroupPolicy> ppPolicies = modifyWrapper.getPolicy();

		// Only the first requested policy with path management or MTPP set triggers the limit
		// check, because of the break below.
		if (ppPolicies != null) {
			for (TPDRCopyGroupPolicy ppPolicy : ppPolicies) {
				// The limit counts the primary's existing volumes plus the net change. For
				// example, 40 existing and a net change of 3 give totalVVs = 43.
				if (((ppPolicy.getPathManagement() != null) && (ppPolicy.getPathManagement())) || ((ppPolicy.getPolMTPP() != null) && ppPolicy.getPolMTPP())) {
					List<TPDRemoteCopyGroupVolume> existingVols = pgroup.getAllTargetsVolumes();
					int existingVVs = existingVols == null ? 0 : existingVols.size();
					// A negative net change lowers the total that the limit check sees.
					totalVVs = existingVVs + modifiedVolumes;
					RemoteCopyUtil.validateVolsGroupsCount(totalVVs, modifiedVolumes, cluster, TPDOperation.RC_GROUP_MODIFY, array.getVersion());
					break;
				}
			}
		}


		// 3.2.2 Update modewise volume count
		if ( RCVolumesUtil.isRCSystemChangeValid(array, FEDERATED_VERSION, RCVolumesUtil.RC_ARRAYS_MANCHESTER) ) {		
			// Same cluster-based local mode choice as in createRCGroupCombo: MIXED, then SLD,
			// otherwise still undecided.
			TPDRemoteCopyMode localMode = cluster.isOneToOneMixedMode() ? TPDRemoteCopyMode.MIXED 
					: cluster.isSynchronousLongDistance() ? TPDRemoteCopyMode.SLD : null;

			// With no cluster-level mode, the first requested group mode is converted. If no modes
			// were sent, SYNC is used.
			if ( null == localMode ){
				List<TPDRCopyGroupMode> rcopyGroupModeList = modifyWrapper.getModifyObject().getModes();
				// Only the first entry of the mode list is consulted.
				localMode = rcopyGroupModeList != null ? RCVolumesUtil.getRemoteCopyMode(rcopyGroupModeList.get(0)) : TPDRemoteCopyMode.SYNC;
			}
			
			// The mode-wise check runs only when the edit adds volumes in net. Removals or a zero
			// net change skip it.
			if ( null != localMode && modifiedVolumes > 0 ) {
				boolean isMixedSLDConfig = false;
				if ( ArrayUtils.contains(new TPDRemoteCopyMode[] { TPDRemoteCopyMode.MIXED, TPDRemoteCopyMode.SLD }, localMode ) ) {
					isMixedSLDConfig = true;
				}
				
				// The current combo is counted on its own by passing a one-element list, built
				// with an anonymous ArrayList subclass.
				Map<String, Integer> currentGroupVolumeMap = RCVolumesUtil.getGroupVolumeCounts(
						new ArrayList<TPDRemoteCopyGroupCombo>() {{add(combo);}}, localMode, isMixedSLDConfig);
				// "MOD" carries the net change, while "SYSTEM" and "NODES" carry the volume count
				// of the remote copy and the array's node count.
				currentGroupVolumeMap.put("MOD", modifiedVolumes);
				currentGroupVolumeMap.put("SYSTEM", rc.getVolumes().size());
				currentGroupVolumeMap.put("NODES", array.getNodesCount());
				
				// Cluster-wide counts per mode. The loop below subtracts this combo's own numbers
				// from them so that only the other groups remain.
				Map<String, Integer> existingModewiseVolumeMap = RCVolumesUtil.getGroupVolumeCounts(cluster.getGroupCombo(),localMode, isMixedSLDConfig);
				if ( existingModewiseVolumeMap.containsKey(localMode.toString()) ) {
					// Every key present in both maps is reduced. For example, a cluster SYNC count
					// of 100 with 20 in this combo leaves 80.
					for ( Map.Entry<String,Integer> modewiseVolume : existingModewiseVolumeMap.entrySet() ){
						if ( currentGroupVolumeMap.containsKey(modewiseVolume.getKey()) ){
							// The map is updated through put on keys that already exist, so its
							// size does not change while it is iterated.
							existingModewiseVolumeMap.put(modewiseVolume.getKey(), modewiseVolume.getValue() - currentGroupVolumeMap.get(modewiseVolume.getKey()));
						}
					}
					
					RCVolumesUtil.isRCGroupValid(currentGroupVolumeMap, existingModewiseVolumeMap, localMode.toString(), isMixedSLDConfig);
				}
			}
			
		}
		
		// Journals are handled only for asynchronous combos whose request lists journals to add.
		if ( combo.isAsynchronous() && modifyWrapper.getAddJournals() != null ){
			List<RCManageJournalWrapperV1> addJournalsWrapper = modifyWrapper.getAddJournals();
			TPDModifyRCopyAllJournals allJournals = new TPDModifyRCopyAllJournals();
			List<TPDModifyRCopyJournal> tmpJournals = new ArrayList<TPDModifyRCopyJournal>();
			if ( addJournalsWrapper == null ) {
				throw new BaseException("Unexpected Error", 403).setExtendedErrorMessage("RemoteCopy.0002", new String[] {});
			}
			// Same journal building as in createRCGroupCombo, but the result is attached to the
			// modify object.
			for ( RCManageJournalWrapperV1 aJournalWrapper : addJournalsWrapper ){
				List <RCManageJournalAddJournalWrapperV1> addJList = aJournalWrapper.getAddJournals();
				if ( addJList != null ){
					List<TPDCreateRCopyJournal> addList = new ArrayList<TPDCreateRCopyJournal>();
					for ( RCManageJournalAddJournalWrapperV1 addJournalInput : addJList ){
						TPDCreateRCopyJournal addJ = new TPDCreateRCopyJournal(addJournalInput.getJournalName());
						if ( null != addJournalInput.getSize() )
							addJ.setSize(getJournalSize(addJournalInput.getSize(), addJournalInput.getSizeUnit()));
						if ( null != addJournalInput.getDevType() )
							addJ.setDevType(convertJournalDevType(addJournalInput.getDevType()));
						addList.add(addJ);
					}
					if ( addList.size() > 0 ){
						aJournalWrapper.getModifyObject().setAddJournals(addList);
						aJournalWrapper.getModifyObject().setSystemUID(aJournalWrapper.getSystemUID());
					}
				}
				tmpJournals.add(aJournalWrapper.getModifyObject());
			}
			allJournals.setAllJournals(tmpJournals);
			modifyWrapper.getModifyObject().setAddJournals(allJournals);
		}
		
		// The executor receives the primary group and the combo, and the system WWN of the
		// primary's array.
		UpdateRCGroupExec exec = new UpdateRCGroupExec(reqBaseURI, sessionToken, modifyWrapper, systemWWN, pgroup, combo);
		return exec.execute();

	}

    // Volume validation done from user entered values
    private void editGroupTargetVolumeValidation(TPDRemoteCopy rcopy, RCModifyGroupWrapperV1 modifyWrapper) throws BaseException {
        // Checks added volumes when a requested policy turns on path management or MTPP, or when a
        // volume asks for auto-created remote volumes. The source volume is found by name. On each
        // remote system, a volume holding the source WWN under another name is rejected, and with
        // auto-create any volume already using the requested remote name is rejected.
        List<TPDAddRCopyVolume> addedVolumes = modifyWrapper.getAddVolumes();
        TPDApi api = TPDApi.getInstance();
        TPDProvisioningManagerIfc provMgr = api.getProvisioningManager();
        List<TPDRCopyGroupPolicy> ppPolicies = modifyWrapper.getPolicy();
        // Set once any requested policy has path management or MTPP, and it then applies to every
        // added volume.
        boolean targetVolCheckReq = false;
        TPDStorageArray sourceSystem = null;
        /**
         * Here we are looking source volume WWN on remote systems
         */
        TPDStorageArray remoteSystem1 = null;
        TPDStorageArray remoteSystem2 = null;

        // A null policy list leaves the WWN check off, so only auto-create volumes are checked.
        if (ppPolicies != null) {
            for (TPDRCopyGroupPolicy ppPolicy : ppPolicies) {
                /**
                 * If any of these two policies are true then targetVolCheckReq would be true
                 */
                if ((ppPolicy.getPathManagement() != null && ppPolicy.getPathManagement()) || (ppPolicy.getPolMTPP() != null && ppPolicy.getPolMTPP())) {
                    targetVolCheckReq = true;
                    break;
                }
            }
        }

        // A null list of added volumes means there is nothing to validate.
        if (addedVolumes != null) {
            for (TPDAddRCopyVolume addedVol : addedVolumes) {
                boolean isAutoCreateVV = addedVol.isAutoCreateVV();
                // The return ends the whole validation at the first volume that needs neither
                // check, so volumes after it are not examined.
                if (targetVolCheckReq == false && isAutoCreateVV == false) {
                    return;
                }

                // Resolve the source and remote systems once, from the first added volume
                TPDVolume sourceVolume = null;
                // Source and remote systems are resolved from the first checked volume only, and
                // later volumes reuse them.
                if ((sourceSystem == null) && remoteSystem1 == null) {
                    sourceSystem = SystemUtil.getStorageArray(addedVol.getLocalArrayUID());
                    remoteSystem1 = SystemUtil.getStorageArray(addedVol.getTargetArrayUID1());
                    // With auto-create, remote systems are resolved again from the remote copy
                    // targets whose names equal target1 or target2, through findTargetRemoteCopy.
                    if (isAutoCreateVV == true) {
                        List<TPDRemoteCopyTarget> rcTargets = rcopy.getTargets();
                        for (TPDRemoteCopyTarget rcTarget : rcTargets) {
                            TPDRemoteCopy targetRC = null;
                            // Names are matched exactly with equals against the remote copy target
                            // name.
                            if (addedVol.getTarget1() != null && addedVol.getTarget1().equals(rcTarget.getName()) == true) {
                                targetRC = rcMgr.findTargetRemoteCopy(rcTarget);
                                remoteSystem1 = SystemUtil.getStorageArray(targetRC.getArrayUID());
                            }
                            if (addedVol.getTarget2() != null && addedVol.getTarget2().equals(rcTarget.getName()) == true) {
                                targetRC = rcMgr.findTargetRemoteCopy(rcTarget);
                                remoteSystem2 = SystemUtil.getStorageArray(targetRC.getArrayUID());
                            }

                        }

                    }

                    // A second target array UID is applied after the name-based lookup, so an
                    // explicit UID decides remoteSystem2.
                    if (addedVol.getTargetArrayUID2() != null) {
                        remoteSystem2 = SystemUtil.getStorageArray(addedVol.getTargetArrayUID2());
                    }
                }

                // The source volume is looked up by the added volume's name on the source system.
                // Without one, no remote check is made for this volume.
                if (sourceSystem != null) {
                    sourceVolume = provMgr.getVolumeByName(sourceSystem, addedVol.getName());
                }
                // Both remote checks need the source volume, because the WWN lookup uses its WWN.
                if (sourceVolume != null) {
                    if (remoteSystem1 != null) {
                        // Find volume on target system with source WWN
                        TPDBaseObject remoteVolume1Obj = provMgr.getVolumeByWWN(remoteSystem1, sourceVolume.getWWN());
                        // A remote volume with the source WWN is allowed only when its name equals
                        // the requested remote volume name. A differently named holder gives
                        // RemoteCopy.0137 with 403.
                        if ((remoteVolume1Obj != null) && (!remoteVolume1Obj.getName().equals(addedVol.getRemoteVolume1()))) {
                            throw new BaseException(
                                    "The path management policy or remote volume auto create option requires the WWN of the remote volume to be same as the source volume, but a different volume ("
                                            + remoteVolume1Obj.getName() + ") on the remote system (" + remoteSystem1.getName()
                                            + ") is already using that WWN", 403).setExtendedErrorMessage(
                                    "RemoteCopy.0137", new String[] { remoteVolume1Obj.getName(), remoteSystem1.getName() });
                        }

                        // Auto-create requires that no volume with the requested remote name
                        // exists yet on the first remote system, otherwise RemoteCopy.0138 is
                        // raised.
                        if (isAutoCreateVV == true) {
                            remoteVolume1Obj = provMgr.getVolumeByName(remoteSystem1, addedVol.getRemoteVolume1());
                            if (remoteVolume1Obj != null) {
                                throw new BaseException(
                                        "Unable to automatically create a remote volume because a volume with the name ("
                                                + remoteVolume1Obj.getName() + ") already exists on target system " + remoteSystem1.getName(),
                                        403).setExtendedErrorMessage("RemoteCopy.0138",
                                        new String[] { remoteVolume1Obj.getName(), remoteSystem1.getName() });
                            }
                        }

                    }
                    // The second remote system gets the same WWN and name checks against remote
                    // volume 2.
                    if (remoteSystem2 != null) {
                        // Find volume on target system with source WWN
                        TPDBaseObject remoteVolume2Obj = provMgr.getVolumeByWWN(remoteSystem2, sourceVolume.getWWN());
                        if ((remoteVolume2Obj != null) && (!remoteVolume2Obj.getName().equals(addedVol.getRemoteVolume2()))) {
                            throw new BaseException(
                                    "The path management policy or remote volume auto create option requires the WWN of the remote volume to be same as the source volume, but a different volume ("
                                            + remoteVolume2Obj.getName() + ") on the remote system (" + remoteSystem2.getName()
                                            + ") is already using that WWN", 403).setExtendedErrorMessage(
                                    "RemoteCopy.0137", new String[] { remoteVolume2Obj.getName(), remoteSystem2.getName() });
                        }
                        if (isAutoCreateVV == true) {
                            remoteVolume2Obj = provMgr.getVolumeByName(remoteSystem2, addedVol.getRemoteVolume2());
                            if (remoteVolume2Obj != null) {
                                throw new BaseException(
                                        "Unable to automatically create a remote volume because a volume with the name ("
                                                + remoteVolume2Obj.getName() + ") already exists on target system " + remoteSystem2.getName(),
                                        403).setExtendedErrorMessage("RemoteCopy.0138",
                                        new String[] { remoteVolume2Obj.getName(), remoteSystem2.getName() });
                            }
                        }

                    }
                }

            }
        }

    }// editGroupTargetVolumeValidation

    // Volume validation done from user entered values
    private void createGroupTargetVolumeValidation(TPDRemoteCopy rcopy, List<TPDCreateGroupTarget> tpdCreateGroupTargetList) throws BaseException {
        // Checks create targets for WWN and name clashes with the same rules as the edit check.
        // Systems are resolved per target here rather than once for the whole request.
        TPDApi api = TPDApi.getInstance();
        TPDProvisioningManagerIfc provMgr = api.getProvisioningManager();
        boolean targetVolCheckReq = false;

        // Any one target's policy with path management or MTPP set turns on the check for all
        // targets. A target with no policy does not turn the check on.
        for (TPDCreateGroupTarget groupTarget : tpdCreateGroupTargetList) {
            // A target without a policy does not switch the WWN check on, but another target's
            // policy can.
            TPDRCopyGroupPolicy ppPolicy = groupTarget.getPolicy();
            if (ppPolicy != null && ((ppPolicy.getPathManagement() != null && ppPolicy.getPathManagement())
                    || (ppPolicy.getPolMTPP() != null && ppPolicy.getPolMTPP()))) {
                targetVolCheckReq = true;
            }
        }

        // Each target starts with no resolved systems, so the first checked pair of every target
        // resolves them again.
        for (TPDCreateGroupTarget groupTarget : tpdCreateGroupTargetList) {
            TPDStorageArray sourceSystem = null;
            TPDStorageArray remoteSystem = null;
            List<TPDVolumePair> volumePairs = groupTarget.getVolumePairs();
            if (volumePairs != null) {
                for (TPDVolumePair volumePair : volumePairs) {
                    boolean isAutocreate = volumePair.isAutoCreate();
                    // The break skips the rest of this target's pairs. The next target is still
                    // examined.
                    if (targetVolCheckReq == false && isAutocreate == false) {
                        break;
                    }
                    TPDVolume sourceVolume = null;
                    // Systems come from the first checked pair's local and remote array UIDs and
                    // are reused for later pairs of the same target.
                    if ((sourceSystem == null) && remoteSystem == null) {
                        sourceSystem = SystemUtil.getStorageArray(volumePair.getLocalArrayUID());
                        remoteSystem = SystemUtil.getStorageArray(volumePair.getRemoteArrayUID());
                        // With auto-create, the remote system is replaced by the system behind the
                        // remote copy target that carries this group target's name.
                        if (isAutocreate == true) {
                            List<TPDRemoteCopyTarget> rcTargets = rcopy.getTargets();
                            for (TPDRemoteCopyTarget rcTarget : rcTargets) {
                                TPDRemoteCopy targetRC = null;
                                // An exact name match between the group target and the remote copy
                                // target selects the replacement.
                                if (groupTarget.getName().equals(rcTarget.getName()) == true) {
                                    targetRC = rcMgr.findTargetRemoteCopy(rcTarget);
                                    remoteSystem = SystemUtil.getStorageArray(targetRC.getArrayUID());
                                }
                            }

                        }
                    }

                    // The source volume is found by the pair's local name on the source system.
                    if (sourceSystem != null) {
                        sourceVolume = provMgr.getVolumeByName(sourceSystem, volumePair.getLocalName());
                    }
                    // Both a source volume and a remote system are required before either remote
                    // check runs.
                    if (sourceVolume != null && remoteSystem != null) {
                        // Find volume on target system with source WWN
                        TPDBaseObject remoteVolumeObj = provMgr.getVolumeByWWN(remoteSystem, sourceVolume.getWWN());
                        // A volume holding the source WWN on the remote system must carry the
                        // pair's remote name, otherwise RemoteCopy.0137 is raised.
                        if ((remoteVolumeObj != null) && (!remoteVolumeObj.getName().equals(volumePair.getRemoteName()))) {
                            throw new BaseException(
                                    "The path management policy or remote volume auto create option requires the WWN of the remote volume to be same as the source volume, but a different volume ("
                                            + remoteVolumeObj.getName() + ") on the remote system (" + remoteSystem.getName()
                                            + ") is already using that WWN", 403).setExtendedErrorMessage(
                                    "RemoteCopy.0137", new String[] { remoteVolumeObj.getName(), remoteSystem.getName() });
                        }
                        // For auto-create pairs, any existing volume with the requested remote
                        // name blocks creation with RemoteCopy.0138.
                        if (isAutocreate == true) {
                            remoteVolumeObj = provMgr.getVolumeByName(remoteSystem, volumePair.getRemoteName());
                            if (remoteVolumeObj != null) {
                                throw new BaseException(
                                        "Unable to automatically create a remote volume because a volume with the name ("
                                                + remoteVolumeObj.getName() + ") already exists on target system " + remoteSystem.getName(),
                                        403).setExtendedErrorMessage("RemoteCopy.0138",
                                        new String[] { remoteVolumeObj.getName(), remoteSystem.getName() });
                            }
                        }
                    }
                }
            }
        }

    } // createGroupTargetVolumeValidation

    /**
     * Removes one combo by putting its UID into a single-element list for the same executor that
     * removeRCGroups uses. The cluster UID is not part of the executor call.
     */
    @Override
    @Deprecated
    public ApplicationTaskResponse removeRCGroup(URI reqBaseURI, String sessionToken, String clusterUID, String groupComboUID)
            throws BaseException {
        // Arrays.asList gives a fixed-size list holding just this UID.
        return new RemoveRCGroupExec(reqBaseURI, sessionToken, Arrays.asList(groupComboUID)).execute();
    }

    /**
     * Removes several combos in one task. Any checks are left to RemoveRCGroupExec.
     */
    @Override
    public ApplicationTaskResponse removeRCGroups(URI reqBaseURI, String sessionToken, List<String> groupComboUIDs) throws BaseException {
        return new RemoveRCGroupExec(reqBaseURI, sessionToken, groupComboUIDs).execute();
    }

    // getDataSource from a group combination object , it is same as RemoteCopyUtil.getActingPrimaryGroup(combo);
    private TPDRemoteCopyGroup getDataSource(TPDRemoteCopyGroupCombo combo) {
        // Every combo action that calls this helper runs on the acting primary group as chosen by
        // RemoteCopyUtil.
        return RemoteCopyUtil.getActingPrimaryGroup(combo);
    }

    /**
     * Starts a single group. The steps are cluster access, the group lookup by UID, and
     * RC_GROUP_START permission on the group's array in the requested domain.
     */
    @Override
    public ApplicationTaskResponse startRCGroup(URI reqBaseURI, String sessionToken, String clusterUID, String rcopyUID, String rcgroupUID,
            JsonActionParameters<RCStartGroupV1> parameters, URI reqAbsoluteURI) throws BaseException {

        RCStartGroupWrapperV1 startWrapper = parameters.convert(RCStartGroupWrapperV1.class);
        String domainName = startWrapper.getDomain();

        // Checking cluster access
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);

        // getting target group object and its associated array
        TPDRemoteCopyGroup rcgroup = (TPDRemoteCopyGroup) rcMgr.getObject(rcgroupUID);
        // The system WWN is the group's own array. The permission check and the executor both
        // target it.
        String systemWWN = rcgroup.getArrayUID();

        // Checking user
        // permission
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_START);

        // This constructor takes no target list, unlike the SLD path of startRCGroupCombo.
        StartRCGroupExec rcgroupExec = new StartRCGroupExec(startWrapper.getStartObject(), reqBaseURI, sessionToken, systemWWN, rcgroup);

        return rcgroupExec.execute();
    }

    /**
     * Starts a combo on its acting primary group. For a synchronous long distance combo only the
     * named targets are started, and the names must match at least one target.
     */
    @Override
    public ApplicationTaskResponse startRCGroupCombo(URI reqBaseURI, String sessionToken, String clusterUID, String groupComboUID,
            JsonActionParameters<RCStartGroupV1> parameters, URI reqAbsoluteURI) throws BaseException {
        List<TPDBaseObject> finalList = new ArrayList<TPDBaseObject>();

        RCStartGroupWrapperV1 startWrapper = parameters.convert(RCStartGroupWrapperV1.class);

        String domainName = startWrapper.getDomain();

        // Checking access on cluster
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);

        // getting target group object and its associated array
        TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) rcMgr.getObject(groupComboUID);
        // The acting primary group supplies the system where the start runs and where permissions
        // are checked.
        TPDRemoteCopyGroup rcgroup = getDataSource(groupCombo);
        String systemWWN = rcgroup.getArrayUID();

        // Checking user
        // permission
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_START);
        // After the permission check, the operation must also pass validateOperationAuthorized for
        // the same system and domain.
        SessionCommunicator.validateOperationAuthorized(reqBaseURI, sessionToken, systemWWN, domainName, TPDOperation.RC_GROUP_START);
        StartRCGroupExec rcgroupExec = null;

        // Validations for synchronous long distance group
        if (groupCombo.isSynchronousLongDistance()
                && (startWrapper.getTargetsToStart() == null || startWrapper.getTargetsToStart().isEmpty() == true)) {
            // An SLD combo without target names is rejected with 400 and RemoteCopy.0061 naming
            // targetsToStart.
            throw new BaseException("Missing required parameter: targetsToStart", 400).setExtendedErrorMessage(
                    "RemoteCopy.0061", new String[] { "targetsToStart" });
        }

        // Other combos start the whole group through the constructor without a target list.
        if (groupCombo.isSynchronousLongDistance() == true) {
            // Targets come from the acting primary group, so the names must be that group's target
            // names.
            List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
            for (TPDRemoteCopyGroupTarget target : targets) {
                // Unknown names are skipped without error. For example, a request for ["t1","x"]
                // against targets t1 and t2 keeps only t1.
                if (startWrapper.getTargetsToStart().contains(target.getName()) == true) {
                    ((List) finalList).add(target);
                }
            }

            // When none of the requested names match, the response is 404 with RemoteCopy.0062.
            if (finalList.isEmpty() == true) {
                throw new BaseException("Target not found").setExtendedErrorMessage("RemoteCopy.0062", new String[] {})
                        .setHttpStatusCode(404);
            } else {
                // The matched targets are passed in the order of the group's target list, not the
                // request order.
                rcgroupExec = new StartRCGroupExec(startWrapper.getStartObject(), finalList, reqBaseURI, sessionToken, systemWWN, rcgroup);
            }
        } else {
            // No target list is passed, so the start covers the whole group.
            rcgroupExec = new StartRCGroupExec(startWrapper.getStartObject(), reqBaseURI, sessionToken, systemWWN, rcgroup);
        }

        return rcgroupExec.execute();
    }

    /**
     * Stops several groups in one task after all of them pass
     * validateMultipleSelectionForGroupOperation.
     */
    @Override
    public ApplicationTaskResponse stopRCGroups(URI reqBaseURI, String sessionToken, CapacityUnit capacityUnit,
            JsonActionParameters<RCStopGroupV1> parameters) throws BaseException {
        // The group UIDs come from the converted wrapper, and the capacity unit is passed along
        // for the multi-selection check.
        RCStopGroupWrapperV1 stopGroupsWrapper = parameters.convert(RCStopGroupWrapperV1.class);
        // All selected groups are validated before the stop task is started
        RemoteCopyUtil.validateMultipleSelectionForGroupOperation(reqBaseURI, sessionToken, capacityUnit, stopGroupsWrapper.getGroupUIDs());
        return new StopRCGroupsExec(stopGroupsWrapper, reqBaseURI, sessionToken).execute();
    }

    /**
     * Stops one group by UID after the cluster access check and RC_GROUP_STOP permission on the
     * group's array.
     */
    @Override
    public ApplicationTaskResponse stopRCGroup(URI reqBaseURI, String sessionToken, String clusterUID, String rcopyUID, String rcgroupUID,
            JsonActionParameters<RCStopGroupV1> parameters, URI reqAbsoluteURI) throws BaseException {

        RCStopGroupWrapperV1 stopWrapper = parameters.convert(RCStopGroupWrapperV1.class);

        String domainName = stopWrapper.getDomain();

        // Checking cluster access
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);

        // getting target group object and its associated array
        TPDRemoteCopyGroup rcgroup = (TPDRemoteCopyGroup) rcMgr.getObject(rcgroupUID);
        String systemWWN = rcgroup.getArrayUID();

        // Checking user
        // permission
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_STOP);
        // The null target list asks the executor to stop the whole group.
        StopRCGroupExec rcgroupExec = new StopRCGroupExec(stopWrapper.getStopObject(), null, reqBaseURI, sessionToken, systemWWN, rcgroup);
        return rcgroupExec.execute();

    }

    /**
     * Stops a combo on its acting primary group. Missing parameters, a missing combo or a missing
     * acting primary give 403 with the text of RemoteCopy.0002, and SLD combos need matching
     * target names.
     */
    @Override
    public ApplicationTaskResponse stopRCGroupCombo(URI reqBaseURI, String sessionToken, String clusterUID, String groupComboUID,
            JsonActionParameters<RCStopGroupV1> parameters, URI reqAbsoluteURI) throws BaseException {

        RCStopGroupWrapperV1 stopWrapper = null;
        StopRCGroupExec rcgroupExec = null;
        // Unlike the other combo actions, null parameters are rejected here before conversion.
        if (parameters == null) {
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0002", (String[]) null).getLocalizedMessage(), 403);
        } else {
            stopWrapper = parameters.convert(RCStopGroupWrapperV1.class);
        }
        String domainName = stopWrapper.getDomain();

        // Checking cluster access
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);

        // getting target group object and its associated array
        TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) rcMgr.getObject(groupComboUID);
        // A combo UID that resolves to nothing is reported after the cluster check passes.
        if (groupCombo == null) {
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0002", (String[]) null).getLocalizedMessage(), 403);
        }
        // Without an acting primary group there is no system on which to run the stop.
        TPDRemoteCopyGroup rcgroup = getDataSource(groupCombo);
        if (rcgroup == null) {
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0002", (String[]) null).getLocalizedMessage(), 403);
        }
        String systemWWN = rcgroup.getArrayUID();

        // Checking user
        // permission
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_STOP);
        SessionCommunicator.validateOperationAuthorized(reqBaseURI, sessionToken, systemWWN, domainName, TPDOperation.RC_GROUP_STOP);
        // For SLD combos the stop is limited to the named targets of the acting primary group.
        if (groupCombo.isSynchronousLongDistance() == true) {

            // Validations for synchronous long distance group
            if (stopWrapper.getTargetNames() == null || stopWrapper.getTargetNames().isEmpty() == true) {
                // An SLD combo with no target names is rejected with 400.
                throw new BaseException("Missing required parameter: targetNames", 400).setExtendedErrorMessage(
                        "RemoteCopy.0061", new String[] { "targetNames" });
            }

            // Targets are read from the acting primary group and compared by name.
            List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
            List<TPDBaseObject> finalList = new ArrayList<>();
            // The raw cast lets the group target list be treated as a list of base objects for the
            // name test.
            for (TPDBaseObject target : (List<TPDBaseObject>) (List) targets) {
                if (stopWrapper.getTargetNames().contains(target.getName()) == true) {
                    finalList.add(target);
                }
            }
            // No matching name gives 404 with RemoteCopy.0062.
            if (finalList.isEmpty() == true) {
                throw new BaseException("Target not found").setExtendedErrorMessage("RemoteCopy.0062", new String[] {})
                        .setHttpStatusCode(404);
            } else {
                rcgroupExec = new StopRCGroupExec(stopWrapper.getStopObject(), finalList, reqBaseURI, sessionToken, systemWWN, rcgroup);
            }

        } else {
            // Other combos stop the whole group, shown by the null target list.
            rcgroupExec = new StopRCGroupExec(stopWrapper.getStopObject(), null, reqBaseURI, sessionToken, systemWWN, rcgroup);
        }

        return rcgroupExec.execute();
    }

	/**
	 * Fails over a combo to a secondary group. For SLD the target name picks which secondary, by
	 * matching a secondary target's local system name whose target system is the primary's system.
	 * Other combos use secondary1. Permission, authorization and failover-state checks follow
	 * before FailoverRCGroupExec runs.
	 */
	@Override
	@Deprecated
    public ApplicationTaskResponse failoverRCGroupCombo(URI reqBaseURI, String sessionToken, 
                                            String clusterUID, String groupComboUID, 
                                            JsonActionParameters<RCFailoverGroupV1> parameters, URI reqAbsoluteURI) throws BaseException {

        //get RCGroup
        RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);
        RCFailoverGroupWrapperV1 failoverWrapper = null;
        FailoverRCGroupExec rcgroupExec = null;
        if(parameters != null) {
              failoverWrapper = parameters.convert(RCFailoverGroupWrapperV1.class);
        }
        
        // The combo comes from the wrapper returned by getGroupCombo, which has already authorized
        // the session.
        TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo)grpCombo.getApiObject();
        TPDRemoteCopyGroup rcgroup = null;
        String selectedTargetName = null; //Target name selected by User from UI
        String targetName = null; //Target name of selected Rc group
    
        //Check Target Name if Synch long distance
        if(groupCombo.isSynchronousLongDistance()){
            // SLD failover needs the target name. An empty or missing name is answered with 403
            // and RemoteCopy.0053.
            if(failoverWrapper.getTargetName() == null 
                    || failoverWrapper.getTargetName().isEmpty()){
                throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0053", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_FORBIDDEN);
            }
        }
        
        // The target search runs only for SLD combos. Other combos skip straight to secondary1.
        if(groupCombo.isSynchronousLongDistance()){
            selectedTargetName = failoverWrapper.getTargetName();
            String rcgUID = null;
            boolean isValidTarget = false;
            // The primary group may be absent. The target search then switches to the rule based
            // on the secondary UIDs.
            TPDRemoteCopyGroup primary = groupCombo.getPrimary();
            TPDStorageArray primarySystem = null;
            TPDRemoteCopyGroup secondary1 = groupCombo.getSecondary1();
            TPDRemoteCopyGroup secondary2 = groupCombo.getSecondary2();
            TPDRemoteCopyGroup secondary = null;
            // UIDs of the secondary systems, used when the primary system cannot be resolved.
            List<Long> secondaryUIDs = RemoteCopyUtil.getSecondariesUIDs(groupCombo);
            // primarySystem stays null if there is no primary group or the array manager returns
            // nothing for its array UID.
            if(primary != null) {
                primarySystem = (TPDStorageArray)TPDApi.getInstance().getArrayManager().getObject(primary.getArrayUID());
            }

            //Check if Target names match
            for (TPDBaseObject target : secondary1.getTargets()) {
                // Each target of secondary1 is a candidate when its local system name equals the
                // selected name.
                TPDRemoteCopyGroupTarget sec1target = (TPDRemoteCopyGroupTarget)target;
                // The match uses the local system name of the target, not the target's own name.
                // The target's name is kept separately for the executor.
                if( selectedTargetName.equals(sec1target.getLocalSystemName()) ) {
                  // The target system ID decides whether this target points back to the primary.
                  long targetSysID = sec1target.getTargetSystemID();
                  isValidTarget = false;
                  // With a known primary system, the target is valid only when its target system
                  // ID equals the primary's ID. For example, primary ID 7 and target system ID 7
                  // is a match.
                  if(primarySystem != null) {
                      if(primarySystem.getID() == targetSysID) {
                          isValidTarget = true;
                      }
                  } else {
                      // Without a primary system, a target is valid when its system ID is -1, or
                      // when it is not among a non-empty list of secondary UIDs.
                      if((!secondaryUIDs.isEmpty() && secondaryUIDs.contains(targetSysID) == false) || targetSysID == -1)
                          isValidTarget = true;
                  }
                  // The first valid target wins. secondary1 becomes the failover group and the
                  // target's name is kept.
                  if(isValidTarget) {
                      secondary = secondary1;
                      targetName = sec1target.getName();
                      break;
                  }
                }
            }
            // secondary2 is searched with the same rules only when secondary1 gave no valid
            // target.
            if(secondary == null) { // no match in the first group, check the second one
                // The second loop repeats the checks, so both secondaries follow one matching
                // rule.
                for (TPDBaseObject target : secondary2.getTargets()) {
                    TPDRemoteCopyGroupTarget sec2target = (TPDRemoteCopyGroupTarget)target;
                    if( selectedTargetName.equals(sec2target.getLocalSystemName()) ) {
                      long targetSysID = sec2target.getTargetSystemID();
                      isValidTarget = false;
                      if(primarySystem != null) {
                          if(primarySystem.getID() == targetSysID) {
                              isValidTarget = true;
                          }
                      } else {
                          if((!secondaryUIDs.isEmpty() && secondaryUIDs.contains(targetSysID) == false) || targetSysID == -1)
                              isValidTarget = true;
                      }
                      if(isValidTarget) {
                          secondary = secondary2;
                          targetName = sec2target.getName();
                          break;
                      }
                    }
                }
            }
    
            rcgUID = secondary != null ? secondary.getParentUID() : null;
            // rcgroup is null when neither secondary had a valid target, and the check below then
            // rejects the request.
            rcgroup = secondary;    
        } else {
            // Non-SLD combos fail over to secondary1 without any target matching.
            rcgroup = groupCombo.getSecondary1();
        }
        
        
        
        // The domain comes from the combo and is used for both the permission and the
        // authorization checks.
        String domainName = groupCombo.getDomain();
        // A missing failover group gives 403 with RemoteCopy.0044.
        if(rcgroup == null) {
         throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0044", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_FORBIDDEN); 
        }

        // Permission and authorization are checked on the chosen secondary's array. After them, a
        // combo already in FAILOVER state, or a group already in disaster recovery, is rejected
        // with 400 and RemoteCopy.0004.
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, rcgroup.getArrayUID(), domainName, null, TPDOperation.RC_GROUP_FAILOVER);
        SessionCommunicator.validateOperationAuthorized(reqBaseURI, sessionToken, rcgroup.getArrayUID(), domainName, TPDOperation.RC_GROUP_FAILOVER);

        //Check Failover allowed state
        if((TPDDisasterRecoveryState.FAILOVER == groupCombo.getDisasterRecoveryState()) || rcgroup.isDisasterRecovery())
          throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0004", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_BAD_REQUEST);
        
        
        // SLD failover passes the resolved target name and the discard flag. Other combos pass a
        // null target and discard false, while noStart always comes from the request.
        if(groupCombo.isSynchronousLongDistance()){
           rcgroupExec = new FailoverRCGroupExec(failoverWrapper.isNoStart(), targetName, failoverWrapper.isDiscard(), reqBaseURI, sessionToken, rcgroup.getArrayUID(), rcgroup, groupCombo);
        } else {
           // failoverWrapper is read here for noStart on the non-SLD path as well.
           rcgroupExec = new FailoverRCGroupExec(failoverWrapper.isNoStart(), null, false, reqBaseURI, sessionToken, rcgroup.getArrayUID(), rcgroup, groupCombo);
        }
        
        return rcgroupExec.execute();
    }
 

    /**
     * Fails over one group by UID. The combo is found by the group UID within the cluster, and
     * RC_GROUP_FAILOVER permission is checked on the group's array.
     */
    @Override
    @Deprecated
    public ApplicationTaskResponse failoverRCGroup(URI reqBaseURI, String sessionToken, String clusterUID, 
                                        String rcopyUID, String rcgroupUID,
                                        JsonActionParameters<RCFailoverGroupV1> parameters, URI reqAbsoluteURI) throws BaseException {
        RCFailoverGroupWrapperV1 failoverWrapper = parameters.convert(RCFailoverGroupWrapperV1.class);
        //Performing some basic checks.

        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
        // The cluster is loaded after the access check and searched for the combo that contains
        // the group.
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);    
        // findGroupCombo takes the group UID. A group outside the cluster gives 400 with
        // RemoteCopy.0015.
        TPDRemoteCopyGroupCombo groupCombo = cluster.findGroupCombo(rcgroupUID);
        if(groupCombo == null){
           throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0015", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_BAD_REQUEST); 
        }
        String domainName = groupCombo.getDomain();
        // The group is fetched separately by UID to learn its array.
        TPDRemoteCopyGroup rcgroup = (TPDRemoteCopyGroup) rcMgr.getObject(rcgroupUID);    
        String systemWWN = rcgroup.getArrayUID();
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_FAILOVER);
        
        // Every wrapper flag and the target name go straight to the executor, with no state checks
        // here.
        FailoverRCGroupExec rcgroupExec = new FailoverRCGroupExec(failoverWrapper.isNoStart(), failoverWrapper.getTargetName(), failoverWrapper.isDiscard(), reqBaseURI, sessionToken, systemWWN, rcgroup, groupCombo);
 
        return rcgroupExec.execute();
    }
    /**
     * Fails over several combos in one task. Each UID must resolve to a combo, all must share one
     * parent, and the source and backup names are compared with the first combo's. File storage
     * pools of each primary group are collected for the executor.
     */
    @Override
    public ApplicationTaskResponse failoverRCGroups(URI reqBaseURI, String sessionToken, JsonActionParameters<RCFailoverGroupV1> parameters, CapacityUnit capacityUnit) throws BaseException {
        String systemWWN = null;
        
        // A null wrapper or a null group UID list is rejected with 400 and RemoteCopy.0085.
        RCFailoverGroupWrapperV1 failoverWrapper = parameters.convert(RCFailoverGroupWrapperV1.class);
        // An empty list passes this check and then fails the single-parent test below.
        if (failoverWrapper == null || failoverWrapper.getGroupUIDs() == null) {
            throw new BaseException("Missing required parameter: groupUIDS", HttpServletResponse.SC_BAD_REQUEST).setExtendedErrorMessage("RemoteCopy.0085",
                    new String[] { "groupUIDS" });
        }
        // Objects are collected in the request order so that they can be grouped by parent.
        List<TPDBaseObject> objects = new ArrayList<TPDBaseObject>();
        for (String groupUid : failoverWrapper.getGroupUIDs()) {
            TPDBaseObject groupObj = rcMgr.getObject(groupUid);
            // Any UID that resolves to a non-combo, or to nothing, stops the request with 400.
            if (!(groupObj instanceof TPDRemoteCopyGroupCombo)) {
                throw new BaseException("Invalid object type, expected RemoteCopyGroupCombo", HttpServletResponse.SC_BAD_REQUEST)
                        .setExtendedErrorMessage("RemoteCopy.0086", new String[] { "RemoteCopyGroupCombo" });
            }
            objects.add(groupObj);
        }
        // Groups the combos by parent UID. The keys are used below as cluster UIDs.
        Map<String, List<TPDBaseObject>> arrayUid2objects = TPDMapUtil.parent2Objects(objects);

        FailoverRCGroupsExec executor = null;
        // Exactly one parent is required. For example, three combos from two clusters give a map
        // of size 2 and a 403 with RemoteCopy.0083.
        if (arrayUid2objects.size() == 1) {
            String sourceName = null;
            String backupName = null;

            for (String clusterId : arrayUid2objects.keySet()) {
                // Maps each primary group to its file storage pools and is built only for the one
                // cluster.
                Map<TPDRemoteCopyGroup, List<FileStoragePoolV1>> rcGrpVolsMap = new HashMap<TPDRemoteCopyGroup, List<FileStoragePoolV1>>();
                for (TPDBaseObject obj : arrayUid2objects.get(clusterId)) {
                    TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo)obj;
                    // The cluster is looked up again for each combo to build the view wrapper.
                    TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster)rcMgr.getObject(clusterId);
                    // The view wrapper is used here only to read the source and backup system
                    // names.
                    RCViewGroupComboWrapperV1 comboWrapper = new RCViewGroupComboWrapperV1(rcCombo, cluster, capacityUnit, reqBaseURI, sessionToken);
                    // The first combo's names become the reference for the rest.
                    if (sourceName == null) {
                        sourceName = comboWrapper.getSourceSystemName();
                    }
                    if (backupName == null) {
                        backupName = comboWrapper.getBackupSystemName();
                    }
                    // This rejects a combo only when both its source and its backup names differ
                    // from the reference. For example, the same source with a different backup
                    // passes.
                    if (sourceName != null && !sourceName.equals(comboWrapper.getSourceSystemName()) && backupName != null
                            && !backupName.equals(comboWrapper.getBackupSystemName())) {
                        throw new BaseException("Please select groups that have the same source and target", HttpServletResponse.SC_FORBIDDEN)
                                .setExtendedErrorMessage("RemoteCopy.0084", new String[] {});
                    }
                    
                    // Pools are gathered for the primary group of each combo. A combo without a
                    // primary adds no entry.
                    TPDRemoteCopyGroup rcGroup = rcCombo.getPrimary();
                    if (rcGroup != null) {
                        // Pools are looked up by the primary group's array UID and group name.
                        // Only non-empty results are added to the map.
                        List<FileStoragePoolV1> fileStoragePools = FileStoragePoolCommunicator.getFileStoragePoolByRCGroup(reqBaseURI, sessionToken,
                                rcGroup.getArrayUID(), rcGroup.getName());
                        if (fileStoragePools != null && !fileStoragePools.isEmpty()) {
                            rcGrpVolsMap.put(rcGroup, fileStoragePools);
                        }
                    }

                }
                // The map has a single key, so this loop creates one executor for all of the
                // selected combos.
                executor = new FailoverRCGroupsExec(reqBaseURI, sessionToken, failoverWrapper, arrayUid2objects.get(clusterId), rcGrpVolsMap);

            }
            // The executor found in the loop is run, and its response is returned.
            return executor.execute();
        } else {
            // Reached when the selection spans more than one parent or holds none.
            throw new BaseException("Please select groups from the same Remote Copy configuration.", HttpServletResponse.SC_FORBIDDEN)
                    .setExtendedErrorMessage("RemoteCopy.0083", new String[] {});
        }
    }
    /**
     * Reverts failover on several combos with the same UID, type, single-parent and name checks as
     * failoverRCGroups, but without collecting file storage pools.
     */
    @Override
    public ApplicationTaskResponse revertFailoverRCGroups(URI reqBaseURI, String sessionToken, JsonActionParameters<RCRevertFailoverGroupV1> parameters, CapacityUnit capacityUnit) throws BaseException {

        // A null wrapper or a null UID list is rejected with 400 and RemoteCopy.0085.
        RCRevertFailoverGroupWrapperV1 revertfailoverWrapper = parameters.convert(RCRevertFailoverGroupWrapperV1.class);
        if (revertfailoverWrapper == null || revertfailoverWrapper.getGroupUIDs() == null) {
            throw new BaseException("Missing required parameter: groupUIDs", HttpServletResponse.SC_BAD_REQUEST).setExtendedErrorMessage("RemoteCopy.0085",
                    new String[] { "groupUIDs" });
        }
        List<TPDBaseObject> objects = new ArrayList<TPDBaseObject>();
        for (String groupUid : revertfailoverWrapper.getGroupUIDs()) {
            TPDBaseObject groupObj = rcMgr.getObject(groupUid);
            if (!(groupObj instanceof TPDRemoteCopyGroupCombo)) {
                throw new BaseException("Invalid object type, expected RemoteCopyGroupCombo", HttpServletResponse.SC_BAD_REQUEST)
                        .setExtendedErrorMessage("RemoteCopy.0086", new String[] { "RemoteCopyGroupCombo" });
            }
            objects.add(groupObj);
        }

        // Groups by parent. The keys are used as cluster UIDs in the loop.
        Map<String, List<TPDBaseObject>> arrayUid2objects = TPDMapUtil.parent2Objects(objects);

        RevertFailoverRCGroupsExec executor = null;
        // More than one parent, or none, ends in the 403 RemoteCopy.0083 branch.
        if (arrayUid2objects.size() == 1) {
            String sourceName = null;
            String backupName = null;

            for (String clusterId : arrayUid2objects.keySet()) {
                for (TPDBaseObject obj : arrayUid2objects.get(clusterId)) {
                    TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo) obj;
                    TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterId);
                    RCViewGroupComboWrapperV1 comboWrapper = new RCViewGroupComboWrapperV1(rcCombo, cluster, capacityUnit, reqBaseURI, sessionToken);
                    if (sourceName == null) {
                        sourceName = comboWrapper.getSourceSystemName();
                    }
                    if (backupName == null) {
                        backupName = comboWrapper.getBackupSystemName();
                    }
                    // As in failoverRCGroups, a combo is rejected only when both of its names
                    // differ from the first combo's.
                    if (sourceName != null && !sourceName.equals(comboWrapper.getSourceSystemName()) && backupName != null
                            && !backupName.equals(comboWrapper.getBackupSystemName())) {
                        throw new BaseException("Please select groups that have the same source and target", HttpServletResponse.SC_FORBIDDEN)
                                .setExtendedErrorMessage("RemoteCopy.0084", new String[] {});
                    }

                }
                // One executor is built for the single parent's combos.
                executor = new RevertFailoverRCGroupsExec(reqBaseURI, sessionToken, revertfailoverWrapper, arrayUid2objects.get(clusterId));

            }
            return executor.execute();
        } else {
            throw new BaseException("Please select groups from the same Remote Copy configuration.", HttpServletResponse.SC_FORBIDDEN)
                    .setExtendedErrorMessage("RemoteCopy.0083", new String[] {});
        }

    }
    
    /**
     * Switches over a combo on its primary group. The combo must not be in FAILOVER state, its
     * primary must not be in disaster recovery, and the combo must report switchover as allowed.
     */
    @Override
    public ApplicationTaskResponse switchoverRCGroupCombo(URI reqBaseURI, String sessionToken, 
                                    String clusterUID, String groupComboUID,URI reqAbsoluteURI) throws BaseException {

        //get RCGroup
        RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);
       
        // The wrapper from getGroupCombo carries the combo. A null api object gives 400 with
        // RemoteCopy.0015.
        TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo)grpCombo.getApiObject();
        if(groupCombo == null){
           throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0015", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_BAD_REQUEST); 
        }
        // Switchover works on the primary group, not on the acting primary used by other combo
        // actions.
        TPDRemoteCopyGroup rcgroup = groupCombo.getPrimary();
        String domainName = groupCombo.getDomain();
        String systemWWN = rcgroup.getArrayUID();
        // The user needs RC_GROUP_SWITCHOVER on the primary's array, and the operation must also
        // pass the authorization check.
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_SWITCHOVER); 
        SessionCommunicator.validateOperationAuthorized(reqBaseURI, sessionToken, systemWWN, domainName, TPDOperation.RC_GROUP_SWITCHOVER);
        
        //Check Failover allowed state
        if((TPDDisasterRecoveryState.FAILOVER == groupCombo.getDisasterRecoveryState()) || rcgroup.isDisasterRecovery()) {
          // A failed-over combo, or a primary in disaster recovery, is rejected with 400 and
          // RemoteCopy.0011.
          throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0011", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_BAD_REQUEST);
        }
        
        //Check Switchover allowed state
        if(!groupCombo.isSwitchoverAllowed()) {
            // isSwitchoverAllowed is consulted only after the failover-state test.
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0016", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_BAD_REQUEST);
        }
        
        // The executor receives the primary group and the combo.
        SwitchoverRCGroupExec rcgroupExec = new SwitchoverRCGroupExec(reqBaseURI, sessionToken, systemWWN, rcgroup, groupCombo);
 
        return rcgroupExec.execute();
    }

    /**
     * Switches over several combos in one task. Each UID must be a combo and all must share one
     * parent, then the source and backup names are compared, and the Peer Persistence group limit
     * is checked before the executor runs.
     */
    @Override
    public ApplicationTaskResponse switchoverRCGroups(URI reqBaseURI, String sessionToken, List<String> groupComboUIDs, CapacityUnit volumeCapacityUnit) throws BaseException {
        List<TPDBaseObject> objects = new ArrayList<TPDBaseObject>();
        // The list is not tested for null or empty. An empty list gives an empty map, which falls
        // to the RemoteCopy.0083 rejection.
        for (String groupUid : groupComboUIDs) {
            TPDBaseObject groupObj = rcMgr.getObject(groupUid);
            if (!(groupObj instanceof TPDRemoteCopyGroupCombo)) {
                throw new BaseException("Invalid object type, expected RemoteCopyGroupCombo", HttpServletResponse.SC_BAD_REQUEST)
                        .setExtendedErrorMessage("RemoteCopy.0086", new String[] { "RemoteCopyGroupCombo" });
            }
            objects.add(groupObj);
        }
        // Groups by parent. A single key is required.
        Map<String, List<TPDBaseObject>> arrayUid2objects = TPDMapUtil.parent2Objects(objects);

        SwitchoverRCGroupsExec rcgroupExec = null;
        // Only a one-parent selection reaches the per-combo checks.
        if (arrayUid2objects.size() == 1) {
            String sourceName = null;
            String backupName = null;

            for (String clusterId : arrayUid2objects.keySet()) {
                for (TPDBaseObject obj : arrayUid2objects.get(clusterId)) {
                    TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo) obj;
                    TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterId);
                    RCViewGroupComboWrapperV1 comboWrapper = new RCViewGroupComboWrapperV1(rcCombo, cluster, volumeCapacityUnit, reqBaseURI, sessionToken);
                    if (sourceName == null) {
                        sourceName = comboWrapper.getSourceSystemName();
                    }
                    if (backupName == null) {
                        backupName = comboWrapper.getBackupSystemName();
                    }
                    // Because && binds tighter than ||, a combo is rejected when either its source
                    // or its backup name differs from the first combo's.
                    if (sourceName != null && !sourceName.equals(comboWrapper.getSourceSystemName()) || backupName != null
                            && !backupName.equals(comboWrapper.getBackupSystemName())) {

                        throw new BaseException("Please select groups that have the same source and target.", HttpServletResponse.SC_FORBIDDEN)
                                .setExtendedErrorMessage("RemoteCopy.0084", new String[] {});
                    }

                }
                // The Peer Persistence limit is checked against all the selected combos before the
                // executor is built.
                validatePPGrpsCount(arrayUid2objects.get(clusterId));
                // One executor is built for the combos of the single parent.
                rcgroupExec = new SwitchoverRCGroupsExec(reqBaseURI, sessionToken, arrayUid2objects.get(clusterId));
            }
            return rcgroupExec.execute();
        } else {
            throw new BaseException("Please select groups from the same Remote Copy configuration.", HttpServletResponse.SC_FORBIDDEN)
                    .setExtendedErrorMessage("RemoteCopy.0083", new String[] {});
        }
    }

    /**
     * Counts the selected combos whose original source group has at least one target with path
     * management or auto failover set, and rejects the request when the count exceeds the limit.
     */
    private void validatePPGrpsCount(List<TPDBaseObject> rcGroupsComboList) throws BaseException
    {
        int selectedPpGrpsCount = 0;
        // The limit is held locally. For example, 51 qualifying combos exceed 50 and give 403 with
        // RemoteCopy.0114.
        int ppGrpsLimitForSwitchover = 50;

        for (TPDBaseObject groupCombo : rcGroupsComboList)
        {
            // The original source group is inspected, not the acting primary. A combo without one
            // is not counted.
            TPDRemoteCopyGroup rcgroup = ((TPDRemoteCopyGroupCombo) groupCombo).findOriginalSource();
            if (rcgroup != null)
            {
                List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
                if (targets != null)
                {
                    for (TPDRemoteCopyGroupTarget target : targets)
                    {
                        // The break counts a combo once, however many of its targets qualify.
                        if ((target.isPolPathManagement()) || (target.isPolAutoFailover()))
                        {
                            ++selectedPpGrpsCount;
                            break;
                        }
                    }
                }
            }
        }

        // The limit is inclusive, so exactly 50 qualifying combos are allowed.
        if (selectedPpGrpsCount > ppGrpsLimitForSwitchover)
        {
            throw new BaseException("The action cannot be performed as the maximum limit of Peer Persistence groups in which switchover can be performed at a time exceeded. Maximum limit is " + ppGrpsLimitForSwitchover + ".", 403)
                    .setExtendedErrorMessage("RemoteCopy.0114", new String[] { String.valueOf(ppGrpsLimitForSwitchover) });
        }
    }

    /**
     * Synchronizes a combo on its acting primary group. SLD combos need target names, and only the
     * matching targets of that group are synchronized.
     */
    @Override
    public ApplicationTaskResponse syncRCGroupCombo(final URI reqBaseURI, final String sessionToken, final String clusterUID, final String groupComboUID, final JsonActionParameters<RCSyncGroupV1> parameters, final URI reqAbsoluteURI)
            throws BaseException
    {
        // getGroupCombo authorizes the cluster and the combo before the parameters are read.
        final RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);
        RCSyncGroupWrapperV1 syncWrapper = null;
        SyncRCGroupExec rcgroupExec = null;

        // Conversion happens only when parameters were sent, while syncWrapper is read further
        // down on both paths.
        if (parameters != null)
        {
            syncWrapper = (RCSyncGroupWrapperV1) parameters.convert(RCSyncGroupWrapperV1.class);
        }

        final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) grpCombo.getApiObject();
        // The acting primary decides the system on which the sync runs and where permissions are
        // checked.
        final TPDRemoteCopyGroup rcgroup = getDataSource(groupCombo);
        final String domainName = groupCombo.getDomain();
        final String systemWWN = rcgroup.getArrayUID();

        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                TPDOperation.RC_GROUP_SYNC);

        // RC_GROUP_SYNC must pass both the permission check and the operation authorization for
        // the same system and domain.
        SessionCommunicator.validateOperationAuthorized(reqBaseURI, sessionToken, systemWWN, domainName, TPDOperation.RC_GROUP_SYNC);

        // An SLD combo without target names is rejected with 400 and RemoteCopy.0061.
        if (groupCombo.isSynchronousLongDistance() && ((syncWrapper.getTargetNames() == null) || syncWrapper.getTargetNames().isEmpty()))
        {
            throw new BaseException("Missing required parameter: targetNames", 400)
                    .setExtendedErrorMessage("RemoteCopy.0061", new String[] { "targetNames" });
        }

        // For SLD combos, the named targets of the acting primary group are selected.
        if (groupCombo.isSynchronousLongDistance())
        {
            final List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
            final List<TPDBaseObject> finalList = new ArrayList<TPDBaseObject>();
            // Names not found among the group's targets are skipped without error.
            for (final TPDBaseObject target : targets)
            {
                if (syncWrapper.getTargetNames().contains(target.getName()))
                {
                    finalList.add(target);
                }
            }

            // No match at all gives 404 with RemoteCopy.0062.
            if (finalList.isEmpty())
            {
                throw new BaseException("Target not found").setExtendedErrorMessage("RemoteCopy.0062", new String[] {}).setHttpStatusCode(404);
            }

            // The matching targets are handed to the executor in the group's own order.
            rcgroupExec = new SyncRCGroupExec(syncWrapper.getSyncObject(), finalList, reqBaseURI, sessionToken, rcgroup.getArrayUID(), rcgroup);
        }
        else
        {
            // Other combos synchronize the whole group, shown by the null target list.
            rcgroupExec = new SyncRCGroupExec(syncWrapper.getSyncObject(), null, reqBaseURI, sessionToken, rcgroup.getArrayUID(), rcgroup);
        }

        return rcgroupExec.execute();
    }

    /**
     * Synchronizes one group by UID. The group must belong to a combo within the authorized
     * cluster, and the user needs RC_GROUP_SYNC on the group's array.
     */
    @Override
    public ApplicationTaskResponse syncRCGroup(final URI reqBaseURI, final String sessionToken, final String clusterUID, final String rcopyUID, final String rcgroupUID, final JsonActionParameters<RCSyncGroupV1> parameters, final URI reqAbsoluteURI) throws BaseException
    {
        final RCSyncGroupWrapperV1 syncWrapper = (RCSyncGroupWrapperV1) parameters.convert(RCSyncGroupWrapperV1.class);

        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);

        final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
        // The combo is found through the cluster, which ties the group to the cluster that was
        // just authorized.
        final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) cluster.findGroupCombo(rcgroupUID);
        // A group outside the cluster is reported as a forbidden object.
        if (groupCombo == null)
        {
            throw ErrorsUtil.reportObjectForbidden();
        }
        final String domainName = groupCombo.getDomain();

        // The group is fetched by UID to learn its array.
        final TPDRemoteCopyGroup rcgroup = (TPDRemoteCopyGroup) rcMgr.getObject(rcgroupUID);
        final String systemWWN = rcgroup.getArrayUID();

        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                TPDOperation.RC_GROUP_SYNC);

        // No target list is passed, so the sync covers the whole group.
        final SyncRCGroupExec rcgroupExec = new SyncRCGroupExec(syncWrapper.getSyncObject(), null, reqBaseURI, sessionToken, rcgroup.getArrayUID(), rcgroup);

        return rcgroupExec.execute();
    }

    /**
     * Reverses a failover on a combo through its acting primary group. It requires FAILOVER state
     * and no running disaster recovery task, then builds the reverse operation from the request
     * flags.
     */
    @Override
    public ApplicationTaskResponse revertFailoverRCGroupCombo(final URI reqBaseURI, final String sessionToken, final String clusterUID, final String groupComboUID, final JsonActionParameters<RCRevertFailoverGroupV1> parameters, final URI reqAbsoluteURI)
            throws BaseException
    {

        // The parameters are converted before the combo lookup, so a malformed body fails first.
        final RCRevertFailoverGroupWrapperV1 revertFailoverWrapper = (RCRevertFailoverGroupWrapperV1) parameters.convert(RCRevertFailoverGroupWrapperV1.class);
        final RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);

        final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) grpCombo.getApiObject();
        // The acting primary group becomes the subject of the reverse operation.
        final TPDRemoteCopyGroup rcgroup = getDataSource(groupCombo);
        final String domainName = groupCombo.getDomain();
        final String systemWWN = rcgroup.getArrayUID();

        // The permission checked is RC_GROUP_REVERSE on the acting primary's array.
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                TPDOperation.RC_GROUP_REVERSE);

        // Revert is only allowed in failover state with no disaster recovery task running
        if (!(TPDDisasterRecoveryState.FAILOVER == groupCombo.getDisasterRecoveryState() && (!groupCombo.isAnyDisasterRecoveryTasks())))
        {
            // Any state other than FAILOVER with no disaster recovery task running is rejected
            // with 400 and RemoteCopy.0003.
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0003", (String[]) null).getLocalizedMessage(), 400);
        }

        // The flags are passed in the constructor's order: noPromote, noSnapshots, stop, local,
        // natural, current.
        final TPDRCopyGroupReverse revertFailover =
                new TPDRCopyGroupReverse(rcgroup, revertFailoverWrapper.isNoPromote(), revertFailoverWrapper.isNoSnapshots(), revertFailoverWrapper.isStop(), revertFailoverWrapper.isLocal(),
                        revertFailoverWrapper.isNatural(), revertFailoverWrapper.isCurrent());

        // The executor gets the reverse operation together with the cluster and combo UIDs, the
        // combo and the acting primary group.
        final RevertFailoverRCGroupComboExec rcgroupExec = new RevertFailoverRCGroupComboExec(revertFailover, reqBaseURI, sessionToken, systemWWN, clusterUID, groupComboUID, groupCombo, rcgroup);

        return rcgroupExec.execute();
    }

    /**
     * Recovers a combo. The acting primary's array needs RC_GROUP_RECOVER permission, and the
     * startGroup and noSync flags come from the request.
     */
    @Override
    public ApplicationTaskResponse recoverRCGroupCombo(final URI reqBaseURI, final String sessionToken, final String clusterUID, final String groupComboUID, final JsonActionParameters<RCRecoverGroupV1> parameters, final URI reqAbsoluteURI)
            throws BaseException
    {

        // No state check is made here. The combo, the acting primary and the flags go straight to
        // RecoverRCGroupComboExec.
        final RCRecoverGroupWrapperV1 recoverWrapper = (RCRecoverGroupWrapperV1) parameters.convert(RCRecoverGroupWrapperV1.class);
        final RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);
        final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) grpCombo.getApiObject();
        // The acting primary supplies the system used for the permission check and by the
        // executor.
        final TPDRemoteCopyGroup rcgroup = getDataSource(groupCombo);
        final String domainName = groupCombo.getDomain();
        final String systemWWN = rcgroup.getArrayUID();

        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                TPDOperation.RC_GROUP_RECOVER);

        // Both flags are read from the converted wrapper and passed separately to the executor.
        final RecoverRCGroupComboExec rcgroupExec =
                new RecoverRCGroupComboExec(reqBaseURI, sessionToken, systemWWN, clusterUID, groupComboUID, groupCombo, recoverWrapper.isStartGroup(), recoverWrapper.isNoSync(), rcgroup);

        return rcgroupExec.execute();
    }

    /**
     * Recovers several combos in one task. The list must be non-empty, every UID must be a combo,
     * all must share one parent, and every combo must match the first one's source and backup
     * names.
     */
    @Override
    public ApplicationTaskResponse recoverRCGroups(URI reqBaseURI, String sessionToken, CapacityUnit capacityUnit, JsonActionParameters<RCRecoverGroupV1> parameters) throws BaseException
    {
        final RCRecoverGroupWrapperV1 recoverWrapper = (RCRecoverGroupWrapperV1) parameters.convert(RCRecoverGroupWrapperV1.class);

        // A missing or empty UID list is rejected with 400 and RemoteCopy.0085.
        if (recoverWrapper.getgroupUIDS() == null || recoverWrapper.getgroupUIDS().isEmpty())
        {
            throw new BaseException("Missing required parameter: GroupUIDs", 400)
                    .setExtendedErrorMessage("RemoteCopy.0085", new String[] { "GroupUIDS" });
        }

        List<TPDBaseObject> objects = new ArrayList<TPDBaseObject>();
        // Each UID is resolved through the manager and type-checked before grouping.
        for (String groupUid: recoverWrapper.getgroupUIDS())
        {
            TPDBaseObject groupObj = rcMgr.getObject(groupUid);
            if (!(groupObj instanceof TPDRemoteCopyGroupCombo))
            {
                throw new BaseException("Invalid object type, expected RemoteCopyGroupCombo", 400)
                        .setExtendedErrorMessage("RemoteCopy.0086", new String[] { "RemoteCopyGroupCombo" });
            }
            objects.add(groupObj);
        }
        // Groups the combos by parent. The keys are used as cluster UIDs below.
        Map<String, List<TPDBaseObject>> arrayUid2objects = TPDMapUtil.parent2Objects(objects);
        RecoverRCGroupsComboExec executor = null;
        // A single parent is required. Any other count falls through to the rejection at the end
        // of the method.
        if (arrayUid2objects.size() == 1)
        {
            String sourceName = null;
            String backupName = null;
            for (String clusterId: arrayUid2objects.keySet())
            {
                for (TPDBaseObject obj: arrayUid2objects.get(clusterId))
                {
                    final TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo)obj;
                    final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster)rcMgr.getObject(clusterId);
                    RCViewGroupComboWrapperV1 comboWrapper = new RCViewGroupComboWrapperV1(rcCombo, cluster, capacityUnit, reqBaseURI, sessionToken);
                    if (sourceName == null)
                    {
                        sourceName = comboWrapper.getSourceSystemName();
                    }
                    if (backupName == null)
                    {
                        backupName = comboWrapper.getBackupSystemName();
                    }
                    // A combo is rejected when either name differs from the first combo's.
                    if ((sourceName != null && !sourceName.equals(comboWrapper.getSourceSystemName())) ||
                        (backupName != null && !backupName.equals(comboWrapper.getBackupSystemName())))
                    {
                        throw new BaseException("Please select groups that have the same source and target", 403)
                                .setExtendedErrorMessage("RemoteCopy.0084", new String[] {} );
                    }
                }
                // The executor gets the two flags together with the wrapper and the grouped
                // combos.
                executor = new RecoverRCGroupsComboExec(reqBaseURI, sessionToken,
                                              recoverWrapper.isStartGroup(), recoverWrapper.isNoSync(), recoverWrapper, arrayUid2objects.get(clusterId));
                // The break stops after the single parent. With one key it changes nothing.
                break;
            }
            return executor.execute();
        }
        // Reached when the combos belong to several parents.
        throw new BaseException("Please select groups from the same Remote Copy configuration", 403)
                .setExtendedErrorMessage("RemoteCopy.0083", new String[] {});
    }

    /**
     * Restores a combo through its acting primary group. A missing acting primary is reported as
     * forbidden, and the user needs RC_GROUP_RESTORE on its array.
     */
    @Override
    public ApplicationTaskResponse restoreRCGroupCombo(final URI reqBaseURI, final String sessionToken, final String clusterUID, final String groupComboUID, final JsonActionParameters<RCRestoreGroupV1> parameters, final URI reqAbsoluteURI)
            throws BaseException
    {

        final RCRestoreGroupWrapperV1 restoreWrapper = (RCRestoreGroupWrapperV1) parameters.convert(RCRestoreGroupWrapperV1.class);

        final RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);

        final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) grpCombo.getApiObject();

        // The acting primary is fetched before the domain is read. The null check follows both
        // steps.
        final TPDRemoteCopyGroup rcgroup = getDataSource(groupCombo);

        final String domainName = groupCombo.getDomain();

        // Without an acting primary group there is nowhere to run the restore.
        if (rcgroup == null)
        {
            throw ErrorsUtil.reportObjectForbidden();
        }

        final String systemWWN = rcgroup.getArrayUID();

        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                TPDOperation.RC_GROUP_RESTORE);

        // The noStart, noSync and noSnapshots flags come from the request, in that order, before
        // the request context.
        final RestoreRCGroupComboExec rcgroupExec = new RestoreRCGroupComboExec(restoreWrapper.isNoStart(), restoreWrapper.isNoSync(), restoreWrapper.isNoSnapshots(), reqBaseURI, sessionToken, systemWWN, clusterUID, groupComboUID, groupCombo, rcgroup);

        return rcgroupExec.execute();
    }

    /**
     * Restores several combos in one task with the same selection rules as recoverRCGroups. It
     * also collects the file storage pools of each combo's acting primary group.
     */
    @Override
    public ApplicationTaskResponse restoreRCGroupsCombo(URI reqBaseURI, String sessionToken, final JsonActionParameters<RCRestoreGroupV1> parameters, URI reqAbsoluteURI, CapacityUnit capacityUnit) throws BaseException
    {
        RCRestoreGroupWrapperV1 restoreWrapper = (RCRestoreGroupWrapperV1) parameters.convert(RCRestoreGroupWrapperV1.class);
        // A missing or empty UID list is rejected with 400 and RemoteCopy.0085.
        if (restoreWrapper.getGroupUIDS() == null || restoreWrapper.getGroupUIDS().isEmpty())
        {
            throw new BaseException("Missing required parameter: groupUIDS", 400)
                    .setExtendedErrorMessage("RemoteCopy.0085", new String[] { "groupUIDS" });
        }

        List<TPDBaseObject> objects = new ArrayList<TPDBaseObject>();
        for (String groupUid : restoreWrapper.getGroupUIDS())
        {
            TPDBaseObject groupObj = rcMgr.getObject(groupUid);
            if (!(groupObj instanceof TPDRemoteCopyGroupCombo))
            {
                throw new BaseException("Invalid object type, expected RemoteCopyGroupCombo", 400)
                        .setExtendedErrorMessage("RemoteCopy.0086", new String[]{ "RemoteCopyGroupCombo" });
            }
            objects.add(groupObj);
        }

        // Groups by parent. Only a single parent proceeds.
        Map<String, List<TPDBaseObject>> arrayUid2objects = TPDMapUtil.parent2Objects(objects);
        RestoreRCGroupsComboExec executor = null;
        if (arrayUid2objects.size() == 1)
        {
            String sourceName = null;
            String backupName = null;
            for (String clusterId : arrayUid2objects.keySet())
            {
                // Maps each acting primary group to its file storage pools, and only groups that
                // have pools get an entry.
                Map<TPDRemoteCopyGroup, List<FileStoragePoolV1>> rcGrpVolsMap = new HashMap<>();
                for (TPDBaseObject obj : arrayUid2objects.get(clusterId))
                {
                    TPDRemoteCopyGroupCombo rcCombo =(TPDRemoteCopyGroupCombo) obj;

                    final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterId);
                    final RCViewGroupComboWrapperV1 comboWrapper = new RCViewGroupComboWrapperV1(rcCombo, cluster, capacityUnit, reqBaseURI, sessionToken);

                    if (sourceName == null)
                    {
                        sourceName = comboWrapper.getSourceSystemName();
                    }

                    if (backupName == null)
                    {
                        backupName = comboWrapper.getBackupSystemName();
                    }

                    // A combo is rejected when either its source or its backup name differs from
                    // the first combo's.
                    if ((sourceName != null && !sourceName.equals(comboWrapper.getSourceSystemName())) || (backupName != null && !backupName.equals(comboWrapper.getBackupSystemName())))
                    {
                        throw new BaseException("Please select groups that have the same source and target.", 403).setExtendedErrorMessage("RemoteCopy.0084", new String[] {});
                    }
                    // collect the file storage pools of the acting primary group
                    final TPDRemoteCopyGroup rcGroup = RemoteCopyUtil.getActingPrimaryGroup(rcCombo);

                    // Pools are looked up by the acting primary's array UID and group name.
                    final List<FileStoragePoolV1> fileStoragePools = FileStoragePoolCommunicator.getFileStoragePoolByRCGroup(reqBaseURI, sessionToken, rcGroup.getArrayUID(), rcGroup.getName());

                    // Empty or null pool lists are left out of the map.
                    if (fileStoragePools != null && !fileStoragePools.isEmpty())
                    {
                        rcGrpVolsMap.put(rcGroup, fileStoragePools);
                    }
                }
                // One executor is built for all the combos of the single parent, together with the
                // pool map.
                executor = new RestoreRCGroupsComboExec(reqBaseURI, sessionToken, restoreWrapper, arrayUid2objects.get(clusterId), rcGrpVolsMap);
                break;
            }
            return executor.execute();
        }

        // Reached when the selection spans more than one parent.
        throw new BaseException("Please select groups from the same Remote Copy configuration.", 403)
                .setExtendedErrorMessage("RemoteCopy.0083", new String[] {});
    }

    /**
     * Tells whether a combo in the cluster already has a primary group with the given name on the
     * given system. Both comparisons ignore case.
     */
    @Override
    public boolean isGroupNameExisting(URI reqBaseURI, String sessionToken, String clusterUID, String groupName, String systemUID) throws BaseException
    {
        // Both the group name and the system UID are required, and a missing one gives 400.
        if (groupName == null)
        {
            throw new BaseException("Group name may not be null", 400).setExtendedErrorMessage("RemoteCopy.0002", new String[] {});
        }
        if (systemUID == null)
        {
            throw new BaseException("System UID may not be null", 400).setExtendedErrorMessage("RemoteCopy.0002", new String[] {});
        }
        // The cluster is authorized before its combos are read, so the answer cannot leak names
        // from a cluster the session cannot access.
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);

        final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
        if (cluster != null)
        {
            List<TPDRemoteCopyGroupCombo> combos = cluster.getGroupCombo();
            if (combos != null)
            {
                for (TPDBaseObject combo : combos)
                {
                    TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) combo;
                    // Only combos whose primary is on the requested system are compared.
                    if (groupCombo != null && systemUID.equalsIgnoreCase(groupCombo.getPrimaryArrayUID()))
                    {
                        // Case-insensitive, so "Grp1" matches an existing "GRP1".
                        if (groupName.equalsIgnoreCase(groupCombo.getPrimaryName()))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Lists the volumes on a system that can be added to a remote copy group. Removed volumes can
     * be named by group volume or by plain volume UID. For backup listings the result is filtered
     * by size and export state, and every listing is filtered by domain.
     */
    @Override
    public List<RCAllowedVolumesV1> getRCAllowedVolumes(URI reqBaseURI,
            String sessionToken,
            String clusterUID,
            String systemWWN,
            List<String> removedVolumes,
            String domain,
            boolean isBackup,
            String vvSize,
            boolean isPathManagementEnabled,
            CapacityUnit volumeCapacityUnit)
            throws BaseException
    {
        List<RCAllowedVolumesV1> allowedVolumes = new ArrayList<>();
        // The provisioning manager resolves volume names into volume objects, both for the removed
        // volumes and for the domain filter.
        TPDProvisioningManagerIfc proMgr = TPDApi.getInstance().getProvisioningManager();

        // check mandatory parameter
        if (systemWWN == null)
        {
            throw new BaseException("System UID may not be null", 400)
                    .setExtendedErrorMessage("RemoteCopy.0002", new String[0]);
        }

        // The array is resolved once. Removed group volumes and the domain lookups both use it.
        TPDStorageArray storageArray = SystemUtil.getStorageArray(systemWWN);
        List<String> removedVolumeUIDs = new ArrayList<>();
        // A null list of removed volumes leaves the removal list empty.
        if (removedVolumes != null)
        {
            // check if passing removed volume object is remote copy volume object or volume object
            for (String vvUID : removedVolumes)
            {
                // A remote copy group volume UID is translated into the UID of the volume with the
                // same name on this array.
                if (rcMgr.getObject(vvUID) instanceof TPDRemoteCopyGroupVolume)
                {
                    TPDRemoteCopyGroupVolume rcVol = (TPDRemoteCopyGroupVolume) rcMgr.getObject(vvUID);
                    if (rcVol != null)
                    {
                        // The translation goes by name on the requested array, not by the group
                        // volume's own system.
                        String volUID = proMgr.getVolumeByName(storageArray, rcVol.getName()).getUID();
                        removedVolumeUIDs.add(volUID);
                    }
                }
                else if (rcMgr.getObject(vvUID) instanceof TPDVolume)
                {
                    // Plain volume UIDs are kept as given. UIDs of any other object type are
                    // ignored.
                    removedVolumeUIDs.add(vvUID);
                }
            }
        }

        // Permissions are evaluated on the requested system alone.
        List<String> permissionArrayUids = new ArrayList<>();
        permissionArrayUids.add(systemWWN);
        // The volume service gets the domain, the removed volume UIDs and the backup flag. The
        // filters below work on its result.
        List<RemoteCopyAllowedVolumesV1> volumes =
                VolumeCommunicator.getRCAllowedVolumes(reqBaseURI, sessionToken, systemWWN, permissionArrayUids, domain, null, removedVolumeUIDs, isBackup);

        // -1 marks the size filter as off. For example, "1024" sets 1024.0, while "abc" leaves the
        // filter off.
        double virtualVolSize = -1;
        if (vvSize != null)
        {
            try
            {
                // vvSize is compared directly with the listed volume sizes
                virtualVolSize = Double.parseDouble(vvSize);
            }
            catch (NumberFormatException e)
            {
                // an unparsable size leaves the size filter off
            }
        }

        for (RemoteCopyAllowedVolumesV1 vol : volumes)
        {
			// Backup listings drop a volume whose size is not exactly the requested one, and, when
			// path management is enabled, any exported volume.
			if ((isBackup && virtualVolSize != -1 && (vol.getVVSize() != virtualVolSize))
					|| (isBackup && isPathManagementEnabled && vol.isExported()))
            {
                continue;
            }
            // The volume's domain is read from the provisioning object with the same name. A
            // volume not found there has a null domain.
            TPDBaseObject tpdBaseVol = proMgr.getVolumeByName(storageArray, vol.getVVName());
            String volDomain = null;
            if (tpdBaseVol != null)
            {
                volDomain = tpdBaseVol.getDomain();
            }
            // The volume is kept when either TPDStringUtil comparison accepts the requested domain
            // and the volume's domain.
            if (TPDStringUtil.nullOrEmptyTrimEquals(domain, volDomain)
                    || TPDStringUtil.nonNullEqualsIgnoreCase(domain, volDomain))
            {
                // Each kept volume is wrapped with the caller's capacity unit.
                RCAllowedVolumesWrapperV1 volWrapper = new RCAllowedVolumesWrapperV1(vol, volumeCapacityUnit);
                allowedVolumes.add(volWrapper);
            }
        }

        return allowedVolumes;
    }


    /**
     * Configures a quorum witness for a cluster. The steps are QUORUM_WITNESS permission, an
     * existing cluster, a non-empty IP, exactly two targets that resolve to remote copy targets,
     * an optional failover timeout within the limits, and IPv4 validation, before
     * ConfigureQuorumWitnessExec runs.
     */
    @Override
    public ApplicationTaskResponse configureQuorum(URI reqBaseURI, String sessionToken, String clusterUID, JsonActionParameters<RCQuorumConfigV1> parameters, URI reqAbsoluteURI) throws BaseException
    {
        // Inclusive failover timeout bounds, in the same units as getFailoverTimeout.
        long QW_FAILOVER_MIN = 10;
        long QW_FAILOVER_MAX = 30;

        //Validate Cluster Permissions, QUORUM_WITNESS operation
        RemoteCopyUtil.checkClusterUserPermission(reqBaseURI, sessionToken, clusterUID, null, null, null, TPDOperation.QUORUM_WITNESS, true);

        // confirm the Cluster object is accessible to the user
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
        // A cluster that cannot be loaded gives 400 with RemoteCopy.0002.
        if (cluster == null)
        {
            throw new BaseException("Cluster not accessible", 400).setExtendedErrorMessage("RemoteCopy.0002", new String[0]);
        }

        // The parameters are converted only after the permission and cluster checks.
        RCQuorumConfigWrapperV1 wrapper = parameters.convert(RCQuorumConfigWrapperV1.class);

        // A null or empty witness IP is rejected before the target checks.
        if ((wrapper.getQwIP() == null) || (wrapper.getQwIP().isEmpty()))
        {
            throw new BaseException("Quorum Witness IP is required", 400).setExtendedErrorMessage("RemoteCopy.0002", new String[0]);
        }

        // "targetUIDs" must hold exactly two targets
        if ((wrapper.getTargetUIDs() == null) || (wrapper.getTargetUIDs().size() != 2))
        {
            // One target or three targets both fail this check with 403 and RemoteCopy.0131.
            throw new BaseException("The targetUIDs parameter is required and must include two targets.", 403).setExtendedErrorMessage("RemoteCopy.0131", new String[0]);
        }

        // verify Targets are accessible
        for (String targetUid : wrapper.getTargetUIDs())
        {
            // Each target UID must resolve to a TPDRemoteCopyTarget.
            TPDBaseObject targetObj = rcMgr.getObject(targetUid);
            // A missing object or an object of another type gives 403 with RemoteCopy.0130 naming
            // the UID.
            if ((targetObj == null) || !(targetObj instanceof TPDRemoteCopyTarget))
            {
                throw new BaseException(String.format("Remote Copy target (%s) not found", targetUid), 403).setExtendedErrorMessage("RemoteCopy.0130", new String[]{targetUid});
            }
        }

        // Optional failoverTimeout parameter must be within limits
        if ((wrapper.getFailoverTimeout() != null) && ((wrapper.getFailoverTimeout() < QW_FAILOVER_MIN) || (wrapper.getFailoverTimeout() > QW_FAILOVER_MAX)))
        {
            // For example, a timeout of 5 or 31 fails, while 10 and 30 pass. With no timeout the
            // check is skipped.
            throw new BaseException(String.format("failoverTimeout parameter (%d) is out of range", wrapper.getFailoverTimeout()), 403).setExtendedErrorMessage("RemoteCopy.0132", new String[]{Integer.toString(wrapper.getFailoverTimeout())});
        }

        // IPv4 validation runs last, after all the other checks have passed.
        InputValidationUtil.validateIPv4Address(wrapper.getQwIP(), true, "IP");

        // The executor receives the converted wrapper and the loaded cluster.
        ConfigureQuorumWitnessExec configureQuorum = new ConfigureQuorumWitnessExec(reqBaseURI, sessionToken, wrapper, cluster);
        return configureQuorum.execute();
    }

    /**
     * Removes the quorum witness after the QUORUM_WITNESS permission check and a successful
     * cluster load.
     */
    @Override
    public ApplicationTaskResponse removeQuorum(URI reqBaseURI, String sessionToken, String clusterUID, URI reqAbsoluteURI) throws BaseException
    {
        //Validate Cluster Permissions, QUORUM_WITNESS operation
        RemoteCopyUtil.checkClusterUserPermission(reqBaseURI, sessionToken, clusterUID, null, null, null, TPDOperation.QUORUM_WITNESS, true);

        // A missing cluster gives 400 before the executor is built.
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
        if (cluster == null)
        {
            throw new BaseException("Cluster not accessible", 400).setExtendedErrorMessage("RemoteCopy.0002", new String[0]);
        }

        // The executor needs only the request context and the cluster.
        RemoveQuorumWitnessExec removeQuorum = new RemoveQuorumWitnessExec(reqBaseURI, sessionToken, cluster);
        return removeQuorum.execute();
    }

    /**
     * Starts the quorum witness. The permission and cluster checks are the same as in
     * removeQuorum.
     */
    @Override
    public ApplicationTaskResponse startQuorumWitness(URI reqBaseURI, String sessionToken, String clusterUID, URI reqAbsoluteURI) throws BaseException
    {
        //Validate Cluster Permissions, QUORUM_WITNESS operation
        RemoteCopyUtil.checkClusterUserPermission(reqBaseURI, sessionToken, clusterUID, null, null, null, TPDOperation.QUORUM_WITNESS, true);

        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
        if (cluster == null)
        {
            throw new BaseException("Cluster not accessible", 400).setExtendedErrorMessage("RemoteCopy.0002", new String[0]);
        }

        // This executor takes the cluster as its first constructor argument.
        StartQuorumWitnessExec startQuorumWitnessExec = new StartQuorumWitnessExec(cluster, reqBaseURI, sessionToken);
        return startQuorumWitnessExec.execute();
    }

    /**
     * Creates or edits a remote copy configuration across at least two systems. For each system it
     * checks domain, RC_TARGET_CREATE and SYSTEM_MODIFY permissions and the link rules, may
     * initialize RCFC ports, and collects location changes. It then builds the target create
     * objects and runs the create or edit executor.
     */
    @Override
    public ApplicationTaskResponse updateRCConfig(URI reqBaseURI, String sessionToken, JsonActionParameters<RCCreateConfigV1> parameters, URI reqAbsolutURI, boolean isCreate) throws BaseException
    {
        RCCreateConfigWrapperV1 configWrapper = parameters.convert(RCCreateConfigWrapperV1.class);
        // The operation word fills the error messages so that each one matches the path being
        // taken.
        String operation = isCreate ? createOp : editOp;
        List<RCCreateConfigSystemWrapperV1> systems = configWrapper.getSystems();
        Map<String, TPDSetSys> sysMap = new HashMap<>();
        // The empty initial value is replaced by the first system's WWN once at least two systems
        // are present.
        String priSystemWWN = "";

        // A null system list or one with fewer than two systems gives 403 with RemoteCopy.0037.
        if ((systems == null) || (systems.size() < 2))
        {
            throw new BaseException("Cannot " + operation + " a remote copy configuration." + "Two systems must be selected.", 403).setExtendedErrorMessage("RemoteCopy.0037", new String[]{operation});
        }

        // The first listed system is treated as the primary for the executor.
        priSystemWWN = systems.get(0).getSystemWWN();

        // Every system passes its own domain and permission checks before its links are examined.
        for (RCCreateConfigSystemWrapperV1 system : systems)
        {
            String domainName = system.getDomain();
            String systemWWN = system.getSystemWWN();
            // validate domain
            SessionCommunicator.validateDomainAccessible(reqBaseURI, sessionToken, systemWWN, domainName);
            // check user permission to create remote copy target
            SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_TARGET_CREATE);
            // check user permission for setsys
            SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.SYSTEM_MODIFY);

            // The system's current descriptors supply the stored location for comparison.
            TPDStorageArray storageArray = SystemUtil.getStorageArray(systemWWN);
            TPDArrayDescriptors desc = storageArray.getDescriptors();
            // set location
            String location = system.getLocation();
            boolean update = false;
            // An update is flagged when there are no descriptors and a non-empty location is
            // requested, or when descriptors exist and the location differs. For example, a stored
            // "Lab A" against a requested null flags an update.
            if (((desc == null) && (location != null) && !location.isEmpty()) || ((desc != null) && !StringUtils.equals(location, desc.getLocation())))
            {
                update = true;
            }
            // The links requested for this system, each carrying a local port and a target name.
            List<RCCreateConfigLinkWrapperV1> rcLinks = system.getLinks();

            // Both maps are created anew for each system, so node uniqueness and node counts are
            // tracked per system.
            Map<String, Map<Long, TPDLpid>> uniquePortNodeMap = new HashMap<>();
            Map<String, Map<Long, Integer>> portNodeCountMap = new HashMap<>();


            // Links are handled one at a time, and the first rule broken stops the request.
            for (RCCreateConfigLinkWrapperV1 link : rcLinks)
            {
                // RCIP links to the same target must each use a port on a different node. For
                // example, two links to target T from node 0 give RemoteCopy.0101, naming both
                // ports.
                if (link.getLocalPort() instanceof TPDRCIPPort)
                {
                    // for IP ports, links to the same target must use ports on different nodes
                    Map<Long, TPDLpid> uniquePortNodesUsed = uniquePortNodeMap.get(link.getTargetName());

                    if (uniquePortNodesUsed == null)
                    {
                        uniquePortNodesUsed = new HashMap<>();
                        uniquePortNodeMap.put(link.getTargetName(), uniquePortNodesUsed);
                    }

                    // The node comes from the local port's lpid.
                    TPDLpid lpid = link.getLocalPort().getLpid();
                    Long node = lpid.getNode();

                    // The first link on a node for a given target is recorded, and a second one is
                    // rejected.
                    if (!uniquePortNodesUsed.containsKey(node))
                    {
                        uniquePortNodesUsed.put(node, lpid);
                    }
                    else
                    {
                        TPDLpid portOther = uniquePortNodesUsed.get(node);

                         // The error names the new port, the earlier port on that node and the
                         // system.
                         throw new BaseException("Links to the same target must use ports on different nodes.", 403)
			                    .setExtendedErrorMessage("RemoteCopy.0101",
                                        new String[] { lpid.toString(), portOther.toString(),
                                        system.getName() });
                    }
                }
                else if (link.getLocalPort() instanceof TPDFCPort)
                {
                    // FC links record a port per node and target but do not require distinct
                    // nodes. Instead, the links per node are counted for the system.
                    Map<Long, TPDLpid> portNodesUsed = uniquePortNodeMap.get(link.getTargetName());
                    // The count map is keyed by system name, and one count is kept per node.
                    Map<Long, Integer> portNodesCount = portNodeCountMap.get(system.getName());
                    if (portNodesUsed == null)
                    {
                        portNodesUsed = new HashMap<>();
                        uniquePortNodeMap.put(link.getTargetName(), portNodesUsed);
                    }
                    if (portNodesCount == null)
                    {
                        portNodesCount = new HashMap<>();
                        portNodeCountMap.put(system.getName(), portNodesCount);
                    }

                    // The node is read from the FC port's lpid.
                    TPDLpid lpid = link.getLocalPort().getLpid();
                    Long node = lpid.getNode();
                    // Only the first FC port on a node is kept for each target.
                    if (!portNodesUsed.containsKey(node))
                    {
                        portNodesUsed.put(node, lpid);
                    }

                    // The first link on a node starts its count at 1, and later links add one
                    // each.
                    if (!portNodesCount.containsKey(node))
                    {
                        portNodesCount.put(node, 1);
                    }
                    else
                    {
                        portNodesCount.put(node, portNodesCount.get(node).intValue() + 1);
                    }

                    // initialize the RCFC port if initialization is allowed on it
                    if (((TPDFCPort) link.getLocalPort()).isRcfcInitAllowed())
                    {
                        // The port is initialized during validation, so it may already be
                        // initialized if a later link or system fails a check.
                        Response response = PortsCommunicator.initializeRcfcPort(reqBaseURI, sessionToken, systemWWN,
                                        link.getLocalPort().getUID());

                        // Any response outside the successful family gives 403 with
                        // RemoteCopy.0157, naming the port and the system.
                        if (!response.getStatusInfo().getFamily().equals(Response.Status.Family.SUCCESSFUL))
                        {
                            throw new BaseException("Failed to initailize RCFC port.", 403)
                                .setExtendedErrorMessage("RemoteCopy.0157", new String[] { link.getLocalPort().getName(),
                                            system.getName() });
                        }

                    }

                }
            }
            // check that this system has no more than 4 RCFC links per node
            if (portNodeCountMap.get(system.getName()) != null)
            {
                // After the links are processed, each node's FC link count is checked.
                for (Map.Entry<Long, Integer> e : portNodeCountMap.get(system.getName()).entrySet())
                {
                    // More than four links on a node is rejected. For example, five FC links on
                    // node 1 give RemoteCopy.0128 with the system, the node and the count 5.
                    if (e.getValue() > 4)
                    {
                        throw new BaseException("The maximum number of RCFC links per node is four.", 403)
                                .setExtendedErrorMessage("RemoteCopy.0128", new String[]{system.getName(), e.getKey().toString(), e.getValue().toString()});
                    }
                }
            }

            // A set-system operation is queued only for systems whose location changes.
            if (update)
            {
                // The operation is built with a null name and carries only the new location
                // descriptor.
                TPDSetSys editSys = new TPDSetSys((String) null);
                // The descriptor builder sets only the location. Other descriptor fields are left
                // unset in the request.
                TPDArrayDescriptors descriptors = TPDArrayDescriptors.newBuilder().setLocation(location).build();
                editSys.setDescriptors(descriptors);
                // Keyed by system WWN, so the executor can apply each location to its own system.
                sysMap.put(systemWWN, editSys);
            }
        }
        // Target create objects are built only after every system has passed the checks above.
        Map<TPDStorageArray, List<TPDCreateRCopyTarget>> createTargetMap = getCreateTargetObject(configWrapper, isCreate);

        // Create and edit share all the preparation and differ only in the executor class.
        if (isCreate)
        {
            CreateRCConfigExec exec = new CreateRCConfigExec(reqBaseURI, sessionToken, createTargetMap, sysMap, priSystemWWN);
            return exec.execute();
        }
        else
        {
            // The edit executor receives the same target map, location map and primary WWN.
            EditRCConfigExec exec = new EditRCConfigExec(reqBaseURI, sessionToken, createTargetMap, sysMap, priSystemWWN);
            return exec.execute();
        }
    }

    /**
     * Add/Remove a link to RCCreateConfig
     */
    @Override
    public ApplicationTaskResponse editRCTargetLinks(URI reqBaseURI, String sessionToken,
            JsonActionParameters<RCCreateConfigV1> parameters, URI reqAbsolutURI, String clusterUID, boolean isAdd)
            throws BaseException {

        // Adds or removes configuration links across at least two systems. The domain and
        // RC_TARGET_MODIFY and SYSTEM_MODIFY permission checks run either way. On the add path the
        // link rules are also checked and a map of target modifications is built.
        RCCreateConfigWrapperV1 configWrapper = (RCCreateConfigWrapperV1) parameters
                .convert(RCCreateConfigWrapperV1.class);
        // The word is used only in the two-system error message.
        String operation = (isAdd ? "add" : "remove");

        List<RCCreateConfigSystemWrapperV1> systems = configWrapper.getSystems();
        Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> modifiedTargetMap = null;
        String priSystemWWN = "";

        // Fewer than two systems is rejected with RemoteCopy.0106 in the else branch.
        if (systems != null && systems.size() >= 2) {
            // check - user has permission to perform the operation on each system,
            // RCIP links to the same target use different nodes
            // and there aren't more than four RCFC links per node

            priSystemWWN = systems.get(0).getSystemWWN();

            // Each system is checked for domain access and both permissions before any link is
            // examined.
            for (RCCreateConfigSystemWrapperV1 system : systems) {
                String domainName = system.getDomain();
                String systemWWN = system.getSystemWWN();

                // Domain access is validated on every listed system.
                SessionCommunicator.validateDomainAccessible(reqBaseURI, sessionToken, systemWWN, domainName);

                // The permission here is RC_TARGET_MODIFY rather than the create permission used
                // in updateRCConfig.
                SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                        TPDOperation.RC_TARGET_MODIFY);
                SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                        TPDOperation.SYSTEM_MODIFY);

                List<RCCreateConfigLinkWrapperV1> rcLinks = system.getLinks();

                // Created per system, so uniqueness and counts do not carry over between systems.
                Map<String, Map<Long, TPDLpid>> uniquePortNodeMap = new HashMap<String, Map<Long, TPDLpid>>();
                Map<String, Map<Long, Integer>> portNodeCountMap = new HashMap<String, Map<Long, Integer>>();

                // The link checks run only when links are being added.
                if (isAdd) {
                    for (RCCreateConfigLinkWrapperV1 link : rcLinks) {
                        // Same rules as updateRCConfig: RCIP links to a target need distinct
                        // nodes, and FC links are counted per node and may trigger RCFC port
                        // initialization.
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
                            // For FC ports the first port on each node is recorded and the node's
                            // link count is increased.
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

                            // The port is initialized during the checks, before the target map is
                            // built.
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

                    // More than four FC links on a node of this system gives RemoteCopy.0128.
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

            // Only the add path builds a modification map from the requested links.
            if (isAdd) {
                // The map pairs each existing target with a modify object that lists the links to
                // add.
                modifiedTargetMap = getAddLinksRCTargetsMap(configWrapper, clusterUID);
                // No resulting change gives 403 with RemoteCopy.0105.
                if (modifiedTargetMap == null || modifiedTargetMap.size() == 0) {
                    throw new BaseException(
                            "Cannot perform this operation. There is no change in the Remote Copy configuration links.",
                            403).setExtendedErrorMessage("RemoteCopy.0105", new String[] {});
                }
            }
        } else {
            // The operation word ("add" or "remove") fills the two-system message.
            throw new BaseException("Cannot perform this operation. Two systems must be selected.", 403)
                    .setExtendedErrorMessage("RemoteCopy.0106", new String[] { operation });
        }

        // execute task
        EditRCConfigLinksExec exec = new EditRCConfigLinksExec(reqBaseURI, sessionToken, modifiedTargetMap,
                priSystemWWN);
        return exec.execute();
    }

    /**
     * Stops the quorum witness after the QUORUM_WITNESS permission check and a successful cluster
     * load.
     */
    @Override
    public ApplicationTaskResponse stopQuorumWitness(URI reqBaseURI, String sessionToken, String clusterUID,
            URI absolutePath) throws BaseException {
        // The permission check runs before the cluster is loaded.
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

    /**
     * Applies port settings for a batch of remote copy ports. Each changed port is updated and its
     * refreshed wrapper returned, unchanged ports produce nothing, and the messages of failed
     * ports are joined into one denial entry at the end.
     */
    @Override
    public List<Object> updateRCPorts(URI reqBaseURI, String sessionToken,
            JsonActionParameters<RCPortsConfigV1> parameters, URI reqAbsolutURI) throws BaseException {

        // The port list comes from the converted wrapper. A null or empty list is rejected below.
        RCPortsConfigWrapperV1 createWrapper = (RCPortsConfigWrapperV1) parameters
                .convert(RCPortsConfigWrapperV1.class);
        List<RCPortConfigWrapperV1> ports = createWrapper.getPorts();
        List<Object> entityObjects = new ArrayList<Object>();

        String errorMessage = "";

        // A non-empty list is needed, otherwise 403 with RemoteCopy.0029 is raised.
        if (ports != null && ports.size() > 0) {
            for (RCPortConfigWrapperV1 port : ports) {
                try {
                    // A null entry is turned into an error for that port and does not stop the
                    // batch.
                    if (port == null) {
                        throw new BaseException("Cannot perform this operation on invalid port.", 403)
                                .setExtendedErrorMessage("RemoteCopy.0029", new String[] {});
                    }

                    // The current port object is fetched so the requested settings can be compared
                    // with it.
                    TPDBaseObject portObj = TPDApi.getInstance().getArrayManager().getObject(port.getPortUid());

                    // Only ports whose settings differ are sent to the device.
                    if (isPortChanged(portObj, port)) {
                        // updateRCPort configures the port and returns a wrapper built from the
                        // refreshed port.
                        RCAvailPortV1 updatePort = updateRCPort(port, reqBaseURI, sessionToken);
                        entityObjects.add(updatePort);
                    }
                } catch (BaseException ex) {
                    // The extended localized message is preferred when it is present and
                    // non-empty.
                    String message = ex.getMessage();
                    if (ex.getExtendedErrorMessage() != null
                            && !ex.getExtendedErrorMessage().getLocalizedMessage().isEmpty()) {
                        message = ex.getExtendedErrorMessage().getLocalizedMessage();
                    }
                    // Messages are joined in port order with no separator added.
                    errorMessage += message;
                }
            }

            // The denial entry is added only when at least one port failed, after any successful
            // wrappers.
            if (!errorMessage.isEmpty()) {
                entityObjects.add(new OperationDeniedInfoWrapperV1("").setLocalizedReason(errorMessage));
            }
        } else {
            // An empty request is refused outright rather than returning an empty list.
            throw new BaseException("Cannot perform this operation on invalid port.", 403).setExtendedErrorMessage(
                    "RemoteCopy.0029", new String[] {});
        }
        return entityObjects;
    }

    /**
     * First applies changed settings exactly as updateRCPorts does, then pings every requested
     * RCIP port. The ping results, or the error states, are appended after the update results.
     */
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
        // The list must be non-empty, otherwise 403 with RemoteCopy.0029 is raised.
        if (ports != null && ports.size() > 0) {
            for (RCPortConfigWrapperV1 port : ports) {
                try {
                    TPDBaseObject portObj = arrayMgr.getObject(port.getPortUid());
                    // Changed ports are configured before any ping, so the pings use the new
                    // settings.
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

            // Update failures are collected into a single denial entry placed before the ping
            // results.
            if (!errorMessage.isEmpty()) {
                entityObjects.add(new OperationDeniedInfoWrapperV1("").setLocalizedReason(errorMessage));
            }

            // Second pass: every port in the request is pinged, whether or not it was updated.
            for (RCPortConfigWrapperV1 port : ports) {
                try {
                    TPDPort tpdPort = null;
                    // The port is fetched again, so the ping sees the state after the update.
                    TPDBaseObject portObj = arrayMgr.getObject(port.getPortUid());
                    if (portObj instanceof TPDPort) {
                        tpdPort = (TPDPort) portObj;
                    }

                    // Only RCIP ports are pinged, and other types go to the error branch.
                    if (tpdPort != null && tpdPort instanceof TPDRCIPPort) {

                        // Ping is allowed only on RCIP ports

                        String systemWWN = port.getSystemWWN();

                        // A new PingPortWrapper is created for each ping
                        PingPortWrapper params = new PingPortWrapper();
                        // The ping target is the remote IP address given for this port.
                        params.setIpAddress(port.getRemoteIPAddress());
                        // The requested MTU is used as the ping packet size.
                        params.setPacketSize(port.getMTU());

                        // The wait time and count are the defaults of the allowed ranges for this
                        // system.
                        TPDParamRange allowedValues = (TPDParamRange) TPDPingPortRCIPDef.WAIT
                                .getAllowedValues(systemWWN);
                        params.setWaitTime((int) allowedValues.getDefault());
                        // The range variable is reused to fetch the allowed values for the count
                        // parameter.
                        allowedValues = (TPDParamRange) TPDPingPortRCIPDef.COUNT.getAllowedValues(systemWWN);
                        params.setCount((int) allowedValues.getDefault());

                        // The ping goes through the ports service, and its response entity is
                        // appended as is.
                        response = PortsCommunicator.pingRcipPort(reqBaseURI, sessionToken, systemWWN,
                                port.getPortUid(), params);
                        // One entity is added per pinged port, in request order.
                        entityObjects.add(response.getEntity());
                    } else {
                        // Non-RCIP ports become a RemoteCopy.0029 error, which the catch turns
                        // into a state entry.
                        throw new BaseException("Cannot perform this operation on invalid port.", 403)
                                .setExtendedErrorMessage("RemoteCopy.0029", new String[] {});
                    }
                } catch (Exception e) {
                    // Any exception is recorded as a state description holding its message, so one
                    // port's failure does not stop the others.
                    entityObjects.add(new StateDescriptionWrapper(e.getMessage()));
                }
            }
        } else {
            throw new BaseException("Cannot perform this operation on invalid port.", 403).setExtendedErrorMessage(
                    "RemoteCopy.0029", new String[] {});
        }
        return entityObjects;
    }

    /**
     * Refreshes port wrappers from comma-separated lists of port UIDs and system WWNs, paired by
     * position. For example, "p1,p2" with "w1,w2" pairs p1 with w1 and p2 with w2.
     */
    @Override
    public List<Object> getUpdatedRCPorts(URI reqBaseURI, String sessionToken, String portUids, String systemWWNs,
            URI reqAbsolutURI) throws BaseException {
        // The split keeps the order, which the pairing by index relies on.
        String[] portUIDs = portUids.split(",");
        String[] sysWWNs = systemWWNs.split(",");

        List<Object> entityObjects = new ArrayList<Object>();
        String errorMessage = "";

        // Each port is wrapped independently, and failures are collected in the same way as in
        // updateRCPorts.
        if (portUIDs.length > 0) {
            int i = 0;
            for (String portUID : portUIDs) {
                try {

                    // The index moves forward with each port so that it reads the WWN at the same
                    // position.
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

            // Failures are reported in one denial entry after the wrappers.
            if (!errorMessage.isEmpty()) {
                entityObjects.add(new OperationDeniedInfoWrapperV1("").setLocalizedReason(errorMessage));
            }
        } else {
            throw new BaseException("Cannot perform this operation on invalid port.", 403).setExtendedErrorMessage(
                    "RemoteCopy.0029", new String[] {});
        }
        return entityObjects;
    }

    /**
     * Configures one remote copy port. The array must be found, and the session needs domain
     * access and PORT_CFG permission. FC and RCIP ports are configured through control objects,
     * with RCIP adding IP-in-use and MTU checks. The port is re-read for the returned wrapper.
     */
    private RCAvailPortV1 updateRCPort(RCPortConfigWrapperV1 port, URI reqBaseURI, String sessionToken)
            throws BaseException {
        TPDArrayManagerIfc arrayMgr = TPDApi.getInstance().getArrayManager();
        TPDPort tpdPort = null;

        // A null port is rejected with RemoteCopy.0029.
        if (port == null) {
            throw new BaseException("Cannot perform this operation on invalid port.", 403).setExtendedErrorMessage(
                    "RemoteCopy.0029", new String[] {});
        }

        // The array is found from the port's system WWN. If it is missing, the response is 400
        // with RemoteCopy.0002.
        TPDStorageArray array = SystemUtil.getStorageArray(port.getSystemWWN());
        if (array == null) {
            throw new BaseException("Array not accessible", 400).setExtendedErrorMessage("RemoteCopy.0002",
                    new String[] {});
        }
        // Domain access and permission are checked against the array's own domain.
        SessionCommunicator.validateDomainAccessible(reqBaseURI, sessionToken, port.getSystemWWN(),
                array.getDomain());
        // PORT_CFG permission is required before any configuration is sent.
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, port.getSystemWWN(),
                array.getDomain(), null, TPDOperation.PORT_CFG);

        // The port object is fetched by UID, and its type decides how it is configured.
        TPDBaseObject portObj = arrayMgr.getObject(port.getPortUid());

        RCAvailPortV1 portWrapper = null;

        // Anything that is not a TPDPort is rejected with RemoteCopy.0029.
        if (portObj instanceof TPDPort) {
            tpdPort = (TPDPort) portObj;

            if (tpdPort != null) {
                // FC ports are configured from a control object built out of the requested
                // settings and the current port.
                if (tpdPort instanceof TPDFCPort) {
                    TPDFCPort rcPort = (TPDFCPort) tpdPort;
                    // The control object is built from the array UID and the current FC port.
                    TPDControlPortFC configTPDControlPortFC = port.createFCControlPort(array.getArrayUID(), rcPort);

                    try {
                        // A TPDException from the device becomes 403 with RemoteCopy.0040,
                        // carrying the port, the system and the device message.
                        arrayMgr.configurePort(rcPort, configTPDControlPortFC);
                    } catch (TPDException e) {
                        // The device message is passed with ". " appended, which fits it into the
                        // composed error text.
                        throw new BaseException("Unable to update port " + tpdPort.getLpid() + " on system "
                                + array.getName() + " " + e, 403).setExtendedErrorMessage("RemoteCopy.0040",
                                new String[] { tpdPort.getLpid().toString(), array.getName(), e.getMessage()+". " });
                    }

                } else if (tpdPort instanceof TPDRCIPPort) {
                    // RCIP ports must not take an IP address already used by another port on the
                    // array.
                    TPDRCIPPort rcPort = (TPDRCIPPort) tpdPort;

                    // The current port is passed along with the address to isIpAddressUsed.
                    if (array.isIpAddressUsed(port.getIPAddress(), rcPort)) {
                        throw new BaseException(
                                "IP address " + port.getIPAddress() + " has already been used.", 403)
                                .setExtendedErrorMessage("RemoteCopy.0039",
                                        new String[] { port.getIPAddress() });
                    }

                    // The control object is built before the MTU check, because the check reads
                    // the MTU from it.
                    TPDControlPortRCIP configTPDControlPortRCIP = port.createRCIPControlPort(array.getArrayUID(),
                            rcPort);

                    // The MTU check throws a BaseException, which the TPDException handler does
                    // not catch, so it reaches the caller unchanged.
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
                    // Other port types give RemoteCopy.0028, naming the port's type.
                    throw new BaseException("Invalid Port type. This action is allowed only for RCIP and RCFC ports.", 403)
                            .setExtendedErrorMessage("RemoteCopy.0028", new String[] { tpdPort.getType().toString() });
                }

                // The port is re-read after configuration so the wrapper reflects the applied
                // settings.
                portObj = arrayMgr.getObject(port.getPortUid());

                // The wrapper is built with null as its third argument.
                portWrapper = new RCAvailPortWrapperV1(array, (TPDPort) portObj, null);
            }
        } else {
            throw new BaseException("Cannot perform this operation on invalid port.", 403).setExtendedErrorMessage(
                    "RemoteCopy.0029", new String[] {});
        }

        return portWrapper;
    }

    /**
     * Wraps the current state of a port for the given system. Anything that is not a TPDPort gives
     * RemoteCopy.0029.
     */
    private RCAvailPortV1 getUpdatedRCPort(String portUID, String systemWWN, URI reqBaseURI, String sessionToken)
            throws BaseException {

        TPDArrayManagerIfc arrayMgr = TPDApi.getInstance().getArrayManager();
        // The array is resolved by WWN without an access check in this helper.
        TPDStorageArray array = SystemUtil.getStorageArray(systemWWN);

        TPDBaseObject portObj = arrayMgr.getObject(portUID);

        RCAvailPortV1 portWrapper = null;

        // Only TPDPort objects are wrapped.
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
        // The MTU range is checked only when the requested MTU differs from the port's active MTU.
        // The bounds are read from the control object.
        TPDRCIPPort port = (TPDRCIPPort) tpdPort;
        // An unchanged MTU skips both bounds. For example, with an active 1500 and a request for
        // 1500 nothing is checked.
        if (port.getActiveMTU() != portParams.getMTU()) {
            // For example, a change to 900 fails the lower bound and a change to 9600 fails the
            // upper bound.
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

    /**
     * Decides whether the requested settings differ from the port's current ones. RCIP ports
     * compare IP, subnet mask, configured speed, gateway and duplex. FC ports compare
     * configuration mode, connection type, configured speed and unique node WWN. Any other object
     * type gives false.
     */
    private boolean isPortChanged(final TPDBaseObject portObj, final RCPortConfigWrapperV1 portParams) {

        TPDPort tpdPort = null;
        // Non-port objects leave tpdPort null, and neither block below runs.
        if (portObj instanceof TPDPort) {
            tpdPort = (TPDPort) portObj;
        }

        // The RCIP comparisons stop at the first field that differs.
        if (tpdPort != null && tpdPort instanceof TPDRCIPPort) {
            final TPDRCIPPort port = (TPDRCIPPort) tpdPort;
            if (!TPDUtil.objectEquals(port.getActiveIPAddress(), portParams.getIPAddress())) {
                return true;
            }

            if (!TPDUtil.objectEquals(port.getActiveSubnetMask(), portParams.getSubnetMask())) {
                return true;
            }

            // Speed is compared as text, and only when the port has a configured speed.
            if (port.getConfiguredSpeed() != null
                    && !TPDUtil.objectEquals(port.getConfiguredSpeed().toString(), portParams.getConfiguredRate())) {
                return true;
            }

            if (!TPDUtil.objectEquals(port.getActiveGatewayAddress(), portParams.getGateway())) {
                return true;
            }

            // Duplex is compared as primitive booleans.
            if (port.isFullDuplex() != portParams.isDuplex()) {
                return true;
            }
        }

        // The FC comparisons use string forms and are skipped when the port value is null.
        if (tpdPort != null && tpdPort instanceof TPDFCPort) {
            final TPDFCPort port = (TPDFCPort) tpdPort;

            // For FC ports, a port field that is null never counts as a change, whatever the
            // request holds.
            if (port.getConfigMode() != null
                    && !TPDUtil.objectEquals(port.getConfigMode().toString(), portParams.getConnectionMode())) {
                return true;
            }

            if (port.getConnectionType() != null
                    && !TPDUtil.objectEquals(port.getConnectionType().toString(), portParams.getConnectionType())) {
                return true;
            }

            if (port.getConfiguredSpeed() != null
                    && !TPDUtil.objectEquals(port.getConfiguredSpeed().toString(), portParams.getConfiguredRate())) {
                return true;
            }

            // The unique node WWN is compared through its string form against the requested value.
            if (port.getUniqueNodeWWN() != null
                    && !TPDUtil.objectEquals(port.getUniqueNodeWWN().toString(), portParams.getUniqueNodeWWNs())) {
                return true;
            }
        }

        // No differing field, or an unsupported type, means the port is left alone.
        return false;
    }

    /**
     * Moves the failover of an SLD combo from one secondary group to the other. It finds the
     * currently failed-over secondary, stops its target toward the new secondary and starts the
     * new secondary's target toward the current one.
     */
    @Override
    public ApplicationTaskResponse switchFailoverRCGroupCombo(final URI reqBaseURI, final String sessionToken,
            final String clusterUID, final String groupComboUID, final URI reqAbsolutURI) throws BaseException {
        // Cluster access is checked explicitly, and getGroupCombo then checks the combo as well.
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
        final RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);
        if (grpCombo == null) {
            throw ErrorsUtil.makeObjectForbidden("groupCombo", groupComboUID);
        }
        // A wrapper without a combo object gives 400 with RemoteCopy.0056.
        final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) grpCombo.getApiObject();
        if (groupCombo == null) {
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0056", (String[]) null).getLocalizedMessage(),
                    400);
        }
        // Both secondaries are required, otherwise 403 with RemoteCopy.0047.
        final TPDRemoteCopyGroup rcgroup = groupCombo.getSecondary1();
        final TPDRemoteCopyGroup rcgroup2 = groupCombo.getSecondary2();
        // The check covers both secondaries before the SLD test.
        if (rcgroup == null || rcgroup2 == null) {
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0047", (String[]) null).getLocalizedMessage(),
                    403);
        }
        // Only SLD groups can switch failover. Others get 400 with RemoteCopy.0055.
        if (rcgroup.isSynchronousLongDistance()) {
            final String domainName = groupCombo.getDomain();
            final String systemWWN = rcgroup.getArrayUID();
            // RC_GROUP_REVERSE permission is checked on secondary1's array in the combo's domain.
            SessionCommunicator
                    .checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                            TPDOperation.RC_GROUP_REVERSE);
            final List<TPDBaseObject> groups = new ArrayList<TPDBaseObject>();
            final List<TPDBaseObject> stopTargets = new ArrayList<TPDBaseObject>();
            final List<TPDBaseObject> startTargets = new ArrayList<TPDBaseObject>();

            // findPrimaryRev locates the secondary currently acting in reverse. If there is none,
            // the response is 403 with RemoteCopy.0047.
            final TPDRemoteCopyGroup currentFailover = groupCombo.findPrimaryRev();
            if (currentFailover == null) {
                throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0047", (String[]) null)
                        .getLocalizedMessage(), 403);
            }
            // The new failover group is whichever secondary is not the current one. For example,
            // when the current group is secondary2 the new one is secondary1.
            final TPDRemoteCopyGroup newFailover =
                    (groupCombo.getSecondary1().equals(currentFailover)) ? groupCombo.getSecondary2() : groupCombo
                            .getSecondary1();
            if (newFailover == null) {
                throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0047", (String[]) null)
                        .getLocalizedMessage(), 403);
            }
            // Only the new failover group is passed in the groups list.
            groups.add(newFailover);
            // add stopRcopyTarget operation
            final String newFailoverSysName = TPDApi.getInstance().getArrayName(newFailover.getArrayUID());
            // findTarget takes a system name, as returned by TPDApi.getArrayName.
            final TPDRemoteCopyGroupTarget currTarget = currentFailover.findTarget(newFailoverSysName);
            if (currTarget != null) {
                ((List) stopTargets).add(currTarget);
            }
            // The start target is the new group's target named after the current group's system.
            final String currentFailoverSysName = TPDApi.getInstance().getArrayName(currentFailover.getArrayUID());
            // A target may be missing on either side, and the check below handles both cases.
            final TPDRemoteCopyGroupTarget newTarget = newFailover.findTarget(currentFailoverSysName);
            if (newTarget != null) {
                ((List) startTargets).add(newTarget);
            }
            // Both a stop target and a start target are needed. Missing either gives 400 with
            // RemoteCopy.0054.
            if (startTargets.isEmpty() || stopTargets.isEmpty()) {
                throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0054", (String[]) null)
                        .getLocalizedMessage(), 400);
            }
            // The executor receives the system WWN of secondary1 together with the group and
            // target lists.
            final SwitchFailoverRCGroupExec exec =
                    new SwitchFailoverRCGroupExec(reqBaseURI, sessionToken, systemWWN, groups, stopTargets,
                            startTargets, rcgroup, groupCombo);
            return exec.execute();
        } else {
            // Reached for groups that are not SLD groups.
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0055", (String[]) null).getLocalizedMessage(),
                    400);
        }
    }

    /**
     * Switches failover on several SLD combos in one task. The list must be non-empty, every UID
     * must be an SLD combo, and all must share one parent, source and backup names, and disaster
     * recovery state.
     */
    @Override
    public ApplicationTaskResponse switchFailoverRCGroupCombos(final URI reqBaseURI, final String sessionToken,
            final CapacityUnit capacityUnit, final List<String> groupComboUIDs, final URI reqAbsolutURI)
            throws BaseException {
        // A null or empty UID list gives 400 with RemoteCopy.0085.
        if (groupComboUIDs == null || groupComboUIDs.isEmpty()) {
            throw new BaseException("Missing required parameter: groupUIDS", 400)
                    .setExtendedErrorMessage("RemoteCopy.0085", new String[] { "groupUIDS" });
        }
        final List<TPDBaseObject> objects = new ArrayList<TPDBaseObject>();
        for (final String groupUid : groupComboUIDs) {
            final TPDBaseObject groupObj = rcMgr.getObject(groupUid);
            // Non-combo UIDs give 400 with RemoteCopy.0086.
            if (!(groupObj instanceof TPDRemoteCopyGroupCombo)) {
                throw new BaseException("Invalid object type, expected RemoteCopyGroupCombo",
                        400).setExtendedErrorMessage("RemoteCopy.0086",
                        new String[] { "RemoteCopyGroupCombo" });
            }
            final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) groupObj;
            // A combo that is not SLD stops the request with RemoteCopy.0055.
            if (groupCombo.isSynchronousLongDistance()) {
                objects.add(groupObj);
            } else {
                throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0055", (String[]) null)
                        .getLocalizedMessage(), 400);
            }
        }
        // Groups by parent. A single key is required.
        final Map<String, List<TPDBaseObject>> arrayUid2objects = TPDMapUtil.parent2Objects(objects);
        SwitchFailoverRCGroupsExec executor = null;
        // The iterator loop runs once because the map has one key, and the break below ends it
        // regardless.
        if (arrayUid2objects.size() == 1) {// all groups from the same Remote Copy configuration
            String sourceName = null;
            String backupName = null;
            TPDDisasterRecoveryState drState = null;
            // The key is used as a cluster UID to load the cluster for each view wrapper.
            for (final Iterator<String> iterator = arrayUid2objects.keySet().iterator(); iterator.hasNext();) {
                final String clusterId = iterator.next();
                for (final TPDBaseObject obj : arrayUid2objects.get(clusterId)) {
                    final TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo) obj;
                    final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterId);
                    final RCViewGroupComboWrapperV1 comboWrapper =
                            new RCViewGroupComboWrapperV1(rcCombo, cluster, capacityUnit, reqBaseURI, sessionToken);
                    if (sourceName == null) {
                        sourceName = comboWrapper.getSourceSystemName();
                    }
                    if (backupName == null) {
                        backupName = comboWrapper.getBackupSystemName();
                    }
                    // The first combo's disaster recovery state becomes the reference.
                    if (drState == null) {
                        drState = rcCombo.getDisasterRecoveryState();
                    }
                    // Either differing name rejects the selection with RemoteCopy.0084.
                    if ((sourceName != null && !sourceName.equals(comboWrapper.getSourceSystemName()))
                            || (backupName != null && !backupName.equals(comboWrapper.getBackupSystemName()))) {
                        throw new BaseException("Please select groups that have the same source and target.",
                                403).setExtendedErrorMessage("RemoteCopy.0084",
                                new String[0]);
                    }
                    // States are compared by their string forms. For example, FAILOVER against any
                    // other state gives RemoteCopy.0091.
                    if (drState != null && !drState.toString().equals(rcCombo.getDisasterRecoveryState().toString())) {
                        throw new BaseException(
                                "Please select SLD groups that have the same disaster recovery states.",
                                403).setExtendedErrorMessage("RemoteCopy.0091",
                                new String[0]);
                    }
                }
                // One executor is built for all the checked combos.
                executor = new SwitchFailoverRCGroupsExec(reqBaseURI, sessionToken, arrayUid2objects.get(clusterId));
                // The break ends the loop after the single parent.
                break;
            }
            return executor.execute();
        } else {
            // Several parents, or none, give RemoteCopy.0083.
            throw new BaseException("Please select groups from the same Remote Copy configuration.",
                    403).setExtendedErrorMessage("RemoteCopy.0083", new String[0]);
        }
    }

    /**
     * Synchronizes several groups after the shared multi-selection validation, using the request's
     * capacity unit.
     */
    @Override
    public ApplicationTaskResponse syncRCGroups(final URI reqBaseURI,
            final String sessionToken,
            final CapacityUnit capacityUnit,
            final JsonActionParameters<RCSyncGroupV1> parameters) throws BaseException {
        final RCSyncGroupWrapperV1 syncGroupsWrapper = parameters.convert(RCSyncGroupWrapperV1.class);
        // The group UIDs come from the converted sync wrapper.
        RemoteCopyUtil.validateMultipleSelectionForGroupOperation(reqBaseURI, sessionToken, capacityUnit,
                syncGroupsWrapper.getGroupUIDs());
        return new SyncRCGroupsExec(syncGroupsWrapper, reqBaseURI, sessionToken).execute();
    }

    /**
     * Starts several groups after the multi-selection validation, which receives null for the
     * capacity unit.
     */
    @Override
    public ApplicationTaskResponse startRCGroups(final URI reqBaseURI,
            final String sessionToken,
            final JsonActionParameters<RCStartGroupV1> parameters) throws BaseException {
        final RCStartGroupWrapperV1 startGroupsWrapper = parameters.convert(RCStartGroupWrapperV1.class);
        // Validation covers all of the selected UIDs before the executor is created.
        RemoteCopyUtil.validateMultipleSelectionForGroupOperation(reqBaseURI, sessionToken, null,
                startGroupsWrapper.getGroupUIDs());
        return new StartRCGroupsExec(startGroupsWrapper, reqBaseURI, sessionToken).execute();
    }

    /**
     * Builds, per system, the remote copy targets to create from the requested links. Each system
     * needs at least two links, or four in mixed mode. Links are grouped by target name and
     * checked, and each target needs at least two port pairs. When editing, only links with action
     * "add" count, and they must not name a target that already exists.
     */
    private Map<TPDStorageArray, List<TPDCreateRCopyTarget>> getCreateTargetObject(
            final RCCreateConfigWrapperV1 configWrapper, final boolean isCreate) throws BaseException {

        HashMap<TPDStorageArray, List<TPDCreateRCopyTarget>> targetsMap = null;
        final List<RCCreateConfigSystemWrapperV1> systems = configWrapper.getSystems();
        final String operation = (isCreate == true) ? createOp : editOp;
        // With fewer than two systems the method returns null. updateRCConfig has already rejected
        // that case.
        if (systems != null && systems.size() >= 2) {

            targetsMap = new HashMap<TPDStorageArray, List<TPDCreateRCopyTarget>>();
            for (final RCCreateConfigSystemWrapperV1 system : systems) {
                // The storage array is the key of the result map for this system's target list.
                final TPDStorageArray storageArray = SystemUtil.getStorageArray(system.getSystemWWN());
                final List<RCCreateConfigLinkWrapperV1> targetLinks = system.getLinks();
                List<TPDPortPair> sysPortPairs = null;
                // Per-system map from target name to its port pairs, rebuilt for each system.
                final HashMap<String, List<TPDPortPair>> rcopyTargetData = new HashMap<String, List<TPDPortPair>>();
                // In mixed mode a system with fewer than four links gives RemoteCopy.0027.
                if (configWrapper.isMixedMode() && targetLinks.size() < 4) {
                    throw new BaseException(
                            "Minimum four links are required with each target having at least 2 links.",
                            403).setExtendedErrorMessage("RemoteCopy.0027",
                            new String[0]);
                }
                // Fewer than two links for a system gives RemoteCopy.0032.
                if (targetLinks != null && targetLinks.size() >= 2) {

                    for (final RCCreateConfigLinkWrapperV1 targetLink : targetLinks) {
                        final String targetName = targetLink.getTargetName();
                        // Every link needs a target name, otherwise RemoteCopy.0031 is raised.
                        if (targetName == null || targetName.isEmpty()) {
                            throw new BaseException("Target name cannot be empty.", 403)
                                    .setExtendedErrorMessage("RemoteCopy.0031", new String[0]);
                        }
                        // On create, every link of the system becomes a port pair of its target.
                        if (isCreate) {
                            // The first link naming a target starts that target's pair list, and
                            // later links append to it.
                            if (rcopyTargetData.containsKey(targetName) == false) {
                                sysPortPairs = new ArrayList<TPDPortPair>();
                                rcopyTargetData.put(targetName, sysPortPairs);
                            } else {
                                sysPortPairs = rcopyTargetData.get(targetName);
                            }
                            TPDPort srcPort = null;
                            TPDPort targetPort = null;
                            srcPort = targetLink.getLocalPort();
                            targetPort = targetLink.getRemotePort();
                            // Ports are validated before the pair is recorded, so the first bad
                            // link stops the whole request.
                            validateLinks(srcPort, targetPort, targetName, operation, system.getName());
                            sysPortPairs.add(new TPDPortPair(srcPort, targetPort));

                        }

                        else { // edit configuration
                               // if link, to be create, of a new target was added, check if any target with this
                               // name exists. If target exists, do not allow to edit the configuration.
                            if (targetLink.getAction() != null && targetLink.getAction().equalsIgnoreCase("add")) {
                                // On edit, a link marked "add" may not name a target the system's
                                // remote copy already has. Links to existing targets belong to the
                                // Add links action.
                                final TPDRemoteCopy rcopy =
                                        TPDApi.getInstance().getRemoteCopyManager().getRemoteCopy(storageArray);
                                if (rcopy != null) {
                                    final TPDRemoteCopyTarget rcTarget = rcopy.findTarget(targetName);
                                    // An existing target with this name gives RemoteCopy.0127,
                                    // naming the target and the system.
                                    if (rcTarget != null) {
                                        throw new BaseException(
                                                "Cannot edit Remote Copy configuration as target "
                                                        + targetName
                                                        + " already exists on system "
                                                        + storageArray.getName()
                                                        + ". If you want to add links to the existing target then select the \"Add links\" action and try again.",
                                                403)
                                                .setExtendedErrorMessage("RemoteCopy.0127", new String[] {
                                                        targetName, storageArray.getName() });
                                    }
                                }
                                // Links marked "add" are grouped and validated as on create. Links
                                // with any other action are ignored here.
                                if (rcopyTargetData.containsKey(targetName) == false) {
                                    sysPortPairs = new ArrayList<TPDPortPair>();
                                    rcopyTargetData.put(targetName, sysPortPairs);
                                } else {
                                    sysPortPairs = rcopyTargetData.get(targetName);
                                }
                                TPDPort srcPort = null;
                                TPDPort targetPort = null;
                                srcPort = targetLink.getLocalPort();
                                targetPort = targetLink.getRemotePort();
                                validateLinks(srcPort, targetPort, targetName, operation, system.getName());
                                sysPortPairs.add(new TPDPortPair(srcPort, targetPort));
                            }
                        }
                    }
                    // The list is placed in the map first and filled afterwards. A system with no
                    // usable links maps to an empty list.
                    final List<TPDCreateRCopyTarget> list = new ArrayList<TPDCreateRCopyTarget>();
                    targetsMap.put(storageArray, list);
                    // HashMap iteration gives no fixed order, so the targets may not follow the
                    // order of the request.
                    final Iterator<Map.Entry<String, List<TPDPortPair>>> it = rcopyTargetData.entrySet().iterator();
                    while (it.hasNext()) {
                        final Map.Entry<String, List<TPDPortPair>> entry = it.next();
                        // A target needs at least two port pairs. For example, a target with a
                        // single link gives RemoteCopy.0032.
                        if (entry.getValue() != null && entry.getValue().size() >= 2) {
                            try {
                                // The system's disabled flag is passed to each target created for
                                // it.
                                list.add(new TPDCreateRCopyTarget(entry.getKey(), system.isDisabled(), entry.getValue()));
                            } catch (final Exception ex) {
                                throw new BaseException(ex.getMessage(), 403)
                                        .setExtendedErrorMessage("RemoteCopy.0033",
                                                new String[] { operation });
                            }
                        } else {
                            // This message matches the one for a system with too few links.
                            throw new BaseException("Cannot "
                                    + operation
                                    + " remote copy configuration. Sufficient port pairs have not been selected",
                                    403).setExtendedErrorMessage("RemoteCopy.0032",
                                    new String[] { operation });
                        }
                    }
                } else {
                    // Reached when a system has fewer than two links.
                    throw new BaseException("Cannot "
                            + operation
                            + " remote copy configuration. Sufficient port pairs have not been selected",
                            403).setExtendedErrorMessage("RemoteCopy.0032",
                            new String[] { operation });
                }
            }
        }
        // Maps each system to the targets to create on it.
        return targetsMap;
    }

    /**
     * Checks one link pair. Both ports must exist and be of the same type, and an RCIP local port
     * needs an active IP address.
     */
    private void validateLinks(final TPDPort srcPort, final TPDPort targetPort, final String targetName,
            final String operation, final String systemName) throws BaseException {
        // A missing port on either side gives RemoteCopy.0034, naming the target.
        if (srcPort == null || targetPort == null) {
            throw new BaseException("Target " + targetName + " has invalid link.",
                    403).setExtendedErrorMessage("RemoteCopy.0034", new String[] {
                    operation, targetName });
        }

        // Port types are compared by reference, and mixed types give RemoteCopy.0035.
        if (srcPort.getType() != targetPort.getType()) {
            throw new BaseException("Port pairs on target " + targetName + " must be of the same port type",
                    403).setExtendedErrorMessage("RemoteCopy.0035",
                    new String[] { targetName });
        }

        // Only RCIP local ports are checked for an address. FC ports pass once the type check
        // succeeds.
        if (srcPort instanceof TPDRCIPPort) { // check that the IP address of the local port
                                              // is set
            final String ipAddress = ((TPDRCIPPort) srcPort).getActiveIPAddress();
            // An empty or null active IP gives RemoteCopy.0036, naming the port and the system.
            if (ipAddress == null || ipAddress.isEmpty()) {
                throw new BaseException("Port " + srcPort.getLpid() + " configuration for system " + systemName
                        + " is incomplete.", 403).setExtendedErrorMessage(
                        "RemoteCopy.0036", new String[] { srcPort.getLpid().toString(), systemName });
            }
        }
    }

    /**
     * Removes remote copy targets unless a group replicated through one of them is in failover
     * state. UIDs that resolve to nothing are skipped by the check and left to the executor.
     */
    @Override
    public ApplicationTaskResponse removeTargets(URI reqBaseURI, String sessionToken, String clusterUID, URI reqAbsoluteURI,
            JsonActionParameters<RCRemoveTargetsV1> parameters) throws BaseException {

        TPDRemoteCopyCluster rcCluster = null;
        // The cluster is loaded directly by UID in this method.
        rcCluster = (TPDRemoteCopyCluster) TPDApi.getInstance().getRemoteCopyManager().getObject(clusterUID);
        RCRemoveTargetsWrapperV1 removeTargetWrapper = (RCRemoveTargetsWrapperV1) parameters
                .convert(RCRemoveTargetsWrapperV1.class);

        // A null UID list gives 403 with RemoteCopy.0061.
        if (removeTargetWrapper.getTargetUIDs() == null) {
            throw new BaseException("The targetUIDs parameter is required.", 403)
                    .setExtendedErrorMessage("RemoteCopy.0061", new String[]{"targetUIDs"});
        }

        // Each UID is checked against the groups that use its target.
        for (String targetUid : removeTargetWrapper.getTargetUIDs()) {
            TPDBaseObject targetObj = rcMgr.getObject(targetUid);
            // Objects that cannot be found add no failover check.
            if (targetObj != null) {
                // The cluster's groups map is keyed by target object and gives the groups that use
                // that target.
                Map<TPDBaseObject, List<TPDBaseObject>> groupsMap = rcCluster.getGroupsMap();

                if (groupsMap != null) {
                    // A target that no group uses needs no state check.
                    List<TPDBaseObject> groups = groupsMap.get(targetObj);
                    if (groups != null) {

                        // Prevent remove target operation if the volume groups are failed over
                        // being replicated using the targets
                        for (TPDBaseObject group : groups) {
                            // The combo is found through the group's UID within the cluster.
                            TPDRemoteCopyGroupCombo groupCombo = rcCluster.findGroupCombo(group.getUID());
                            // A combo in FAILOVER state blocks the removal with RemoteCopy.0104.
                            if (groupCombo.getDisasterRecoveryState() == TPDDisasterRecoveryState.FAILOVER) {
                                throw new BaseException(
                                        "Cannot remove Remote Copy targets. Groups on the targets are in failover state.",
                                        403).setExtendedErrorMessage("RemoteCopy.0104", new String[]{});
                            }
                        }

                    }
                }
            }
        }

        // The executor receives the wrapper with all the requested UIDs, including any that were
        // skipped above.
        RemoveRCTargetsExec removeTargets = new RemoveRCTargetsExec(reqBaseURI, sessionToken, removeTargetWrapper,
                clusterUID);
        return removeTargets.execute();
    }

    /**
     * Builds, for each existing target named by the links marked "add", a modify object that adds
     * those links. Every system must have at least two links, and every named target must already
     * exist on that system.
     */
    private Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> getAddLinksRCTargetsMap(RCCreateConfigWrapperV1 configWrapper,
            String clusterUID) throws BaseException {

        HashMap<TPDRemoteCopyTarget, TPDModifyRCopyTarget> targetsMap = null;
        TPDStorageArray storageArray;
        TPDRemoteCopy rcopy;

        // Systems come from the same wrapper that editRCTargetLinks has already checked.
        List<RCCreateConfigSystemWrapperV1> systems = configWrapper.getSystems();
        String operation = this.editOp;

        // With fewer than two systems the result is null, which the caller reports as no change.
        if (systems != null && systems.size() >= 2) {
            targetsMap = new HashMap<TPDRemoteCopyTarget, TPDModifyRCopyTarget>();
            for (RCCreateConfigSystemWrapperV1 system : systems) {
                // The system's remote copy is looked up through this array for each link.
                storageArray = SystemUtil.getStorageArray(system.getSystemWWN());
                List<RCCreateConfigLinkWrapperV1> targetLinks = system.getLinks();

                List<TPDPortPair> addLinks = null;

                RCModifiedTargetWrapper modifiedObj = null;
                // Per system, maps a target name to its accumulated links to add.
                HashMap<String, RCModifiedTargetWrapper> rcopyTargetData = new HashMap<String, RCModifiedTargetWrapper>();

                // A null link list gives RemoteCopy.0107.
                if (targetLinks == null) {
                    throw new BaseException(
                            "Cannot perform this operation. Sufficient port pairs have not been selected", 403)
                            .setExtendedErrorMessage("RemoteCopy.0107", new String[]{});
                }

                // Fewer than two links also gives RemoteCopy.0107, in the else branch.
                if (targetLinks != null && targetLinks.size() >= 2) {
                    for (RCCreateConfigLinkWrapperV1 targetLink : targetLinks) {
                        String targetName = targetLink.getTargetName();

                        // Empty target names give RemoteCopy.0031.
                        if (targetName == null || (targetName.isEmpty())) {
                            throw new BaseException("Target name cannot be empty.", 403)
                                    .setExtendedErrorMessage("RemoteCopy.0031", new String[]{});
                        }
                        // retrieve the TPDRemoteCopyTarget object using given targetname
                        TPDRemoteCopyTarget rcTarget = null;

                        // The remote copy is fetched for every link. Its targets decide whether
                        // the named target exists.
                        rcopy = TPDApi.getInstance().getRemoteCopyManager().getRemoteCopy(storageArray);

                        // A system without a remote copy gives RemoteCopy.0062, as does a missing
                        // target.
                        if (rcopy == null) {
                            throw new BaseException("Target not found.", 403)
                                    .setExtendedErrorMessage("RemoteCopy.0062", new String[]{});
                        } else {
                            rcTarget = rcopy.findTarget(targetName);

                            // The target must already exist, including for links that are not
                            // marked "add".
                            if (rcTarget == null) {
                                throw new BaseException("Target not found.", 403)
                                        .setExtendedErrorMessage("RemoteCopy.0062", new String[]{});
                            }
                        }

                        // if the operation is add, add the link to target
                        if (targetLink.getAction() != null && targetLink.getAction().equalsIgnoreCase("add")) {
                            // checking if target is already added to map which is passed to modify rcopy target later
                            if (!(rcopyTargetData.containsKey(targetName))) {
                                // The first "add" link for a target creates its holder, and later
                                // ones reuse it.
                                modifiedObj = new RCModifiedTargetWrapper();
                                rcopyTargetData.put(targetName, modifiedObj);
                            } else {
                                modifiedObj = rcopyTargetData.get(targetName);
                            }

                            // The existing add list is reused, or a new one is created when there
                            // is none.
                            addLinks = modifiedObj.getAddLinks();

                            if (addLinks == null) {
                                addLinks = new ArrayList<TPDPortPair>();
                            }
                            // Local and remote ports form the pair and are validated with the edit
                            // operation word.
                            TPDPort srcPort = targetLink.getLocalPort();
                            TPDPort targetPort = targetLink.getRemotePort();

                            validateLinks(srcPort, targetPort, targetName, operation, system.getName());

                            // The pair is appended and the list is stored back on the holder, with
                            // the existing target.
                            addLinks.add(new TPDPortPair(srcPort, targetPort));
                            modifiedObj.setAddLinks(addLinks);
                            modifiedObj.setRemoteCopyTarget(rcTarget);

                        }
                    } // end of processing the link objects of the system

                    // One modify object is made per target that collected at least one link to
                    // add.
                    for (Map.Entry<String, RCModifiedTargetWrapper> entry : rcopyTargetData.entrySet()) {
                        RCModifiedTargetWrapper targetObj = entry.getValue();

                        if (targetObj != null) {
                            try {
                                // The modify object carries the system WWN, the target name and
                                // the links to add.
                                TPDModifyRCopyTarget tpdModifiedObj = new TPDModifyRCopyTarget();
                                tpdModifiedObj.setArrayUID(system.getSystemWWN());
                                tpdModifiedObj.setName(entry.getKey());

                                tpdModifiedObj.setAddLinks(targetObj.getAddLinks());
                                // The existing target object is the key, so the executor knows
                                // which target to modify.
                                targetsMap.put(targetObj.getRemoteCopyTarget(), tpdModifiedObj);
                            } catch (Exception ex) {
                                // Any exception while building is reported as RemoteCopy.0033.
                                ex.printStackTrace();
                                throw new BaseException(ex.getMessage(), 403)
                                        .setExtendedErrorMessage("RemoteCopy.0033", new String[]{operation});
                            }
                        }
                    }
                } else {
                    // Reached when a system lists fewer than two links.
                    throw new BaseException("Cannot perform this operation. Sufficient port pairs have not been selected",
                            403).setExtendedErrorMessage("RemoteCopy.0107", new String[]{});
                }
            }
        }

        return targetsMap;
    }

    /**
     * Removes one link pair between two targets. It resolves both targets and their systems and
     * checks access and RC_TARGET_MODIFY permission. If the from-target has only one link left,
     * the targets are removed instead, provided no groups use them. Otherwise
     * RemoveRCConfigLinksExec removes the link on each side.
     */
    @Override
    public ApplicationTaskResponse removeRCLinkPair(URI reqBaseURI, String sessionToken,
            JsonActionParameters<RCRemoveLinkPairV1> parameters, URI reqAbsolutURI, String clusterUID)
            throws BaseException {

        RCRemoveLinkPairWrapperV1 removeLinkWrapper = (RCRemoveLinkPairWrapperV1) parameters
                .convert(RCRemoveLinkPairWrapperV1.class);

        // fromTargetUID is required. toTargetUID is optional.
        String fromTargetUID = removeLinkWrapper.getFromTargetUID();
        String toTargetUID = removeLinkWrapper.getToTargetUID();

        // System WWNs may be left empty and are then taken from the targets.
        String fromSystemWWN = removeLinkWrapper.getFromSystemUID();
        String toSystemWWN = removeLinkWrapper.getToSystemUID();

        TPDRemoteCopyTarget fromRCTarget = null;
        TPDRemoteCopyTarget toRCTarget = null;

        ApplicationTaskResponse aTaskResponse = null;
        Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> modifiedTargetsMap = null;

        // validate clusteruid and user-access for the cluster
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
        TPDRemoteCopyCluster rcCluster = null;
        // The cluster is loaded so that groups on the target pair can be counted if needed.
        rcCluster = (TPDRemoteCopyCluster) TPDApi.getInstance().getRemoteCopyManager().getObject(clusterUID);
        // Group and link counts decide between removing one link and removing the targets.
        long groupCount = 0;
        long totalRCLinks = 0;

        // An empty fromTargetUID falls to the else branch with RemoteCopy.0061.
        if (StringUtils.isNotEmpty(fromTargetUID)) {
            // retrieve the TPDRemoteCopyTarget object using given targetuid
            TPDBaseObject fromTargetObj = rcMgr.getObject(fromTargetUID);

            // The UID must resolve to a remote copy target, otherwise RemoteCopy.0062 is raised.
            if (fromTargetObj != null && fromTargetObj instanceof TPDRemoteCopyTarget) {
                fromRCTarget = (TPDRemoteCopyTarget) fromTargetObj;

                // An empty from-system WWN is filled from the target's array UID.
                if (StringUtils.isEmpty(fromSystemWWN)) {
                    fromSystemWWN = fromRCTarget.getArrayUID();
                }

            } else {
                throw new BaseException("Target not found.", 403).setExtendedErrorMessage("RemoteCopy.0062", new String[]{});
            }

            // The to-target is resolved only when a UID is given, and must also be a remote copy
            // target.
            if (toTargetUID != null && (!toTargetUID.isEmpty())) {
                // retrieve the TPDRemoteCopyTarget object using given targetuid
                TPDBaseObject toTargetObj = rcMgr.getObject(toTargetUID);
                if (toTargetObj != null && toTargetObj instanceof TPDRemoteCopyTarget) {
                    toRCTarget = (TPDRemoteCopyTarget) toTargetObj;

                    if (StringUtils.isEmpty(toSystemWWN)) {
                        toSystemWWN = toRCTarget.getArrayUID();
                    }
                } else {
                    throw new BaseException("Target not found.", 403).setExtendedErrorMessage("RemoteCopy.0062", new String[]{});
                }
            }

            // verify if user has access to the system
            SessionCommunicator.validateSystemAccessible(reqBaseURI, sessionToken, fromSystemWWN);
            // The from-system needs RC_TARGET_MODIFY with no domain specified.
            SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, fromSystemWWN, null, null, TPDOperation.RC_TARGET_MODIFY);

            // The to-system is checked only when a WWN is known, either given or taken from the
            // to-target.
            if (toSystemWWN != null) {
                SessionCommunicator.validateSystemAccessible(reqBaseURI, sessionToken, toSystemWWN);
                SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, toSystemWWN, null, null, TPDOperation.RC_TARGET_MODIFY);
            }

            // Get modifiedTargetsMap object with removeLinks for fromTarget and its pair available in the removeLinkWrapper.
            modifiedTargetsMap = getRemoveLinkPairModifiedTargetsMap(removeLinkWrapper, fromRCTarget, toRCTarget);
            // The group count comes from the request. Zero means it is recomputed from the
            // cluster.
            groupCount = removeLinkWrapper.getGroupCount();
            // Counts all links on the from-target to detect the last-link case.
            totalRCLinks = RemoteCopyUtil.getTotalRCLinks(fromRCTarget);

            // User is trying to remove last link pair on the targets. so removing the targets gracefully
            if (groupCount == 0) {
                // The recomputed count covers the groups that use this target pair.
                groupCount = RemoteCopyUtil.getGroupCountOnTargetPair(rcCluster, fromRCTarget, toRCTarget);
            }

            // With one link left, removing it means removing the targets. For example, a total of
            // 1 with a group count of 0 runs RemoveRCTargetsExec.
            if (totalRCLinks == 1) {

                // Groups that still use the link block removal with RemoteCopy.0110.
                if (groupCount != 0) {
                    throw new BaseException(
                            "The link cannot be removed because there are Remote Copy groups that are using the link for replication."
                                    + "The groups must be removed before the link can be removed.", 403)
                            .setExtendedErrorMessage("RemoteCopy.0110", new String[]{});

                }

                // A fresh removal wrapper is built from the UIDs of the two targets.
                RCRemoveTargetsWrapperV1 removeTargetWrapper = new RCRemoveTargetsWrapperV1();
                List<String> targetUIDs = new ArrayList<String>();
                targetUIDs.add(fromTargetUID);

                // The to-target UID is added only when one was given.
                if (StringUtils.isNotEmpty(toTargetUID)) {
                    targetUIDs.add(toTargetUID);
                }

                removeTargetWrapper.setTargetUIDs(targetUIDs);

                // This path returns the target removal task and never reaches the link executor.
                RemoveRCTargetsExec removeTargets = new RemoveRCTargetsExec(reqBaseURI, sessionToken, removeTargetWrapper,
                        clusterUID);
                return removeTargets.execute();
            }

            // An empty modification map gives RemoteCopy.0105.
            if (modifiedTargetsMap == null || modifiedTargetsMap.isEmpty()) {
                throw new BaseException("Cannot perform this operation. There is no change in the Remote Copy configuration links.",
                        403).setExtendedErrorMessage("RemoteCopy.0105", new String[]{});
            }
            // The link executor runs from the from-system's perspective.
            RemoveRCConfigLinksExec exec = new RemoveRCConfigLinksExec(reqBaseURI, sessionToken, modifiedTargetsMap,
                    fromSystemWWN);

            aTaskResponse = exec.execute();

        } else {
            // A missing fromTargetUID is reported as a missing parameter.
            throw new BaseException("The fromTargetUID parameter is required.", 403)
                    .setExtendedErrorMessage("RemoteCopy.0061", new String[]{"fromTargetUID"});
        }
        return aTaskResponse;
    }

    /**
     * Builds the removal entries for a link pair. It finds the from-target's link by local lpid
     * and remote address and, when a to-target is given, finds the matching link on the remote
     * side. Each link is refused while a removal of it is already in progress.
     */
    private Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> getRemoveLinkPairModifiedTargetsMap(
            RCRemoveLinkPairWrapperV1 removeLinkWrapper, TPDRemoteCopyTarget fromRCTarget, TPDRemoteCopyTarget toRCTarget)
            throws BaseException {
        // Up to two entries: one for the from-target and one for the to-target.
        HashMap<TPDRemoteCopyTarget, TPDModifyRCopyTarget> modifiedTargetsMap = new HashMap<TPDRemoteCopyTarget, TPDModifyRCopyTarget>();
        String fromSystemWWN = removeLinkWrapper.getFromSystemUID();
        String toSystemWWN = removeLinkWrapper.getToSystemUID();

        RCModifiedTargetWrapper modifiedObj = null;
        TPDRemoteCopy remoteCopy = null;

        // The remote port address and the local lpid together identify the link on the from side.
        String remotePortAddress = removeLinkWrapper.getRemotePortAddress();
        String localPortLpidStr = removeLinkWrapper.getLocalPortLpid();
        TPDLpid localPortLpid;
        TPDRemoteCopyLink existingLocalLink = null;
        String linkUID;
        // The tracker records link removals in progress, keyed by link UID and operation.
        RemoteCopyOpTracker rcOpTracker = RemoteCopyOpTracker.getInstance();

        // A null from-target is rejected, even though the caller has resolved it already.
        if (fromRCTarget == null) {
            throw new BaseException("Target not found.", 403).setExtendedErrorMessage("RemoteCopy.0062", new String[]{});
        }

        String fromTargetName = fromRCTarget.getName();

        if (fromTargetName == null || (fromTargetName.isEmpty())) {
            throw new BaseException("Target name cannot be empty.", 403).setExtendedErrorMessage("RemoteCopy.0031", new String[]{});
        }

        // The local lpid is required, otherwise RemoteCopy.0061 is raised.
        if (StringUtils.isEmpty(localPortLpidStr)) {
            throw new BaseException("The localPortLpid parameter is required.", 403)
                    .setExtendedErrorMessage("RemoteCopy.0061", new String[]{"localPortLpid"});
        }

        // The remote port address is required, otherwise RemoteCopy.0061 is raised.
        if (StringUtils.isEmpty(remotePortAddress)) {
            throw new BaseException("The remotePortAddress parameter is required.", 403)
                    .setExtendedErrorMessage("RemoteCopy.0061", new String[]{"remotePortAddress"});
        }

        // An empty from-system WWN is filled from the from-target's array.
        if (StringUtils.isEmpty(fromSystemWWN)) {
            fromSystemWWN = fromRCTarget.getArrayUID();
        }

        // Holds the single from-side link to remove.
        List<TPDRemoteCopyLink> remLinks = new ArrayList<TPDRemoteCopyLink>();

        // The lpid is split on ":" and its first three parts are read as numbers. For example,
        // "1:2:3" builds the lpid (1, 2, 3).
        List<String> lpids = Arrays.asList(localPortLpidStr.split(":"));
        localPortLpid = TPDLpid
                .build(Long.parseLong(lpids.get(0)), Long.parseLong(lpids.get(1)), Long.parseLong(lpids.get(2)));
        // A TPDException during the lookup leaves remoteCopy null, which is reported just below.
        try {
            remoteCopy = rcMgr.getRemoteCopy(TPDApi.getStorageArrayByUID(fromSystemWWN));
        } catch (TPDException e) {
            // ignored; a missing remote copy is reported below
        }

        // Without a remote copy on the from-system the link cannot exist, so RemoteCopy.0109 is
        // raised.
        if (remoteCopy == null) {
            throw new BaseException("Cannot perform this operation. Link doesnot exist on port " + localPortLpidStr, 403)
                    .setExtendedErrorMessage("RemoteCopy.0109", new String[]{localPortLpidStr});
        }

        // Only the from-target's links are searched.
        List<TPDRemoteCopyLink> targetLinks = remoteCopy.getLinks(fromRCTarget);
        // The link is matched by local lpid and remote port address.
        existingLocalLink = RemoteCopyUtil.findLink(localPortLpid, remotePortAddress, targetLinks);

        // No match gives RemoteCopy.0109, naming the requested lpid string.
        if (existingLocalLink == null) {
            throw new BaseException(
                    "Cannot perform this operation. Link doesnot exist on port " + localPortLpidStr
                            , 403).setExtendedErrorMessage("RemoteCopy.0109",
                    new String[]{localPortLpidStr});
        }

        // The link UID is the key used to detect a removal already in progress.
        linkUID = existingLocalLink.getUID();
        // A removal already running on this link gives RemoteCopy.0156.
        if (rcOpTracker.isOperationInProgress(linkUID, TPDOperation.RC_LINK_REMOVE)) {
            throw new BaseException("The remove Remote Copy link operation is already in progress on port "
                    + existingLocalLink.getLpid() + ".", 403)
                    .setExtendedErrorMessage("RemoteCopy.0156", new String[]{existingLocalLink.getLpid().toString()});
        }

        // The holder carries the removal list and the target, and is then copied into a modify
        // object.
        modifiedObj = new RCModifiedTargetWrapper();

        remLinks.add(existingLocalLink);
        modifiedObj.setRemoveLinks(remLinks);
        modifiedObj.setRemoteCopyTarget(fromRCTarget);

        // The modify object names the from-system and the from-target.
        TPDModifyRCopyTarget tpdModifiedObj = new TPDModifyRCopyTarget();
        tpdModifiedObj.setArrayUID(fromSystemWWN);
        tpdModifiedObj.setName(fromTargetName);

        tpdModifiedObj.setRemoveLinks(modifiedObj.getRemoveLinks());

        // After this entry the map holds the from-side removal.
        modifiedTargetsMap.put(modifiedObj.getRemoteCopyTarget(), tpdModifiedObj);
        // Till this point we have modifiedTargetsMap with one TpdModifyRCopyTarget object
        // associated with fromRCTarget containing the link to be removed.

        if (toRCTarget != null) {

            // The to-target needs a name as well, otherwise RemoteCopy.0031 is raised.
            String toTargetName = toRCTarget.getName();
            TPDStorageArray toSystem = null;
            TPDStorageArray fromSystem = null;
            TPDRemoteCopyLink existingRemoteLink = null;

            if (toTargetName == null || (toTargetName.isEmpty())) {
                throw new BaseException("Target name cannot be empty.", 403)
                        .setExtendedErrorMessage("RemoteCopy.0031", new String[]{});
            }

            // An empty to-system WWN is filled from the to-target's array.
            if (StringUtils.isEmpty(toSystemWWN)) {
                toSystemWWN = toRCTarget.getArrayUID();
            }

            // A new list holds the remote-side link.
            remLinks = new ArrayList<TPDRemoteCopyLink>();
            try {
                // remoteCopy now refers to the to-system's remote copy. Both systems are also
                // loaded for the address lookups.
                remoteCopy = rcMgr.getRemoteCopy(TPDApi.getStorageArrayByUID(toSystemWWN));
                toSystem = TPDApi.getStorageArrayByUID(toSystemWWN);
                fromSystem = TPDApi.getStorageArrayByUID(fromSystemWWN);
            } catch (TPDException e) {
                // ignored; remoteCopy is checked below
            }

            // If the to-system's remote copy cannot be loaded, the map keeps only the from-side
            // entry.
            if (remoteCopy != null) {
                // Resolve the remote port lpid from the remote port address
                String remotePortLPID = RemoteCopyUtil.getPortFromAddress(remotePortAddress, toSystem,
                        existingLocalLink.getNode());

                // Resolve the local port address used by the paired link on the remote target
                String localPortAddress = RemoteCopyUtil.getPortAddress(existingLocalLink.getNode(), fromSystem, null,
                        remotePortAddress);

                // The remote lpid comes from the remote port address on the to-system and the
                // local link's node. It is used only when it has three parts.
                lpids = Arrays.asList(remotePortLPID.split(":"));
                // With fewer or more than three parts, existingRemoteLink stays null and the
                // request is rejected below.
                if (lpids.size() == 3) {
                    TPDLpid remotePortLpid = TPDLpid.build(Long.parseLong(lpids.get(0)), Long.parseLong(lpids.get(1)),
                            Long.parseLong(lpids.get(2)));
                    // The to-target's links are searched for the mirror link.
                    targetLinks = remoteCopy.getLinks(toRCTarget);
                    // The mirror link is matched by remote lpid and the local port address
                    // resolved for the same node.
                    existingRemoteLink = RemoteCopyUtil.findLink(remotePortLpid, localPortAddress, targetLinks);
                }
                // No mirror link gives RemoteCopy.0109, naming the remote lpid string.
                if (existingRemoteLink == null) {
                    throw new BaseException("Cannot perform this operation. Link doesnot exist on port " + remotePortLPID,
                            403).setExtendedErrorMessage("RemoteCopy.0109", new String[]{remotePortLPID});
                }

                // The remote link is checked for a removal in progress as well.
                linkUID = existingRemoteLink.getUID();
                if (rcOpTracker.isOperationInProgress(linkUID, TPDOperation.RC_LINK_REMOVE)) {
                    throw new BaseException("The remove Remote Copy link operation is already in progress on port "
                            + existingRemoteLink.getLpid() + ".", 403)
                            .setExtendedErrorMessage("RemoteCopy.0156", new String[]{existingRemoteLink.getLpid().toString()});
                }

                // A second holder builds the to-side modify object.
                modifiedObj = new RCModifiedTargetWrapper();

                remLinks.add(existingRemoteLink);
                modifiedObj.setRemoveLinks(remLinks);
                modifiedObj.setRemoteCopyTarget(toRCTarget);

                // The modify object names the to-system and the to-target.
                TPDModifyRCopyTarget tpdModifiedObj1 = new TPDModifyRCopyTarget();
                tpdModifiedObj1.setArrayUID(toSystemWWN);
                tpdModifiedObj1.setName(toTargetName);

                tpdModifiedObj1.setRemoveLinks(modifiedObj.getRemoveLinks());

                // The to-target key adds the second entry to the map.
                modifiedTargetsMap.put(modifiedObj.getRemoteCopyTarget(), tpdModifiedObj1);
            }
        }
        // The map holds one or two entries, depending on whether the to side was resolved.
        return modifiedTargetsMap;
    }

    /**
     * Edits one remote copy target. The target must belong to the authorized cluster, and the
     * session needs system access and RC_TARGET_MODIFY permission. The method applies a rename, a
     * throughput change, manual bandwidth and latency tuning or auto-tuning, and rejects a request
     * that changes nothing.
     */
    @Override
    public ApplicationTaskResponse editRCTarget(URI reqBaseURI, String sessionToken,
            JsonActionParameters<RCEditTargetV1> parameters, URI reqAbsolutURI, String clusterUID)
            throws BaseException {
        RCEditTargetWrapperV1 editTargetWrapper;
        editTargetWrapper = (RCEditTargetWrapperV1) parameters.convert(RCEditTargetWrapperV1.class);
        // The values arrive as strings and are parsed below only when they are numeric.
        String targetUID = editTargetWrapper.getTargetUID();
        String newName = editTargetWrapper.getNewName();
        String throughputStr = editTargetWrapper.getThroughput();
        String throughputUnitStr = editTargetWrapper.getThroughputUnit();
        String bandwStr = editTargetWrapper.getBandwidth();
        String latencyStr = editTargetWrapper.getLatency();
        // isAnyGroupStarted comes from the request and blocks renames and throughput changes.
        boolean isAnyGroupStarted = editTargetWrapper.isAnyGroupStarted();
        boolean isAutomatic = editTargetWrapper.isAutomatic();
        TPDRemoteCopyTarget rcTarget = null;
        String systemWWN = null;
        // The cluster is authorized before the target is resolved.
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
        TPDRemoteCopyCluster rcCluster = (TPDRemoteCopyCluster) TPDApi.getInstance()
                .getRemoteCopyManager()
                .getObject(clusterUID);
        // A missing targetUID gives RemoteCopy.0061.
        if (StringUtils.isNotEmpty(targetUID)) {
            TPDBaseObject targetObj = rcMgr.getObject(targetUID);
            if ((targetObj != null) && targetObj instanceof TPDRemoteCopyTarget) {
                rcTarget = (TPDRemoteCopyTarget) targetObj;
                // The target must sit on a system that belongs to the cluster, otherwise
                // RemoteCopy.0119 is raised.
                if ((rcTarget != null)
                        && rcCluster.containsSystem(rcTarget.getArrayUID())) {
                    systemWWN = rcTarget.getArrayUID();

                } else {
                    throw new BaseException(
                            "The action cannot be performed as Remote Copy Target not part of the Remote Copy Cluster.",
                            403)
                                    .setExtendedErrorMessage("RemoteCopy.0119");
                }
            } else {
                throw new BaseException(
                        "Target not found.",
                        403)
                                .setExtendedErrorMessage("RemoteCopy.0062");
            }
        } else {
            throw new BaseException(
                    "The targetUID parameter is required.",
                    403)
                            .setExtendedErrorMessage(
                                    "RemoteCopy.0061",
                                    new String[] { "targetUID" });
        }
        // Access and permission are checked on the target's own system.
        SessionCommunicator.validateSystemAccessible(reqBaseURI, sessionToken, systemWWN);
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN,
                null, null, TPDOperation.RC_TARGET_MODIFY);
        // The current name, throughput and auto-tuning state are the baseline that the request is
        // compared with.
        String rcTargetName = rcTarget.getName();
        // The current throughput is compared below with the requested value after conversion to
        // bytes.
        long systemThroughput = rcTarget.getThroughput();
        boolean systemAutomatic = rcTarget.isAutomatic();
        HashMap<TPDRemoteCopyTarget, TPDModifyRCopyTarget> modifiedTargetMap =
                new HashMap<TPDRemoteCopyTarget, TPDModifyRCopyTarget>();
        // One modify object collects every change and is sent only when something changed.
        TPDModifyRCopyTarget tpdModifiedObj = new TPDModifyRCopyTarget();
        tpdModifiedObj.setArrayUID(systemWWN);
        tpdModifiedObj.setName(rcTargetName);
        boolean isTargetModified = false;
        // Performance tuning starts off, and only the bandwidth and auto-tune branches turn it on.
        tpdModifiedObj.setPerformanceTuning(false);
        // A rename counts only when the new name is non-empty and different.
        if (StringUtils.isNotEmpty(newName) && !newName.equals(rcTargetName)) {
            // Renaming while any group is started gives RemoteCopy.0126.
            if (isAnyGroupStarted) {
                throw new BaseException(
                        "Cannot perform this operation as all the groups on Remote Copy Target are not in stopped state.",
                        403)
                                .setExtendedErrorMessage("RemoteCopy.0126");
            }
            isTargetModified = true;
            tpdModifiedObj.setNewName(newName);
        }
        // Throughput is considered only when a value is given.
        if (StringUtils.isNotEmpty(throughputStr)) {
            // A value without a unit gives RemoteCopy.0061.
            if (StringUtils.isEmpty(throughputUnitStr)) {
                throw new BaseException(
                        "The throughputUnit parameter is required.",
                        403)
                                .setExtendedErrorMessage(
                                        "RemoteCopy.0061",
                                        new String[] { "throughputUnit" });
            } else {
                // A non-numeric value such as "1.5" stays -1 before conversion and then fails the
                // range check.
                long throughputVal = -1;
                // StringUtils.isNumeric accepts only digits, so signs and decimal points do not
                // pass.
                if (StringUtils.isNumeric(throughputStr)) {
                    throughputVal = Long.parseLong(throughputStr);
                }
                // Converted from the requested unit to bytes, which is the unit of the range and
                // of the current throughput.
                long throughput = ThroughputCapacityUnit.longValueOf(throughputVal,
                        convertToThroughputCapacityUnit(throughputUnitStr),
                        ThroughputCapacityUnit.B);
                // An out-of-range value gives RemoteCopy.0122. Zero passes, as
                // validateThroughputField allows it.
                if (!validateThroughputField(systemWWN, throughput)) {
                    throw new BaseException(
                            "Allowed range for throughput is 1 MB to 20 GB.",
                            403)
                                    .setExtendedErrorMessage("RemoteCopy.0122");

                }
                // Only a value that differs from the current one counts as a change.
                if (systemThroughput != throughput) {
                    if (isAnyGroupStarted) {
                        throw new BaseException(
                                "Cannot perform this operation as all the groups on Remote Copy Target are not in stopped state.",
                                403)
                                        .setExtendedErrorMessage("RemoteCopy.0126");
                    }
                    isTargetModified = true;
                    tpdModifiedObj.setThroughput(throughput);
                }
            }
        }
        // In manual mode a bandwidth without latency gives RemoteCopy.0123, and a latency without
        // bandwidth gives RemoteCopy.0124.
        if (!isAutomatic
                && StringUtils.isNotEmpty(editTargetWrapper.getBandwidth())
                && StringUtils.isEmpty(editTargetWrapper.getLatency())) {
            throw new BaseException(
                    "Latency is required with Bandwidth.",
                    403)
                            .setExtendedErrorMessage("RemoteCopy.0123");
        } else if (!isAutomatic
                && StringUtils.isEmpty(editTargetWrapper.getBandwidth())
                && StringUtils.isNotEmpty(editTargetWrapper.getLatency())) {
            throw new BaseException(
                    "Bandwidth is required with Latency.",
                    403)
                            .setExtendedErrorMessage("RemoteCopy.0124");
        } else if (!isAutomatic && StringUtils.isEmpty(bandwStr)
                && StringUtils.isEmpty(latencyStr) && systemAutomatic) {
            // Switching from automatic to manual with neither value given gives RemoteCopy.0158.
            throw new BaseException(
                    "Bandwidth and Latency are required",
                    403)
                            .setExtendedErrorMessage("RemoteCopy.0158");

        } else if (!isAutomatic && StringUtils.isNotEmpty(bandwStr)
                && StringUtils.isNotEmpty(latencyStr)) {
            // Non-numeric inputs stay 0 and then fail their range checks.
            long bandwidth = 0;
            long latency = 0;
            // The two values are parsed separately, so either one can fail on its own.
            if (StringUtils.isNumeric(bandwStr)) {
                bandwidth = Long.parseLong(bandwStr);
            }
            if (StringUtils.isNumeric(latencyStr)) {
                latency = Long.parseLong(latencyStr);
            }
            // Bandwidth outside its range gives RemoteCopy.0121.
            if (!validateBandWidth(systemWWN, bandwidth)) {
                throw new BaseException(
                        "Allowed range for Bandwidth is 1 KB to 1250000 KB.",
                        403)
                                .setExtendedErrorMessage("RemoteCopy.0121");
            }
            if (!validateLatency(systemWWN, latency)) {
                throw new BaseException(
                        "Allowed range for latency is 1 ms to 10000 ms.",
                        403)
                                .setExtendedErrorMessage("RemoteCopy.0120");
            }
            // Performance tuning is flagged when the system has the auto-tune feature.
            if (RemoteCopyUtil.isAutoTuneFeatureAvailable(systemWWN)) {
                tpdModifiedObj.setPerformanceTuning(true);
            }
            isTargetModified = true;
            // Bandwidth and latency are sent together as link tuning.
            tpdModifiedObj.setTuneLinks(bandwidth, latency);
        } else if (isAutomatic && !systemAutomatic) {
            // A switch to automatic needs the auto-tune feature, otherwise RemoteCopy.0159 is
            // raised. Asking for automatic when it is already on changes nothing.
            if (RemoteCopyUtil.isAutoTuneFeatureAvailable(systemWWN)) {
                isTargetModified = true;
                tpdModifiedObj.setPerformanceTuning(true);
                tpdModifiedObj.setAutoTuneLinks(true);
            } else {
                throw new BaseException(
                        "Autotuning cannot be performed on Systems with 3PAR OS build lesser than 3.3.1.153.",
                        403)
                                .setExtendedErrorMessage("RemoteCopy.0159");
            }
        }
        // Only a modified target is sent to the executor, keyed by the target object.
        if (isTargetModified) {
            modifiedTargetMap.put(rcTarget, tpdModifiedObj);
            EditRCTargetExec exec =
                    new EditRCTargetExec(reqBaseURI, sessionToken, modifiedTargetMap, systemWWN);
            return exec.execute();
        } else {
            // A request with no effective change gives RemoteCopy.0125.
            throw new BaseException(
                    "Cannot perform this operation as no changes are made to the Remote Copy Target.",
                    403)
                            .setExtendedErrorMessage("RemoteCopy.0125");

        }
    }

    /**
     * Adds, removes and changes remote copy journals. For each journal wrapper it builds the add,
     * remove and set lists, attaches the non-empty ones, gathers all modify objects, and runs the
     * executor on the first entry's system.
     */
    @Override
    public ApplicationTaskResponse editRCJournals(URI reqBaseURI, String sessionToken,
            JsonActionParameters<RCManageAllJournalsV1> parameters, URI reqAbsoluteURI)
            throws BaseException {
        RCManageAllJournalsWrapperV1 modifyWrapper;
        // The parameters are converted into the journal wrapper that holds the per-system entries.
        modifyWrapper = (RCManageAllJournalsWrapperV1) parameters.convert(RCManageAllJournalsWrapperV1.class);
        List<RCManageJournalWrapperV1> allJournalsWrapper = modifyWrapper.getAllJournals();
        modifyWrapper.getModifyObject();
        List<TPDModifyRCopyJournal> tmpJournals = new ArrayList<TPDModifyRCopyJournal>();
        // A missing entry list gives 403 with RemoteCopy.0002.
        if (allJournalsWrapper != null) {

            // Deal with Journals
            for (RCManageJournalWrapperV1 aJournalWrapper : allJournalsWrapper) {

                // getAddJournals
                List<RCManageJournalAddJournalWrapperV1> addJList =
                        aJournalWrapper.getAddJournals();
                // The add entries for this system, each built by name with an optional size and
                // device type.
                if (addJList != null) {
                    List<TPDCreateRCopyJournal> addList =
                            new ArrayList<TPDCreateRCopyJournal>();
                    // The size is converted through getJournalSize, and the device type through
                    // convertJournalDevType.
                    for (RCManageJournalAddJournalWrapperV1 a : addJList) {
                        TPDCreateRCopyJournal addJ = new TPDCreateRCopyJournal(a.getJournalName());
                        // size
                        if (a.getSize() != null) {
                            addJ.setSize(getJournalSize(a.getSize(), a.getSizeUnit()));
                        }
                        // devType
                        if (a.getDevType() != null) {
                            addJ.setDevType(convertJournalDevType(a.getDevType()));

                        }
                        addList.add(addJ);
                    }
                    // An add list is attached only when it is non-empty.
                    if (addList.size() > 0) {
                        aJournalWrapper.getModifyObject().setAddJournals(addList);
                    }
                }

                // getRemoveJournals
                List<RCManageJournalRemoveJournalWrapperV1> removeJList =
                        aJournalWrapper.getRemoveJournals();

                // Removals need only the journal names.
                if (removeJList != null) {
                    List<TPDRemoveRCopyJournal> removeList =
                            new ArrayList<TPDRemoveRCopyJournal>();
                    // One removal object is built per requested name.
                    for (RCManageJournalRemoveJournalWrapperV1 r : removeJList) {
                        TPDRemoveRCopyJournal removeJ =
                                new TPDRemoveRCopyJournal(r.getJournalName());
                        removeList.add(removeJ);
                    }
                    if (removeList.size() > 0) {
                        aJournalWrapper.getModifyObject().setRemoveJournals(removeList);
                    }

                }

                // getSetJournals
                List<RCManageJournalSetJournalWrapperV1> setJList =
                        aJournalWrapper.getSetJournals();
                // Set entries can change the size and rename the journal.
                if (setJList != null) {
                    List<TPDSetRCopyJournal> setList = new ArrayList<TPDSetRCopyJournal>();
                    // Size and new name are applied only when they are supplied.
                    for (RCManageJournalSetJournalWrapperV1 s : setJList) {
                        TPDSetRCopyJournal setJ = new TPDSetRCopyJournal(s.getJournalName());
                        if (s.getSize() != null) {
                            setJ.setSize(getJournalSize(s.getSize(), s.getSizeUnit()));
                        }
                        // A rename is included only when a new name is given.
                        if (s.getNewJournalName() != null) {
                            setJ.setNewJournalName(s.getNewJournalName());
                        }
                        setList.add(setJ);
                    }
                    if (setList.size() > 0) {
                        aJournalWrapper.getModifyObject().setSetJournals(setList);
                    }

                }
                // Every entry's modify object is collected, including those with no changes.
                tmpJournals.add(aJournalWrapper.getModifyObject());

            }
            // The collected list replaces the wrapper's list of all journals.
            modifyWrapper.getModifyObject().setAllJournals(tmpJournals);
        } else {
            // Reached when the request holds no journal entries.
            throw new BaseException(
                    "Unexpected Error",
                    403)
                            .setExtendedErrorMessage("RemoteCopy.0002");
        }
        // The list is read back from the wrapper to find the system for the executor.
        List<TPDModifyRCopyJournal> allJ =
                modifyWrapper.getModifyObject().getAllJournals();
        // The executor runs on the system UID of the first journal entry.
        UpdateRCJournalExec exec = new UpdateRCJournalExec(reqBaseURI, sessionToken,
                modifyWrapper, allJ.get(0).getSystemUID());
        return exec.execute();
    }

    /**
     * Turns a size string and unit into a long in MiB. An empty size gives -1, a size without a
     * unit is rejected, and a non-numeric size enters the conversion as -1.
     */
    private long getJournalSize(String sizeStr, String sizeUnitStr)
            throws BaseException {
        long size = -1;
        // An empty or null size returns -1 without converting.
        if (StringUtils.isNotEmpty(sizeStr)) {
            // A missing unit gives RemoteCopy.0061.
            if (StringUtils.isEmpty(sizeUnitStr)) {
                throw new BaseException(
                        "The sizeUnit parameter is required.",
                        403)
                                .setExtendedErrorMessage(
                                        "RemoteCopy.0061",
                                        new String[] { "sizeUnit" });
            } else {

                // Only digit strings are parsed. Others remain -1.
                if (StringUtils.isNumeric(sizeStr)) {
                    size = Long.parseLong(sizeStr);
                }
                // The conversion runs from the named unit to MiB through CapacityUnit.longValueOf.
                long sizeAfter = CapacityUnit.longValueOf(size,
                        convertToJournalCapacityUnit(sizeUnitStr), CapacityUnit.MiB);
                return sizeAfter;
            }
        }
        // Returned when no size was given.
        return size;
    }

    /**
     * Maps "mb", "gb" and "tb", in any letter case, to MiB, GiB and TiB. Any other text, or null,
     * gives null.
     */
    private static CapacityUnit convertToJournalCapacityUnit(String unit) {
        CapacityUnit capUnit = null;
        if (unit == null) {
            return capUnit;
        }

        // The unit is lower-cased, so "Gb" and "GB" both map to GiB.
        switch (unit.toLowerCase()) {
            case "mb":
                capUnit = CapacityUnit.MiB;
                break;
            case "gb":
                capUnit = CapacityUnit.GiB;
                break;
            case "tb":
                capUnit = CapacityUnit.TiB;
                break;
            default:
                break;
        }
        return capUnit;
    }

    /**
     * Maps a journal device type name to its number. The switch is case-sensitive, so "ssd" gives
     * -1.
     */
    private int convertJournalDevType(String devType) {
        int devTypeNum = -1;
        if (devType == null) {
            // null is handled before the switch, which would throw on a null string.
            return 4; // default to SSD if null
        }
        // 1 = FC, 2 = NL, 4 = SSD
        switch (devType) {
            // Only the exact upper-case names are recognised.
            case "FC":
                devTypeNum = 1;
                break;
            case "NL":
                devTypeNum = 2;
                break;
            case "SSD":
                devTypeNum = 4;
                break;
            // Unrecognised names leave -1.
            default:
                break;
        }
        return devTypeNum;
    }

    /**
     * Checks a throughput in bytes. Zero is accepted outright. Otherwise the value must lie within
     * the default bounds, each replaced by a positive bound from the system's allowed range.
     */
    private boolean validateThroughputField(String systemWWN, long size) {
        long minSize = 1048576; // 1 MB in bytes
        long maxSize = 21474836480l; // 20 GB in bytes
        TPDParamRange tputRange = null;
        // Zero bypasses the range entirely.
        if (size == 0) {
            return true;
        }
        // The system's allowed range is consulted only when a WWN is given.
        if (StringUtils.isNotEmpty(systemWWN)) {
            tputRange = (TPDParamRange) TPDModifyRemoteCopyTarget.THROUGHPUT.getAllowedValues(systemWWN);
        }

        // Only bounds greater than zero replace the defaults.
        if (tputRange != null) {
            if (tputRange.getMin() > 0) {
                minSize = tputRange.getMin();
            }
            if (tputRange.getMax() > 0) {
                maxSize = tputRange.getMax();
            }
        }
        // Both bounds are inclusive. For example, 524288 bytes is below 1048576 and fails.
        if (size >= minSize && size <= maxSize) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Checks a bandwidth in KB against inclusive bounds. The defaults are replaced by any positive
     * bounds from the system's allowed range.
     */
    private boolean validateBandWidth(String systemWWN, double bandwidthValue) {
        long minSize = 1; // 1 KB
        long maxSize = 1250000; // 1250000 KB
        TPDParamRange bandwRange = null;
        // Without a WWN the default bounds apply.
        if (StringUtils.isNotEmpty(systemWWN)) {
            bandwRange = (TPDParamRange) TPDModifyRemoteCopyTarget.BANDWIDTH.getAllowedValues(systemWWN);
        }

        if (bandwRange != null) {
            if (bandwRange.getMin() > 0) {
                minSize = bandwRange.getMin();
            }
            if (bandwRange.getMax() > 0) {
                maxSize = bandwRange.getMax();
            }
        }
        // For example, 0 is below the minimum of 1 and fails, and 1250000 passes.
        if ((bandwidthValue < minSize) || (bandwidthValue > maxSize)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks a latency in ms. Values below 1 are rejected first, then the value is tested against
     * inclusive bounds, with positive range bounds replacing the defaults.
     */
    private boolean validateLatency(String systemWWN, long latencyValue) {
        long minSize = 1; // 1 ms
        long maxSize = 10000; // 10000 ms
        // Rejecting values below 1 first means no allowed range can admit zero or negative
        // latency.
        if(latencyValue < 1){
            return false;
        }
        TPDParamRange latencyRange = null;
        if (StringUtils.isNotEmpty(systemWWN)) {
            latencyRange = (TPDParamRange) TPDModifyRemoteCopyTarget.LATENCY.getAllowedValues(systemWWN);
        }

        // Only positive minimum and maximum values from the range are used.
        if (latencyRange != null) {
            if (latencyRange.getMin() > 0) {
                minSize = latencyRange.getMin();
            }
            if (latencyRange.getMax() > 0) {
                maxSize = latencyRange.getMax();
            }
        }
        // For example, 10000 passes under the defaults, and 10001 fails.
        if (latencyValue >= minSize && latencyValue <= maxSize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps "b/s", "kb/s", "mb/s" and "gb/s", in any letter case, to throughput units. Any other
     * text, or null, gives null.
     */
    public static ThroughputCapacityUnit convertToThroughputCapacityUnit(String unit) {
        ThroughputCapacityUnit capUnit = null;
        if (unit == null) {
            return capUnit;
        }

        // Lower-casing lets "MB/s" and "mb/s" map to the same unit.
        switch (unit.toLowerCase()) {
            case "b/s":
                capUnit = ThroughputCapacityUnit.B;
                break;
            case "kb/s":
                capUnit = ThroughputCapacityUnit.KB;
                break;
            case "mb/s":
                capUnit = ThroughputCapacityUnit.MB;
                break;
            case "gb/s":
                capUnit = ThroughputCapacityUnit.GB;
                break;
            // Unknown unit text leaves the result null for the caller to handle.
            default:
                break;
        }
        return capUnit;

    }
}
