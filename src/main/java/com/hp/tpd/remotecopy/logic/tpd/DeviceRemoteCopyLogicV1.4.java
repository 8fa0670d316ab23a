package com.hp.tpd.remotecopy.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.provisioning.intercomm.FileStoragePoolCommunicator;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.remotecopy.logic.interfaces.RemoteCopyLogic;
import com.hp.tpd.remotecopy.logic.tpd.executors.FailoverRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.FailoverRCGroupsExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RevertFailoverRCGroupsExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.SwitchoverRCGroupExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.SwitchoverRCGroupsExec;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCViewGroupComboWrapperV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCFailoverGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCGroupComboV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCRevertFailoverGroupV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCFailoverGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCRevertFailoverGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.util.TPDMapUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * Remote copy logic that validates requests and hands failover, revert-failover and switchover of
 * group combos to the matching executors.
 */
public class DeviceRemoteCopyLogicV1 implements RemoteCopyLogic {
    private TPDRemoteCopyManagerIfc rcMgr = null;
	/**
	 * Fails over one group combo, choosing which secondary group to act on from the combo's mode
	 * and, for synchronous long distance, the user's target.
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
        
        TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo)grpCombo.getApiObject();
        TPDRemoteCopyGroup rcgroup = null;
        String selectedTargetName = null; //Target name selected by User from UI
        String targetName = null; //Target name of selected Rc group
    
        //Check Target Name if Synch long distance
        if(groupCombo.isSynchronousLongDistance()){
            // Synchronous long distance combos need an explicit target; a null or empty name is
            // refused with 403 before any lookup.
            if(failoverWrapper.getTargetName() == null 
                    || failoverWrapper.getTargetName().isEmpty()){
                throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0053", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_FORBIDDEN);
            }
        }
        
        if(groupCombo.isSynchronousLongDistance()){
            selectedTargetName = failoverWrapper.getTargetName();
            String rcgUID = null;
            boolean isValidTarget = false;
            TPDRemoteCopyGroup primary = groupCombo.getPrimary();
            TPDStorageArray primarySystem = null;
            TPDRemoteCopyGroup secondary1 = groupCombo.getSecondary1();
            TPDRemoteCopyGroup secondary2 = groupCombo.getSecondary2();
            TPDRemoteCopyGroup secondary = null;
            List<Long> secondaryUIDs = RemoteCopyUtil.getSecondariesUIDs(groupCombo);
            if(primary != null) {
                // Stays null when the combo has no primary, which switches the target check below
                // to the secondary-based rule.
                primarySystem = (TPDStorageArray)TPDApi.getInstance().getArrayManager().getObject(primary.getArrayUID());
            }

            //Check if Target names match
            for (TPDBaseObject target : secondary1.getTargets()) {
                TPDRemoteCopyGroupTarget sec1target = (TPDRemoteCopyGroupTarget)target;
                // The match is on the target's local system name, but the name handed to the
                // executor is the target's own name from getName().
                if( selectedTargetName.equals(sec1target.getLocalSystemName()) ) {
                  long targetSysID = sec1target.getTargetSystemID();
                  // Reset for every name match, so one rejected target does not carry its verdict
                  // over to the next.
                  isValidTarget = false;
                  if(primarySystem != null) {
                      // When the primary system is known, only a target pointing back at that
                      // primary's system ID is accepted.
                      if(primarySystem.getID() == targetSysID) {
                          isValidTarget = true;
                      }
                  } else {
                      // With no primary system to match, a target is accepted when its system ID
                      // is not one of the combo's secondary systems (and that list is non-empty),
                      // or when the ID is -1.
                      if((!secondaryUIDs.isEmpty() && secondaryUIDs.contains(targetSysID) == false) || targetSysID == -1)
                          isValidTarget = true;
                  }
                  if(isValidTarget) {
                      secondary = secondary1;
                      targetName = sec1target.getName();
                      break;
                  }
                }
            }
            // secondary1 wins when both groups have a valid target; secondary2 is searched only
            // when secondary1 yields none.
            if(secondary == null) { // no match in the first group, check the second one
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
            rcgroup = secondary;    
        } else {
            rcgroup = groupCombo.getSecondary1();
        }
        
        
        
        String domainName = groupCombo.getDomain();
        // Null when no target matched in synchronous long distance mode, or when the combo has no
        // secondary1; either way the request is refused with 403.
        if(rcgroup == null) {
         throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0044", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_FORBIDDEN); 
        }

        // Permissions are checked against the array of the chosen secondary group, before the
        // state checks below.
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, rcgroup.getArrayUID(), domainName, null, TPDOperation.RC_GROUP_FAILOVER);
        SessionCommunicator.validateOperationAuthorized(reqBaseURI, sessionToken, rcgroup.getArrayUID(), domainName, TPDOperation.RC_GROUP_FAILOVER);

        //Check Failover allowed state
        if((TPDDisasterRecoveryState.FAILOVER == groupCombo.getDisasterRecoveryState()) || rcgroup.isDisasterRecovery())
          throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0004", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_BAD_REQUEST);
        
        
        // Outside synchronous long distance mode, the requested target name and discard flag are
        // ignored and null/false are passed instead.
        if(groupCombo.isSynchronousLongDistance()){
           rcgroupExec = new FailoverRCGroupExec(failoverWrapper.isNoStart(), targetName, failoverWrapper.isDiscard(), reqBaseURI, sessionToken, rcgroup.getArrayUID(), rcgroup, groupCombo);
        } else {
           rcgroupExec = new FailoverRCGroupExec(failoverWrapper.isNoStart(), null, false, reqBaseURI, sessionToken, rcgroup.getArrayUID(), rcgroup, groupCombo);
        }
        
        return rcgroupExec.execute();
    }
 

    @Override
    @Deprecated
    public ApplicationTaskResponse failoverRCGroup(URI reqBaseURI, String sessionToken, String clusterUID, 
                                        String rcopyUID, String rcgroupUID,
                                        JsonActionParameters<RCFailoverGroupV1> parameters, URI reqAbsoluteURI) throws BaseException {
        // Fails over a single group, checking permissions on the array that holds that group.
        RCFailoverGroupWrapperV1 failoverWrapper = parameters.convert(RCFailoverGroupWrapperV1.class);
        //Performing some basic checks.

        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);    
        TPDRemoteCopyGroupCombo groupCombo = cluster.findGroupCombo(rcgroupUID);
        if(groupCombo == null){
           throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0015", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_BAD_REQUEST); 
        }
        String domainName = groupCombo.getDomain();
        TPDRemoteCopyGroup rcgroup = (TPDRemoteCopyGroup) rcMgr.getObject(rcgroupUID);    
        String systemWWN = rcgroup.getArrayUID();
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_FAILOVER);
        
        FailoverRCGroupExec rcgroupExec = new FailoverRCGroupExec(failoverWrapper.isNoStart(), failoverWrapper.getTargetName(), failoverWrapper.isDiscard(), reqBaseURI, sessionToken, systemWWN, rcgroup, groupCombo);
 
        return rcgroupExec.execute();
    }
    /**
     * Fails over several combos in one request; they must share one parent and compatible source
     * and backup systems.
     */
    @Override
    public ApplicationTaskResponse failoverRCGroups(URI reqBaseURI, String sessionToken, JsonActionParameters<RCFailoverGroupV1> parameters, CapacityUnit capacityUnit) throws BaseException {
        String systemWWN = null;
        
        RCFailoverGroupWrapperV1 failoverWrapper = parameters.convert(RCFailoverGroupWrapperV1.class);
        // A missing body or missing UID list is refused with 400 and RemoteCopy.0085 naming the
        // field.
        if (failoverWrapper == null || failoverWrapper.getGroupUIDs() == null) {
            throw new BaseException("Missing required parameter: groupUIDS", HttpServletResponse.SC_BAD_REQUEST).setExtendedErrorMessage("RemoteCopy.0085",
                    new String[] { "groupUIDS" });
        }
        List<TPDBaseObject> objects = new ArrayList<TPDBaseObject>();
        // Each UID must resolve to a group combo; the first one that does not, including one that
        // resolves to nothing, fails the whole request with 400 before anything runs.
        for (String groupUid : failoverWrapper.getGroupUIDs()) {
            TPDBaseObject groupObj = rcMgr.getObject(groupUid);
            if (!(groupObj instanceof TPDRemoteCopyGroupCombo)) {
                throw new BaseException("Invalid object type, expected RemoteCopyGroupCombo", HttpServletResponse.SC_BAD_REQUEST)
                        .setExtendedErrorMessage("RemoteCopy.0086", new String[] { "RemoteCopyGroupCombo" });
            }
            objects.add(groupObj);
        }
        // All combos must share one parent key; that key is later read as the remote copy cluster
        // UID.
        Map<String, List<TPDBaseObject>> arrayUid2objects = TPDMapUtil.parent2Objects(objects);

        FailoverRCGroupsExec executor = null;
        if (arrayUid2objects.size() == 1) {
            String sourceName = null;
            String backupName = null;

            // The map holds exactly one key here, so this loop runs once and always assigns the
            // executor.
            for (String clusterId : arrayUid2objects.keySet()) {
                // Only primaries with at least one file storage pool are added; combos without a
                // primary or without pools are left out of the map.
                Map<TPDRemoteCopyGroup, List<FileStoragePoolV1>> rcGrpVolsMap = new HashMap<TPDRemoteCopyGroup, List<FileStoragePoolV1>>();
                for (TPDBaseObject obj : arrayUid2objects.get(clusterId)) {
                    TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo)obj;
                    TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster)rcMgr.getObject(clusterId);
                    RCViewGroupComboWrapperV1 comboWrapper = new RCViewGroupComboWrapperV1(rcCombo, cluster, capacityUnit, reqBaseURI, sessionToken);
                    // The first combo with a non-null name sets the reference; while the names are
                    // still null, later combos fill them in.
                    if (sourceName == null) {
                        sourceName = comboWrapper.getSourceSystemName();
                    }
                    if (backupName == null) {
                        backupName = comboWrapper.getBackupSystemName();
                    }
                    // A combo is rejected here only when both its source and its backup names
                    // differ from the reference names.
                    if (sourceName != null && !sourceName.equals(comboWrapper.getSourceSystemName()) && backupName != null
                            && !backupName.equals(comboWrapper.getBackupSystemName())) {
                        throw new BaseException("Please select groups that have the same source and target", HttpServletResponse.SC_FORBIDDEN)
                                .setExtendedErrorMessage("RemoteCopy.0084", new String[] {});
                    }
                    
                    TPDRemoteCopyGroup rcGroup = rcCombo.getPrimary();
                    if (rcGroup != null) {
                        List<FileStoragePoolV1> fileStoragePools = FileStoragePoolCommunicator.getFileStoragePoolByRCGroup(reqBaseURI, sessionToken,
                                rcGroup.getArrayUID(), rcGroup.getName());
                        if (fileStoragePools != null && !fileStoragePools.isEmpty()) {
                            rcGrpVolsMap.put(rcGroup, fileStoragePools);
                        }
                    }

                }
                executor = new FailoverRCGroupsExec(reqBaseURI, sessionToken, failoverWrapper, arrayUid2objects.get(clusterId), rcGrpVolsMap);

            }
            return executor.execute();
        } else {
            // Combos spread over more than one parent are refused with 403 and RemoteCopy.0083.
            throw new BaseException("Please select groups from the same Remote Copy configuration.", HttpServletResponse.SC_FORBIDDEN)
                    .setExtendedErrorMessage("RemoteCopy.0083", new String[] {});
        }
    }
    /**
     * Reverts failover for several combos under the same grouping and name rules as
     * failoverRCGroups, without the file storage pool map.
     */
    @Override
    public ApplicationTaskResponse revertFailoverRCGroups(URI reqBaseURI, String sessionToken, JsonActionParameters<RCRevertFailoverGroupV1> parameters, CapacityUnit capacityUnit) throws BaseException {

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

        Map<String, List<TPDBaseObject>> arrayUid2objects = TPDMapUtil.parent2Objects(objects);

        RevertFailoverRCGroupsExec executor = null;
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
                    if (sourceName != null && !sourceName.equals(comboWrapper.getSourceSystemName()) && backupName != null
                            && !backupName.equals(comboWrapper.getBackupSystemName())) {
                        throw new BaseException("Please select groups that have the same source and target", HttpServletResponse.SC_FORBIDDEN)
                                .setExtendedErrorMessage("RemoteCopy.0084", new String[] {});
                    }

                }
                executor = new RevertFailoverRCGroupsExec(reqBaseURI, sessionToken, revertfailoverWrapper, arrayUid2objects.get(clusterId));

            }
            return executor.execute();
        } else {
            throw new BaseException("Please select groups from the same Remote Copy configuration.", HttpServletResponse.SC_FORBIDDEN)
                    .setExtendedErrorMessage("RemoteCopy.0083", new String[] {});
        }

    }
    
    /**
     * Switches over one combo; unlike failover, it acts on the primary group, so permissions are
     * checked on the primary's array.
     */
    @Override
    public ApplicationTaskResponse switchoverRCGroupCombo(URI reqBaseURI, String sessionToken, 
                                    String clusterUID, String groupComboUID,URI reqAbsoluteURI) throws BaseException {

        //get RCGroup
        RCGroupComboV1 grpCombo = getGroupCombo(reqBaseURI, sessionToken, clusterUID, groupComboUID);
       
        TPDRemoteCopyGroupCombo groupCombo = (TPDRemoteCopyGroupCombo)grpCombo.getApiObject();
        if(groupCombo == null){
           throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0015", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_BAD_REQUEST); 
        }
        TPDRemoteCopyGroup rcgroup = groupCombo.getPrimary();
        String domainName = groupCombo.getDomain();
        String systemWWN = rcgroup.getArrayUID();
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_SWITCHOVER); 
        SessionCommunicator.validateOperationAuthorized(reqBaseURI, sessionToken, systemWWN, domainName, TPDOperation.RC_GROUP_SWITCHOVER);
        
        //Check Failover allowed state
        if((TPDDisasterRecoveryState.FAILOVER == groupCombo.getDisasterRecoveryState()) || rcgroup.isDisasterRecovery()) {
          throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0011", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_BAD_REQUEST);
        }
        
        //Check Switchover allowed state
        if(!groupCombo.isSwitchoverAllowed()) {
            throw new BaseException(new ExtendedErrorMessage("RemoteCopy.0016", (String[]) null).getLocalizedMessage(), HttpServletResponse.SC_BAD_REQUEST);
        }
        
        SwitchoverRCGroupExec rcgroupExec = new SwitchoverRCGroupExec(reqBaseURI, sessionToken, systemWWN, rcgroup, groupCombo);
 
        return rcgroupExec.execute();
    }

    /**
     * Switches over several combos; all must resolve to combos, share one parent and have
     * identical source and backup names.
     */
    @Override
    public ApplicationTaskResponse switchoverRCGroups(URI reqBaseURI, String sessionToken, List<String> groupComboUIDs, CapacityUnit volumeCapacityUnit) throws BaseException {
        List<TPDBaseObject> objects = new ArrayList<TPDBaseObject>();
        for (String groupUid : groupComboUIDs) {
            TPDBaseObject groupObj = rcMgr.getObject(groupUid);
            if (!(groupObj instanceof TPDRemoteCopyGroupCombo)) {
                throw new BaseException("Invalid object type, expected RemoteCopyGroupCombo", HttpServletResponse.SC_BAD_REQUEST)
                        .setExtendedErrorMessage("RemoteCopy.0086", new String[] { "RemoteCopyGroupCombo" });
            }
            objects.add(groupObj);
        }
        Map<String, List<TPDBaseObject>> arrayUid2objects = TPDMapUtil.parent2Objects(objects);

        SwitchoverRCGroupsExec rcgroupExec = null;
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
                    // Stricter than failover: a difference in either the source or the backup name
                    // rejects the request.
                    if (sourceName != null && !sourceName.equals(comboWrapper.getSourceSystemName()) || backupName != null
                            && !backupName.equals(comboWrapper.getBackupSystemName())) {

                        throw new BaseException("Please select groups that have the same source and target.", HttpServletResponse.SC_FORBIDDEN)
                                .setExtendedErrorMessage("RemoteCopy.0084", new String[] {});
                    }

                }
                // Runs only after every combo has passed the name check, so a name mismatch is
                // reported first.
                validatePPGrpsCount(arrayUid2objects.get(clusterId));
                rcgroupExec = new SwitchoverRCGroupsExec(reqBaseURI, sessionToken, arrayUid2objects.get(clusterId));
            }
            return rcgroupExec.execute();
        } else {
            throw new BaseException("Please select groups from the same Remote Copy configuration.", HttpServletResponse.SC_FORBIDDEN)
                    .setExtendedErrorMessage("RemoteCopy.0083", new String[] {});
        }
    }
}
