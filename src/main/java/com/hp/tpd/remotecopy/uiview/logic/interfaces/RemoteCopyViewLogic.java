package com.hp.tpd.remotecopy.uiview.logic.interfaces;

import com.hp.tpd.remotecopy.uiview.v1.model.AvailSystemsV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCClusterEditV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCClusterOverviewV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCConfigGroupsV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCEditTargetDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCManageJournalsDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCRemoveLinksDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCRemoveTargetDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.quorum.RCQuorumConfigDialogDataV1;
import com.hp.tpd.remotecopy.uiview.v1.model.quorum.RCQuorumRemoveDialogDataV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboVolumeV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupCpgV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupCreateDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupMultipleDeleteInfoV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCViewGroupComboV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupMultipleDRInfoWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupMultipleGroupOpInfoWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupTargetDialogWrapperV1;
import com.hp.tpd.remotecopy.web.v1.model.AvailSystemsConfigV1;
import com.hp.tpd.remotecopy.web.v1.model.RCPrimaryGroupViewV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModule;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;

import java.net.URI;
import java.util.List;

/**
 * RemoteCopy view logic.
 */
public interface RemoteCopyViewLogic extends LogicModule {

    /**
     * Get Remote Copy group combos list
     *
     * @param reqBaseURI the base portion of the URL from this request
     * @param tpdSessionToken a token representing the current user session
     * @param selectedUnit the selected capacity unit
     * @return list of RC group combos
     * @throws BaseException Base Exception
     */
    List<RCViewGroupComboV1> getAllGroupCombos(URI reqBaseURI, String tpdSessionToken, CapacityUnit selectedUnit) throws BaseException;

    /**
     * Get a Remote Copy group combos(primary and target groups) for given cluster
     *
     * @param clusterUid cluster unique id
     * @return list of rc group combos
     * @throws BaseException base exception
     */
    List<RCViewGroupComboV1> getGroupCombos(URI reqBaseURI, String tpdSessionToken, String clusterUid,
            CapacityUnit scopedUnit) throws BaseException;

    // Get primary groups for given cluster
    List<RCPrimaryGroupViewV1> getPrimaryGroups(URI reqBaseURI, String tpdSessionToken, String clusterUid) throws BaseException;

    /**
     * Get a Remote Copy group combos(only primary groups) for given cluster
     *
     * @param clusterUid cluster unique id
     * @return list of rc group combos
     * @throws BaseException base exception
     */
    List<RCPrimaryGroupViewV1> getGroupCombos(URI reqBaseURI, String tpdSessionToken, String clusterUid) throws BaseException;

    /**
     * Get a Remote Copy group combo for given combo id
     *
     * @param reqBaseURI the base portion of the URL from this request
     * @param tpdSessionToken a token representing the current user session
     * @param clusterUid cluster unique id
     * @param groupComboUid group combo unique id
     *
     * @return rc group combo
     * @throws BaseException base exception
     */
    RCViewGroupComboV1 getGroupCombo(URI reqBaseURI, String tpdSessionToken, String clusterUid, String groupComboUid,
            CapacityUnit scopedUnit) throws BaseException;

    /**
     * Retrieves a list of primary volumes for a Remote Copy group combo
     *
     * @param reqBaseURI the base portion of the URL from this request
     * @param tpdSessionToken a token representing the current user session
     * @param clusterUID cluster unique id
     * @param groupComboUid group combo unique id
     * @param capacityUnit the scope capacity unit
     *
     * @return the list of RC volumes.
     * @throws BaseException base exception
     */
    List<RCGroupComboVolumeV1> getRCGroupComboVolumes(URI reqBaseURI, String tpdSessionToken, String clusterUID,
            String groupComboUid, CapacityUnit capacityUnit, Boolean doFilter) throws BaseException;

    /**
     * Retrieves a list of target volumes for a Remote Copy group combo
     *
     * @param reqBaseURI the base portion of the URL from this request
     * @param tpdSessionToken a token representing the current user session
     * @param clusterUID cluster unique id
     * @param groupComboUid group combo unique id
     * @param sourceCapacity set to true if source volume capacity needs to be updated
     * @return the list of RC target volumes.
     * @throws BaseException base exception
     */
    List<RCGroupComboTargetVolumeV1> getRCGroupComboTargetVolumes(URI reqBaseURI, String tpdSessionToken, String clusterUID,
        String groupComboUid, boolean sourceCapacity) throws BaseException;

    /**
     * Get create rc group dialog data.
     *
     * @param reqBaseURI the base portion of the URL from this request
     * @param tpdSessionToken a token representing the current user session
     * @param isSingleCreate true for A RC copy group at a time, else false
     * @param systemUID user selected system uid
     * @param scopedUnit user scoped unit
     * @return {@link RCGroupCreateDialogV1}
     * @throws BaseException base exception
     */
    RCGroupCreateDialogV1 getCreateGroupData(URI reqBaseURI, String tpdSessionToken, boolean isSingleCreate,
            String systemUID, CapacityUnit scopedUnit) throws BaseException;

    /**
     * Get a remote copy cluster details
     *
     * @param reqBaseURI the base portion of the URL from this request
     * @param tpdSessionToken a token representing the current user session
     * @param clusterUID -> cluster uid
     *
     * @return RCClusterOverviewV1 object -> Cluster Details
     */
    RCClusterOverviewV1 getClusterOverview(URI reqBaseURI, String tpdSessionToken, String clusterUID) throws BaseException;

    /**
     * Get supported targets.
     *
     * @param reqBaseURI the base portion of the URL from this request
     * @param tpdSessionToken a token representing the current user session
     * @param clusterUID cluster uid
     * @param syncPeriodAvailable sync period available
     * @param synchronousMode synchronous mode
     * @param type type
     * @return supported targets
     * @throws BaseException base exception
     */
    RCGroupTargetDialogWrapperV1 getSupportedTargets(URI reqBaseURI, String tpdSessionToken, String clusterUID, boolean synchronousMode, boolean syncPeriodAvailable, String type)
        throws BaseException;

    /**
     * Get remote copy system cpgs for given system
     *
     * @param reqBaseURI the base portion of the URL from this request
     * @param tpdSessionToken a token representing the current user session
     * @param clusterUID cluster uid
     * @param systemUID user selected system uid
     * @return list of systemCpgs
     * @throws BaseException the base exception
     */
    List<RCGroupCpgV1> getSystemCpgs(URI reqBaseURI, String tpdSessionToken, String clusterUID, String systemUID) throws BaseException;

    /**
     * Get authorized Remote Copy group combos(primary and target groups) for given cluster
     *
     * @param clusterUid cluster unique id
     * @param groupComboUid group combo unique id
     * @param operation rc operation
     * @param hasAnyVolume volume is present in the group
     * @param hasAnyTarget target is present in the group
     * @return rc group combo
     * @throws BaseException base exception
     */
    RCViewGroupComboV1 getAuthGroupCombo(URI reqBaseURI, String tpdSessionToken, String clusterUid, String groupComboUid,
            TPDOperation operation, boolean hasAnyVolume, boolean hasAnyTarget, CapacityUnit selectedUnit) throws BaseException;

    // Get Confgiuration Wizard details
    RCQuorumConfigDialogDataV1 getPeerPersistenceConfigDialogData(URI reqBaseURI, String tpdSessionToken, String clusterUID) throws BaseException;

    /**
     * Get available systems dialog data
     *
     * @param reqBaseURI the base portion of the URL from this request
     * @param tpdSessionToken a token representing the current user session
     * @param isForTarget true if rc group is for synchronous mode, else false
     * @param availSystemsConfig available systems data
     * @param operation TPD operation
     * @return list of available systems
     * @throws BaseException base exception
     */
    List<AvailSystemsV1> getAvailSystems(URI reqBaseURI, String tpdSessionToken, TPDOperation operation,
            boolean isForTarget, JsonActionParameters<AvailSystemsConfigV1> availSystemsConfig) throws BaseException;

    // gets Peer persistence remove config dialog details
    List<RCQuorumRemoveDialogDataV1> getPeerPersistenceRemoveConfigDialogData(URI reqBaseURI, String tpdSessionToken, String clusterUID)
        throws BaseException;

    // Get Groups List for a given cluster
    RCConfigGroupsV1 getClusterGroups(URI reqBaseURI, String tpdSessionToken, String clusterUID) throws BaseException;

    /**
     * Get edit config available systems dialog data
     *
     * @param reqBaseURI the base portion of the URL from this request
     * @param tpdSessionToken a token representing the current user session
     * @param isForTarget true if rc group is for synchronous mode, else false
     * @param availSystemsConfig available systems data
     * @param operation TPD operation
     * @param rcClusterUID cluster uid
     * @return list of available systems
     * @throws BaseException base exception
     */
    RCClusterEditV1 getEditConfigAvailSystems(URI reqBaseURI, String tpdSessionToken,
          TPDOperation operation, boolean isForTarget, JsonActionParameters<AvailSystemsConfigV1> availSystemsConfig,
        String rcClusterUID) throws BaseException;

    /**
     * Get authorized edit config available systems dialog data
     *
     * @param reqBaseURI base URI
     * @param tpdSessionToken session id
     * @param operation TPD operation
     * @param isForTarget true if rc group is for synchronous mode, else false
     * @param clusterUID cluster uid
     * @return Edit available systems
     * @throws BaseException base exception
     */
    RCClusterEditV1 getAuthEditConfig(URI reqBaseURI, String tpdSessionToken, TPDOperation operation, boolean isForTarget,
            String clusterUID) throws BaseException;

    /**
     * Get authorized add link configuration data
     *
     * @param reqBaseURI request base URI
     * @param tpdSessionToken session id
     * @param operation TPD operation
     * @param isForTarget is for target
     * @param clusterUID cluster uid
     * @return add link systems result
     * @throws BaseException base exception
     */
    RCClusterEditV1 getAuthAddLinksDialog(URI reqBaseURI, String tpdSessionToken, TPDOperation operation,
        boolean isForTarget, String clusterUID) throws BaseException;

    //Get Dialog Data for multiple Groups Delete Operation
    RCGroupMultipleDeleteInfoV1 getDialogDataForGroupsDelete(URI reqBaseURI, String tpdSessionToken,
            List<String> clusterUID, CapacityUnit capacityUnit) throws BaseException;

    //Get Dialog Data for multiple Groups Disaster Recovery Operation
    RCGroupMultipleDRInfoWrapperV1 getDialogDataForGroupsDR(URI reqBaseURI, String tpdSessionToken,
            List<String> clusterUID, TPDOperation operation, CapacityUnit capacityUnit) throws BaseException;

    //Get Dialog Data for multiple Groups Operation (Recover/Stop/Start)
    RCGroupMultipleGroupOpInfoWrapperV1 getDialogDataForGroupsOperation(URI reqBaseURI, String tpdSessionToken,
            List<String> clusterUID, TPDOperation operation, CapacityUnit capacityUnit) throws BaseException;

    // Get Dialog Data to Remove Links
    RCRemoveLinksDialogV1 getDialogDataForRemoveLinks(URI reqBaseURI, String tpdSessionToken,
            String clusterUID) throws BaseException;

    // Get Dialog Data to Remove Targets
    RCRemoveTargetDialogV1 getDialogDataForRemoveTargets(URI reqBaseURI, String tpdSessionToken,
            String clusterUID) throws BaseException;

    // Get Dialog Data to Edit Targets
    RCEditTargetDialogV1 getDialogDataForEditTargets(URI reqBaseURI, String tpdSessionToken,
            String clusterUID) throws BaseException;

    // Get Dialog Data to manage JOurnals
    RCManageJournalsDialogV1 getDialogDataForManageJournals(URI reqBaseURI, String tpdSessionToken, CapacityUnit capacityUnit)
            throws BaseException;

}
