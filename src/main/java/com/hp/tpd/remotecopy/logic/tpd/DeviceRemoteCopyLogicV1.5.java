package com.hp.tpd.remotecopy.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.provisioning.intercomm.FileStoragePoolCommunicator;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.remotecopy.logic.interfaces.RemoteCopyLogic;
import com.hp.tpd.remotecopy.logic.tpd.executors.RecoverRCGroupComboExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RecoverRCGroupsComboExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RestoreRCGroupComboExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RestoreRCGroupsComboExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RevertFailoverRCGroupComboExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.SyncRCGroupExec;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCViewGroupComboWrapperV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCGroupComboV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCRecoverGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCRestoreGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCRevertFailoverGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCSyncGroupV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCRecoverGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCRestoreGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCRevertFailoverGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCSyncGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.op.TPDRCopyGroupReverse;
import com.tpd.inform.data.util.TPDMapUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceRemoteCopyLogicV1
        implements RemoteCopyLogic
{

    // Remote copy manager interface object
    private TPDRemoteCopyManagerIfc rcMgr = null;

    private void validatePPGrpsCount(List<TPDBaseObject> rcGroupsComboList) throws BaseException
    {
        int selectedPpGrpsCount = 0;
        int ppGrpsLimitForSwitchover = 50;

        for (TPDBaseObject groupCombo : rcGroupsComboList)
        {
            TPDRemoteCopyGroup rcgroup = ((TPDRemoteCopyGroupCombo) groupCombo).findOriginalSource();
            if (rcgroup != null)
            {
                List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
                if (targets != null)
                {
                    for (TPDRemoteCopyGroupTarget target : targets)
                    {
                        if ((target.isPolPathManagement()) || (target.isPolAutoFailover()))
                        {
                            ++selectedPpGrpsCount;
                            break;
                        }
                    }
                }
            }
        }

        if (selectedPpGrpsCount > ppGrpsLimitForSwitchover)
        {
            throw new BaseException("The action cannot be performed as the maximum limit of Peer Persistence groups in which switchover can be performed at a time exceeded. Maximum limit is " + ppGrpsLimitForSwitchover + ".", 403)
                    .setExtendedErrorMessage("RemoteCopy.0114", new String[] { String.valueOf(ppGrpsLimitForSwitchover) });
        }
    }

    @Override
    public ApplicationTaskResponse syncRCGroupCombo(final URI reqBaseURI, final String sessionToken, final String clusterUID, final String groupComboUID, final JsonActionParameters<RCSyncGroupV1> parameters, final URI reqAbsoluteURI)
            throws BaseException
    {
        final RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);
        RCSyncGroupWrapperV1 syncWrapper = null;
        SyncRCGroupExec rcgroupExec = null;

        if (parameters != null)
        {
            syncWrapper = (RCSyncGroupWrapperV1) parameters.convert(RCSyncGroupWrapperV1.class);
        }

        final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) grpCombo.getApiObject();
        final TPDRemoteCopyGroup rcgroup = getDataSource(groupCombo);
        final String domainName = groupCombo.getDomain();
        final String systemWWN = rcgroup.getArrayUID();

        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                TPDOperation.RC_GROUP_SYNC);

        SessionCommunicator.validateOperationAuthorized(reqBaseURI, sessionToken, systemWWN, domainName, TPDOperation.RC_GROUP_SYNC);

        if (groupCombo.isSynchronousLongDistance() && ((syncWrapper.getTargetNames() == null) || syncWrapper.getTargetNames().isEmpty()))
        {
            throw new BaseException("Missing required parameter: targetNames", 400)
                    .setExtendedErrorMessage("RemoteCopy.0061", new String[] { "targetNames" });
        }

        if (groupCombo.isSynchronousLongDistance())
        {
            final List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
            final List<TPDBaseObject> finalList = new ArrayList<TPDBaseObject>();
            for (final TPDBaseObject target : targets)
            {
                if (syncWrapper.getTargetNames().contains(target.getName()))
                {
                    finalList.add(target);
                }
            }

            if (finalList.isEmpty())
            {
                throw new BaseException("Target not found").setExtendedErrorMessage("RemoteCopy.0062", new String[] {}).setHttpStatusCode(404);
            }

            rcgroupExec = new SyncRCGroupExec(syncWrapper.getSyncObject(), finalList, reqBaseURI, sessionToken, rcgroup.getArrayUID(), rcgroup);
        }
        else
        {
            rcgroupExec = new SyncRCGroupExec(syncWrapper.getSyncObject(), null, reqBaseURI, sessionToken, rcgroup.getArrayUID(), rcgroup);
        }

        return rcgroupExec.execute();
    }

    @Override
    public ApplicationTaskResponse syncRCGroup(final URI reqBaseURI, final String sessionToken, final String clusterUID, final String rcopyUID, final String rcgroupUID, final JsonActionParameters<RCSyncGroupV1> parameters, final URI reqAbsoluteURI) throws BaseException
    {
        final RCSyncGroupWrapperV1 syncWrapper = (RCSyncGroupWrapperV1) parameters.convert(RCSyncGroupWrapperV1.class);

        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);

        final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
        final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) cluster.findGroupCombo(rcgroupUID);
        if (groupCombo == null)
        {
            throw ErrorsUtil.reportObjectForbidden();
        }
        final String domainName = groupCombo.getDomain();

        final TPDRemoteCopyGroup rcgroup = (TPDRemoteCopyGroup) rcMgr.getObject(rcgroupUID);
        final String systemWWN = rcgroup.getArrayUID();

        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                TPDOperation.RC_GROUP_SYNC);

        final SyncRCGroupExec rcgroupExec = new SyncRCGroupExec(syncWrapper.getSyncObject(), null, reqBaseURI, sessionToken, rcgroup.getArrayUID(), rcgroup);

        return rcgroupExec.execute();
    }

    @Override
    public ApplicationTaskResponse revertFailoverRCGroupCombo(final URI reqBaseURI, final String sessionToken, final String clusterUID, final String groupComboUID, final JsonActionParameters<RCRevertFailoverGroupV1> parameters, final URI reqAbsoluteURI)
            throws BaseException
    {

        final RCRevertFailoverGroupWrapperV1 revertFailoverWrapper = (RCRevertFailoverGroupWrapperV1) parameters.convert(RCRevertFailoverGroupWrapperV1.class);
        final RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);

        final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) grpCombo.getApiObject();
        final TPDRemoteCopyGroup rcgroup = getDataSource(groupCombo);
        final String domainName = groupCombo.getDomain();
        final String systemWWN = rcgroup.getArrayUID();

        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                TPDOperation.RC_GROUP_REVERSE);

        // Revert is only allowed in failover state with no disaster recovery task running
        if (!(TPDDisasterRecoveryState.FAILOVER == groupCombo.getDisasterRecoveryState() && (!groupCombo.isAnyDisasterRecoveryTasks())))
        {
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0003", (String[]) null).getLocalizedMessage(), 400);
        }

        final TPDRCopyGroupReverse revertFailover =
                new TPDRCopyGroupReverse(rcgroup, revertFailoverWrapper.isNoPromote(), revertFailoverWrapper.isNoSnapshots(), revertFailoverWrapper.isStop(), revertFailoverWrapper.isLocal(),
                        revertFailoverWrapper.isNatural(), revertFailoverWrapper.isCurrent());

        final RevertFailoverRCGroupComboExec rcgroupExec = new RevertFailoverRCGroupComboExec(revertFailover, reqBaseURI, sessionToken, systemWWN, clusterUID, groupComboUID, groupCombo, rcgroup);

        return rcgroupExec.execute();
    }

    @Override
    public ApplicationTaskResponse recoverRCGroupCombo(final URI reqBaseURI, final String sessionToken, final String clusterUID, final String groupComboUID, final JsonActionParameters<RCRecoverGroupV1> parameters, final URI reqAbsoluteURI)
            throws BaseException
    {

        final RCRecoverGroupWrapperV1 recoverWrapper = (RCRecoverGroupWrapperV1) parameters.convert(RCRecoverGroupWrapperV1.class);
        final RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);
        final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) grpCombo.getApiObject();
        final TPDRemoteCopyGroup rcgroup = getDataSource(groupCombo);
        final String domainName = groupCombo.getDomain();
        final String systemWWN = rcgroup.getArrayUID();

        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                TPDOperation.RC_GROUP_RECOVER);

        final RecoverRCGroupComboExec rcgroupExec =
                new RecoverRCGroupComboExec(reqBaseURI, sessionToken, systemWWN, clusterUID, groupComboUID, groupCombo, recoverWrapper.isStartGroup(), recoverWrapper.isNoSync(), rcgroup);

        return rcgroupExec.execute();
    }

    @Override
    public ApplicationTaskResponse recoverRCGroups(URI reqBaseURI, String sessionToken, CapacityUnit capacityUnit, JsonActionParameters<RCRecoverGroupV1> parameters) throws BaseException
    {
        final RCRecoverGroupWrapperV1 recoverWrapper = (RCRecoverGroupWrapperV1) parameters.convert(RCRecoverGroupWrapperV1.class);

        if (recoverWrapper.getgroupUIDS() == null || recoverWrapper.getgroupUIDS().isEmpty())
        {
            throw new BaseException("Missing required parameter: GroupUIDs", 400)
                    .setExtendedErrorMessage("RemoteCopy.0085", new String[] { "GroupUIDS" });
        }

        List<TPDBaseObject> objects = new ArrayList<TPDBaseObject>();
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
        Map<String, List<TPDBaseObject>> arrayUid2objects = TPDMapUtil.parent2Objects(objects);
        RecoverRCGroupsComboExec executor = null;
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
                    if ((sourceName != null && !sourceName.equals(comboWrapper.getSourceSystemName())) ||
                        (backupName != null && !backupName.equals(comboWrapper.getBackupSystemName())))
                    {
                        throw new BaseException("Please select groups that have the same source and target", 403)
                                .setExtendedErrorMessage("RemoteCopy.0084", new String[] {} );
                    }
                }
                executor = new RecoverRCGroupsComboExec(reqBaseURI, sessionToken,
                                              recoverWrapper.isStartGroup(), recoverWrapper.isNoSync(), recoverWrapper, arrayUid2objects.get(clusterId));
                break;
            }
            return executor.execute();
        }
        throw new BaseException("Please select groups from the same Remote Copy configuration", 403)
                .setExtendedErrorMessage("RemoteCopy.0083", new String[] {});
    }

    @Override
    public ApplicationTaskResponse restoreRCGroupCombo(final URI reqBaseURI, final String sessionToken, final String clusterUID, final String groupComboUID, final JsonActionParameters<RCRestoreGroupV1> parameters, final URI reqAbsoluteURI)
            throws BaseException
    {

        final RCRestoreGroupWrapperV1 restoreWrapper = (RCRestoreGroupWrapperV1) parameters.convert(RCRestoreGroupWrapperV1.class);

        final RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);

        final TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo) grpCombo.getApiObject();

        final TPDRemoteCopyGroup rcgroup = getDataSource(groupCombo);

        final String domainName = groupCombo.getDomain();

        if (rcgroup == null)
        {
            throw ErrorsUtil.reportObjectForbidden();
        }

        final String systemWWN = rcgroup.getArrayUID();

        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null,
                TPDOperation.RC_GROUP_RESTORE);

        final RestoreRCGroupComboExec rcgroupExec = new RestoreRCGroupComboExec(restoreWrapper.isNoStart(), restoreWrapper.isNoSync(), restoreWrapper.isNoSnapshots(), reqBaseURI, sessionToken, systemWWN, clusterUID, groupComboUID, groupCombo, rcgroup);

        return rcgroupExec.execute();
    }

    @Override
    public ApplicationTaskResponse restoreRCGroupsCombo(URI reqBaseURI, String sessionToken, final JsonActionParameters<RCRestoreGroupV1> parameters, URI reqAbsoluteURI, CapacityUnit capacityUnit) throws BaseException
    {
        RCRestoreGroupWrapperV1 restoreWrapper = (RCRestoreGroupWrapperV1) parameters.convert(RCRestoreGroupWrapperV1.class);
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

        Map<String, List<TPDBaseObject>> arrayUid2objects = TPDMapUtil.parent2Objects(objects);
        RestoreRCGroupsComboExec executor = null;
        if (arrayUid2objects.size() == 1)
        {
            String sourceName = null;
            String backupName = null;
            for (String clusterId : arrayUid2objects.keySet())
            {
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

                    if ((sourceName != null && !sourceName.equals(comboWrapper.getSourceSystemName())) || (backupName != null && !backupName.equals(comboWrapper.getBackupSystemName())))
                    {
                        throw new BaseException("Please select groups that have the same source and target.", 403).setExtendedErrorMessage("RemoteCopy.0084", new String[] {});
                    }
                    // collect the file storage pools of the primary group
                    final TPDRemoteCopyGroup rcGroup = rcCombo.getPrimary();

                    final List<FileStoragePoolV1> fileStoragePools = FileStoragePoolCommunicator.getFileStoragePoolByRCGroup(reqBaseURI, sessionToken, rcGroup.getArrayUID(), rcGroup.getName());

                    if (fileStoragePools != null && !fileStoragePools.isEmpty())
                    {
                        rcGrpVolsMap.put(rcGroup, fileStoragePools);
                    }
                }
                executor = new RestoreRCGroupsComboExec(reqBaseURI, sessionToken, restoreWrapper, arrayUid2objects.get(clusterId), rcGrpVolsMap);
                break;
            }
            return executor.execute();
        }

        throw new BaseException("Please select groups from the same Remote Copy configuration.", 403)
                .setExtendedErrorMessage("RemoteCopy.0083", new String[] {});
    }

    @Override
    public boolean isGroupNameExisting(URI reqBaseURI, String sessionToken, String clusterUID, String groupName, String systemUID) throws BaseException
    {
        if (groupName == null)
        {
            throw new BaseException("Group name may not be null", 400).setExtendedErrorMessage("RemoteCopy.0002", new String[] {});
        }
        if (systemUID == null)
        {
            throw new BaseException("System UID may not be null", 400).setExtendedErrorMessage("RemoteCopy.0002", new String[] {});
        }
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
                    if (groupCombo != null && systemUID.equalsIgnoreCase(groupCombo.getPrimaryArrayUID()))
                    {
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

}
