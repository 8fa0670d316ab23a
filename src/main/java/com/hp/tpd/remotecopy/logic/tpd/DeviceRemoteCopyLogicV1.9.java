package com.hp.tpd.remotecopy.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.interfaces.RemoteCopyLogic;
import com.hp.tpd.remotecopy.logic.tpd.executors.RemoveRCConfigLinksExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RemoveRCTargetsExec;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyOpTracker;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.model.RCRemoveLinkPairV1;
import com.hp.tpd.remotecopy.web.v1.model.RCRemoveTargetsV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigLinkWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigSystemWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCModifiedTargetWrapper;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCRemoveLinkPairWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCRemoveTargetsWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDModifyRCopyTarget;
import com.tpd.inform.data.rc.op.TPDPortPair;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;

/**
 * Remote copy logic for V1 requests: removes targets and link pairs and builds add-link changes
 * per target. Every rejection is a BaseException with status 403 and a RemoteCopy extended code.
 */
public class DeviceRemoteCopyLogicV1 implements RemoteCopyLogic {
    private TPDRemoteCopyManagerIfc rcMgr = null;
    private String editOp = "edit";

    @Override
    public ApplicationTaskResponse removeTargets(URI reqBaseURI, String sessionToken, String clusterUID, URI reqAbsoluteURI,
            JsonActionParameters<RCRemoveTargetsV1> parameters) throws BaseException {

        TPDRemoteCopyCluster rcCluster = null;
        rcCluster = (TPDRemoteCopyCluster) TPDApi.getInstance().getRemoteCopyManager().getObject(clusterUID);
        RCRemoveTargetsWrapperV1 removeTargetWrapper = (RCRemoveTargetsWrapperV1) parameters
                .convert(RCRemoveTargetsWrapperV1.class);

        // targetUIDs is required. An empty list passes this check and goes straight to the
        // executor.
        if (removeTargetWrapper.getTargetUIDs() == null) {
            throw new BaseException("The targetUIDs parameter is required.", 403)
                    .setExtendedErrorMessage("RemoteCopy.0061", new String[]{"targetUIDs"});
        }

        // UIDs the manager does not know are skipped by this failover check.
        for (String targetUid : removeTargetWrapper.getTargetUIDs()) {
            TPDBaseObject targetObj = rcMgr.getObject(targetUid);
            if (targetObj != null) {
                Map<TPDBaseObject, List<TPDBaseObject>> groupsMap = rcCluster.getGroupsMap();

                if (groupsMap != null) {
                    List<TPDBaseObject> groups = groupsMap.get(targetObj);
                    if (groups != null) {

                        // Prevent remove target operation if the volume groups are failed over
                        // being replicated using the targets
                        for (TPDBaseObject group : groups) {
                            TPDRemoteCopyGroupCombo groupCombo = rcCluster.findGroupCombo(group.getUID());
                            // One group in FAILOVER on any listed target blocks the whole request
                            // before anything is removed.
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

        RemoveRCTargetsExec removeTargets = new RemoveRCTargetsExec(reqBaseURI, sessionToken, removeTargetWrapper,
                clusterUID);
        return removeTargets.execute();
    }

    /**
     * Builds one add-link modification per remote copy target from the systems in the request. The
     * result is keyed by target and is null when fewer than two systems are given.
     */
    private Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> getAddLinksRCTargetsMap(RCCreateConfigWrapperV1 configWrapper,
            String clusterUID) throws BaseException {

        HashMap<TPDRemoteCopyTarget, TPDModifyRCopyTarget> targetsMap = null;
        TPDStorageArray storageArray;
        TPDRemoteCopy rcopy;

        List<RCCreateConfigSystemWrapperV1> systems = configWrapper.getSystems();
        // This operation name goes to link validation and to the RemoteCopy.0033 message.
        String operation = this.editOp;

        // With fewer than two systems, or none, no map is built and null is returned without an
        // error.
        if (systems != null && systems.size() >= 2) {
            targetsMap = new HashMap<TPDRemoteCopyTarget, TPDModifyRCopyTarget>();
            for (RCCreateConfigSystemWrapperV1 system : systems) {
                storageArray = SystemUtil.getStorageArray(system.getSystemWWN());
                List<RCCreateConfigLinkWrapperV1> targetLinks = system.getLinks();

                List<TPDPortPair> addLinks = null;

                RCModifiedTargetWrapper modifiedObj = null;
                // Rebuilt for each system, so the same target name on two systems gives separate
                // modify objects.
                HashMap<String, RCModifiedTargetWrapper> rcopyTargetData = new HashMap<String, RCModifiedTargetWrapper>();

                // Each system needs at least two link entries; null or fewer than two raises
                // RemoteCopy.0107.
                if (targetLinks == null) {
                    throw new BaseException(
                            "Cannot perform this operation. Sufficient port pairs have not been selected", 403)
                            .setExtendedErrorMessage("RemoteCopy.0107", new String[]{});
                }

                if (targetLinks != null && targetLinks.size() >= 2) {
                    for (RCCreateConfigLinkWrapperV1 targetLink : targetLinks) {
                        String targetName = targetLink.getTargetName();

                        if (targetName == null || (targetName.isEmpty())) {
                            throw new BaseException("Target name cannot be empty.", 403)
                                    .setExtendedErrorMessage("RemoteCopy.0031", new String[]{});
                        }
                        // retrieve the TPDRemoteCopyTarget object using given targetname
                        TPDRemoteCopyTarget rcTarget = null;

                        rcopy = TPDApi.getInstance().getRemoteCopyManager().getRemoteCopy(storageArray);

                        if (rcopy == null) {
                            throw new BaseException("Target not found.", 403)
                                    .setExtendedErrorMessage("RemoteCopy.0062", new String[]{});
                        } else {
                            rcTarget = rcopy.findTarget(targetName);

                            if (rcTarget == null) {
                                throw new BaseException("Target not found.", 403)
                                        .setExtendedErrorMessage("RemoteCopy.0062", new String[]{});
                            }
                        }

                        // if the operation is add, add the link to target
                        if (targetLink.getAction() != null && targetLink.getAction().equalsIgnoreCase("add")) {
                            // checking if target is already added to map which is passed to modify rcopy target later
                            if (!(rcopyTargetData.containsKey(targetName))) {
                                modifiedObj = new RCModifiedTargetWrapper();
                                rcopyTargetData.put(targetName, modifiedObj);
                            } else {
                                modifiedObj = rcopyTargetData.get(targetName);
                            }

                            addLinks = modifiedObj.getAddLinks();

                            if (addLinks == null) {
                                addLinks = new ArrayList<TPDPortPair>();
                            }
                            TPDPort srcPort = targetLink.getLocalPort();
                            TPDPort targetPort = targetLink.getRemotePort();

                            validateLinks(srcPort, targetPort, targetName, operation, system.getName());

                            addLinks.add(new TPDPortPair(srcPort, targetPort));
                            modifiedObj.setAddLinks(addLinks);
                            modifiedObj.setRemoteCopyTarget(rcTarget);

                        }
                    } // end of processing the link objects of the system

                    for (Map.Entry<String, RCModifiedTargetWrapper> entry : rcopyTargetData.entrySet()) {
                        RCModifiedTargetWrapper targetObj = entry.getValue();

                        if (targetObj != null) {
                            try {
                                TPDModifyRCopyTarget tpdModifiedObj = new TPDModifyRCopyTarget();
                                tpdModifiedObj.setArrayUID(system.getSystemWWN());
                                tpdModifiedObj.setName(entry.getKey());

                                tpdModifiedObj.setAddLinks(targetObj.getAddLinks());
                                // A key equal to one already present, e.g. from an earlier system,
                                // replaces that entry's value.
                                targetsMap.put(targetObj.getRemoteCopyTarget(), tpdModifiedObj);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                throw new BaseException(ex.getMessage(), 403)
                                        .setExtendedErrorMessage("RemoteCopy.0033", new String[]{operation});
                            }
                        }
                    }
                } else {
                    throw new BaseException("Cannot perform this operation. Sufficient port pairs have not been selected",
                            403).setExtendedErrorMessage("RemoteCopy.0107", new String[]{});
                }
            }
        }

        return targetsMap;
    }

    @Override
    public ApplicationTaskResponse removeRCLinkPair(URI reqBaseURI, String sessionToken,
            JsonActionParameters<RCRemoveLinkPairV1> parameters, URI reqAbsolutURI, String clusterUID)
            throws BaseException {

        RCRemoveLinkPairWrapperV1 removeLinkWrapper = (RCRemoveLinkPairWrapperV1) parameters
                .convert(RCRemoveLinkPairWrapperV1.class);

        String fromTargetUID = removeLinkWrapper.getFromTargetUID();
        String toTargetUID = removeLinkWrapper.getToTargetUID();

        String fromSystemWWN = removeLinkWrapper.getFromSystemUID();
        String toSystemWWN = removeLinkWrapper.getToSystemUID();

        TPDRemoteCopyTarget fromRCTarget = null;
        TPDRemoteCopyTarget toRCTarget = null;

        ApplicationTaskResponse aTaskResponse = null;
        Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> modifiedTargetsMap = null;

        // validate clusteruid and user-access for the cluster
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
        TPDRemoteCopyCluster rcCluster = null;
        rcCluster = (TPDRemoteCopyCluster) TPDApi.getInstance().getRemoteCopyManager().getObject(clusterUID);
        long groupCount = 0;
        long totalRCLinks = 0;

        // fromTargetUID is required; without it nothing is looked up or authorized beyond the
        // cluster.
        if (StringUtils.isNotEmpty(fromTargetUID)) {
            // retrieve the TPDRemoteCopyTarget object using given targetuid
            TPDBaseObject fromTargetObj = rcMgr.getObject(fromTargetUID);

            if (fromTargetObj != null && fromTargetObj instanceof TPDRemoteCopyTarget) {
                fromRCTarget = (TPDRemoteCopyTarget) fromTargetObj;

                // The system WWN falls back to the target's array UID when the request leaves it
                // empty.
                if (StringUtils.isEmpty(fromSystemWWN)) {
                    fromSystemWWN = fromRCTarget.getArrayUID();
                }

            } else {
                throw new BaseException("Target not found.", 403).setExtendedErrorMessage("RemoteCopy.0062", new String[]{});
            }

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
            SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, fromSystemWWN, null, null, TPDOperation.RC_TARGET_MODIFY);

            // The to-system is checked only when it is known, either from the request or from the
            // to-target.
            if (toSystemWWN != null) {
                SessionCommunicator.validateSystemAccessible(reqBaseURI, sessionToken, toSystemWWN);
                SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, toSystemWWN, null, null, TPDOperation.RC_TARGET_MODIFY);
            }

            // Get modifiedTargetsMap object with removeLinks for fromTarget and its pair available in the removeLinkWrapper.
            modifiedTargetsMap = getRemoveLinkPairModifiedTargetsMap(removeLinkWrapper, fromRCTarget, toRCTarget);
            groupCount = removeLinkWrapper.getGroupCount();
            totalRCLinks = RemoteCopyUtil.getTotalRCLinks(fromRCTarget);

            // User is trying to remove last link pair on the targets. so removing the targets gracefully
            if (groupCount == 0) {
                groupCount = RemoteCopyUtil.getGroupCountOnTargetPair(rcCluster, fromRCTarget, toRCTarget);
            }

            // Removing the only link on the from-target would leave it with none, so both targets
            // are removed instead. This is refused while any group uses the pair, and it returns
            // before the empty-map check below.
            if (totalRCLinks == 1) {

                if (groupCount != 0) {
                    throw new BaseException(
                            "The link cannot be removed because there are Remote Copy groups that are using the link for replication."
                                    + "The groups must be removed before the link can be removed.", 403)
                            .setExtendedErrorMessage("RemoteCopy.0110", new String[]{});

                }

                RCRemoveTargetsWrapperV1 removeTargetWrapper = new RCRemoveTargetsWrapperV1();
                List<String> targetUIDs = new ArrayList<String>();
                // The from-target is always removed; the to-target is removed only when its UID
                // was given.
                targetUIDs.add(fromTargetUID);

                if (StringUtils.isNotEmpty(toTargetUID)) {
                    targetUIDs.add(toTargetUID);
                }

                removeTargetWrapper.setTargetUIDs(targetUIDs);

                RemoveRCTargetsExec removeTargets = new RemoveRCTargetsExec(reqBaseURI, sessionToken, removeTargetWrapper,
                        clusterUID);
                return removeTargets.execute();
            }

            // Reached only when the from-target has more than one link.
            if (modifiedTargetsMap == null || modifiedTargetsMap.isEmpty()) {
                throw new BaseException("Cannot perform this operation. There is no change in the Remote Copy configuration links.",
                        403).setExtendedErrorMessage("RemoteCopy.0105", new String[]{});
            }
            // The executor is given fromSystemWWN even when the map also holds a to-target entry.
            RemoveRCConfigLinksExec exec = new RemoveRCConfigLinksExec(reqBaseURI, sessionToken, modifiedTargetsMap,
                    fromSystemWWN);

            aTaskResponse = exec.execute();

        } else {
            throw new BaseException("The fromTargetUID parameter is required.", 403)
                    .setExtendedErrorMessage("RemoteCopy.0061", new String[]{"fromTargetUID"});
        }
        return aTaskResponse;
    }

    /**
     * Finds the link to remove on the from-target and, if a to-target is given, its paired link on
     * the to-target. Returns one remove-link modification per target found.
     */
    private Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> getRemoveLinkPairModifiedTargetsMap(
            RCRemoveLinkPairWrapperV1 removeLinkWrapper, TPDRemoteCopyTarget fromRCTarget, TPDRemoteCopyTarget toRCTarget)
            throws BaseException {
        HashMap<TPDRemoteCopyTarget, TPDModifyRCopyTarget> modifiedTargetsMap = new HashMap<TPDRemoteCopyTarget, TPDModifyRCopyTarget>();
        String fromSystemWWN = removeLinkWrapper.getFromSystemUID();
        String toSystemWWN = removeLinkWrapper.getToSystemUID();

        RCModifiedTargetWrapper modifiedObj = null;
        TPDRemoteCopy remoteCopy = null;

        String remotePortAddress = removeLinkWrapper.getRemotePortAddress();
        String localPortLpidStr = removeLinkWrapper.getLocalPortLpid();
        TPDLpid localPortLpid;
        TPDRemoteCopyLink existingLocalLink = null;
        String linkUID;
        RemoteCopyOpTracker rcOpTracker = RemoteCopyOpTracker.getInstance();

        if (fromRCTarget == null) {
            throw new BaseException("Target not found.", 403).setExtendedErrorMessage("RemoteCopy.0062", new String[]{});
        }

        String fromTargetName = fromRCTarget.getName();

        if (fromTargetName == null || (fromTargetName.isEmpty())) {
            throw new BaseException("Target name cannot be empty.", 403).setExtendedErrorMessage("RemoteCopy.0031", new String[]{});
        }

        if (StringUtils.isEmpty(localPortLpidStr)) {
            throw new BaseException("The localPortLpid parameter is required.", 403)
                    .setExtendedErrorMessage("RemoteCopy.0061", new String[]{"localPortLpid"});
        }

        if (StringUtils.isEmpty(remotePortAddress)) {
            throw new BaseException("The remotePortAddress parameter is required.", 403)
                    .setExtendedErrorMessage("RemoteCopy.0061", new String[]{"remotePortAddress"});
        }

        // The wrapper value is read again here, so an empty fromSystemUID falls back to the
        // target's own array UID, as in the caller.
        if (StringUtils.isEmpty(fromSystemWWN)) {
            fromSystemWWN = fromRCTarget.getArrayUID();
        }

        List<TPDRemoteCopyLink> remLinks = new ArrayList<TPDRemoteCopyLink>();

        // localPortLpid must hold at least three colon-separated whole numbers, e.g. "1:2:3" gives
        // TPDLpid.build(1, 2, 3). Anything else fails with a runtime exception, not a
        // BaseException.
        List<String> lpids = Arrays.asList(localPortLpidStr.split(":"));
        localPortLpid = TPDLpid
                .build(Long.parseLong(lpids.get(0)), Long.parseLong(lpids.get(1)), Long.parseLong(lpids.get(2)));
        // A TPDException from the lookup is treated like a missing remote copy, and both are
        // reported as RemoteCopy.0109.
        try {
            remoteCopy = rcMgr.getRemoteCopy(TPDApi.getStorageArrayByUID(fromSystemWWN));
        } catch (TPDException e) {
            // ignored; a missing remote copy is reported below
        }

        if (remoteCopy == null) {
            throw new BaseException("Cannot perform this operation. Link doesnot exist on port " + localPortLpidStr, 403)
                    .setExtendedErrorMessage("RemoteCopy.0109", new String[]{localPortLpidStr});
        }

        List<TPDRemoteCopyLink> targetLinks = remoteCopy.getLinks(fromRCTarget);
        existingLocalLink = RemoteCopyUtil.findLink(localPortLpid, remotePortAddress, targetLinks);

        if (existingLocalLink == null) {
            throw new BaseException(
                    "Cannot perform this operation. Link doesnot exist on port " + localPortLpidStr
                            , 403).setExtendedErrorMessage("RemoteCopy.0109",
                    new String[]{localPortLpidStr});
        }

        linkUID = existingLocalLink.getUID();
        // A removal already tracked on this link UID rejects the request. Both ends are checked
        // before anything is run, so a removal in progress on either end stops it.
        if (rcOpTracker.isOperationInProgress(linkUID, TPDOperation.RC_LINK_REMOVE)) {
            throw new BaseException("The remove Remote Copy link operation is already in progress on port "
                    + existingLocalLink.getLpid() + ".", 403)
                    .setExtendedErrorMessage("RemoteCopy.0156", new String[]{existingLocalLink.getLpid().toString()});
        }

        modifiedObj = new RCModifiedTargetWrapper();

        remLinks.add(existingLocalLink);
        modifiedObj.setRemoveLinks(remLinks);
        modifiedObj.setRemoteCopyTarget(fromRCTarget);

        TPDModifyRCopyTarget tpdModifiedObj = new TPDModifyRCopyTarget();
        tpdModifiedObj.setArrayUID(fromSystemWWN);
        tpdModifiedObj.setName(fromTargetName);

        tpdModifiedObj.setRemoveLinks(modifiedObj.getRemoveLinks());

        // The map is keyed by target. The from-target entry is always present; the to-target entry
        // is added only when a to-target is given and its remote copy is found.
        modifiedTargetsMap.put(modifiedObj.getRemoteCopyTarget(), tpdModifiedObj);
        // Till this point we have modifiedTargetsMap with one TpdModifyRCopyTarget object
        // associated with fromRCTarget containing the link to be removed.

        if (toRCTarget != null) {

            String toTargetName = toRCTarget.getName();
            TPDStorageArray toSystem = null;
            TPDStorageArray fromSystem = null;
            TPDRemoteCopyLink existingRemoteLink = null;

            if (toTargetName == null || (toTargetName.isEmpty())) {
                throw new BaseException("Target name cannot be empty.", 403)
                        .setExtendedErrorMessage("RemoteCopy.0031", new String[]{});
            }

            if (StringUtils.isEmpty(toSystemWWN)) {
                toSystemWWN = toRCTarget.getArrayUID();
            }

            remLinks = new ArrayList<TPDRemoteCopyLink>();
            try {
                // toSystem and fromSystem are looked up here to resolve the paired port addresses
                // below.
                remoteCopy = rcMgr.getRemoteCopy(TPDApi.getStorageArrayByUID(toSystemWWN));
                toSystem = TPDApi.getStorageArrayByUID(toSystemWWN);
                fromSystem = TPDApi.getStorageArrayByUID(fromSystemWWN);
            } catch (TPDException e) {
                // ignored; remoteCopy is checked below
            }

            if (remoteCopy != null) {
                // Resolve the remote port lpid from the remote port address
                String remotePortLPID = RemoteCopyUtil.getPortFromAddress(remotePortAddress, toSystem,
                        existingLocalLink.getNode());

                // Resolve the local port address used by the paired link on the remote target
                String localPortAddress = RemoteCopyUtil.getPortAddress(existingLocalLink.getNode(), fromSystem, null,
                        remotePortAddress);

                lpids = Arrays.asList(remotePortLPID.split(":"));
                // Only a three-part lpid is looked up. Any other shape leaves existingRemoteLink
                // null, which fails with RemoteCopy.0109 below.
                if (lpids.size() == 3) {
                    TPDLpid remotePortLpid = TPDLpid.build(Long.parseLong(lpids.get(0)), Long.parseLong(lpids.get(1)),
                            Long.parseLong(lpids.get(2)));
                    targetLinks = remoteCopy.getLinks(toRCTarget);
                    existingRemoteLink = RemoteCopyUtil.findLink(remotePortLpid, localPortAddress, targetLinks);
                }
                // Reached with the paired link unresolved when the port is not found or its lpid
                // is not three-part.
                if (existingRemoteLink == null) {
                    throw new BaseException("Cannot perform this operation. Link doesnot exist on port " + remotePortLPID,
                            403).setExtendedErrorMessage("RemoteCopy.0109", new String[]{remotePortLPID});
                }

                linkUID = existingRemoteLink.getUID();
                if (rcOpTracker.isOperationInProgress(linkUID, TPDOperation.RC_LINK_REMOVE)) {
                    throw new BaseException("The remove Remote Copy link operation is already in progress on port "
                            + existingRemoteLink.getLpid() + ".", 403)
                            .setExtendedErrorMessage("RemoteCopy.0156", new String[]{existingRemoteLink.getLpid().toString()});
                }

                modifiedObj = new RCModifiedTargetWrapper();

                remLinks.add(existingRemoteLink);
                modifiedObj.setRemoveLinks(remLinks);
                modifiedObj.setRemoteCopyTarget(toRCTarget);

                TPDModifyRCopyTarget tpdModifiedObj1 = new TPDModifyRCopyTarget();
                tpdModifiedObj1.setArrayUID(toSystemWWN);
                tpdModifiedObj1.setName(toTargetName);

                tpdModifiedObj1.setRemoveLinks(modifiedObj.getRemoveLinks());

                modifiedTargetsMap.put(modifiedObj.getRemoteCopyTarget(), tpdModifiedObj1);
            }
        }
        return modifiedTargetsMap;
    }

}
