package com.hp.tpd.remotecopy.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.interfaces.RemoteCopyLogic;
import com.hp.tpd.remotecopy.logic.tpd.executors.StartRCGroupsExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.SwitchFailoverRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.SwitchFailoverRCGroupsExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.SyncRCGroupsExec;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCViewGroupComboWrapperV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCGroupComboV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCStartGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCSyncGroupV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigLinkWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigSystemWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCPortConfigWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCStartGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCSyncGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDCreateRCopyTarget;
import com.tpd.inform.data.rc.op.TPDPortPair;
import com.tpd.inform.data.util.TPDMapUtil;
import com.tpd.inform.util.TPDUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Remote Copy logic layer implementation.
 */
public class DeviceRemoteCopyLogicV1 implements RemoteCopyLogic {

    private TPDRemoteCopyManagerIfc rcMgr = null;
    private String createOp = "create";
    private String editOp = "edit";

    private boolean isPortChanged(final TPDBaseObject portObj, final RCPortConfigWrapperV1 portParams) {

        TPDPort tpdPort = null;
        if (portObj instanceof TPDPort) {
            tpdPort = (TPDPort) portObj;
        }

        if (tpdPort != null && tpdPort instanceof TPDRCIPPort) {
            final TPDRCIPPort port = (TPDRCIPPort) tpdPort;
            if (!TPDUtil.objectEquals(port.getActiveIPAddress(), portParams.getIPAddress())) {
                return true;
            }

            if (!TPDUtil.objectEquals(port.getActiveSubnetMask(), portParams.getSubnetMask())) {
                return true;
            }

            if (port.getConfiguredSpeed() != null
                    && !TPDUtil.objectEquals(port.getConfiguredSpeed().toString(), portParams.getConfiguredRate())) {
                return true;
            }

            if (!TPDUtil.objectEquals(port.getActiveGatewayAddress(), portParams.getGateway())) {
                return true;
            }

            if (port.isFullDuplex() != portParams.isDuplex()) {
                return true;
            }
        }

        if (tpdPort != null && tpdPort instanceof TPDFCPort) {
            final TPDFCPort port = (TPDFCPort) tpdPort;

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

            if (port.getUniqueNodeWWN() != null
                    && !TPDUtil.objectEquals(port.getUniqueNodeWWN().toString(), portParams.getUniqueNodeWWNs())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public ApplicationTaskResponse switchFailoverRCGroupCombo(final URI reqBaseURI, final String sessionToken,
            final String clusterUID, final String groupComboUID, final URI reqAbsolutURI) throws BaseException {
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
        final RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);
        if (grpCombo == null) {
            throw ErrorsUtil.makeObjectForbidden("groupCombo", groupComboUID);
        }
        final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) grpCombo.getApiObject();
        if (groupCombo == null) {
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0056", (String[]) null).getLocalizedMessage(),
                    400);
        }
        final TPDRemoteCopyGroup rcgroup = groupCombo.getSecondary1();
        final TPDRemoteCopyGroup rcgroup2 = groupCombo.getSecondary2();
        if (rcgroup == null || rcgroup2 == null) {
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0047", (String[]) null).getLocalizedMessage(),
                    403);
        }
        if (rcgroup.isSynchronousLongDistance()) {
            final String domainName = groupCombo.getDomain();
            final String systemWWN = rcgroup.getArrayUID();
            SessionCommunicator
                    .checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                            TPDOperation.RC_GROUP_REVERSE);
            final List<TPDBaseObject> groups = new ArrayList<TPDBaseObject>();
            final List<TPDBaseObject> stopTargets = new ArrayList<TPDBaseObject>();
            final List<TPDBaseObject> startTargets = new ArrayList<TPDBaseObject>();

            final TPDRemoteCopyGroup currentFailover = groupCombo.findPrimaryRev();
            if (currentFailover == null) {
                throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0047", (String[]) null)
                        .getLocalizedMessage(), 403);
            }
            final TPDRemoteCopyGroup newFailover =
                    (groupCombo.getSecondary1().equals(currentFailover)) ? groupCombo.getSecondary2() : groupCombo
                            .getSecondary1();
            if (newFailover == null) {
                throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0047", (String[]) null)
                        .getLocalizedMessage(), 403);
            }
            groups.add(newFailover);
            // add stopRcopyTarget operation
            final String newFailoverSysName = TPDApi.getInstance().getArrayName(newFailover.getArrayUID());
            final TPDRemoteCopyGroupTarget currTarget = currentFailover.findTarget(newFailoverSysName);
            if (currTarget != null) {
                ((List) stopTargets).add(currTarget);
            }
            final String currentFailoverSysName = TPDApi.getInstance().getArrayName(currentFailover.getArrayUID());
            final TPDRemoteCopyGroupTarget newTarget = newFailover.findTarget(currentFailoverSysName);
            if (newTarget != null) {
                ((List) startTargets).add(newTarget);
            }
            if (startTargets.isEmpty() || stopTargets.isEmpty()) {
                throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0054", (String[]) null)
                        .getLocalizedMessage(), 400);
            }
            final SwitchFailoverRCGroupExec exec =
                    new SwitchFailoverRCGroupExec(reqBaseURI, sessionToken, systemWWN, groups, stopTargets,
                            startTargets, rcgroup, groupCombo);
            return exec.execute();
        } else {
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0055", (String[]) null).getLocalizedMessage(),
                    400);
        }
    }

    @Override
    public ApplicationTaskResponse switchFailoverRCGroupCombos(final URI reqBaseURI, final String sessionToken,
            final CapacityUnit capacityUnit, final List<String> groupComboUIDs, final URI reqAbsolutURI)
            throws BaseException {
        if (groupComboUIDs == null || groupComboUIDs.isEmpty()) {
            throw new BaseException("Missing required parameter: groupUIDS", 400)
                    .setExtendedErrorMessage("RemoteCopy.0085", new String[] { "groupUIDS" });
        }
        final List<TPDBaseObject> objects = new ArrayList<TPDBaseObject>();
        for (final String groupUid : groupComboUIDs) {
            final TPDBaseObject groupObj = rcMgr.getObject(groupUid);
            if (!(groupObj instanceof TPDRemoteCopyGroupCombo)) {
                throw new BaseException("Invalid object type, expected RemoteCopyGroupCombo",
                        400).setExtendedErrorMessage("RemoteCopy.0086",
                        new String[] { "RemoteCopyGroupCombo" });
            }
            final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) groupObj;
            if (groupCombo.isSynchronousLongDistance()) {
                objects.add(groupObj);
            } else {
                throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0055", (String[]) null)
                        .getLocalizedMessage(), 400);
            }
        }
        final Map<String, List<TPDBaseObject>> arrayUid2objects = TPDMapUtil.parent2Objects(objects);
        SwitchFailoverRCGroupsExec executor = null;
        if (arrayUid2objects.size() == 1) {// all groups from the same Remote Copy configuration
            String sourceName = null;
            String backupName = null;
            TPDDisasterRecoveryState drState = null;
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
                    if (drState == null) {
                        drState = rcCombo.getDisasterRecoveryState();
                    }
                    if ((sourceName != null && !sourceName.equals(comboWrapper.getSourceSystemName()))
                            || (backupName != null && !backupName.equals(comboWrapper.getBackupSystemName()))) {
                        throw new BaseException("Please select groups that have the same source and target.",
                                403).setExtendedErrorMessage("RemoteCopy.0084",
                                new String[0]);
                    }
                    if (drState != null && !drState.toString().equals(rcCombo.getDisasterRecoveryState().toString())) {
                        throw new BaseException(
                                "Please select SLD groups that have the same disaster recovery states.",
                                403).setExtendedErrorMessage("RemoteCopy.0091",
                                new String[0]);
                    }
                }
                executor = new SwitchFailoverRCGroupsExec(reqBaseURI, sessionToken, arrayUid2objects.get(clusterId));
                break;
            }
            return executor.execute();
        } else {
            throw new BaseException("Please select groups from the same Remote Copy configuration.",
                    403).setExtendedErrorMessage("RemoteCopy.0083", new String[0]);
        }
    }

    @Override
    public ApplicationTaskResponse syncRCGroups(final URI reqBaseURI,
            final String sessionToken,
            final CapacityUnit capacityUnit,
            final JsonActionParameters<RCSyncGroupV1> parameters) throws BaseException {
        final RCSyncGroupWrapperV1 syncGroupsWrapper = parameters.convert(RCSyncGroupWrapperV1.class);
        RemoteCopyUtil.validateMultipleSelectionForGroupOperation(reqBaseURI, sessionToken, capacityUnit,
                syncGroupsWrapper.getGroupUIDs());
        return new SyncRCGroupsExec(syncGroupsWrapper, reqBaseURI, sessionToken).execute();
    }

    @Override
    public ApplicationTaskResponse startRCGroups(final URI reqBaseURI,
            final String sessionToken,
            final JsonActionParameters<RCStartGroupV1> parameters) throws BaseException {
        final RCStartGroupWrapperV1 startGroupsWrapper = parameters.convert(RCStartGroupWrapperV1.class);
        RemoteCopyUtil.validateMultipleSelectionForGroupOperation(reqBaseURI, sessionToken, null,
                startGroupsWrapper.getGroupUIDs());
        return new StartRCGroupsExec(startGroupsWrapper, reqBaseURI, sessionToken).execute();
    }

    private Map<TPDStorageArray, List<TPDCreateRCopyTarget>> getCreateTargetObject(
            final RCCreateConfigWrapperV1 configWrapper, final boolean isCreate) throws BaseException {

        HashMap<TPDStorageArray, List<TPDCreateRCopyTarget>> targetsMap = null;
        final List<RCCreateConfigSystemWrapperV1> systems = configWrapper.getSystems();
        final String operation = (isCreate == true) ? createOp : editOp;
        if (systems != null && systems.size() >= 2) {

            targetsMap = new HashMap<TPDStorageArray, List<TPDCreateRCopyTarget>>();
            for (final RCCreateConfigSystemWrapperV1 system : systems) {
                final TPDStorageArray storageArray = SystemUtil.getStorageArray(system.getSystemWWN());
                final List<RCCreateConfigLinkWrapperV1> targetLinks = system.getLinks();
                List<TPDPortPair> sysPortPairs = null;
                final HashMap<String, List<TPDPortPair>> rcopyTargetData = new HashMap<String, List<TPDPortPair>>();
                if (configWrapper.isMixedMode() && targetLinks.size() < 4) {
                    throw new BaseException(
                            "Minimum four links are required with each target having at least 2 links.",
                            403).setExtendedErrorMessage("RemoteCopy.0027",
                            new String[0]);
                }
                if (targetLinks != null && targetLinks.size() >= 2) {

                    for (final RCCreateConfigLinkWrapperV1 targetLink : targetLinks) {
                        final String targetName = targetLink.getTargetName();
                        if (targetName == null || targetName.isEmpty()) {
                            throw new BaseException("Target name cannot be empty.", 403)
                                    .setExtendedErrorMessage("RemoteCopy.0031", new String[0]);
                        }
                        if (isCreate) {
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

                        else { // edit configuration
                               // if link, to be create, of a new target was added, check if any target with this
                               // name exists. If target exists, do not allow to edit the configuration.
                            if (targetLink.getAction() != null && targetLink.getAction().equalsIgnoreCase("add")) {
                                final TPDRemoteCopy rcopy =
                                        TPDApi.getInstance().getRemoteCopyManager().getRemoteCopy(storageArray);
                                if (rcopy != null) {
                                    final TPDRemoteCopyTarget rcTarget = rcopy.findTarget(targetName);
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
                    final List<TPDCreateRCopyTarget> list = new ArrayList<TPDCreateRCopyTarget>();
                    targetsMap.put(storageArray, list);
                    final Iterator<Map.Entry<String, List<TPDPortPair>>> it = rcopyTargetData.entrySet().iterator();
                    while (it.hasNext()) {
                        final Map.Entry<String, List<TPDPortPair>> entry = it.next();
                        if (entry.getValue() != null && entry.getValue().size() >= 2) {
                            try {
                                list.add(new TPDCreateRCopyTarget(entry.getKey(), system.isDisabled(), entry.getValue()));
                            } catch (final Exception ex) {
                                throw new BaseException(ex.getMessage(), 403)
                                        .setExtendedErrorMessage("RemoteCopy.0033",
                                                new String[] { operation });
                            }
                        } else {
                            throw new BaseException("Cannot "
                                    + operation
                                    + " remote copy configuration. Sufficient port pairs have not been selected",
                                    403).setExtendedErrorMessage("RemoteCopy.0032",
                                    new String[] { operation });
                        }
                    }
                } else {
                    throw new BaseException("Cannot "
                            + operation
                            + " remote copy configuration. Sufficient port pairs have not been selected",
                            403).setExtendedErrorMessage("RemoteCopy.0032",
                            new String[] { operation });
                }
            }
        }
        return targetsMap;
    }

    private void validateLinks(final TPDPort srcPort, final TPDPort targetPort, final String targetName,
            final String operation, final String systemName) throws BaseException {
        if (srcPort == null || targetPort == null) {
            throw new BaseException("Target " + targetName + " has invalid link.",
                    403).setExtendedErrorMessage("RemoteCopy.0034", new String[] {
                    operation, targetName });
        }

        if (srcPort.getType() != targetPort.getType()) {
            throw new BaseException("Port pairs on target " + targetName + " must be of the same port type",
                    403).setExtendedErrorMessage("RemoteCopy.0035",
                    new String[] { targetName });
        }

        if (srcPort instanceof TPDRCIPPort) { // check that the IP address of the local port
                                              // is set
            final String ipAddress = ((TPDRCIPPort) srcPort).getActiveIPAddress();
            if (ipAddress == null || ipAddress.isEmpty()) {
                throw new BaseException("Port " + srcPort.getLpid() + " configuration for system " + systemName
                        + " is incomplete.", 403).setExtendedErrorMessage(
                        "RemoteCopy.0036", new String[] { srcPort.getLpid().toString(), systemName });
            }
        }
    }

}
