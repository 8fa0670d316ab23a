/*
 * Declares the remote copy operations a logic module offers: queries that return v1 web model
 * objects or lists, and actions that return an ApplicationTaskResponse or, for port updates, a
 * List<Object>. Every method takes a URI first and an id string second, and most then narrow the
 * request with target, link or group identifiers. Request bodies arrive wrapped in
 * JsonActionParameters typed to the matching v1 model. Most actions also take a second URI for the
 * completed task, and several of the multi-group variants take a CapacityUnit instead of single
 * identifiers.
 */
package com.hp.tpd.remotecopy.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.remotecopy.web.v1.model.AvailSysPortCountsV1;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterTopologyGraphV1;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterV1;
import com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigV1;
import com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1;
import com.hp.tpd.remotecopy.web.v1.model.RCGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.RCLinkV1;
import com.hp.tpd.remotecopy.web.v1.model.RCObjectV1;
import com.hp.tpd.remotecopy.web.v1.model.RCPortV1;
import com.hp.tpd.remotecopy.web.v1.model.RCPortsConfigV1;
import com.hp.tpd.remotecopy.web.v1.model.RCRemoveLinkPairV1;
import com.hp.tpd.remotecopy.web.v1.model.RCRemoveTargetsV1;
import com.hp.tpd.remotecopy.web.v1.model.RCTargetV1;
import com.hp.tpd.remotecopy.web.v1.model.journal.RCManageAllJournalsV1;
import com.hp.tpd.remotecopy.web.v1.model.quorum.RCQuorumConfigV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCAllowedVolumesV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCCreateGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCFailoverGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCGroupComboV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCModifyGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCRecoverGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCRestoreGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCRevertFailoverGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCStartGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCStopGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCSyncGroupV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModule;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;

import java.net.URI;
import java.util.List;

/**
 * Extends LogicModule, so an implementation has to meet that contract as well as every remote copy
 * operation declared below.
 */
public interface RemoteCopyLogic extends LogicModule {

    /**
     * The boolean isName tells the implementation how the id argument should be read; this is the
     * only query here that carries such a flag.
     */
    List<AvailSysPortCountsV1> getAvailSysPortCounts(URI baseUri, String id, boolean isName) throws BaseException;

    /**
     * Besides the target id, this takes an isTargetReady flag that is passed straight through to
     * the implementation.
     */
    List<RCPortV1> getRemoteCopyPorts(URI baseUri, String id, String targetId, boolean isTargetReady) throws BaseException;

    List<RCClusterV1> getClusters(URI baseUri, String id) throws BaseException;

    List<RCObjectV1> getRemoteCopies(URI baseUri, String id, String targetId) throws BaseException;

    List<RCGroupComboV1> getGroupCombos(URI baseUri, String id, String targetId) throws BaseException;

    /**
     * Single-item counterpart of getGroupCombos: the extra groupId selects one combo instead of
     * returning the whole list for the target.
     */
    RCGroupComboV1 getGroupCombo(URI baseUri, String id, String targetId, String groupId) throws BaseException;

    /**
     * Scoped by groupId; getAllLinks on the next declaration takes the same arguments without the
     * group and so covers every link under the target.
     */
    List<RCLinkV1> getLinks(URI baseUri, String id, String targetId, String groupId) throws BaseException;

    List<RCLinkV1> getAllLinks(URI baseUri, String id, String targetId) throws BaseException;

    /**
     * The status string is passed through as part of the lookup; getRCGroup adds a groupName to
     * pick one group, and createRCGroup takes the same kind of status argument.
     */
    List<RCGroupV1> getRCGroups(URI baseUri, String id, String targetId, String status) throws BaseException;

    RCGroupV1 getRCGroup(URI baseUri, String id, String targetId, String status, String groupName) throws BaseException;

    RCClusterV1 getCluster(URI baseUri, String id, String targetId) throws BaseException;

    /**
     * The only method with no throws clause, because it performs no lookup of its own. The caller
     * must already have loaded the TPDRemoteCopyCluster and the list of arrays in it and pass them
     * in. Since BaseException is not declared, an implementation can report failure only through
     * unchecked exceptions.
     */
    RCClusterTopologyGraphV1 getOverviewTopologyGraphWrapper(URI baseUri, String systemId, TPDRemoteCopyCluster cluster,
            List<TPDStorageArray> arraysInCluster);

    RCObjectV1 getRemoteCopy(URI baseUri, String id, String targetId, String linkId) throws BaseException;

    /**
     * Narrows targets by linkId; getAllTargets takes the same first three arguments and omits the
     * link.
     */
    List<RCTargetV1> getTargets(URI baseUri, String id, String targetId, String linkId) throws BaseException;

    List<RCTargetV1> getAllTargets(URI baseUri, String id, String targetId) throws BaseException;

    /**
     * Answers a yes/no question rather than returning objects, and it needs both an object string
     * and a groupId alongside the target.
     */
    boolean isGroupNameExisting(URI baseUri, String id, String targetId, String object, String groupId)
            throws BaseException;

    /**
     * Scoped to a target and a status, while createRCGroupCombo below needs only the id. Both take
     * the same RCCreateGroupV1 body and a completed-task URI.
     */
    ApplicationTaskResponse createRCGroup(URI baseUri, String id, String targetId, String status,
            JsonActionParameters<RCCreateGroupV1> params, URI completedTaskBaseUri) throws BaseException;

    ApplicationTaskResponse createRCGroupCombo(URI baseUri, String id, JsonActionParameters<RCCreateGroupV1> params, URI completedTaskBaseUri) throws BaseException;

    ApplicationTaskResponse switchFailoverRCGroupCombo(URI baseUri, String id, String targetId, String groupId,
            URI completedTaskBaseURI) throws BaseException;

    /**
     * Multi-group form of the switch-failover call: it takes a list of group names and a
     * CapacityUnit in place of a target and group id.
     */
    ApplicationTaskResponse switchFailoverRCGroupCombos(URI baseUri, String id, CapacityUnit rcUnit,
            List<String> groupNames, URI completedTaskBaseURI) throws BaseException;
    
    ApplicationTaskResponse editRCGroupCombo(URI baseUri, String id, String targetId, String linkId,
            JsonActionParameters<RCModifyGroupV1> params, URI completedTaskBaseUri) throws BaseException;

    ApplicationTaskResponse removeRCGroup(URI baseUri, String id, String targetId, String groupId) throws BaseException;

    /**
     * Neither removal form takes a completed-task URI, unlike the create and edit calls around
     * them.
     */
    ApplicationTaskResponse removeRCGroups(URI baseUri, String id, List<String> objectNames) throws BaseException;

    ApplicationTaskResponse startRCGroup(URI baseUri, String id, String targetId, String linkId, String groupName,
            JsonActionParameters<RCStartGroupV1>  params, URI completedTaskBaseURI) throws BaseException;

    ApplicationTaskResponse startRCGroupCombo(URI baseUri, String id, String targetId, String groupId,
            JsonActionParameters<RCStartGroupV1> params, URI completedTaskBaseURI) throws BaseException;

    /**
     * Takes both a groupName and a groupId, whereas stopRCGroupCombo below identifies the group by
     * groupId alone.
     */
    ApplicationTaskResponse stopRCGroup(URI baseUri, String id, String targetId, String groupName, String groupId,
            JsonActionParameters<RCStopGroupV1> params, URI completedTaskBaseURI) throws BaseException;

    ApplicationTaskResponse stopRCGroupCombo(URI baseUri, String id, String targetId, String groupId,
            JsonActionParameters<RCStopGroupV1> params, URI completedTaskBaseURI) throws BaseException;


    /**
     * Batch form that takes a CapacityUnit and has no completed-task URI; the same is true of the
     * other multi-group calls except restoreRCGroupsCombo and switchFailoverRCGroupCombos.
     */
    ApplicationTaskResponse stopRCGroups(URI baseUri, String id, CapacityUnit rcUnit,
            JsonActionParameters<RCStopGroupV1> params) throws BaseException;


    ApplicationTaskResponse failoverRCGroupCombo(URI baseUri, String id, String targetId, String groupId,
            JsonActionParameters<RCFailoverGroupV1> params, URI completedTaskBaseURI) throws BaseException;

    ApplicationTaskResponse failoverRCGroup(URI baseUri, String id, String targetId, String linkId,
            String groupName, JsonActionParameters<RCFailoverGroupV1> params, URI completedTaskBaseURI) throws BaseException;

    /**
     * Here the parameters come before the CapacityUnit, while stopRCGroups, recoverRCGroups and
     * syncRCGroups put the unit first. Callers must follow each signature's own order.
     */
    ApplicationTaskResponse failoverRCGroups(URI baseUri, String id,
            JsonActionParameters<RCFailoverGroupV1> params, CapacityUnit rcUnit) throws BaseException;

    ApplicationTaskResponse revertFailoverRCGroups(URI baseUri, String id,
            JsonActionParameters<RCRevertFailoverGroupV1> groupUrlParams, CapacityUnit rcUnit) throws BaseException;

    ApplicationTaskResponse switchoverRCGroupCombo(URI baseUri, String id, String targetId, String linkId, URI completedTaskBaseURI)
            throws BaseException;

    /**
     * Groups are named through a plain list of object names rather than a JSON body, as in
     * removeRCGroups.
     */
    ApplicationTaskResponse switchoverRCGroups(URI baseUri, String id,  List<String> objectNames,
            CapacityUnit rcUnit) throws BaseException;

    ApplicationTaskResponse syncRCGroup(URI baseUri, String id, String targetId, String linkId,
            String groupName, JsonActionParameters<RCSyncGroupV1> params, URI completedTaskBaseURI)
            throws BaseException;

    ApplicationTaskResponse syncRCGroupCombo(URI baseUri, String id, String targetId,
            String groupId, JsonActionParameters<RCSyncGroupV1> params, URI completedTaskBaseURI) throws BaseException;

    ApplicationTaskResponse revertFailoverRCGroupCombo(URI baseUri, String id, String targetId,
            String groupId, JsonActionParameters<RCRevertFailoverGroupV1> params, URI completedTaskBaseURI)
            throws BaseException;

    ApplicationTaskResponse recoverRCGroupCombo(URI baseUri, String id, String targetId,
        String groupId, JsonActionParameters<RCRecoverGroupV1> params, URI completedTaskBaseURI)
        throws BaseException;

    ApplicationTaskResponse recoverRCGroups(URI baseUri, String id, CapacityUnit rcUnit,
        JsonActionParameters<RCRecoverGroupV1> params) throws BaseException;

    ApplicationTaskResponse restoreRCGroupCombo(URI baseUri, String id, String targetId,
        String groupId, JsonActionParameters<RCRestoreGroupV1> params, URI completedTaskBaseURI)
        throws BaseException;

    ApplicationTaskResponse syncRCGroups(URI baseUri, String id, CapacityUnit rcUnit,
        JsonActionParameters<RCSyncGroupV1> params) throws BaseException;

    /**
     * The completed-task URI sits before the CapacityUnit at the end of the list, an order not
     * shared by the other multi-group calls.
     */
    ApplicationTaskResponse restoreRCGroupsCombo(URI baseUri, String id,
        JsonActionParameters<RCRestoreGroupV1> params, URI completedTaskBaseURI, CapacityUnit rcUnit)
        throws BaseException;

    /**
     * The only multi-group action that takes neither a CapacityUnit nor a completed-task URI.
     */
    ApplicationTaskResponse startRCGroups(URI baseUri, String id, JsonActionParameters<RCStartGroupV1> params)
        throws BaseException;

    ApplicationTaskResponse removeTargets(URI baseUri, String id, String linkId, URI completedTaskBaseURI,
            JsonActionParameters<RCRemoveTargetsV1> params) throws BaseException;

    /**
     * Shares the RCCreateConfigV1 body type with updateRCConfig. Its toReturnObjectId flag and the
     * groupName argument are passed through to the implementation.
     */
    ApplicationTaskResponse editRCTargetLinks(URI baseUri, String id, JsonActionParameters<RCCreateConfigV1>  params,
            URI completedTaskBaseURI, String groupName, boolean toReturnObjectId) throws BaseException;

    ApplicationTaskResponse removeRCLinkPair(URI baseUri, String id, JsonActionParameters<RCRemoveLinkPairV1> params,
            URI completedTaskBaseURI, String linkId) throws BaseException;

    ApplicationTaskResponse editRCTarget(URI baseUri, String id, JsonActionParameters<RCEditTargetV1> params,
            URI completedTaskBaseURI, String targetId) throws BaseException;

    ApplicationTaskResponse editRCJournals(URI baseUri, String id,
            JsonActionParameters<RCManageAllJournalsV1> editAllJournals, URI completedTaskBaseURI) throws BaseException;

    /**
     * The onlyReturn flag is passed through with the RCCreateConfigV1 body; its effect is decided
     * by the implementation.
     */
    public ApplicationTaskResponse updateRCConfig(URI selectedUri, String selectedId,
                                                     JsonActionParameters<RCCreateConfigV1> updateRCConfig, URI completedTaskBaseUri, boolean onlyReturn) throws BaseException;

    /**
     * Start and stop of the quorum witness have identical signatures, and so does removeQuorum.
     * Each picks its object by selectedObjectName.
     */
    public ApplicationTaskResponse startQuorumWitness(URI selectedUri, String selectedId, String selectedObjectName, URI completedTaskBaseUri) throws BaseException;

    public ApplicationTaskResponse stopQuorumWitness(URI selectedUri, String selectedId, String selectedObjectName, URI completedTaskBaseUri) throws BaseException;

    public ApplicationTaskResponse configureQuorum(URI selectedUri, String selectedId, String selectedObjectName, JsonActionParameters<RCQuorumConfigV1> params, URI completedTaskBaseUri) throws BaseException;

    /**
     * Returns a List<Object> rather than a task response, so callers must cast its elements.
     * pingRCPorts below takes exactly the same parameters and body type.
     */
    public List<Object> updateRCPorts(URI selectedUri, String selectedId, JsonActionParameters<RCPortsConfigV1> updateRCPortsConfig, URI completedTaskBaseUri) throws BaseException;

    public List<Object> pingRCPorts(URI selectedUri, String selectedId, JsonActionParameters<RCPortsConfigV1> updateRCPortsConfig, URI completedTaskBaseUri) throws BaseException;

    /**
     * Port query that, unlike the other getters, is handed a completed-task URI. It is selected by
     * both an object name and a group name.
     */
    public List<Object> getUpdatedRCPorts(URI selectedUri, String selectedId, String selectedObjectName,  String selectedGroupName,URI completedTaskBaseUri) throws BaseException;

    /**
     * Takes a list of volume names plus a property string, a qualifier and two flags, volumeSetExp
     * and splitBrains. The CapacityUnit is passed with them to the implementation.
     */
    public List<RCAllowedVolumesV1> getRCAllowedVolumes(URI selectedUri, String selectedId, String selectedTargId, String groupName, List<String> vvnames, String property, boolean volumeSetExp, String qualifier,
                                         boolean splitBrains, CapacityUnit capacityUnit) throws BaseException;

    /**
     * Same shape as the quorum witness start and stop calls: the object name selects the target
     * and no JSON body is passed.
     */
    public ApplicationTaskResponse removeQuorum(URI selectedUri, String selectedId, String selectedObjectName, URI completedTaskBaseUri) throws BaseException;
}
