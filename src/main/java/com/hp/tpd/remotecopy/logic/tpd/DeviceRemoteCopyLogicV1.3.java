package com.hp.tpd.remotecopy.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.interfaces.RemoteCopyLogic;
import com.hp.tpd.remotecopy.logic.tpd.executors.RemoveRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.StartRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.StopRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.StopRCGroupsExec;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCStartGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCStopGroupV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCStartGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCStopGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDProvisioningManagerIfc;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDAddRCopyVolume;
import com.tpd.inform.data.rc.op.TPDCreateGroupTarget;
import com.tpd.inform.data.rc.op.TPDRCopyGroupPolicy;
import com.tpd.inform.data.rc.op.TPDVolumePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each public operation here follows one order. It authorizes access to the cluster, then loads
 * the group or combo, then checks the user's permission on that object's array, and only then runs
 * the executor that does the work.
 */
public class DeviceRemoteCopyLogicV1 implements RemoteCopyLogic {

    private TPDRemoteCopyManagerIfc rcMgr = null;

    // Volume validation done from user entered values
    private void editGroupTargetVolumeValidation(TPDRemoteCopy rcopy, RCModifyGroupWrapperV1 modifyWrapper) throws BaseException {
        List<TPDAddRCopyVolume> addedVolumes = modifyWrapper.getAddVolumes();
        TPDApi api = TPDApi.getInstance();
        TPDProvisioningManagerIfc provMgr = api.getProvisioningManager();
        List<TPDRCopyGroupPolicy> ppPolicies = modifyWrapper.getPolicy();
        boolean targetVolCheckReq = false;
        TPDStorageArray sourceSystem = null;
        /**
         * Here we are looking source volume WWN on remote systems
         */
        TPDStorageArray remoteSystem1 = null;
        TPDStorageArray remoteSystem2 = null;

        // A single policy with path management or MTPP set makes the WWN check apply to every
        // added volume, so the loop stops at the first match.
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

        if (addedVolumes != null) {
            for (TPDAddRCopyVolume addedVol : addedVolumes) {
                boolean isAutoCreateVV = addedVol.isAutoCreateVV();
                if (targetVolCheckReq == false && isAutoCreateVV == false) {
                    return;
                }

                // Resolve the source and remote systems once, from the first added volume
                TPDVolume sourceVolume = null;
                // Both systems are resolved only while both are still null. Later volumes reuse
                // them, so every added volume is assumed to share the first volume's local and
                // remote arrays.
                if ((sourceSystem == null) && remoteSystem1 == null) {
                    sourceSystem = SystemUtil.getStorageArray(addedVol.getLocalArrayUID());
                    remoteSystem1 = SystemUtil.getStorageArray(addedVol.getTargetArrayUID1());
                    // For auto-create, each remote system is taken from the array of the remote
                    // copy target whose name matches target1 or target2. This replaces the array
                    // that was looked up from the user-entered UID.
                    if (isAutoCreateVV == true) {
                        List<TPDRemoteCopyTarget> rcTargets = rcopy.getTargets();
                        for (TPDRemoteCopyTarget rcTarget : rcTargets) {
                            TPDRemoteCopy targetRC = null;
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

                    // An explicit second target array UID replaces any remote system 2 found by
                    // target name above, so a caller-supplied UID wins for the second target.
                    if (addedVol.getTargetArrayUID2() != null) {
                        remoteSystem2 = SystemUtil.getStorageArray(addedVol.getTargetArrayUID2());
                    }
                }

                // If the source array cannot be resolved, sourceVolume stays null and no WWN or
                // name check is made for this volume.
                if (sourceSystem != null) {
                    sourceVolume = provMgr.getVolumeByName(sourceSystem, addedVol.getName());
                }
                if (sourceVolume != null) {
                    if (remoteSystem1 != null) {
                        // Find volume on target system with source WWN
                        TPDBaseObject remoteVolume1Obj = provMgr.getVolumeByWWN(remoteSystem1, sourceVolume.getWWN());
                        // A remote volume that already holds the source WWN is accepted only if it
                        // is the volume the user named as remote volume 1. Any other volume with
                        // that WWN is rejected with 403 RemoteCopy.0137.
                        if ((remoteVolume1Obj != null) && (!remoteVolume1Obj.getName().equals(addedVol.getRemoteVolume1()))) {
                            throw new BaseException(
                                    "The path management policy or remote volume auto create option requires the WWN of the remote volume to be same as the source volume, but a different volume ("
                                            + remoteVolume1Obj.getName() + ") on the remote system (" + remoteSystem1.getName()
                                            + ") is already using that WWN", 403).setExtendedErrorMessage(
                                    "RemoteCopy.0137", new String[] { remoteVolume1Obj.getName(), remoteSystem1.getName() });
                        }

                        // This name check runs after the WWN check. A named remote volume that
                        // passed the WWN check still fails here when auto-create is requested,
                        // because any existing volume with the requested name blocks creation
                        // (RemoteCopy.0138).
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
                    if (remoteSystem2 != null) {
                        // Find volume on target system with source WWN
                        TPDBaseObject remoteVolume2Obj = provMgr.getVolumeByWWN(remoteSystem2, sourceVolume.getWWN());
                        // Same rule as for the first target: only the volume named as remote
                        // volume 2 may already carry the source WWN.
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
        TPDApi api = TPDApi.getInstance();
        TPDProvisioningManagerIfc provMgr = api.getProvisioningManager();
        boolean targetVolCheckReq = false;

        // Any one target's policy with path management or MTPP set turns on the check for all
        // targets. Each target must carry a non-null policy, since it is read without a null test.
        for (TPDCreateGroupTarget groupTarget : tpdCreateGroupTargetList) {
            TPDRCopyGroupPolicy ppPolicy = groupTarget.getPolicy();
            if ((ppPolicy.getPathManagement() != null && ppPolicy.getPathManagement())
                    || (ppPolicy.getPolMTPP() != null && ppPolicy.getPolMTPP())) {
                targetVolCheckReq = true;
            }
        }

        for (TPDCreateGroupTarget groupTarget : tpdCreateGroupTargetList) {
            // Systems are reset for each target, so every target resolves its own local and remote
            // arrays from its first volume pair.
            TPDStorageArray sourceSystem = null;
            TPDStorageArray remoteSystem = null;
            List<TPDVolumePair> volumePairs = groupTarget.getVolumePairs();
            if (volumePairs != null) {
                for (TPDVolumePair volumePair : volumePairs) {
                    boolean isAutocreate = volumePair.isAutoCreate();
                    // This break ends only the current target's pair loop; the remaining targets
                    // are still examined.
                    if (targetVolCheckReq == false && isAutocreate == false) {
                        break;
                    }
                    TPDVolume sourceVolume = null;
                    if ((sourceSystem == null) && remoteSystem == null) {
                        sourceSystem = SystemUtil.getStorageArray(volumePair.getLocalArrayUID());
                        remoteSystem = SystemUtil.getStorageArray(volumePair.getRemoteArrayUID());
                        if (isAutocreate == true) {
                            List<TPDRemoteCopyTarget> rcTargets = rcopy.getTargets();
                            for (TPDRemoteCopyTarget rcTarget : rcTargets) {
                                TPDRemoteCopy targetRC = null;
                                // For auto-create, the remote system becomes the array of the
                                // remote copy target with the same name as this group target.
                                if (groupTarget.getName().equals(rcTarget.getName()) == true) {
                                    targetRC = rcMgr.findTargetRemoteCopy(rcTarget);
                                    remoteSystem = SystemUtil.getStorageArray(targetRC.getArrayUID());
                                }
                            }

                        }
                    }

                    if (sourceSystem != null) {
                        sourceVolume = provMgr.getVolumeByName(sourceSystem, volumePair.getLocalName());
                    }
                    if (sourceVolume != null && remoteSystem != null) {
                        // Find volume on target system with source WWN
                        TPDBaseObject remoteVolumeObj = provMgr.getVolumeByWWN(remoteSystem, sourceVolume.getWWN());
                        // A remote volume already holding the source WWN must be the pair's named
                        // remote volume, or the request fails with 403 RemoteCopy.0137.
                        if ((remoteVolumeObj != null) && (!remoteVolumeObj.getName().equals(volumePair.getRemoteName()))) {
                            throw new BaseException(
                                    "The path management policy or remote volume auto create option requires the WWN of the remote volume to be same as the source volume, but a different volume ("
                                            + remoteVolumeObj.getName() + ") on the remote system (" + remoteSystem.getName()
                                            + ") is already using that WWN", 403).setExtendedErrorMessage(
                                    "RemoteCopy.0137", new String[] { remoteVolumeObj.getName(), remoteSystem.getName() });
                        }
                        // With auto-create, any existing volume carrying the requested remote name
                        // blocks creation (RemoteCopy.0138).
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

    @Override
    @Deprecated
    public ApplicationTaskResponse removeRCGroup(URI reqBaseURI, String sessionToken, String clusterUID, String groupComboUID)
            throws BaseException {
        // The single UID is wrapped in a one-element list so that one removal follows the same
        // path as removeRCGroups.
        return new RemoveRCGroupExec(reqBaseURI, sessionToken, Arrays.asList(groupComboUID)).execute();
    }

    @Override
    public ApplicationTaskResponse removeRCGroups(URI reqBaseURI, String sessionToken, List<String> groupComboUIDs) throws BaseException {
        return new RemoveRCGroupExec(reqBaseURI, sessionToken, groupComboUIDs).execute();
    }

    // getDataSource from a group combination object , it is same as RemoteCopyUtil.getActingPrimaryGroup(combo);
    private TPDRemoteCopyGroup getDataSource(TPDRemoteCopyGroupCombo combo) {
        return RemoteCopyUtil.getActingPrimaryGroup(combo);
    }

    @Override
    public ApplicationTaskResponse startRCGroup(URI reqBaseURI, String sessionToken, String clusterUID, String rcopyUID, String rcgroupUID,
            JsonActionParameters<RCStartGroupV1> parameters, URI reqAbsoluteURI) throws BaseException {

        RCStartGroupWrapperV1 startWrapper = parameters.convert(RCStartGroupWrapperV1.class);
        String domainName = startWrapper.getDomain();

        // Checking cluster access
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);

        // getting target group object and its associated array
        TPDRemoteCopyGroup rcgroup = (TPDRemoteCopyGroup) rcMgr.getObject(rcgroupUID);
        // The group's array UID is the system against which permission is checked and on which the
        // executor runs.
        String systemWWN = rcgroup.getArrayUID();

        // Checking user
        // permission
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_START);

        // Without a target list the executor is built for the whole group.
        StartRCGroupExec rcgroupExec = new StartRCGroupExec(startWrapper.getStartObject(), reqBaseURI, sessionToken, systemWWN, rcgroup);

        return rcgroupExec.execute();
    }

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
        // The acting primary group supplies the array WWN used for the permission checks and by
        // the executor, and also supplies the target list matched below.
        TPDRemoteCopyGroup rcgroup = getDataSource(groupCombo);
        String systemWWN = rcgroup.getArrayUID();

        // Checking user
        // permission
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_START);
        // The combo operation passes both the user permission check and operation authorization
        // before any executor is created.
        SessionCommunicator.validateOperationAuthorized(reqBaseURI, sessionToken, systemWWN, domainName, TPDOperation.RC_GROUP_START);
        StartRCGroupExec rcgroupExec = null;

        // Validations for synchronous long distance group
        if (groupCombo.isSynchronousLongDistance()
                && (startWrapper.getTargetsToStart() == null || startWrapper.getTargetsToStart().isEmpty() == true)) {
            throw new BaseException("Missing required parameter: targetsToStart", 400).setExtendedErrorMessage(
                    "RemoteCopy.0061", new String[] { "targetsToStart" });
        }

        if (groupCombo.isSynchronousLongDistance() == true) {
            List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
            // Requested names that match no target of the acting primary group are ignored. With
            // targetsToStart ["A","X"] and group targets A and B, only A is started.
            for (TPDRemoteCopyGroupTarget target : targets) {
                if (startWrapper.getTargetsToStart().contains(target.getName()) == true) {
                    ((List) finalList).add(target);
                }
            }

            // The request fails with 404 RemoteCopy.0062 only when no requested name matches any
            // target.
            if (finalList.isEmpty() == true) {
                throw new BaseException("Target not found").setExtendedErrorMessage("RemoteCopy.0062", new String[] {})
                        .setHttpStatusCode(404);
            } else {
                rcgroupExec = new StartRCGroupExec(startWrapper.getStartObject(), finalList, reqBaseURI, sessionToken, systemWWN, rcgroup);
            }
        } else {
            // Without a target list the executor is built for the whole group.
            rcgroupExec = new StartRCGroupExec(startWrapper.getStartObject(), reqBaseURI, sessionToken, systemWWN, rcgroup);
        }

        return rcgroupExec.execute();
    }

    @Override
    public ApplicationTaskResponse stopRCGroups(URI reqBaseURI, String sessionToken, CapacityUnit capacityUnit,
            JsonActionParameters<RCStopGroupV1> parameters) throws BaseException {
        RCStopGroupWrapperV1 stopGroupsWrapper = parameters.convert(RCStopGroupWrapperV1.class);
        // All selected groups are validated before the stop task is started
        RemoteCopyUtil.validateMultipleSelectionForGroupOperation(reqBaseURI, sessionToken, capacityUnit, stopGroupsWrapper.getGroupUIDs());
        return new StopRCGroupsExec(stopGroupsWrapper, reqBaseURI, sessionToken).execute();
    }

    @Override
    public ApplicationTaskResponse stopRCGroup(URI reqBaseURI, String sessionToken, String clusterUID, String rcopyUID, String rcgroupUID,
            JsonActionParameters<RCStopGroupV1> parameters, URI reqAbsoluteURI) throws BaseException {

        RCStopGroupWrapperV1 stopWrapper = parameters.convert(RCStopGroupWrapperV1.class);

        String domainName = stopWrapper.getDomain();

        // Checking cluster access
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);

        // getting target group object and its associated array
        TPDRemoteCopyGroup rcgroup = (TPDRemoteCopyGroup) rcMgr.getObject(rcgroupUID);
        // The group's array UID is the system against which permission is checked and on which the
        // executor runs.
        String systemWWN = rcgroup.getArrayUID();

        // Checking user
        // permission
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_STOP);
        // A null target list makes the executor act on the whole group.
        StopRCGroupExec rcgroupExec = new StopRCGroupExec(stopWrapper.getStopObject(), null, reqBaseURI, sessionToken, systemWWN, rcgroup);
        return rcgroupExec.execute();

    }

    @Override
    public ApplicationTaskResponse stopRCGroupCombo(URI reqBaseURI, String sessionToken, String clusterUID, String groupComboUID,
            JsonActionParameters<RCStopGroupV1> parameters, URI reqAbsoluteURI) throws BaseException {

        RCStopGroupWrapperV1 stopWrapper = null;
        StopRCGroupExec rcgroupExec = null;
        // Missing parameters, a missing combo and a missing acting primary group all produce the
        // same 403 RemoteCopy.0002 error.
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
        if (groupCombo == null) {
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0002", (String[]) null).getLocalizedMessage(), 403);
        }
        TPDRemoteCopyGroup rcgroup = getDataSource(groupCombo);
        if (rcgroup == null) {
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0002", (String[]) null).getLocalizedMessage(), 403);
        }
        // The acting primary group's array is the system used for the permission checks and by the
        // executor.
        String systemWWN = rcgroup.getArrayUID();

        // Checking user
        // permission
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_STOP);
        SessionCommunicator.validateOperationAuthorized(reqBaseURI, sessionToken, systemWWN, domainName, TPDOperation.RC_GROUP_STOP);
        if (groupCombo.isSynchronousLongDistance() == true) {

            // Validations for synchronous long distance group
            if (stopWrapper.getTargetNames() == null || stopWrapper.getTargetNames().isEmpty() == true) {
                throw new BaseException("Missing required parameter: targetNames", 400).setExtendedErrorMessage(
                        "RemoteCopy.0061", new String[] { "targetNames" });
            }

            List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
            List<TPDBaseObject> finalList = new ArrayList<>();
            // The target list is viewed through a raw List so it can be handled as TPDBaseObject,
            // which is the element type of the list passed to the executor.
            for (TPDBaseObject target : (List<TPDBaseObject>) (List) targets) {
                if (stopWrapper.getTargetNames().contains(target.getName()) == true) {
                    finalList.add(target);
                }
            }
            // Unknown names are skipped; the request fails with 404 RemoteCopy.0062 only if none
            // of the names match a target.
            if (finalList.isEmpty() == true) {
                throw new BaseException("Target not found").setExtendedErrorMessage("RemoteCopy.0062", new String[] {})
                        .setHttpStatusCode(404);
            } else {
                rcgroupExec = new StopRCGroupExec(stopWrapper.getStopObject(), finalList, reqBaseURI, sessionToken, systemWWN, rcgroup);
            }

        } else {
            // A null target list makes the executor act on the whole group.
            rcgroupExec = new StopRCGroupExec(stopWrapper.getStopObject(), null, reqBaseURI, sessionToken, systemWWN, rcgroup);
        }

        return rcgroupExec.execute();
    }
}
