package com.hp.tpd.remotecopy.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.intercomm.VolumeCommunicator;
import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopyAllowedVolumesV1;
import com.hp.tpd.remotecopy.logic.interfaces.RemoteCopyLogic;
import com.hp.tpd.remotecopy.logic.tpd.executors.ConfigureQuorumWitnessExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.CreateRCConfigExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.EditRCConfigExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.RemoveQuorumWitnessExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.StartQuorumWitnessExec;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigV1;
import com.hp.tpd.remotecopy.web.v1.model.quorum.RCQuorumConfigV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCAllowedVolumesV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigLinkWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigSystemWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.quorum.RCQuorumConfigWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCAllowedVolumesWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.InputValidationUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.intercomm.PortsCommunicator;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDProvisioningManagerIfc;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDArrayDescriptors;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.array.op.TPDSetSys;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDCreateRCopyTarget;
import com.tpd.inform.util.TPDStringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;
import org.apache.commons.lang3.StringUtils;

/**
 * Remote copy logic over the TPD API. Each action validates its input and the user's permissions
 * here, then hands the work to an executor that returns the task response.
 */
public class DeviceRemoteCopyLogicV1 implements RemoteCopyLogic {



    /**
     * Every method resolves UIDs through this manager, so it must be set before any call.
     */
    private TPDRemoteCopyManagerIfc rcMgr = null;

    private String createOp = "create";
    private String editOp = "edit";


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
        TPDProvisioningManagerIfc proMgr = TPDApi.getInstance().getProvisioningManager();

        // check mandatory parameter
        if (systemWWN == null)
        {
            throw new BaseException("System UID may not be null", 400)
                    .setExtendedErrorMessage("RemoteCopy.0002", new String[0]);
        }

        TPDStorageArray storageArray = SystemUtil.getStorageArray(systemWWN);
        List<String> removedVolumeUIDs = new ArrayList<>();
        if (removedVolumes != null)
        {
            // check if passing removed volume object is remote copy volume object or volume object
            for (String vvUID : removedVolumes)
            {
                // Entries may be remote copy group volume UIDs or plain volume UIDs. Group volumes
                // are mapped to the volume of the same name on this system, so only volume UIDs
                // reach the exclusion list. UIDs of any other type are dropped.
                if (rcMgr.getObject(vvUID) instanceof TPDRemoteCopyGroupVolume)
                {
                    TPDRemoteCopyGroupVolume rcVol = (TPDRemoteCopyGroupVolume) rcMgr.getObject(vvUID);
                    if (rcVol != null)
                    {
                        String volUID = proMgr.getVolumeByName(storageArray, rcVol.getName()).getUID();
                        removedVolumeUIDs.add(volUID);
                    }
                }
                else if (rcMgr.getObject(vvUID) instanceof TPDVolume)
                {
                    removedVolumeUIDs.add(vvUID);
                }
            }
        }

        // Only the source system is passed for permission checks on the allowed-volume query.
        List<String> permissionArrayUids = new ArrayList<>();
        permissionArrayUids.add(systemWWN);
        List<RemoteCopyAllowedVolumesV1> volumes =
                VolumeCommunicator.getRCAllowedVolumes(reqBaseURI, sessionToken, systemWWN, permissionArrayUids, domain, null, removedVolumeUIDs, isBackup);

        // -1 means "no size filter". It stays in effect when vvSize is absent, unparsable, or
        // literally "-1".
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
			// Filtering applies only to backup requests. A volume is skipped if a size was parsed
			// and differs exactly from it, or if path management is on and the volume is exported.
			// Non-backup requests keep every listed volume.
			if ((isBackup && virtualVolSize != -1 && (vol.getVVSize() != virtualVolSize))
					|| (isBackup && isPathManagementEnabled && vol.isExported()))
            {
                continue;
            }
            TPDBaseObject tpdBaseVol = proMgr.getVolumeByName(storageArray, vol.getVVName());
            String volDomain = null;
            if (tpdBaseVol != null)
            {
                volDomain = tpdBaseVol.getDomain();
            }
            // A volume is kept only if its domain matches the requested one under either helper. A
            // volume that cannot be found by name is treated as having a null domain.
            if (TPDStringUtil.nullOrEmptyTrimEquals(domain, volDomain)
                    || TPDStringUtil.nonNullEqualsIgnoreCase(domain, volDomain))
            {
                RCAllowedVolumesWrapperV1 volWrapper = new RCAllowedVolumesWrapperV1(vol, volumeCapacityUnit);
                allowedVolumes.add(volWrapper);
            }
        }

        return allowedVolumes;
    }


    @Override
    public ApplicationTaskResponse configureQuorum(URI reqBaseURI, String sessionToken, String clusterUID, JsonActionParameters<RCQuorumConfigV1> parameters, URI reqAbsoluteURI) throws BaseException
    {
        // The bounds are inclusive. For example, 10 and 30 are accepted, while 9 and 31 are
        // rejected. A null timeout skips the check.
        long QW_FAILOVER_MIN = 10;
        long QW_FAILOVER_MAX = 30;

        //Validate Cluster Permissions, QUORUM_WITNESS operation
        RemoteCopyUtil.checkClusterUserPermission(reqBaseURI, sessionToken, clusterUID, null, null, null, TPDOperation.QUORUM_WITNESS, true);

        // confirm the Cluster object is accessible to the user
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
        if (cluster == null)
        {
            throw new BaseException("Cluster not accessible", 400).setExtendedErrorMessage("RemoteCopy.0002", new String[0]);
        }

        RCQuorumConfigWrapperV1 wrapper = parameters.convert(RCQuorumConfigWrapperV1.class);

        if ((wrapper.getQwIP() == null) || (wrapper.getQwIP().isEmpty()))
        {
            throw new BaseException("Quorum Witness IP is required", 400).setExtendedErrorMessage("RemoteCopy.0002", new String[0]);
        }

        // "targetUIDs" must hold exactly two targets
        if ((wrapper.getTargetUIDs() == null) || (wrapper.getTargetUIDs().size() != 2))
        {
            throw new BaseException("The targetUIDs parameter is required and must include two targets.", 403).setExtendedErrorMessage("RemoteCopy.0131", new String[0]);
        }

        // verify Targets are accessible
        for (String targetUid : wrapper.getTargetUIDs())
        {
            TPDBaseObject targetObj = rcMgr.getObject(targetUid);
            // Each of the two UIDs must resolve to a remote copy target, otherwise the request
            // fails with 403 and names that UID.
            if ((targetObj == null) || !(targetObj instanceof TPDRemoteCopyTarget))
            {
                throw new BaseException(String.format("Remote Copy target (%s) not found", targetUid), 403).setExtendedErrorMessage("RemoteCopy.0130", new String[]{targetUid});
            }
        }

        // Optional failoverTimeout parameter must be within limits
        if ((wrapper.getFailoverTimeout() != null) && ((wrapper.getFailoverTimeout() < QW_FAILOVER_MIN) || (wrapper.getFailoverTimeout() > QW_FAILOVER_MAX)))
        {
            throw new BaseException(String.format("failoverTimeout parameter (%d) is out of range", wrapper.getFailoverTimeout()), 403).setExtendedErrorMessage("RemoteCopy.0132", new String[]{Integer.toString(wrapper.getFailoverTimeout())});
        }

        // Format validation runs after the required-field, target and timeout checks, so a missing
        // IP is reported before a malformed one.
        InputValidationUtil.validateIPv4Address(wrapper.getQwIP(), true, "IP");

        ConfigureQuorumWitnessExec configureQuorum = new ConfigureQuorumWitnessExec(reqBaseURI, sessionToken, wrapper, cluster);
        return configureQuorum.execute();
    }

    @Override
    public ApplicationTaskResponse removeQuorum(URI reqBaseURI, String sessionToken, String clusterUID, URI reqAbsoluteURI) throws BaseException
    {
        //Validate Cluster Permissions, QUORUM_WITNESS operation
        RemoteCopyUtil.checkClusterUserPermission(reqBaseURI, sessionToken, clusterUID, null, null, null, TPDOperation.QUORUM_WITNESS, true);

        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
        if (cluster == null)
        {
            throw new BaseException("Cluster not accessible", 400).setExtendedErrorMessage("RemoteCopy.0002", new String[0]);
        }

        RemoveQuorumWitnessExec removeQuorum = new RemoveQuorumWitnessExec(reqBaseURI, sessionToken, cluster);
        return removeQuorum.execute();
    }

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

        StartQuorumWitnessExec startQuorumWitnessExec = new StartQuorumWitnessExec(cluster, reqBaseURI, sessionToken);
        return startQuorumWitnessExec.execute();
    }

    @Override
    public ApplicationTaskResponse updateRCConfig(URI reqBaseURI, String sessionToken, JsonActionParameters<RCCreateConfigV1> parameters, URI reqAbsolutURI, boolean isCreate) throws BaseException
    {
        RCCreateConfigWrapperV1 configWrapper = parameters.convert(RCCreateConfigWrapperV1.class);
        String operation = isCreate ? createOp : editOp;
        List<RCCreateConfigSystemWrapperV1> systems = configWrapper.getSystems();
        Map<String, TPDSetSys> sysMap = new HashMap<>();
        String priSystemWWN = "";

        // Both create and edit need at least two systems. The operation word fills the error text.
        if ((systems == null) || (systems.size() < 2))
        {
            throw new BaseException("Cannot " + operation + " a remote copy configuration." + "Two systems must be selected.", 403).setExtendedErrorMessage("RemoteCopy.0037", new String[]{operation});
        }

        // The first listed system is taken as the primary and passed to the executor.
        priSystemWWN = systems.get(0).getSystemWWN();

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

            TPDStorageArray storageArray = SystemUtil.getStorageArray(systemWWN);
            TPDArrayDescriptors desc = storageArray.getDescriptors();
            // set location
            String location = system.getLocation();
            boolean update = false;
            // A location change is flagged when there are no descriptors and a non-empty location
            // is given, or when the given location differs from the stored one. StringUtils.equals
            // is null-safe, so a null request location against a stored "LabA" also counts as a
            // change.
            if (((desc == null) && (location != null) && !location.isEmpty()) || ((desc != null) && !StringUtils.equals(location, desc.getLocation())))
            {
                update = true;
            }
            List<RCCreateConfigLinkWrapperV1> rcLinks = system.getLinks();

            Map<String, Map<Long, TPDLpid>> uniquePortNodeMap = new HashMap<>();
            Map<String, Map<Long, Integer>> portNodeCountMap = new HashMap<>();


            // The two maps are rebuilt for each system, so node rules apply only among this
            // system's links. FC links also record their node in uniquePortNodeMap, so a later IP
            // link to the same target from that node is rejected.
            for (RCCreateConfigLinkWrapperV1 link : rcLinks)
            {
                if (link.getLocalPort() instanceof TPDRCIPPort)
                {
                    // for IP ports, links to the same target must use ports on different nodes
                    Map<Long, TPDLpid> uniquePortNodesUsed = uniquePortNodeMap.get(link.getTargetName());

                    if (uniquePortNodesUsed == null)
                    {
                        uniquePortNodesUsed = new HashMap<>();
                        uniquePortNodeMap.put(link.getTargetName(), uniquePortNodesUsed);
                    }

                    TPDLpid lpid = link.getLocalPort().getLpid();
                    Long node = lpid.getNode();

                    // The first IP link per node for a target is kept. A second IP link from the
                    // same node to that target fails with RemoteCopy.0101, naming both ports and
                    // the system.
                    if (!uniquePortNodesUsed.containsKey(node))
                    {
                        uniquePortNodesUsed.put(node, lpid);
                    }
                    else
                    {
                        TPDLpid portOther = uniquePortNodesUsed.get(node);

                         throw new BaseException("Links to the same target must use ports on different nodes.", 403)
			                    .setExtendedErrorMessage("RemoteCopy.0101",
                                        new String[] { lpid.toString(), portOther.toString(),
                                        system.getName() });
                    }
                }
                else if (link.getLocalPort() instanceof TPDFCPort)
                {
                    Map<Long, TPDLpid> portNodesUsed = uniquePortNodeMap.get(link.getTargetName());
                    // Counts are keyed by system name and span all targets. For example, five FC
                    // links from node 0 spread over two targets give a count of 5, which fails the
                    // check below.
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

                    TPDLpid lpid = link.getLocalPort().getLpid();
                    Long node = lpid.getNode();
                    if (!portNodesUsed.containsKey(node))
                    {
                        portNodesUsed.put(node, lpid);
                    }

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
                        Response response = PortsCommunicator.initializeRcfcPort(reqBaseURI, sessionToken, systemWWN,
                                        link.getLocalPort().getUID());

                        // Any response outside the 2xx family stops the whole update with
                        // RemoteCopy.0157.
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
                for (Map.Entry<Long, Integer> e : portNodeCountMap.get(system.getName()).entrySet())
                {
                    // At most four FC links per node. A count of 4 passes and 5 throws
                    // RemoteCopy.0128.
                    if (e.getValue() > 4)
                    {
                        throw new BaseException("The maximum number of RCFC links per node is four.", 403)
                                .setExtendedErrorMessage("RemoteCopy.0128", new String[]{system.getName(), e.getKey().toString(), e.getValue().toString()});
                    }
                }
            }

            if (update)
            {
                // Only the location descriptor is set. sysMap holds entries only for systems whose
                // location changes.
                TPDSetSys editSys = new TPDSetSys((String) null);
                TPDArrayDescriptors descriptors = TPDArrayDescriptors.newBuilder().setLocation(location).build();
                editSys.setDescriptors(descriptors);
                sysMap.put(systemWWN, editSys);
            }
        }
        // Target objects are built only after every system has passed validation.
        Map<TPDStorageArray, List<TPDCreateRCopyTarget>> createTargetMap = getCreateTargetObject(configWrapper, isCreate);

        if (isCreate)
        {
            CreateRCConfigExec exec = new CreateRCConfigExec(reqBaseURI, sessionToken, createTargetMap, sysMap, priSystemWWN);
            return exec.execute();
        }
        else
        {
            EditRCConfigExec exec = new EditRCConfigExec(reqBaseURI, sessionToken, createTargetMap, sysMap, priSystemWWN);
            return exec.execute();
        }
    }
}
