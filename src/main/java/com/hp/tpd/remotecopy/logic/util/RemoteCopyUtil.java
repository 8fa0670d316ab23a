package com.hp.tpd.remotecopy.logic.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCViewGroupComboWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.file.TPDFileServiceFeatures;
import com.tpd.inform.data.file.TPDFileServiceFeaturesEnum;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRCopyConfigType;
import com.tpd.inform.data.rc.TPDRCopyGroupRole;
import com.tpd.inform.data.rc.TPDRCopyPortsMap;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyComponent;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;
import com.tpd.inform.data.util.TPDCompareUtil;
import com.tpd.inform.data.util.TPDSearchUtil;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.util.TPDI18N;
import com.tpd.inform.util.TPDStringUtil;

import java.math.BigInteger;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RemoteCopyUtil
{
    private static Logger log = Logger.getLogger(RemoteCopyUtil.class);

    /**
     * Limits before 3.3.1 build 215: 100 volumes per group, 600 total Peer Persistence volumes and
     * 100 groups. From 3.2.2 build 390 the volume total becomes 1500.
     */
    static int volsPerGroupLimit = 100;
    static int totalppVVsLimit = 600;
    static int totalppGrpsLimit = 100;
    static String baseV322 = "3.2.2";
    static String buildV322MU2 = "390";
    static int totalppVVsLimit_V322MU2 = 1500;
    static TPDVersion version322MU2 = null;
    static {
        // The versions are built once at class load, so version comparisons never see null.
        version322MU2 = TPDVersion.newBuilder().setBase(baseV322).setBuild(buildV322MU2).build();
    }

    /**
     * Limits from 3.3.1 build 215: 200 volumes per group, 3000 total volumes and 300 groups.
     */
    static int volsPerGroupLimit_V331 = 200;
    static int totalppVVsLimit_V331 = 3000;
    static int totalppGrpsLimit_V331 = 300;
    static String baseV331 = "3.3.1";
    static String buildV331= "215";
    static TPDVersion version331 = null;
    static {
        version331 = TPDVersion.newBuilder().setBase(baseV331).setBuild(buildV331).build();
    }

    public static TPDStorageArray getStorageArray(String rcopyUid)
    {
        TPDRemoteCopy rcopy = (TPDRemoteCopy) TPDApi
            .getInstance()
            .getRemoteCopyManager()
            .getObject(rcopyUid);
        if (rcopy == null)
        {
            return null;
        }
        // Returns null when the UID does not resolve to a remote copy.
        return SystemUtil.getStorageArray(rcopy.getArrayUID());
    }

    /**
     * Authorize access to the RC Link
     * 
     * @param requestURI
     *            original request uri
     * @param sessionToken
     *            The session token
     * @param rcUID
     *            The UID of the {@link TPDRemoteCopy} objects being requested
     * @return void
     * @exception BaseException
     *                if timeout or authrization error
     */
    public static void authorizeRCAccess(URI requestURI, String sessionToken, String rcUID)
        throws BaseException
    {
        TPDRemoteCopy rc = (TPDRemoteCopy) TPDApi
            .getInstance()
            .getRemoteCopyManager()
            .getObject(rcUID);
        if (rc != null)
        {
            SessionCommunicator.validateSystemAccessible(
                requestURI,
                sessionToken,
                rc.getArrayUID());
        }
        else
        {
            throw ErrorsUtil.makeObjectForbidden("remotecopy", rcUID);
        }
    }

    /**
     * Authorize access to RC Cluster
     * 
     * @param requestURI
     *            original request uri
     * @param sessionToken
     *            The session token
     * @param clusterUID
     *            The UID of the {@link TPDRemoteCopyCluster} objects being requested
     * @return void
     * @exception BaseException
     *                if time out or authorization error
     */
    public static void authorizeClusterAccess(URI requestURI, String sessionToken, String clusterUID)
        throws BaseException
    {
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) TPDApi
            .getInstance()
            .getRemoteCopyManager()
            .getObject(clusterUID);
        if (cluster != null)
        {
            List<TPDRemoteCopy> rcs = cluster.getRemoteCopies();
            // Access to any single array in the cluster is enough; the first success returns.
            for (TPDBaseObject rc : rcs)
            {
                try
                {
                    SessionCommunicator.validateSystemAccessible(
                        requestURI,
                        sessionToken,
                        rc.getArrayUID());

                    return;
                }
                catch (BaseException e)
                {
                    // Each failure is handed to ignoreForbiddenException before the next copy is
                    // tried. If no copy succeeds, the cluster is reported as forbidden.
                    SessionCommunicator.ignoreForbiddenException(e);
                }
            }
        }
        throw ErrorsUtil.makeObjectForbidden("rcCluster", clusterUID);
    }

    /**
     * Authorize access to a group combo of an RC Cluster: the cluster must be accessible, and a
     * combo that is found must belong to it.
     * 
     * @exception BaseException
     *                if authorization error
     */
    public static void authorizeGroupComboAccess(URI requestURI, String sessionToken, String clusterUID,
        String groupComboUID) throws BaseException
    {
        authorizeClusterAccess(requestURI, sessionToken, clusterUID);
        TPDBaseObject combo = TPDApi.getInstance().getRemoteCopyManager().getObject(groupComboUID);
        if (combo != null && !clusterUID.equals(combo.getParentUID()))
        {
            throw ErrorsUtil.makeObjectForbidden("rcGroupCombo", groupComboUID);
        }
    }

    /**
     * Authorize access to all RC cluster
     * 
     * @param requestURI
     *            original request url
     * @param sessionToken
     * @param cluster
     *            {@link TPDRemoteCopyCluster} object
     * @param rcGroup
     *            {@link TPDRemoteCopyGroup} object
     * @throws BaseException
     *             if time out or authorization error
     */
    public static void authorizeAllClusterAccess(
        URI requestURI,
        String sessionToken,
        TPDRemoteCopyCluster cluster,
        TPDRemoteCopyGroup rcGroup) throws BaseException
    {
        if (cluster != null)
        {
            // When a group is given, only its array is checked and success returns immediately;
            // the cluster's copies are not checked. A failure is reported as the failover-specific
            // 403 (RemoteCopy.0007).
            if (rcGroup != null)
            {
                try
                {
                    SessionCommunicator.validateSystemAccessible(
                        requestURI,
                        sessionToken,
                        rcGroup.getArrayUID());
                    return;
                }
                catch (BaseException e)
                {
                    throw new BaseException(
                        "Cannot perform Failover operation. Secondary system must be connected and selected in the system selector.",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0007",
                        new String[0]);
                }
            }

            List<TPDRemoteCopy> rcs = cluster.getRemoteCopies();
            // Without a group, the cluster needs at least two remote copies and every one of their
            // arrays must be accessible. A null cluster or fewer than two copies ends in the 403
            // below (RemoteCopy.0006).
            if (rcs.size() >= 2)
            {
                for (TPDBaseObject rc : rcs)
                {
                    try
                    {
                        SessionCommunicator.validateSystemAccessible(
                            requestURI,
                            sessionToken,
                            rc.getArrayUID());
                    }
                    catch (BaseException e)
                    {
                        throw new BaseException(
                            "The action cannot be performed because not all systems in the remote copy pair are selected. Select both source and backup systems for the group and try again.",
                            403).setExtendedErrorMessage(
                            "RemoteCopy.0006",
                            new String[0]);
                    }
                }
                return;
            }
        }
        throw new BaseException(
            "The action cannot be performed because not all systems in the remote copy pair are selected. Select both source and backup systems for the group and try again.",
            403).setExtendedErrorMessage(
            "RemoteCopy.0006",
            new String[0]);
    }

    /**
     * Check user permission for cluster
     * 
     * @param requestURI
     *            original request uri
     * @param sessionToken
     *            session token
     * @param clusterUID
     *            The UID of cluster
     * @param systemWWN
     *            The WWN of system
     * @param domain
     *            The domain
     * @param objectUIDs
     *            List of object UID
     * @param op
     *            operation for the specified objects
     * @param allRCSystems
     *            is all RC systems
     * @return void
     * @exception BaseException
     *                if timeout or authrization error
     */
    public static void checkClusterUserPermission(
        URI requestURI,
        String sessionToken,
        String clusterUID,
        String systemWWN,
        String domain,
        List<String> objectUIDs,
        TPDOperation op,
        boolean allRCSystems) throws BaseException
    {
        boolean isSystemWWNExist = systemWWN != null ? true : false;
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) TPDApi
            .getInstance()
            .getRemoteCopyManager()
            .getObject(clusterUID);
        if (cluster != null)
        {
            boolean isRCSystemPresent = false;
            boolean isUserAuthorized = false;
            List<TPDRemoteCopy> rcs = cluster.getRemoteCopies();
            if (rcs != null)
            {
                for (TPDBaseObject rc : rcs)
                {
                    // String.equalsIgnoreCase returns false for a null argument, so a null
                    // systemWWN never marks a copy as present.
                    if (rc.getArrayUID().equalsIgnoreCase(systemWWN))
                    {
                        isRCSystemPresent = true;
                    }
                    // Once a match is found the flag stays set. The matching copy and every copy
                    // after it in the list are checked, and a single denial makes the whole
                    // cluster forbidden.
                    if (isRCSystemPresent || allRCSystems)
                    {
                        try
                        {
                            SessionCommunicator.checkUserPermissions(
                                requestURI,
                                sessionToken,
                                rc.getArrayUID(),
                                domain,
                                Arrays.asList(rc.getUID()),
                                op);
                            isUserAuthorized = true;
                        }
                        catch (BaseException e)
                        {
                            throw ErrorsUtil
                                .makeObjectForbidden("rcCluster",
                                    clusterUID);
                        }
                    }
                }
                // Forbidden if a WWN was given but is not part of this cluster, or if no copy was
                // checked at all. Example: with a null WWN and allRCSystems false, nothing is
                // checked, so access is refused.
                if ((!isRCSystemPresent && isSystemWWNExist) || !isUserAuthorized)
                {
                    throw ErrorsUtil
                        .makeObjectForbidden("rcCluster",
                            clusterUID);
                }
                return;
            }
        }
        // Reached when the cluster does not exist or has no copy list.
        throw ErrorsUtil.makeObjectForbidden("rcCluster",
            clusterUID);
    }

    /**
     * The original role of the A, AR combo substitutes the following value: P, PR, PRR If the
     * original role is P, PR - the original role is returned If the original role is neither, and
     * secondary is PR, the New Primary search is performed: secondary, PR is returned as a New
     * Primary
     * 
     * The algorithm is based on: if we have the PRR in the combo, the New Primary is in the combo
     * also there can be either A, AR secondary or A, AR
     * 
     * if the PRR is not present, the original P is still there
     * 
     * 
     * @return
     */
    public static TPDRemoteCopyGroup getActingPrimaryGroup(TPDRemoteCopyGroupCombo combo)
    {
        TPDRemoteCopyGroup primary = combo.getPrimary();
        TPDRemoteCopyGroup secondary1 = combo.getSecondary1();
        TPDRemoteCopyGroup secondary2 = combo.getSecondary2();

        // Secondary1 is checked before secondary2. If both are PRIMARY_REV, secondary1 wins.
        if (secondary1 != null && TPDRCopyGroupRole.PRIMARY_REV.equals(secondary1.getRole()))
        {
            return secondary1;
        }
        if (secondary2 != null && TPDRCopyGroupRole.PRIMARY_REV.equals(secondary2.getRole()))
        {
            return secondary2;
        }

        return primary;
    }

    public static String getStorageUIDFromName(String systemName)
    {
        TPDStorageArray array = getStorageArrayFromName(systemName);

        if (array != null)
        {
            return array.getUID();
        }

        return null;
    }

    public static TPDStorageArray getStorageArrayFromName(String systemName)
    {
        if (systemName != null)
        {
            try
            {
                IList<TPDStorageArray> arrays = TPDApi.getInstance().getArrayManager().getAllArrays();

                if ((arrays != null) && (!arrays.isEmpty()))
                {
                    for (TPDStorageArray array : arrays)
                    {
                        // Names must match exactly and case-sensitively. The first matching array
                        // is returned.
                        if ((array != null) && (array.getName().equals(systemName)))
                        {
                            return array;
                        }
                    }

                    return null;
                }

                return null;
            }
            catch (NullPointerException e)
            {
                // Any NullPointerException raised during the lookup, including one from an array
                // without a name, ends the search and returns null.
                return null;
            }
        }

        return null;
    }

    /**
     * Return the user defined CPG name for the group.
     * 
     * @param idCpg
     *            ID of the CPG - used for lookups of the CPG from the array. If -1, no CPG is
     *            defined for the group and null is returned
     * @param arrayUID
     *            UID of the system to be queried
     * @return the CPG name, or null if it cannot be resolved
     */
    public static String lookupLocalCpgName(Long idCpg, String arrayUID)
    {
        TPDStorageArray array = null;

        // idCpg must not be null: the comparison unboxes it. -1 means the group has no CPG.
        if (idCpg == -1)
        {
            return null; // no CPG definition for the group
        }

        try
        {
            array = TPDApi.getStorageArrayByUID(arrayUID);
        }
        catch (TPDException e)
        {
            // An unknown array UID gives null, the same as an unresolved CPG.
            return null;
        }

        TPDCpg cpgObj = TPDApi.getInstance().getProvisioningManager().getCpgByID(array, idCpg);
        if (cpgObj == null)
        {
            return null; // CPG lookup failed
        }
        else
        {
            return cpgObj.getName();
        }

    }

    /**
     * Check if an {@link TPDRemoteCopyCluster} instance has Quorum Witness configuration on any of
     * its path
     * 
     * @param cluster
     *            {@link TPDRemoteCopyCluster} instance
     * @return {@code true} if the cluster has Quorum Witness configuration in any of the path,
     *         {code false} otherwise
     */
    public static boolean hasQWConfiguration(TPDRemoteCopyCluster cluster)
    {
        if (cluster == null)
        {
            return false;
        }
        boolean hasQW = false;
        List<TPDRemoteCopy> remoteCopies = cluster.getRemoteCopies();
        for (TPDRemoteCopy rc : remoteCopies)
        {
            List<TPDRemoteCopyTarget> targets = rc.getTargets();
            for (TPDRemoteCopyTarget target : targets)
            {
                if (RemoteCopyUtil.hasQWConfiguration(target))
                {
                    hasQW = true;
                    return hasQW;
                }
            }
        }
        return hasQW;
    }

    /**
     * Check if an {@link TPDRemoteCopyTarget} instance has Quorum Witness configuration on it
     * 
     * @param target
     *            {@link TPDRemoteCopyTarget} instance
     * @return {@code true} if the target has a Quorum Witness IP address,
     *         {code false} otherwise
     */
    public static boolean hasQWConfiguration(TPDRemoteCopyTarget target)
    {
        if (target == null)
        {
            return false;
        }
        String ip = target.getQwIp();
        // Both a null and an empty IP count as not configured.
        return ip == null || ip.isEmpty() ? false : true;
    }

    /**
     * Check if the Quorum Witness is configured in any of the path of a remote copy cluster
     * 
     * @param cluster
     *            remote copy cluster object
     * @return true if the Quorum Witness is configured on any of the path
     */
    public static boolean isAnyQWConfigured(TPDRemoteCopyCluster cluster)
    {
        if (cluster == null)
        {
            return false;
        }

        boolean isQWStarted = false;
        List<TPDBaseObject> targets = getTargets(cluster);
        for (TPDBaseObject tbase : targets)
        {
            if (hasQWConfiguration((TPDRemoteCopyTarget) tbase))
            {
                isQWStarted = true;
                break;
            }
        }

        return isQWStarted;
    }

    /**
     * Check if the Quorum Witness is started on the path
     * 
     * @param target
     *            target on the path
     * @return true if the Quorum Witness is started
     */
    public static boolean isQWStarted(TPDRemoteCopyTarget target)
    {
        if (target == null)
        {
            return false;
        }

        String ip = target.getQwIp();
        // The started flag is only consulted when an IP is configured. Without an IP the target
        // never counts as started.
        return ip == null || ip.isEmpty() ? false : target.isQuorumWitnessStarted();
    }

    /**
     * Check if the Quorum Witness is started in one of the path of a remote copy cluster
     * 
     * @param cluster
     *            remote copy cluster object
     * @return true if the Quorum Witness is started on one of the path
     */
    public static boolean isQWStarted(TPDRemoteCopyCluster cluster)
    {
        if (cluster == null)
        {
            return false;
        }

        boolean isQWStarted = false;
        List<TPDBaseObject> targets = getTargets(cluster);
        for (TPDBaseObject tbase : targets)
        {
            if (isQWStarted((TPDRemoteCopyTarget) tbase))
            {
                isQWStarted = true;
                break;
            }
        }

        return isQWStarted;
    }

    /**
     * Check if Quorum Witness is configured in all the path of remote copy cluster
     * 
     * @param cluster
     *            remote copy cluster
     * @return true if QW is configured on all the path
     */
    public static boolean isQWConfigured(TPDRemoteCopyCluster cluster)
    {
        if (cluster == null)
        {
            return false;
        }

        // This starts as true, so a cluster with no targets is reported as configured on all
        // paths.
        boolean isQWConfigured = true;
        List<TPDBaseObject> targets = getTargets(cluster);
        for (TPDBaseObject tbase : targets)
        {
            if (!RemoteCopyUtil.hasQWConfiguration((TPDRemoteCopyTarget) tbase))
            {
                isQWConfigured = false;
                break;
            }
        }

        return isQWConfigured;
    }

    /**
     * Get list of {@link TPDRemoteCopyTarget} instance that has a Quorum Witness IP address set.
     * 
     * @param cluster
     *            {@link TPDRemoteCopyCluster} instance
     * @return list of {@link TPDRemoteCopyTarget} instance
     */
    public static List<TPDRemoteCopyTarget> getTargetsWithQWConfigured(TPDRemoteCopyCluster cluster)
    {
        // Returns null for a null cluster, and an empty list when no target has an IP.
        List<TPDRemoteCopyTarget> targetsWithQW = null;

        if (cluster != null)
        {
            targetsWithQW = new ArrayList<>();
            List<TPDBaseObject> alltargets = getTargets(cluster);

            for (TPDBaseObject targObj : alltargets)
            {
                TPDRemoteCopyTarget targ = (TPDRemoteCopyTarget) targObj;
                // Here only a null IP is excluded; a target with an empty IP string is still
                // returned. hasQWConfiguration treats such a target as unconfigured.
                if (targ.getQwIp() != null)
                {
                    targetsWithQW.add(targ);
                }
            }
        }

        return targetsWithQW;
    }

    /**
     * Get number of path having the Quorum Witness configured in a remote copy cluster
     * 
     * @param cluster
     *            remote copy cluster object
     * @return number of path
     */
    public static int getNumberOfQWConfigured(TPDRemoteCopyCluster cluster)
    {
        int num = 0;

        if (cluster != null)
        {
            List<TPDBaseObject> targets = getTargets(cluster);
            for (TPDBaseObject tbase : targets)
            {
                if (RemoteCopyUtil.hasQWConfiguration((TPDRemoteCopyTarget) tbase))
                {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * Get the first IP address of Quorum Witness
     * 
     * @param cluster
     *            remote copy cluster object
     * @return IP address of Quorum Witness
     */
    public static String getQWIPAddress(TPDRemoteCopyCluster cluster)
    {
        String ipAddress = null;
        if (cluster == null)
        {
            return ipAddress;
        }
        List<TPDBaseObject> targets = getTargets(cluster);
        TPDRemoteCopyTarget target = null;
        // The result depends on getTargets order: remote copies in cluster order, then each copy's
        // targets in order.
        for (TPDBaseObject tbase : targets)
        {
            target = (TPDRemoteCopyTarget) tbase;
            if (RemoteCopyUtil.hasQWConfiguration(target))
            {
                ipAddress = target.getQwIp();
                break;
            }
        }
        return ipAddress;
    }

    /**
     * * 1-1: Accessible when the Quorum Witness feature flag is enabled on the Primary and backup
     * group In 1-1 Mixed mode: The enable/change/remove action will be independent of this type of
     * group and will only have dependency on the previous 1-1 group (param bypassConfigVerification
     * will be used to disable this check). N-1 and N-1-N: Accessible when the Quorum Witness
     * feature flag is enabled on all systems in the cluster 1-N: Accessible when the Quorum Witness
     * feature flag is enabled on all systems in the cluster Unknown (1-N-1): Accessible when the
     * Quorum Witness feature flag is enabled on the systems associated with the selected group
     * 
     * @param cluster
     * @return
     */
    public static boolean hasQW(TPDRemoteCopyCluster cluster)
    {
        if (cluster == null)
        {
            return false;
        }

        boolean isAllowed = false;
        List<String> arrayUIDs = cluster.getArrayUIDs();
        // A 1-1 cluster in mixed mode matches none of the branches below, so it returns false
        // here.
        if (cluster.getConfigType() == TPDRCopyConfigType.ONE_TO_ONE
            && !cluster.isOneToOneMixedMode())
        {
            isAllowed = TPDFeature.QUORUM_WITNESS.isAllEnabled(arrayUIDs);
        }
        else if (cluster.getConfigType() == TPDRCopyConfigType.SYNC_LONG_DIST)
        {
            isAllowed = TPDFeature.QUORUM_WITNESS.isAllEnabled(arrayUIDs);
        }
        else if (cluster.getConfigType() == TPDRCopyConfigType.ONE_TO_N)
        {
            isAllowed = TPDFeature.QUORUM_WITNESS.isAllEnabled(arrayUIDs);
        }
        else if (cluster.getConfigType() == TPDRCopyConfigType.N_TO_ONE)
        {
            isAllowed = TPDFeature.QUORUM_WITNESS.isAllEnabled(arrayUIDs);
        }
        else if (cluster.getConfigType() == TPDRCopyConfigType.MANY_TO_MANY)
        {
            isAllowed = TPDFeature.QUORUM_WITNESS.isAllEnabled(arrayUIDs);
        }
        else if ((cluster.getConfigType() == TPDRCopyConfigType.UNKNOWN) && arrayUIDs != null
            && arrayUIDs.size() == 1)
        {
            // UNKNOWN configurations qualify only with exactly one array in the list. That array
            // must have the feature enabled, and a Quorum Witness must already be configured on
            // some path.
            isAllowed = TPDFeature.QUORUM_WITNESS.isAnyEnabled(arrayUIDs);
            isAllowed = isAllowed && isAnyQWConfigured(cluster);
        }
        return isAllowed;
    }

    public static Set<TPDRemoteCopyMode> getTargetModes(TPDRemoteCopyTarget target)
    {
        Set<TPDRemoteCopyMode> modes = new HashSet<TPDRemoteCopyMode>();

        TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
        TPDBaseObject rcObj = rcMgr.getObject(target.getParentUID());

        // A parent that is missing or is not a remote copy yields an empty set, never null.
        if (rcObj == null || !(rcObj instanceof TPDRemoteCopy))
        {
            return modes;
        }

        TPDRemoteCopy rc = (TPDRemoteCopy) rcObj;
        List<TPDRemoteCopyGroup> groups = rc.getGroups(target);
        for (TPDRemoteCopyGroup group : groups)
        {
            List<TPDRemoteCopyComponent> groupTargetObs = group.getTargets();
            if (groupTargetObs == null)
            {
                continue;
            }
            for (TPDBaseObject groupTargetOb : groupTargetObs)
            {
                TPDRemoteCopyGroupTarget groupTarget = (TPDRemoteCopyGroupTarget) groupTargetOb;
                if (groupTarget.getTargetID() == target.getID())
                {
                    TPDRemoteCopyMode mode = null;

                    // The order matters when a group target reports several modes: synchronous
                    // wins over periodic, and periodic wins over asynchronous.
                    if (groupTarget.isSynchronous())
                    {
                        mode = TPDRemoteCopyMode.SYNC;
                    }
                    else if (groupTarget.isPeriodic())
                    {
                        mode = TPDRemoteCopyMode.PERIODIC;
                    }
                    else if (groupTarget.isAsynchronous())
                    {
                        mode = TPDRemoteCopyMode.ASYNC;
                    }
                    else
                    {
                        // shouldn't normally happen
                        mode = TPDRemoteCopyMode.UNKNOWN;
                    }

                    // The set collapses duplicates. Example: three synchronous groups on this
                    // target give {SYNC}.
                    modes.add(mode);
                }
            }
        }

        return modes;
    }

    public static boolean availableForAutoFailover(
        TPDRemoteCopyGroup priGroup,
        TPDRemoteCopyGroup sedGroup,
        TPDStorageArray priArray,
        TPDStorageArray sedArray)
    {
        HashSet<BigInteger> wwnSet = new HashSet<BigInteger>();
        TPDBaseObject vol = null;
        TPDRemoteCopyGroupVolume groupVV = null;

        List<TPDRemoteCopyGroupVolume> priVolumes = priGroup.getAllTargetsVolumes();
        // An empty primary group, or one whose volumes cannot be found in the data store, is never
        // available for auto failover.
        if (priVolumes.isEmpty())
        {
            return false;
        }

        // Remember all WWNs for all volumes in the primary group
        for (TPDBaseObject base : priVolumes)
        {
            groupVV = (TPDRemoteCopyGroupVolume) base;
            vol = TPDDataStore.getInstance().getByName(
                TPDVolume.class,
                priArray.getArrayUID(),
                groupVV.getName());

            if (vol != null)
            {
                // Primary volumes missing from the data store are skipped, not treated as a
                // failure.
                wwnSet.add(((TPDVolume) vol).getWWN());
            }
        }

        if (wwnSet.isEmpty())
        {
            return false;
        }

        // Secondary volumes missing from the data store are also skipped, so they cannot fail the
        // check.
        List<TPDRemoteCopyGroupVolume> sedVolumes = sedGroup.getAllTargetsVolumes();
        if (sedVolumes.isEmpty())
        {
            return false;
        }

        // Check that all volume WWNs in secondary group are in primary group
        for (TPDBaseObject base : sedVolumes)
        {
            groupVV = (TPDRemoteCopyGroupVolume) base;
            vol = TPDDataStore.getInstance().getByName(
                TPDVolume.class,
                sedArray.getArrayUID(),
                groupVV.getName());

            if (vol != null)
            {
                // Set.add returns true only when the WWN was not already in the set, so a true
                // result means this secondary volume's WWN is not among the primary's WWNs.
                // Returning straight away means secondary WWNs are never kept in the set. Example:
                // primary {A,B} with secondary {A,B} passes, and secondary {A} also passes, but
                // secondary {A,C} fails at C.
                if (wwnSet.add(((TPDVolume) vol).getWWN()))
                    /*
                     * if any WWN from the set of WWNs read from the volumes in the secondary does
                     * not exist in the set of WWNs which were taken from the volumes of the
                     * primary; return to the caller
                     */
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Get the list of remote copy targets that exist in an RC cluster
     * 
     * @param cluster
     *            The remote copy cluster object
     * @return List of targets
     */
    public static List<TPDBaseObject> getTargets(TPDRemoteCopyCluster cluster)
    {
        if (cluster == null)
        {
            return null;
        }
        // Targets of every remote copy are concatenated in order. The result is null only for a
        // null cluster; with no copies it is empty, so callers that checked the cluster can
        // iterate without a null check.
        List<TPDBaseObject> targets = Collections.synchronizedList(new ArrayList<TPDBaseObject>());

        List<TPDRemoteCopy> rcopies = cluster.getRemoteCopies();
        if (rcopies != null)
        {
            for (TPDBaseObject member : rcopies)
            {
                TPDRemoteCopy rcopy = (TPDRemoteCopy) member;
                List<TPDRemoteCopyTarget> rcopyTargets = rcopy.getTargets();
                if (rcopyTargets != null)
                {
                    targets.addAll(rcopyTargets);

                }
            }
        }
        return targets;
    }

    /**
     * Is volumes exported to host?
     * 
     * @param group
     *            {@link TPDRemoteCopyGroup}
     * @return true, if volumes exported to hosts.
     */
    public static boolean isVolumesExportedToHost(TPDRemoteCopyGroup group)
    {
        boolean isExported = false;

        // A null group is treated as exported, which is the restrictive answer.
        if (group == null)
        {
            return true;
        }

        List<TPDRemoteCopyGroupVolume> groupVolumes = group.getAllTargetsVolumes();

        Map<Long, TPDVolume> id2volume = TPDDataStore
            .getInstance()
            .mapById(TPDVolume.class, group.getArrayUID());
        for (TPDBaseObject groupVolumeObj : groupVolumes)
        {
            TPDRemoteCopyGroupVolume groupVolume = (TPDRemoteCopyGroupVolume) groupVolumeObj;
            // Volumes are looked up by the group volume's ID in this array's ID map. IDs without a
            // volume are skipped.
            TPDBaseObject volume = id2volume.get(groupVolume.getID());
            if (volume == null)
            {
                continue;
            }

            TPDVolume baseVolume = TPDSearchUtil.findBaseParent((TPDVolume) volume, id2volume);
            // A volume counts as exported if it or its base parent is exported.
            if ((baseVolume != null && baseVolume.isExported())
                || (volume != null && ((TPDVolume) volume).isExported()))
            {
                isExported = true;
                break;
            }
        }

        return isExported;
    }

    /**
     * Gets the secondary group which has the primary role, checking Secondary1 first and then
     * Secondary2.
     * 
     * @param combo
     * @return
     */
    public static TPDRemoteCopyGroup getPrimaryRoleSecondary(TPDRemoteCopyGroupCombo combo)
    {
        // This uses isPrimaryRole rather than a PRIMARY_REV role match. Secondary1 is preferred,
        // and null is returned when neither secondary has the primary role.
        TPDRemoteCopyGroup secondary =
            combo.getSecondary1() != null && combo.getSecondary1().isPrimaryRole()
                ? combo.getSecondary1()
                : combo.getSecondary2() != null && combo.getSecondary2().isPrimaryRole() ? combo
                    .getSecondary2() : null;
            return secondary;
    }

    /**
     * Get the targets of the secondary group which has the primary role
     * 
     * @param combo
     *            The {@link TPDRemoteCopyGroupCombo} object
     * @return List of targets
     */
    public static List<TPDRemoteCopyGroup> getTargets(TPDRemoteCopyGroupCombo combo)
    {

        TPDRemoteCopyGroup secondary = getPrimaryRoleSecondary(combo);

        return secondary != null ? secondary.getTargets() : null;
    }

    /**
     * Get target system name from primary system
     * 
     * @param groupCombo
     *            The {@link TPDRemoteCopyGroupCombo} object
     * @return The target system name
     */
    public static String getTargetSystemName(TPDRemoteCopyGroupCombo groupCombo)
    {
        String selectedTarget = null;
        TPDStorageArray primarySystem = SystemUtil.getStorageArray(groupCombo
            .findOriginalSource()
            .getArrayUID());

        List<TPDRemoteCopyGroup> targets = getTargets(groupCombo);
        if (targets == null)
        {
            return selectedTarget;
        }

        for (TPDBaseObject target : targets)
        {
            TPDRemoteCopyGroupTarget sec1target = (TPDRemoteCopyGroupTarget) target;
            // Matches the group target whose target system ID equals the array ID of the combo's
            // original source. Null is returned when none matches or when the combo has no
            // targets.
            if (sec1target.getTargetSystemID() == primarySystem.getID())
            {
                selectedTarget = target.getName();
                break;
            }
        }

        return selectedTarget;
    }

    /**
     * Get target info from Remote copy object
     * 
     * @param id
     *            target id
     * @param rc
     *            {@link TPDRemoteCopy} object
     * @return The target info
     */
    public static TPDRemoteCopyTarget getTargetByIdFromRc(long id, TPDRemoteCopy rc)
    {
        TPDRemoteCopyTarget foundTarget = null;
        List<TPDRemoteCopyTarget> targets = rc.getTargets();

        if (targets == null)
        {
            return foundTarget;
        }

        for (TPDRemoteCopyTarget target : targets)
        {
            // IDs are compared as primitive longs, and the first target with that ID is returned.
            if (target.getID() == id)
            {
                foundTarget = target;
                break;
            }
        }

        return foundTarget;
    }

    static public TPDStorageArray getTargetSystemByPortAddress(String address, boolean isFC)
    {
        IList<TPDStorageArray> arrays = null;
        arrays = TPDApi.getInstance().getArrayManager().getAllArrays();
        for (TPDStorageArray array : arrays)
        {
            if (isFC)
            {
                List<TPDFCPort> ports = array.getPorts(TPDPortType.RCFC);
                for (TPDFCPort port : ports)
                {
                    if ((port.getPortWWN()) != null)
                    {
                        // The address must already be in the makeWWN format, because it is
                        // compared with the formatted port WWN.
                        if (WrapperUtil.makeWWN(port.getPortWWN()).equals(address))
                        {
                            return array;
                        }
                    }
                }
            }
            else
            {
                List<TPDRCIPPort> ports = array.getPorts(TPDPortType.RCIP);
                for (TPDRCIPPort port : ports)
                {
                    if ((port.getActiveIPAddress()) != null)
                    {
                        // IP addresses are matched exactly against the active IP. The first array
                        // with a match wins.
                        if (port.getActiveIPAddress().equals(address))
                        {
                            return array;
                        }
                    }
                }
            }
        }
        return null;
    }

    // Get Valid secondary system name(s) for failover group operation
    // return list of secondary system name(s)
    public static List<String> getFailoverActionTargets(
        URI requestURI,
        String sessionToken,
        TPDRemoteCopyGroupCombo combo)
    {
        List<String> targetList = new ArrayList<String>();
        List<TPDRemoteCopyComponent> groupTargets = null;
        TPDRemoteCopyGroupTarget target = null;
        int targets = 0;

        TPDStorageArray primarySystem = null;
        TPDRemoteCopyGroup primary = combo.getPrimary();

        List<TPDRemoteCopyGroup> secondaries = getSecondaries(combo);
        // These are array IDs, not UIDs. Arrays that cannot be resolved are omitted, so this list
        // can be shorter than the list of secondaries.
        List<Long> secondaryUIDs = getSecondariesUIDs(combo);

        for (TPDRemoteCopyGroup secondaryGroup : secondaries)
        {
            // Get targets info from secondary
            groupTargets = secondaryGroup.getTargets();

            // Check if logged in user has permission for the secondary group
            try
            {
                // The permission check passes no object UIDs, so it is made at system and domain
                // level for RC_GROUP_FAILOVER. A secondary that fails the check contributes no
                // names.
                SessionCommunicator.checkUserPermissions(
                    requestURI,
                    sessionToken,
                    secondaryGroup.getArrayUID(),
                    secondaryGroup.getDomain(),
                    null,
                    TPDOperation.RC_GROUP_FAILOVER);
            }
            catch (BaseException e)
            {
                continue;
            }

            if (groupTargets == null)
            {
                continue;
            }

            // If 1-1 configuration  or one group is present then failover should be picked from the
            // secondary targets info also.
            targets = groupTargets.size();

            // With a single target on the secondary group, the secondary's own system name is
            // offered as the failover target.
            if (targets == 1)
            {
                target = (TPDRemoteCopyGroupTarget) groupTargets.get(0);
                targetList.add(target.getLocalSystemName());
            }
            else
            {
                // If Primary object is present then selected system is present as secondary in one
                // of the target objects
                if (targets > 1)
                {
                    // If primary object is present in combo(Selected system is Secondary) iterate
                    // all targets
                    for (TPDBaseObject obj : groupTargets)
                    {

                        target = (TPDRemoteCopyGroupTarget) obj;
                        long targetSysID = target.getTargetSystemID();

                        // With several targets there are two cases. If the combo has a primary,
                        // only targets pointing at the primary's array are offered. Otherwise a
                        // target is offered when its system ID is not one of the secondaries'
                        // arrays, or is -1. If secondaryUIDs is empty, only -1 qualifies.
                        if (primary != null)
                        {
                            // Get the system name corresponding to the target UID.
                            primarySystem = (TPDStorageArray) TPDApi
                                .getInstance()
                                .getArrayManager()
                                .getObject(primary.getArrayUID());
                            // Check if the selected target is associated with primary group
                            if (primarySystem.getID() == targetSysID)
                            {
                                // Both secondaries can yield the same local system name, so names
                                // are added only once.
                                if (!targetList.contains(target.getLocalSystemName()))
                                {
                                    targetList.add(target.getLocalSystemName());
                                }
                            }
                        }
                        else
                        {
                            // If primary object is not present in combo(Selected system is
                            // primary).Compare the secondary UIDs received in given secondary
                            // object.
                            if ((!(secondaryUIDs.isEmpty()) && !secondaryUIDs.contains(targetSysID))
                                || targetSysID == -1)
                            {
                                if (!targetList.contains(target.getLocalSystemName()))
                                {
                                    targetList.add(target.getLocalSystemName());
                                }
                            }
                        }
                    }
                }
            }
        }

        return targetList;
    }

    // Get Secondary system for a combo
    // return list of secondary objects
    public static List<TPDRemoteCopyGroup> getSecondaries(TPDRemoteCopyGroupCombo combo)
    {
        // Secondary1 comes before secondary2, and null secondaries are left out.
        List<TPDRemoteCopyGroup> secondaries = new ArrayList<TPDRemoteCopyGroup>();
        TPDRemoteCopyGroup secondary = null;
        // get secondary1
        secondary = combo.getSecondary1();
        if (secondary != null)
        {
            secondaries.add(secondary);
        }

        // get secondary2
        secondary = combo.getSecondary2();
        if (secondary != null)
        {
            secondaries.add(secondary);
        }

        return secondaries;
    }

    // Get Valid secondary system ID(s) for failover group operation
    // return list of secondary system ID
    public static List<Long> getSecondariesUIDs(TPDRemoteCopyGroupCombo combo)
    {
        List<Long> secondaries = new ArrayList<Long>();
        TPDRemoteCopyGroup secondary = null;
        // get secondary1UID
        secondary = combo.getSecondary1();
        if (secondary != null)
        {
            TPDStorageArray secondary1System = (TPDStorageArray) TPDApi
                .getInstance()
                .getArrayManager()
                .getObject(secondary.getArrayUID());
            // The stored values are array IDs (longs), which are compared with group targets'
            // target system IDs.
            if (secondary1System != null)
            {
                secondaries.add(secondary1System.getID());
            }
        }

        // get secondary2
        secondary = combo.getSecondary2();
        if (secondary != null)
        {
            TPDStorageArray secondary2System = (TPDStorageArray) TPDApi
                .getInstance()
                .getArrayManager()
                .getObject(secondary.getArrayUID());
            if (secondary2System != null)
            {
                secondaries.add(secondary2System.getID());
            }
        }

        return secondaries;
    }

    public static List<String> getTargetNameForCommand(
        URI requestURI,
        String sessionToken,
        TPDRemoteCopyGroupCombo combo,
        TPDOperation op)

    {
        if (combo == null)
        {
            return null;
        }

        // The command targets come from the acting primary: a PRIMARY_REV secondary if there is
        // one, otherwise the primary.
        TPDRemoteCopyGroup group = getDataSource(combo);

        if (group == null)
        {
            return null;
        }
        List<TPDRemoteCopyGroupTarget> targets = group.getTargets();

        if (targets == null)
        {
            return null;
        }

        String secondaryName1 = null, secondaryName2 = null;

        boolean isSecondary1Auth = false, isSecondary2Auth = false;

        if (combo.getSecondary1() != null)
        {
            secondaryName1 = TPDApi
                .getInstance()
                .getArrayName(combo.getSecondary1().getArrayUID());
            // A failed permission check only marks that secondary as unauthorized, so its targets
            // are left out. No error is raised.
            try
            {
                SessionCommunicator.checkUserPermissions(
                    requestURI,
                    sessionToken,
                    combo.getSecondary1().getArrayUID(),
                    combo.getSecondary1().getDomain(),
                    null,
                    op);
                isSecondary1Auth = true;
            }
            catch (BaseException e)
            {
                isSecondary1Auth = false;
            }
        }

        if (combo.getSecondary2() != null)
        {
            secondaryName2 = TPDApi
                .getInstance()
                .getArrayName(combo.getSecondary2().getArrayUID());
            try
            {
                SessionCommunicator.checkUserPermissions(
                    requestURI,
                    sessionToken,
                    combo.getSecondary2().getArrayUID(),
                    combo.getSecondary2().getDomain(),
                    null,
                    op);
                isSecondary2Auth = true;
            }
            catch (BaseException e)
            {
                isSecondary2Auth = false;
            }
        }

        int i;
        int targetCount;
        List<String> list = new ArrayList<String>();
        TPDRemoteCopyGroupTarget gTarget;

        targetCount = targets.size();

        // Targets are filtered first by operation. START skips targets already started. STOP skips
        // new or stopped targets. SYNC skips targets that are not started or are already syncing.
        // Any other op keeps every target.
        for (i = 0; i < targetCount; i++)
        {
            gTarget = targets.get(i);

            // no targets to be listed in these cases
            if (op == TPDOperation.RC_GROUP_START && gTarget.isStarted())
            {
                continue;
            }
            else if (op == TPDOperation.RC_GROUP_STOP)
            {
                if (gTarget.isNew() || gTarget.isStopped())
                {
                    continue;
                }
            }
            else if (op == TPDOperation.RC_GROUP_SYNC)
            {
                if (!gTarget.isStarted() || gTarget.isSyncing())
                {
                    continue;
                }
            }

            // Case 1: the combo has a primary in plain PRIMARY role. Targets are listed only
            // toward secondaries the user may act on.
            if (combo.getPrimary() != null && TPDRCopyGroupRole.PRIMARY.equals(combo
                .getPrimary()
                .getRole()))
            {
                boolean add = true;

                // When the data source is a secondary acting as primary (PRIMARY_REV), its target
                // pointing back at the primary array is not offered.
                if (!group.equals(combo.getPrimary()))
                {
                    TPDStorageArray primaryArray = SystemUtil.getStorageArray(combo
                        .getPrimary()
                        .getArrayUID());
                    // If the primary array cannot be resolved, this target is skipped entirely
                    // rather than added.
                    if (primaryArray == null)
                    {
                        continue;
                    }

                    if (primaryArray.getName().equals(gTarget.getTargetSystemName()))
                    {
                        add = false;
                    }
                }

                if (add)
                {
                    // A target qualifies when its system name equals a secondary's array name and
                    // the user passed the permission check for that secondary. Null names never
                    // match.
                    if ((TPDStringUtil.nonNullEquals(secondaryName1, gTarget.getTargetSystemName()) && isSecondary1Auth)
                        || (TPDStringUtil.nonNullEquals(secondaryName2, gTarget
                            .getTargetSystemName()) && isSecondary2Auth))
                    {
                        list.add(gTarget.getName());
                    }
                }
            }
            else
            {
                // Case 2: there is no primary in PRIMARY role. A target is listed only when it
                // points at a secondary that is not itself PRIMARY and that the user is authorized
                // for. Secondary1 is tried before secondary2.
                if (combo.getSecondary1() != null && TPDStringUtil.nonNullEquals(
                    secondaryName1,
                    gTarget.getTargetSystemName()) && !TPDRCopyGroupRole.PRIMARY.equals(combo
                    .getSecondary1()
                    .getRole()) && isSecondary1Auth)
                {
                    list.add(gTarget.getName());
                }
                else if (combo.getSecondary2() != null && TPDStringUtil.nonNullEquals(
                    secondaryName2,
                    gTarget.getTargetSystemName()) && !TPDRCopyGroupRole.PRIMARY.equals(combo
                    .getSecondary2()
                    .getRole()) && isSecondary2Auth)
                {
                    list.add(gTarget.getName());
                }
            }
        }

        return list;
    }

    public static TPDRemoteCopyGroup getDataSource(TPDRemoteCopyGroupCombo combo)
    {
        TPDRemoteCopyGroup primary = combo.getPrimary();
        TPDRemoteCopyGroup secondary1 = combo.getSecondary1();
        TPDRemoteCopyGroup secondary2 = combo.getSecondary2();

        // Same precedence as getActingPrimaryGroup: secondary1, then secondary2, then the primary,
        // which may be null.
        if (secondary1 != null && TPDRCopyGroupRole.PRIMARY_REV.equals(secondary1.getRole()))
        {
            return secondary1;
        }

        if (secondary2 != null && TPDRCopyGroupRole.PRIMARY_REV.equals(secondary2.getRole()))
        {
            return secondary2;
        }

        return primary;
    }

    public static void validateMultipleSelectionForGroupOperation(
        URI reqBaseURI,
        String sessionToken,
        CapacityUnit capacityUnit,
        List<String> groupComboUids) throws BaseException
    {
        if (groupComboUids == null)
        {
            throw new BaseException("Missing required parameter: groupUIDs", 400)
                .setExtendedErrorMessage("RemoteCopy.0085", new String[] { "groupUIDs" });
        }
        TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
        String clusterId = null, sourceName = null, backupName = null;
        TPDDisasterRecoveryState drState = null;
        boolean isSLD = false;
        boolean isNonSLD = false;

        for (String groupComboUid : groupComboUids)
        {
            TPDBaseObject groupObj = rcMgr.getObject(groupComboUid);
            // A UID that resolves to nothing or to another type is rejected with 400 before any
            // other check.
            if (!(groupObj instanceof TPDRemoteCopyGroupCombo))
            {
                throw new BaseException("Invalid object type, expected RemoteCopyGroupCombo", 400)
                    .setExtendedErrorMessage(
                        "RemoteCopy.0086",
                        new String[] { "RemoteCopyGroupCombo" });
            }
            TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) rcMgr
                .getObject(groupComboUid);
            RCViewGroupComboWrapperV1 comboWrapper = null;
            String clusterUid = null;
            if (combo != null)
            {
                clusterUid = combo.getParentUID();
                TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUid);
                comboWrapper = new RCViewGroupComboWrapperV1(
                    combo,
                    cluster,
                    capacityUnit,
                    reqBaseURI,
                    sessionToken);

                // The first SLD combo fixes the reference cluster, source, backup and DR state.
                // Each later SLD combo must match all four, and the first combo trivially matches
                // itself.
                if (combo.isSynchronousLongDistance())
                {
                    isSLD = true;
                    if (clusterId == null)
                    {
                        clusterId = comboWrapper.getClusterUID();
                    }
                    if (sourceName == null)
                    {
                        sourceName = comboWrapper.getSourceSystemName();
                    }
                    if (backupName == null)
                    {
                        backupName = comboWrapper.getBackupSystemName();
                    }
                    if (drState == null)
                    {
                        drState = combo.getDisasterRecoveryState();
                    }
                    // A null reference cluster UID is refused as well, so an SLD combo without a
                    // cluster cannot pass.
                    if (clusterId == null || !(clusterId.equals(comboWrapper.getClusterUID())))
                    {
                        throw new BaseException(
                            "Please select groups from the same remote copy configuration.",
                            403).setExtendedErrorMessage(
                            "RemoteCopy.0083",
                            new String[0]);
                    }
                    else if ((sourceName != null && !(sourceName.equals(comboWrapper
                        .getSourceSystemName())))
                        || (backupName != null && !(backupName.equals(comboWrapper
                            .getBackupSystemName()))))
                    {
                        throw new BaseException(
                            "Please select groups that have the same source and target.",
                            403).setExtendedErrorMessage(
                            "RemoteCopy.0084",
                            new String[0]);
                    }
                    else if (drState != null && !(drState.toString().equals(combo
                        .getDisasterRecoveryState()
                        .toString())))
                    {
                        throw new BaseException(
                            "Please select SLD groups that have the same disaster recovery states.",
                            403).setExtendedErrorMessage(
                            "RemoteCopy.0091",
                            new String[0]);
                    }
                }
                else
                {
                    isNonSLD = true;
                }
            }
            // This is checked after each combo. A mix is reported as soon as both kinds have
            // appeared, even if later UIDs would fail other checks. Non-SLD combos are not
            // compared with each other.
            if (isSLD && isNonSLD)
            {
                throw new BaseException(
                    "Please select either all SLD groups or all non SLD groups.",
                    403).setExtendedErrorMessage(
                    "RemoteCopy.0092",
                    new String[0]);
            }
        }
        return;
    }

    public static void validateMultipleSelectionForDROperation(
        URI reqBaseURI,
        String sessionToken,
        CapacityUnit capacityUnit,
        List<String> groupComboUids) throws BaseException
    {

        if (groupComboUids == null)
        {
            throw new BaseException("Missing required parameter: groupUIDs", 400)
                .setExtendedErrorMessage("RemoteCopy.0085", new String[] { "groupUIDs" });
        }
        TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
        String clusterId = null, sourceName = null, backupName = null;
        TPDDisasterRecoveryState drState = null;
        boolean isSLD = false;
        boolean isNonSLD = false;

        for (String groupComboUid : groupComboUids)
        {
            TPDBaseObject groupObj = rcMgr.getObject(groupComboUid);
            // The DR variant rejects mixed selections before building the wrapper. It then
            // requires every combo, SLD or not, to share the cluster, source and backup of the
            // first combo.
            if (!(groupObj instanceof TPDRemoteCopyGroupCombo))
            {
                throw new BaseException("Invalid object type, expected RemoteCopyGroupCombo", 400)
                    .setExtendedErrorMessage(
                        "RemoteCopy.0086",
                        new String[] { "RemoteCopyGroupCombo" });
            }
            TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) rcMgr
                .getObject(groupComboUid);
            RCViewGroupComboWrapperV1 comboWrapper = null;
            String clusterUid = null;
            if (combo != null)
            {

                if (combo.isSynchronousLongDistance())
                {
                    isSLD = true;
                }
                else
                {
                    isNonSLD = true;
                }

                // Checked before the wrapper is built, so a mixed selection fails with 0092 even
                // when the cluster differs.
                if (isSLD && isNonSLD)
                {
                    throw new BaseException(
                        "Please select either all SLD groups or all non SLD groups.",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0092",
                        new String[0]);
                }

                clusterUid = combo.getParentUID();
                TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUid);
                comboWrapper = new RCViewGroupComboWrapperV1(
                    combo,
                    cluster,
                    capacityUnit,
                    reqBaseURI,
                    sessionToken);
                if (clusterId == null)
                {
                    clusterId = comboWrapper.getClusterUID();
                }
                if (sourceName == null)
                {
                    sourceName = comboWrapper.getSourceSystemName();
                }
                if (backupName == null)
                {
                    backupName = comboWrapper.getBackupSystemName();
                }
                if (drState == null)
                {
                    drState = combo.getDisasterRecoveryState();
                }

                // The first combo sets the reference values and then matches itself. Only later
                // combos can fail.
                if (clusterId == null || !(clusterId.equals(comboWrapper.getClusterUID())))
                {
                    throw new BaseException(
                        "Please select groups from the same remote copy configuration.",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0083",
                        new String[0]);
                }
                else if ((sourceName != null && !(sourceName.equals(comboWrapper
                    .getSourceSystemName())))
                    || (backupName != null && !(backupName
                        .equals(comboWrapper.getBackupSystemName()))))
                {
                    throw new BaseException(
                        "Please select groups that have the same source and target.",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0084",
                        new String[0]);
                }

            }
        }
        return;
    }

    /**
     * Find and resolve the remote copy port address for the remote-copy link from the port lpid
     * or the node of the port.
     * 
     * Returns the WWN for an FC port and the IP address for an IP port.
     */
    public static String getPortAddress(
        Object portNode,
        TPDStorageArray system,
        TPDRCopyPortsMap portMap,
        String remoteAddress)
    {
        String address;

        // invalid input data - cannot resolve port address
        if (system == null || portNode == null)
        {
            address = TPDI18N.UNKNOWN();
            return address;
        }

        // looking for FC port
        if (portNode instanceof TPDLpid)
        {
            // An LPID is looked up among the RCFC ports first, returning the formatted WWN, and
            // then among the RCIP ports, returning the active IP.
            List<TPDPort> ports = system.getPorts(TPDPortType.RCFC);
            for (TPDBaseObject portObj : ports)
            {
                TPDFCPort port = (TPDFCPort) portObj;
                if (port.getLpid().equals(portNode))
                {
                    return WrapperUtil.makeWWN(port.getPortWWN());
                }
            }

            // looking for IP port
            ports = system.getPorts(TPDPortType.RCIP);
            for (TPDBaseObject portObj : ports)
            {
                TPDRCIPPort port = (TPDRCIPPort) portObj;
                if (port.getLpid().equals(portNode))
                {
                    return port.getActiveIPAddress();
                }
            }
        }
        else
        {
            // Any non-LPID portNode is cast to Long and taken as a controller node ID. Other types
            // throw ClassCastException.
            List<TPDControllerNode> nodes = system.getNodes();
            for (TPDControllerNode node : nodes)
            {
                if (node.getID() == (Long) portNode)
                {
                    // having remote address
                    if (remoteAddress != null && portMap != null)
                    {
                        // An address with a dot after its first character goes down the IP branch.
                        // An address with no dot, or only a leading dot, goes down the FC branch.
                        if (remoteAddress.indexOf(".") > 0) // indexOf returns 0 for the first char in a string;
                        {
                            List<TPDPort> ports = node.getPorts(TPDPortType.RCIP);
                            if (ports != null)
                            {
                                // With several IP ports and no connection to remoteAddress found,
                                // the loop ends and UNKNOWN is returned.
                                if (ports.size() == 1)
                                // only 1 IP port on this node - return the 1st one
                                {
                                    return ((TPDRCIPPort) ports.get(0)).getActiveIPAddress();
                                }
                                else
                                {
                                    // multiple IP ports on this node
                                    // - find the port connected to the remote address

                                    for (TPDBaseObject p : ports)
                                    {
                                        if (p == null)
                                        {
                                            continue;
                                        }
                                        TPDRCIPPort port = (TPDRCIPPort) p;
                                        // no detected connections
                                        List<TPDRCIPPort> iport = portMap.getUsedRcipPorts(port);
                                        // Ports with no used peer RCIP ports in the map cannot be
                                        // the connected one.
                                        if (iport == null ||
                                            (iport != null && iport.isEmpty()))
                                        {
                                            continue;
                                        }

                                        for (TPDRCIPPort rport : iport)
                                        {
                                            if (TPDStringUtil.nonNullEquals(
                                                rport.getActiveIPAddress(),
                                                remoteAddress))
                                            {
                                                // detected connection found
                                                return port.getActiveIPAddress();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // On the FC side a node resolves only when it has exactly one RCFC
                            // port. Nodes with several FC ports give UNKNOWN.
                            List<TPDPort> ports = node.getPorts(TPDPortType.RCFC);
                            if (ports != null && ports.size() == 1)
                            // only 1 FC port on this node
                            {
                                return WrapperUtil.makeWWN(((TPDFCPort) ports.get(0)).getPortWWN());
                            }
                        }
                    }
                    // no remote address passed
                    else
                    {
                        // Without remote data only a node with exactly one IP port can be
                        // resolved. FC ports are not tried in this case.
                        List<TPDPort> ports = node.getPorts(TPDPortType.RCIP);
                        if (ports != null && ports.size() == 1)
                        // only 1 IP port on this node
                        {
                            return ((TPDRCIPPort) ports.get(0)).getActiveIPAddress();
                        }
                    }
                }
            }
        }

        address = TPDI18N.UNKNOWN();
        return address;
    }

    public static String getPortFromAddress(
        String address,
        TPDStorageArray system,
        Object portNode)
    {
        // invalid system - cannot resolve port
        if (system == null)
        {
            // address must not be null when a system is given, because it is searched for a dot
            // below.
            return TPDI18N.UNKNOWN();
        }

        // IP
        if (address.contains("."))
        {
            // Unlike getPortAddress, a dot anywhere in the address means IP here. Only nodes with
            // exactly one RCIP port can match.
            List<TPDControllerNode> nodes = system.getNodes();
            if (nodes != null)
            {
                for (TPDControllerNode node : nodes)
                {
                    List<TPDPort> ports = node.getPorts(TPDPortType.RCIP);
                    if (ports != null && ports.size() == 1)
                    // only 1 IP port on this node
                    {
                        if (TPDStringUtil.nonNullEquals(
                            ((TPDRCIPPort) ports.get(0)).getActiveIPAddress(),
                            address))
                        {
                            // A numeric portNode asks for a localized node label with the node ID.
                            // Any other value returns the port's LPID text.
                            if (portNode instanceof Number)
                            {
                                return TPDI18N.formatWithBundle(
                                    "LOCALIZED_API",
                                    "formatter.spacedPair",
                                    new Object[] {
                                        TPDI18N.getString(
                                            "LOCALIZED_API",
                                            "common.label.node"),
                                        node.getID() });
                            }
                            else
                            {
                                return ports.get(0).getLpid().toString();
                            }
                        }
                    }
                }
            }
        }
        // FC
        else
        {
            // FC matching compares the formatted WWN of every RCFC port on the system and returns
            // the LPID of the first match.
            List<TPDPort> ports = system.getPorts(TPDPortType.RCFC);
            for (TPDBaseObject portObj : ports)
            {
                TPDFCPort port = (TPDFCPort) portObj;
                if (WrapperUtil.makeWWN(port.getPortWWN()).equals(address))
                {
                    return port.getLpid().toString();
                }
            }
        }

        return TPDI18N.UNKNOWN();
    }

    public static long getTotalRCLinks(TPDRemoteCopyTarget target)
    {
        TPDRemoteCopyManagerIfc rcmgr = TPDApi.getInstance().getRemoteCopyManager();
        int count = 0;

        if (target != null)
        {
            try
            {
                // If the array lookup throws TPDException, the exception is swallowed and the
                // count stays 0.
                TPDStorageArray storageArray = TPDApi.getStorageArrayByUID(target.getArrayUID());

                if (storageArray != null)
                {
                    TPDRemoteCopy remoteCopy = rcmgr.getRemoteCopy(storageArray);

                    if (remoteCopy != null)
                    {
                        List<TPDRemoteCopyLink> links = remoteCopy.getLinks(target);
                        String targetName = target.getName();
                        if (links != null)
                        {
                            for (TPDBaseObject obj : links)
                            {
                                TPDRemoteCopyLink link = (TPDRemoteCopyLink) obj;
                                // Only outgoing links are counted; receive links are skipped.
                                if (link.isReceive())
                                {
                                    continue;
                                }

                                // A link whose removal is in progress is not counted, so the total
                                // reflects links after pending removals.
                                if (RemoteCopyOpTracker
                                    .getInstance()
                                    .isOperationInProgress(
                                        link.getUID(),
                                        TPDOperation.RC_LINK_REMOVE))
                                {
                                    continue;
                                }
                                // The link must name this target. getLinks(target) may return
                                // links whose target name differs, and those are not counted.
                                if (targetName.equals(link.getTarget()))
                                {
                                    count++;
                                }
                            }
                        }
                    }
                }
            }
            catch (TPDException e)
            {

            }
        }

        return count;
    }

    /**
     * Get number of groups with the same target pair
     * 
     * @param rcCluster
     *            The remote copy cluster object
     * @param localTarget
     *            The local target object
     * @param remoteTarget
     *            The remote target object
     * @return The number of remote copy groups with the same target pair
     */
    public static int getGroupCountOnTargetPair(
        TPDRemoteCopyCluster rcCluster,
        TPDRemoteCopyTarget localTarget,
        TPDRemoteCopyTarget remoteTarget)
    {
        int groupCount = 0;
        // Store the group combos ids in a List. This list is used to ignore the RC groups which are in the same combo.
        List<String> groupComboIdList = new ArrayList<>();

        TPDRemoteCopyManagerIfc rcmgr = TPDApi.getInstance().getRemoteCopyManager();
        if (rcCluster != null)
        {
            // If localTarget Object is not NULL, get the associated local groups with this target and iterate to get the groups count mapping to the target pair
            if (localTarget != null)
            {
                TPDStorageArray storageArray = null;
                try
                {
                    storageArray = TPDApi.getStorageArrayByUID(localTarget.getArrayUID());
                }
                catch (TPDException e)
                {
                }
                if (storageArray != null)
                {
                    TPDRemoteCopy localRcopy = rcmgr.getRemoteCopy(storageArray);
                    List<TPDRemoteCopyGroup> rcGroups = localRcopy.getGroups(localTarget);
                    for (TPDRemoteCopyGroup rcGroup : rcGroups)
                    {
                        TPDRemoteCopyGroupCombo groupCombo = rcCluster.findGroupCombo(rcGroup
                            .getUID());
                        // Groups are de-duplicated by combo UID. A local group and a remote group
                        // of the same combo therefore count as one. Example: a combo with a group
                        // on each array counts 1, not 2.
                        if (!groupComboIdList.contains(groupCombo.getUID()))
                        {
                            groupComboIdList.add(groupCombo.getUID());
                            groupCount++;
                        }
                    }
                }
            }

            // If remoteTarget Object is not NULL, get the associated remote groups with this target and iterate to get the groups count mapping to the target pair
            if (remoteTarget != null)
            {
                TPDStorageArray storageArray = null;
                try
                {
                    storageArray = TPDApi.getStorageArrayByUID(remoteTarget.getArrayUID());
                }
                catch (TPDException e)
                {
                }

                if (storageArray != null)
                {
                    TPDRemoteCopy targetRC = rcmgr.getRemoteCopy(storageArray);
                    if (targetRC != null)
                    {
                        // Remote groups are counted into the same combo list, so a combo already
                        // seen on the local side is not counted again.
                        List<TPDRemoteCopyGroup> targetGroups = targetRC.getGroups(remoteTarget);
                        for (TPDRemoteCopyGroup targetGroup : targetGroups)
                        {
                            TPDRemoteCopyGroupCombo groupCombo = rcCluster.findGroupCombo(targetGroup
                                .getUID());
                            if (!groupComboIdList.contains(groupCombo.getUID()))
                            {
                                groupComboIdList.add(groupCombo.getUID());
                                groupCount++;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // A null cluster gives -1, so callers can tell "no cluster" apart from "no groups"
            // (0).
            groupCount = -1;
        }

        return groupCount;
    }

    /**
     * Validate the volumes and groups count exceeds the maximum count or not
     * 
     * @param addedVolsCount
     *            Count of the group's volumes after the operation
     * @param editVolsCount
     *            Net change in the group's volumes on a modify (0 on create)
     * @param cluster
     *            The remote copy cluster object
     * 
     * @param op
     *            The operation
     * 
     * @param curVer
     *            The current version of a remote copy cluster
     * 
     * @exception BaseException
     *                if an error occurs while completing the operation
     */
    public static void validateVolsGroupsCount(
        int addedVolsCount,
        int editVolsCount,
        TPDRemoteCopyCluster cluster,
        TPDOperation op,
        TPDVersion curVer) throws BaseException
    {
        List<TPDRemoteCopyGroupCombo> groupCombos = cluster.getGroupCombo();
        TPDRemoteCopyGroup rcgroup = null;
        List<TPDRemoteCopyGroupTarget> targets = null;
        TPDRemoteCopyGroupTarget trgt = null;
        List<TPDBaseObject> vvs = new ArrayList<TPDBaseObject>();
        int existingPpVVCount = 0, existingPpGrpsCount = 0;

        // The per-group limit applies to every operation and is picked by version. From 3.3.1
        // build 215 a group may hold 200 volumes, otherwise 100. Example: adding 150 volumes
        // passes on 3.3.1/215 and fails on 3.3.0.
        if (curVer.greaterThanEquals(version331))
        {
            // Limitation applicable are from a version.
            if (addedVolsCount > volsPerGroupLimit_V331)
            {
                throw new BaseException(
                    "The action cannot be performed as the maximum limit of volumes per Peer Persistence group exceeded. Maximum limit of volumes per Peer Persistence group is "
                        + volsPerGroupLimit_V331 + ".",
                    403).setExtendedErrorMessage(
                    "RemoteCopy.0111",
                    new String[] { String.valueOf(volsPerGroupLimit_V331) });
            }
        }
        else
        {
            // Limitation applicable are from a version.
            if (addedVolsCount > volsPerGroupLimit)
            {
                throw new BaseException(
                    "The action cannot be performed as the maximum limit of volumes per Peer Persistence group exceeded. Maximum limit of volumes per Peer Persistence group is "
                        + volsPerGroupLimit + ".",
                    403).setExtendedErrorMessage(
                    "RemoteCopy.0111",
                    new String[] { String.valueOf(volsPerGroupLimit) });
            }
        }

        // Count the existing Peer Persistence groups and their volumes
        if (groupCombos != null)
        {
            for (TPDRemoteCopyGroupCombo gcombo : groupCombos)
            {
                // Each combo is counted once, through its original source group. Combos without a
                // source, without targets or without a synchronous target are left out of both
                // counts.
                rcgroup = gcombo.findOriginalSource();
                if (rcgroup == null)
                {
                    continue;
                }

                targets = rcgroup.getTargets();
                if (targets == null)
                {
                    continue;
                }

                // Use the first synchronous target of the group
                trgt = null;
                for (TPDRemoteCopyGroupTarget target : targets)
                {
                    if (target.isSynchronous())
                    {
                        trgt = target;
                        break;
                    }
                }

                if (trgt == null)
                {

                    continue;
                }

                // Only groups with path management or auto failover on their first synchronous
                // target count as Peer Persistence. Their volume count is taken from that target.
                if (trgt.isPolPathManagement() || trgt.isPolAutoFailover())
                {
                    vvs = trgt.getVolumes();
                    existingPpVVCount += vvs.size();
                    existingPpGrpsCount++;
                }
            }
        }

        // Ops other than create and modify are checked only against the per-group limit above.
        if (op == TPDOperation.RC_GROUP_CREATE)
        {
            if (curVer.lessThan(version331))
            {
                // On create the new group is not counted yet, so reaching the limit already blocks
                // it. Example: 100 existing Peer Persistence groups below 3.3.1/215 rejects a
                // create.
                if (existingPpGrpsCount >= totalppGrpsLimit)
                {
                    throw new BaseException(
                        "The action cannot be performed as the maximum limit of Peer Persistence groups exceeded. Maximum limit of Peer Persistence groups is "
                            + totalppGrpsLimit + ".",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0112",
                        new String[] { String.valueOf(totalppGrpsLimit) });
                }
            }

            // Volume totals fall into three version bands. Below 3.2.2 build 390 the total is 600.
            // From that build up to 3.3.1/215 it is 1500. From 3.3.1/215 on it is 3000. Example:
            // 80 added plus 530 existing gives 610, which is rejected only in the first band.
            if (curVer.lessThan(version322MU2))
            {
                if ((addedVolsCount + existingPpVVCount) > totalppVVsLimit)
                {
                    throw new BaseException(
                        "The action cannot be performed as the maximum limit of volumes in Peer Persistence groups exceeded. Maximum limit of volumes is "
                            + totalppVVsLimit + ".",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0113",
                        new String[] { String.valueOf(totalppVVsLimit) });
                }

            }
            else if (curVer.greaterThanEquals(version331))
            {
                if (existingPpGrpsCount >= totalppGrpsLimit_V331)
                {
                    throw new BaseException(
                        "The action cannot be performed as the maximum limit of Peer Persistence groups exceeded. Maximum limit of Peer Persistence groups is "
                            + totalppGrpsLimit_V331 + ".",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0112",
                        new String[] { String.valueOf(totalppGrpsLimit_V331) });
                }
                if ((addedVolsCount + existingPpVVCount) > totalppVVsLimit_V331)
                {
                    throw new BaseException(
                        "The action cannot be performed as the maximum limit of volumes in Peer Persistence groups exceeded. Maximum limit of volumes is "
                            + totalppVVsLimit_V331 + ".",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0113",
                        new String[] { String.valueOf(totalppVVsLimit_V331) });
                }
            }
            else
            {
                if ((addedVolsCount + existingPpVVCount) > totalppVVsLimit_V322MU2)
                {
                    throw new BaseException(
                        "The action cannot be performed as the maximum limit of volumes in Peer Persistence groups exceeded. Maximum limit of volumes is "
                            + totalppVVsLimit_V322MU2 + ".",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0113",
                        new String[] { String.valueOf(totalppVVsLimit_V322MU2) });
                }
            }
        }

        // Modify adds editVolsCount, the net change in the group's volumes, to existingPpVVCount,
        // which already holds the group's current volumes.
        if (op == TPDOperation.RC_GROUP_MODIFY)
        {
            if (curVer.lessThan(version331))
            {
                // On modify the group being changed is already part of the count, so only going
                // past the limit is refused. Example: 100 existing groups still allows a modify.
                if (existingPpGrpsCount > totalppGrpsLimit)
                {
                    throw new BaseException(
                        "The action cannot be performed as the maximum limit of Peer Persistence groups exceeded. Maximum limit of Peer Persistence groups is "
                            + totalppGrpsLimit + ".",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0112",
                        new String[] { String.valueOf(totalppGrpsLimit) });
                }
            }

            if (curVer.lessThan(version322MU2))
            {
                if ((editVolsCount + existingPpVVCount) > totalppVVsLimit)
                {
                    throw new BaseException(
                        "The action cannot be performed as the maximum limit of volumes in Peer Persistence groups exceeded. Maximum limit of volumes is "
                            + totalppVVsLimit + ".",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0113",
                        new String[] { String.valueOf(totalppVVsLimit) });
                }

            }
            else if (curVer.greaterThanEquals(version331))
            {
                if (existingPpGrpsCount > totalppGrpsLimit_V331)
                {
                    throw new BaseException(
                        "The action cannot be performed as the maximum limit of Peer Persistence groups exceeded. Maximum limit of Peer Persistence groups is "
                            + totalppGrpsLimit_V331 + ".",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0112",
                        new String[] { String.valueOf(totalppGrpsLimit_V331) });
                }
                if ((editVolsCount + existingPpVVCount) > totalppVVsLimit_V331)
                {
                    throw new BaseException(
                        "The action cannot be performed as the maximum limit of volumes in Peer Persistence groups exceeded. Maximum limit of volumes is "
                            + totalppVVsLimit_V331 + ".",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0113",
                        new String[] { String.valueOf(totalppVVsLimit_V331) });
                }
            }
            else
            {
                if ((editVolsCount + existingPpVVCount) > totalppVVsLimit_V322MU2)
                {
                    throw new BaseException(
                        "The action cannot be performed as the maximum limit of volumes in Peer Persistence groups exceeded. Maximum limit of volumes is "
                            + totalppVVsLimit_V322MU2 + ".",
                        403).setExtendedErrorMessage(
                        "RemoteCopy.0113",
                        new String[] { String.valueOf(totalppVVsLimit_V322MU2) });
                }
            }
        }
    }

    /**
     * Find RemoteCopy Link from Remote Copy Port based on the LPID and remot address
     * 
     * @return
     */
    public static TPDRemoteCopyLink findLink(
        TPDLpid portLpid,
        String remotePortAddress,
        List<TPDRemoteCopyLink> links)
    {
        if (links == null)
        {
            return null;
        }

        TPDRemoteCopyLink link;
        for (TPDBaseObject linkObj : links)
        {
            link = (TPDRemoteCopyLink) linkObj;

            // Receive links are never returned.
            if (link.isReceive())
            {
                continue;
            }

            if (TPDCompareUtil.equalProperties(portLpid, link.getLpid()))
            {
                // The LPID must match by properties, and the address must match
                // case-insensitively. Null addresses never match.
                if (TPDStringUtil.nonNullEqualsIgnoreCase(link.getAddress(), remotePortAddress))
                {
                    return link;
                }
            }
        }

        return null;
    }

    /**
     * Get Online AddRm Volume availble status for whole RC cluster. For an RC cluster, It returns
     * true if onlineaddrmvv feature is available for all the arrays in RC pair Else, returns false
     * 
     * @param clusterUID
     * @return
     */
    public static boolean isOnlineAddRmVVAllowed(String clusterUID)
    {
        boolean isEnabled = true;

        if (clusterUID != null)
        {
            TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) TPDApi
                .getInstance()
                .getRemoteCopyManager()
                .getObject(clusterUID);
            if (cluster != null)
            {
                // A missing or null array list counts as not allowed.
                if (cluster.getArrayUIDs() == null)
                {
                    return false;
                }
                // Every array in the cluster needs the feature, and the first array without it
                // decides the result. An empty array list allows it.
                for (String arrayUID : cluster.getArrayUIDs())
                {
                    isEnabled = TPDFeature.RC_ONLINE_ADDRM_VV.isEnabled(arrayUID);
                    if (!isEnabled)
                    {
                        return false;
                    }
                }
                return true;
            }
            else
            {
                isEnabled = false;
            }
        }
        else
        {
            isEnabled = false;
        }

        return isEnabled;
    }

    /**
     * Get remote copy cluster wrapper name: the comma separated names of the remote copies in
     * the cluster sorted by name, or the cluster name if there are none.
     * 
     * @param cluster
     * @return
     */
    public static String getClName(TPDRemoteCopyCluster cluster)
    {
        String clusterName = null;
        if (cluster != null)
        {
            // Names are compared with compareTo, so the sort is case-sensitive.
            Comparator<TPDBaseObject> nameSorter = new Comparator<TPDBaseObject>()
            {
                @Override
                public int compare(TPDBaseObject o1, TPDBaseObject o2)
                {
                    return o1.getName().compareTo(o2.getName());
                }
            };

            List<TPDRemoteCopy> rcs = cluster.getRemoteCopies(nameSorter);
            if (rcs == null)
            {
                return null;
            }
            boolean first = true;
            for (TPDBaseObject rc : rcs)
            {
                TPDRemoteCopy rcObj = (TPDRemoteCopy) rc;
                if (first)
                {
                    clusterName = rcObj.getName();
                    first = false;
                    continue;
                }

                // Names are joined with a bare comma. Example: copies B and A give "A,B".
                clusterName += "," + rcObj.getName();
            }

            // A cluster with no copies falls back to its own name. A null copy list returns null
            // instead.
            if (clusterName == null || clusterName.isEmpty())
            {
                clusterName = cluster.getName();
            }
        }

        return clusterName;
    }

    /**
     * Limit configured RCIP ports per node
     * 
     * @param allRcipPorts
     * @return
     */
    public static List<TPDRCIPPort> limitConfiguredRcipPerNode(
        List<TPDRCIPPort> allRcipPorts)
    {
        List<TPDRCIPPort> filteredRcipPorts = new ArrayList<TPDRCIPPort>();
        List<Long> nodesWithConfiguredRcip = new ArrayList<>();

        // First pass: every port whose type does not match "free" (case-insensitive) is kept, and
        // its node is recorded. This pass must finish before the second one, because the second
        // pass relies on the complete set of nodes.
        for (TPDRCIPPort rcipPort : allRcipPorts)
        {
            if (!(TPDStringUtil.nonNullEqualsIgnoreCase(rcipPort.getOtherType(), "free")))
            {
                Long node = rcipPort.getLpid().getNode();
                nodesWithConfiguredRcip.add(node);
                filteredRcipPorts.add(rcipPort);
            }
        }

        // Second pass: a "free" port is kept only if its node has no configured port. Every free
        // port on such a node is kept. Configured ports come first in the result, then free ports,
        // each in input order. Example: node 0 with one configured and one free port, and node 1
        // with two free ports, gives the configured node 0 port followed by both node 1 ports.
        for (TPDRCIPPort rcipPort : allRcipPorts)
        {
            if (TPDStringUtil.nonNullEqualsIgnoreCase(rcipPort.getOtherType(), "free"))
            {
                Long node = rcipPort.getLpid().getNode();
                if (!nodesWithConfiguredRcip.contains(node))
                {
                    filteredRcipPorts.add(rcipPort);
                }
            }
        }

        return filteredRcipPorts;
    }

    /**
     * This method checks whether this RC cluster is connected to all of its systems.
     * 
     * @param clusterUID
     * @return
     */
    public static boolean isClusterConnectedToAllSystems(String clusterUID)
    {
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) TPDApi
            .getInstance()
            .getRemoteCopyManager()
            .getObject(clusterUID);
        // The cluster UID must resolve to an existing cluster.
        return cluster.isConnectedToAll();
    }

    /**
     * Checks whether Auto tune feature is enabled
     * 
     * @param arrayUID
     * @return
     */
    public static boolean isAutoTuneFeatureAvailable(String arrayUID)
    {
        return TPDFeature.RC_LINK_AUTOTUNE.isEnabled(arrayUID);
    }
    
    public static boolean isFSEnabledOnSourceAndTargetArray(TPDStorageArray source, TPDStorageArray target)
    {
        TPDFileServiceFeatures fsFeatureOnSource = TPDApi.getInstance().getFileManager().getFileServiceFeatures(source);
        TPDFileServiceFeatures fsFeatureOnTarget = TPDApi.getInstance().getFileManager().getFileServiceFeatures(target);

        // Both arrays must report push-button failover. Missing feature data on either side gives
        // false.
        if (fsFeatureOnSource != null && fsFeatureOnTarget != null)
        {
            if (fsFeatureOnSource.hasFeature(TPDFileServiceFeaturesEnum.PushButtonFailover) &&
                fsFeatureOnTarget.hasFeature(TPDFileServiceFeaturesEnum.PushButtonFailover))
            {
            	return true;
            }
        }
        return false;
    }
}
