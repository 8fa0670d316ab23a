/*
 * Checks whether a remote copy request stays within volume limits, using two fixed lookup tables:
 * one keyed by node count and mode, and one keyed by mode and array series. getCurrentGroupVolumes
 * and getGroupVolumeCounts turn targets into a map of volume counts per mode. isRCGroupValid
 * checks such a map, plus the caller's NODES, SYSTEM and optional MOD entries, against the
 * node-based table. isRCVolCountsPerSeriesPerModeValid adds volumes of groups already in the
 * cluster to the new counts and checks them against series limits. Any breach throws BaseException
 * with status 403 and an extended message code; the version helpers match array types through
 * isTypePartOf.
 */
package com.hp.tpd.remotecopy.logic.util;

import static com.tpd.inform.data.base.TPDArrayType.*;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDArrayType;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.op.TPDCreateGroupTarget;
import com.tpd.inform.data.rc.op.TPDRCopyGroupMode;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class containing RemoteCopy Volume Related Methods
 */
public class RCVolumesUtil {

    /**
     * Node-based limits, looked up only through getMaxVolumeCount with keys of the form
     * "<nodes>_NODE_<MODE>"; for example 2 nodes in sync mode reads "2_NODE_SYNC" and gets 800.
     * The double-brace initializer fills an anonymous HashMap subclass once, when the class loads.
     */
    private static final Map<String, Integer> MANCHESTER_VOLUMEMAP = new HashMap<String, Integer>() {

        {
            this.put("2_NODE_SYNC", 800);
            this.put("4_NODE_SYNC", 2400);
            this.put("2_NODE_ASYNC", 512);
            this.put("4_NODE_ASYNC", 512);
            this.put("2_NODE_PERIODIC", 2400);
            this.put("4_NODE_PERIODIC", 6000);
            this.put("2_NODE_MIXED", 2400);
            this.put("4_NODE_MIXED", 2400);
            this.put("2_NODE_SLD", 2400);
            this.put("4_NODE_SLD", 2400);
            this.put("2_NODE_SYSTEM", 2400);
            this.put("4_NODE_SYSTEM", 6000);
            this.put("2_NODE_GROUP", 300);
            this.put("4_NODE_GROUP", 300);

        }
    };

    public static final TPDArrayType[] RC_ARRAYS_MANCHESTER = { INSERV_X_CHxxx, INSERV_A_7xxx,
            INSERV_A_8xxx,
            INSERV_A_10xxx };

    /**
     * Per-series limits that the static block copies into modeSeriesVolumeMap; a constant does
     * nothing unless it is put there, and a series with no entry for a mode skips that mode's
     * check.
     */
    private static final int SERIES_52XX_TOTAL_MAXVOLUME = 1200;
    private static final int SERIES_7200_TOTAL_MAXVOLUME = 2400;
    private static final int SERIES_7200C_TOTAL_MAXVOLUME = 2400;
    private static final int SERIES_7400_TOTAL_MAXVOLUME = 4800;
    private static final int SERIES_7440C_TOTAL_MAXVOLUME = 4800;
    private static final int SERIES_7450_SYNC_MODE_MAXVOLUME = 4800;
    private static final int SERIES_7450_ASYNC_MODE_MAXVOLUME = 4800;
    private static final int SERIES_7450_ASYNCPERIODIC_MODE_MAXVOLUME = 9600;
    private static final int SERIES_7450_TOTAL_MODE_MAXVOLUME = 9600;
    private static final int SERIES_7450C_SYNC_MODE_MAXVOLUME = 4800;
    private static final int SERIES_7450C_ASYNC_MODE_MAXVOLUME = 4800;
    private static final int SERIES_7450C_ASYNCPERIODIC_MODE_MAXVOLUME = 9600;
    private static final int SERIES_7450C_TOTAL_MODE_MAXVOLUME = 9600;
    private static final int SERIES_84XX_SYNC_MODE_MAXVOLUME = 4800;
    private static final int SERIES_84XX_ASYNC_MODE_MAXVOLUME = 4800;
    private static final int SERIES_84XX_ASYNCPERIODIC_MODE_MAXVOLUME = 9600;
    private static final int SERIES_84XX_TOTAL_MODE_MAXVOLUME = 9600;
    private static final int SERIES_10400_SYNC_MODE_MAXVOLUME = 4800;
    private static final int SERIES_10400_ASYNC_MODE_MAXVOLUME = 4800;
    private static final int SERIES_10400_ASYNCPERIODIC_MODE_MAXVOLUME = 9600;
    private static final int SERIES_10400_TOTAL_MODE_MAXVOLUME = 9600;
    private static final int SERIES_10800_SYNC_MODE_MAXVOLUME = 9600;
    private static final int SERIES_10800_ASYNC_MODE_MAXVOLUME = 9600;
    private static final int SERIES_10800_ASYNCPERIODIC_MODE_MAXVOLUME = 19200;
    private static final int SERIES_10800_TOTAL_MODE_MAXVOLUME = 19200;
    private static final int SERIES_20800_SYNC_MODE_MAXVOLUME = 9600;
    private static final int SERIES_20800_ASYNC_MODE_MAXVOLUME = 9600;
    private static final int SERIES_20800_ASYNCPERIODIC_MODE_MAXVOLUME = 19200;
    private static final int SERIES_20800_TOTAL_MODE_MAXVOLUME = 19200;
    /**
     * Key for the all-mode limit in modeSeriesVolumeMap, and also the key under which callers must
     * pass the new total count in modeVolCount.
     */
    private static final String TOTAL = "total";

    // Order matters: when looking up a system's series, the last matching entry wins.
    private static final TPDArrayType[] RC_ARRAYS = { INSERV_X_CHxxx,
            INSERV_A_52xx, INSERV_A_7xxx, INSERV_A_72xx, INSERV_A_74xx, INSERV_A_744x, INSERV_A_745x, INSERV_A_8xxx,
            INSERV_A_84xx,
            INSERV_A_104xx, INSERV_A_108xx, INSERV_A_208xx };

    /**
     * Two-level table: the mode string (TPDRemoteCopyMode.toString() or "total") maps to a table
     * from series to its limit. It is filled once by the static block and read only by
     * isRCVolCountsPerSeriesPerModeValid. Series 52xx, 72xx, 74xx and 744x appear only under
     * "total", so only the all-mode check applies to them.
     */
    private static HashMap<String, HashMap<TPDArrayType, Integer>> modeSeriesVolumeMap = new HashMap<>();

    static {
        HashMap<TPDArrayType, Integer> seriesVolumeMap = new HashMap<>();
        seriesVolumeMap.put(INSERV_A_745x, SERIES_7450_ASYNC_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_84xx, SERIES_84XX_ASYNC_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_104xx, SERIES_10400_ASYNC_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_108xx, SERIES_10800_ASYNC_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_208xx, SERIES_20800_ASYNC_MODE_MAXVOLUME);
        modeSeriesVolumeMap.put(TPDRemoteCopyMode.ASYNC.toString(), seriesVolumeMap);

        // A fresh map is needed before each mode; reusing the previous one would make every mode
        // share, and overwrite, the same series limits.
        seriesVolumeMap = new HashMap<>();
        seriesVolumeMap.put(INSERV_A_745x, SERIES_7450_SYNC_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_84xx, SERIES_84XX_SYNC_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_104xx, SERIES_10400_SYNC_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_108xx, SERIES_10800_SYNC_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_208xx, SERIES_20800_SYNC_MODE_MAXVOLUME);
        modeSeriesVolumeMap.put(TPDRemoteCopyMode.SYNC.toString(), seriesVolumeMap);

        seriesVolumeMap = new HashMap<>();
        seriesVolumeMap.put(INSERV_A_745x, SERIES_7450_ASYNCPERIODIC_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_84xx, SERIES_84XX_ASYNCPERIODIC_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_104xx, SERIES_10400_ASYNCPERIODIC_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_108xx, SERIES_10800_ASYNCPERIODIC_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_208xx, SERIES_20800_ASYNCPERIODIC_MODE_MAXVOLUME);
        modeSeriesVolumeMap.put(TPDRemoteCopyMode.PERIODIC.toString(), seriesVolumeMap);

        seriesVolumeMap = new HashMap<>();
        // 744x is given the same 4800 limit as 74xx.
        seriesVolumeMap.put(INSERV_A_52xx, SERIES_52XX_TOTAL_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_72xx, SERIES_7200_TOTAL_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_74xx, SERIES_7400_TOTAL_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_744x, SERIES_7400_TOTAL_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_745x, SERIES_7450_TOTAL_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_84xx, SERIES_84XX_TOTAL_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_104xx, SERIES_10400_TOTAL_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_108xx, SERIES_10800_TOTAL_MODE_MAXVOLUME);
        seriesVolumeMap.put(INSERV_A_208xx, SERIES_20800_TOTAL_MODE_MAXVOLUME);
        modeSeriesVolumeMap.put(TOTAL, seriesVolumeMap);
    }

    /**
     * Returns true if the version of the passed in TPD array is less than or equal to the given version and its
     * system type is one of the given array types.
     *
     * @param systemArray
     *            TPDArray
     * @param ver
     *            TPDVersion
     * @param disAllowedArrayTypes
     *            Array of Array systemType
     * @return boolean
     */
    public static boolean isRCSystemChangeValid(TPDStorageArray systemArray, TPDVersion ver,
            TPDArrayType[] disAllowedArrayTypes) {
        // Returns true only when both hold: the array's version is at or below ver, and its type
        // is in the given list. The version test runs first, so the type list is not scanned for
        // newer arrays.
        if (systemArray.getVersion().lessThanEquals(ver)) {
            return isTypePartOf(disAllowedArrayTypes, systemArray.getSystemType());
        }
        else {
            return false;
        }
    }

    /**
     * Returns true if the passed in TPD array is of RemoteCopy Supported system type and if the version of the system
     * is equal or greater then the input RC version number.
     *
     * @param sysArray
     * @param ver
     * @return boolean
     */
    public static boolean isRCSystemVersionValid(final TPDStorageArray sysArray, final TPDVersion ver) {
        // Requires the version to be at least ver and the type to match one of RC_ARRAYS. For
        // example, an older array of a listed type still returns false.
        if (sysArray.getVersion().greaterThanEquals(ver)) {
            return isTypePartOf(RC_ARRAYS, sysArray.getSystemType());
        }
        return false;
    }

    /**
     * Returns true if the systemType is part of the input array.
     *
     * @param systemTypesPrefix
     * @param systemType
     * @return
     */
    private static boolean isTypePartOf(final TPDArrayType[] systemTypesPrefix, final TPDXlatType systemType) {
        // A missing system type cannot match any prefix, so it returns false without scanning the
        // list.
        if (systemType == null) {
            return false;
        }
        else {
            for (TPDArrayType type : systemTypesPrefix) {
                // Each entry decides the match itself from the type's description string, and the
                // first entry that matches ends the scan. An empty list returns false.
                if (type.containsArrayType(systemType.getDescription())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the maximum numbers of volumes allowed in order by System Nodes > RemoteCopy Group Mode.
     *
     * @param nodesCount
     * @param mode
     * @return integer
     */
    private static int getMaxVolumeCount(final int nodesCount, final String mode) {
        // The mode is upper-cased so "sync" and "SYNC" build the same key. A node count with no
        // entry, such as 3, or an unknown mode gives 0, and then any positive count breaks that
        // limit.
        Integer maxCount = MANCHESTER_VOLUMEMAP.get(nodesCount + "_NODE_" + mode.toUpperCase());
        return (maxCount == null ? 0 : maxCount);
    }

    /**
     * Return the group mode which is derived based on the incoming group mode
     *
     * @param rcopyGroupMode
     * @return
     */
    public static TPDRemoteCopyMode getRemoteCopyMode(final TPDRCopyGroupMode rcopyGroupMode) {
        // The flags are tested in a fixed order: async, then periodic, then sync. An earlier flag
        // wins if several are set, and SLD is the result when none is set.
        TPDRemoteCopyMode mode = null;
        if (rcopyGroupMode.isAsync()) {
            mode = TPDRemoteCopyMode.ASYNC;
        }
        else if (rcopyGroupMode.isPeriodic()) {
            mode = TPDRemoteCopyMode.PERIODIC;
        }
        else if (rcopyGroupMode.isSync()) {
            mode = TPDRemoteCopyMode.SYNC;
        }
        else {
            mode = TPDRemoteCopyMode.SLD;
        }
        return mode;
    }

    /**
     * Returns the number of volumepairs for the specified rcMode
     *
     * @param targetList
     * @param mode
     * @return
     */
    public static Map<String ,  Integer> getCurrentGroupVolumes(final List targetList,
            final TPDRemoteCopyMode mode,
            final boolean getCombinedVolumeCount) {
        // The raw list is treated as TPDCreateGroupTarget elements without a check, so other
        // element types fail with a ClassCastException inside the loop. When
        // getCombinedVolumeCount is true, the requested mode's entry ends up holding the sum over
        // all targets. Otherwise only the first target is counted.
        Map<String, Integer> volCountPerMode = new HashMap<String, Integer>();
        int combinedVolumeCount = 0;
        List<TPDCreateGroupTarget> targets = targetList;

        if (null != targets) {
            if (!getCombinedVolumeCount) {
                // Counting only the first target needs a non-empty list, because subList(0, 1)
                // throws IndexOutOfBoundsException on an empty one.
                targets = targets.subList(0, 1);
            }
            for (TPDCreateGroupTarget trgt : targets) {
                // A target without a volume-pair list counts as 0 pairs but still creates an entry
                // for its mode.
                int volumePairs = trgt.getVolumePairs() == null ? 0 : trgt.getVolumePairs().size();
                String rcMode = trgt.getMode().toString();
                combinedVolumeCount += volumePairs;
                if (volCountPerMode.containsKey(rcMode)) {
                    volCountPerMode.put(rcMode, volCountPerMode.get(rcMode) + volumePairs);
                }
                else {
                    volCountPerMode.put(rcMode, volumePairs);
                }
            }
        }

        // The combined total overwrites the requested mode's own count. For example, targets SYNC
        // with 3 and PERIODIC with 5, and mode SYNC, give {SYNC=8, PERIODIC=5}. A null list gives
        // {mode=0}.
        if (getCombinedVolumeCount || targets == null) {
            volCountPerMode.put(mode.toString(), combinedVolumeCount);
        }
        // The requested mode's key is always present on return, which isRCGroupValid needs. For
        // example, with a single PERIODIC target of 5 and mode SYNC, the result is {PERIODIC=5,
        // SYNC=0}.
        if (!volCountPerMode.containsKey(mode.toString())) {
            volCountPerMode.put(mode.toString(), 0);
        }
        return volCountPerMode;
    }

    /**
     * The validity of the group is based on the volume count for each of the group modes and the total volume count
     * based on the number of nodes and the array model.
     *
     * @param currentGroupVolumeMap
     * @param existingModewiseVolumeMap
     * @param mode
     * @param isMixedSLDConfig
     * @throws BaseException
     */
    public static void isRCGroupValid(final Map<String, Integer> currentGroupVolumeMap,
            final Map<String, Integer> existingModewiseVolumeMap, final String mode,
            final boolean isMixedSLDConfig) throws BaseException {

        // The caller must put NODES (node count) and SYSTEM (volumes already on the system) into
        // the map. Without both keys the method returns without checking anything.
        if (currentGroupVolumeMap.containsKey("NODES") && currentGroupVolumeMap.containsKey("SYSTEM")) {
            // Node counts above 4 are capped at 4 so the lookups hit the "4_NODE_" keys; counts
            // below 2 are left unchanged.
            int nodeCount = currentGroupVolumeMap.get("NODES") > 4 ? 4 : currentGroupVolumeMap.get("NODES");
            int maxVolume = 0;
            String defaultMessage = "Max count exceeded for RemoteCopy Volumes";
            int modifiedVolumes = 0;
            // MOD holds extra volumes that are added to the mode's count. For example, with a mode
            // count of 10, MOD of 4 and a factor of 1, the count becomes 14.
            if (currentGroupVolumeMap.containsKey("MOD")) {
                int modifiedVolumesFactor = 1;
                if (isMixedSLDConfig) {
                    // In a mixed SLD setup, the factor is the size of what getValidModes returns
                    // for this map's keys, minus one.
                    modifiedVolumesFactor = TPDRemoteCopyMode.getValidModes(currentGroupVolumeMap.keySet()).size() - 1;
                }
                modifiedVolumes = currentGroupVolumeMap.get("MOD");
                // This writes into the caller's map, so later reads of the mode see the raised
                // count. The map must already hold the mode key, or unboxing the null entry throws
                // a NullPointerException.
                currentGroupVolumeMap.put(mode, currentGroupVolumeMap.get(mode) + modifiedVolumesFactor
                        * modifiedVolumes);
            }

            //Combined mode volume count or Group volume count
            int currentVolumeCount = currentGroupVolumeMap.get(mode);
            // The per-group limit is 300 for both 2 and 4 nodes; breaking it throws
            // RemoteCopy.0115 with the limit and the node count.
            maxVolume = RCVolumesUtil.getMaxVolumeCount(nodeCount, "GROUP");
            if (currentVolumeCount > maxVolume) {
                throw new BaseException(defaultMessage, 403).setExtendedErrorMessage(
                        "RemoteCopy.0115",
                        new String[] { String.valueOf(maxVolume), String.valueOf(nodeCount) });
            }

            //System volume count
            maxVolume = RCVolumesUtil.getMaxVolumeCount(nodeCount, "SYSTEM");
            // New volumes plus those already on the system are checked against the system limit.
            // For example, with 4 nodes, 200 + 5900 = 6100 exceeds 6000 and throws
            // RemoteCopy.0116.
            if ((currentVolumeCount + currentGroupVolumeMap.get("SYSTEM")) > maxVolume) {
                throw new BaseException(defaultMessage, 403).setExtendedErrorMessage(
                        "RemoteCopy.0116",
                        new String[] { String.valueOf(maxVolume), String.valueOf(nodeCount) });
            }

            // For mixed SLD only, sync volumes are checked as well. The map's SYNC entry plus the
            // MOD count plus existing sync volumes are compared with the sync limit. This check
            // can only throw on 2 nodes, where the limit is 800.
            if (isMixedSLDConfig) {
                int currentSyncVolumes = 0, existingSyncVolumes = 0;
                if (currentGroupVolumeMap.containsKey(TPDRemoteCopyMode.SYNC.toString())) {
                    currentSyncVolumes = currentGroupVolumeMap.get(TPDRemoteCopyMode.SYNC.toString()) + modifiedVolumes;
                }
                if (existingModewiseVolumeMap.containsKey(TPDRemoteCopyMode.SYNC.toString())) {
                    existingSyncVolumes = existingModewiseVolumeMap.get(TPDRemoteCopyMode.SYNC.toString());
                }

                maxVolume = RCVolumesUtil.getMaxVolumeCount(nodeCount, TPDRemoteCopyMode.SYNC.toString());
                if (nodeCount == 2
                        && (currentSyncVolumes + existingSyncVolumes) > maxVolume) {
                    throw new BaseException(defaultMessage, 403).setExtendedErrorMessage(
                            "RemoteCopy.0117",
                            new String[] { String.valueOf(maxVolume), TPDRemoteCopyMode.SYNC.toString().toLowerCase(),
                                    String.valueOf(nodeCount) });
                }
            }
            //mode volume count
            maxVolume = RCVolumesUtil.getMaxVolumeCount(nodeCount, mode.toString());
            // existingModewiseVolumeMap must hold the mode key, or unboxing throws a
            // NullPointerException. For example, async on 2 nodes with 100 new and 450 existing
            // gives 550, which exceeds 512 and throws RemoteCopy.0117.
            if ((currentGroupVolumeMap.get(mode) + existingModewiseVolumeMap.get(mode)) > maxVolume) {
                throw new BaseException(defaultMessage, 403).setExtendedErrorMessage(
                        "RemoteCopy.0117",
                        new String[] { String.valueOf(maxVolume), mode.toLowerCase(), String.valueOf(nodeCount) });
            }
        }
    }

    /**
     * Returns the numbers of volumepairs for al the specified groupCombo objects for the specified mode
     *
     * @param groupCombos
     * @param mode
     * @param getCombinedVolumeCount
     * @return
     */
    public static Map<String, Integer> getGroupVolumeCounts(final List<TPDRemoteCopyGroupCombo> groupCombos,
            final TPDRemoteCopyMode mode, final boolean getCombinedVolumeCount) {
        // Same counting as getCurrentGroupVolumes, but over existing groups and their targets'
        // volume lists, and with mode keys taken from the upper-cased target mode description.
        Map<String, Integer> volCountPerMode = new HashMap<String, Integer>();
        int combinedVolumeCount = 0;
        if (groupCombos != null) {
            for (TPDRemoteCopyGroupCombo groupCombo : groupCombos) {
                TPDRemoteCopyGroup rcgroup = null;
                // The original source group is used when there is one; otherwise
                // RemoteCopyUtil.getActingPrimaryGroup supplies the group. Combos that yield
                // neither are skipped.
                if (groupCombo.findOriginalSource() != null) {
                    rcgroup = groupCombo.findOriginalSource();
                }
                else
                {
                    rcgroup = RemoteCopyUtil.getActingPrimaryGroup(groupCombo);
                }
                if (rcgroup != null) {
                    List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
                    if (null != targets) {
                        if (!getCombinedVolumeCount) {
                            // As above, counting only the first target needs a non-empty target
                            // list, or subList throws.
                            targets = targets.subList(0, 1);
                        }
                        for (TPDRemoteCopyGroupTarget trgt : targets) {
                            String rcMode = trgt.getMode().getDescription().toUpperCase();
                            int volumeCount = trgt.getVolumes() == null ? 0 : trgt.getVolumes().size();
                            combinedVolumeCount += volumeCount;
                            if (volCountPerMode.containsKey(rcMode)) {
                                volCountPerMode.put(rcMode, volCountPerMode.get(rcMode) + volumeCount);
                            }
                            else {
                                volCountPerMode.put(rcMode, volumeCount);
                            }
                        }
                    }
                }
            }
        }
        // In combined mode the requested mode's entry is overwritten with the sum across all modes
        // and groups. A null combo list gives {mode=0}.
        if (getCombinedVolumeCount || groupCombos == null) {
            volCountPerMode.put(mode.toString(), combinedVolumeCount);
        }
        if (!volCountPerMode.containsKey(mode.toString())) {
            volCountPerMode.put(mode.toString(), 0);
        }
        return volCountPerMode;
    }

    /**
     * Checks new volume counts, plus volumes already in the cluster of this remote copy, against
     * the limits for this array's series. modeVolCount must hold the TOTAL key, or unboxing throws
     * a NullPointerException. If the array matches no series, every lookup by a null series
     * returns null, so no check runs.
     */
    public static void isRCVolCountsPerSeriesPerModeValid(final String mode, final TPDStorageArray array,
            final TPDRemoteCopy remoteCopy,
            final Map<String, Integer> modeVolCount) throws BaseException {
        // The cluster comes from the shared TPDApi remote copy manager and is cast to
        // TPDRemoteCopyCluster; another type would throw ClassCastException.
        TPDRemoteCopyCluster cluster =
                (TPDRemoteCopyCluster) TPDApi.getInstance().getRemoteCopyManager().getCluster(remoteCopy);
        String defualtMessage = null;
        int volPairCount = 0;
        int modeSeriesMaxLimitVolumeCount = 0;

        int existingAllModeVolCount = 0;
        int existingSyncModeVolCount = 0;
        int existingAsyncModeVolCount = 0;
        int existingAsyncPeriodicModeVolCount = 0;
        int totalVolPairCount = 0;
        String modeForVolCount = TOTAL;

        TPDArrayType systemSeries = null;
        String systemSeriesName = null;

        for (TPDArrayType arrayValue : RC_ARRAYS) {
            // The series name used in messages is the array's own type description, not the
            // matched series.
            if (arrayValue.containsArrayType(array.getSystemType().getDescription())) {
                systemSeries = arrayValue;
                systemSeriesName = array.getSystemType().getDescription();
            }
        }

        List<TPDRemoteCopyGroupCombo> groupCombos = cluster.getGroupCombo();

        if (groupCombos != null) {
            for (TPDRemoteCopyGroupCombo groupCombo : groupCombos) {
                // Only groups with an original source are counted here; unlike
                // getGroupVolumeCounts, there is no fallback to the acting primary group.
                TPDRemoteCopyGroup rcgroup = groupCombo.findOriginalSource();
                if (rcgroup != null) {
                    List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
                    if (targets != null) {
                        for (TPDRemoteCopyGroupTarget trgt : targets) {
                            if (trgt.getVolumes() != null) {
                                // Targets are classified in the order sync, periodic, async, so a
                                // target flagged both periodic and asynchronous counts as
                                // periodic.
                                if (trgt.isSynchronous()) {
                                    existingSyncModeVolCount += trgt.getVolumes().size();
                                }
                                else if (trgt.isPeriodic()) {
                                    existingAsyncPeriodicModeVolCount += trgt.getVolumes().size();
                                }
                                else if (trgt.isAsynchronous()) {
                                    existingAsyncModeVolCount += trgt.getVolumes().size();
                                }
                                // The all-mode sum includes every target that has a volume list,
                                // even one that none of the three flags classify.
                                existingAllModeVolCount += trgt.getVolumes().size();
                            }

                        }
                    }
                }

            }
        }

        // The new count for the requested mode plus existing volumes in that mode. If modeVolCount
        // has no entry for the mode, the result is 0 and existing volumes are ignored too; an SLD
        // mode leaves it at 0 until the SLD branch below.
        if (mode.equals(TPDRemoteCopyMode.SYNC.toString())) {
            volPairCount =
                    modeVolCount.get(TPDRemoteCopyMode.SYNC.toString()) == null ? 0
                            : (modeVolCount.get(TPDRemoteCopyMode.SYNC.toString()) + existingSyncModeVolCount);
        }
        else if (mode.equals(TPDRemoteCopyMode.ASYNC.toString())) {
            volPairCount =
                    modeVolCount.get(TPDRemoteCopyMode.ASYNC.toString()) == null ? 0
                            : (modeVolCount.get(TPDRemoteCopyMode.ASYNC.toString()) +
                                    existingAsyncModeVolCount);
        }
        else if (mode.equals(TPDRemoteCopyMode.PERIODIC.toString())) {
            volPairCount =
                    modeVolCount.get(TPDRemoteCopyMode.PERIODIC.toString()) == null ? 0
                            : (modeVolCount.get(TPDRemoteCopyMode.PERIODIC.toString()) +
                                    existingAsyncPeriodicModeVolCount);
        }
        // New total from the caller plus every existing volume found above, checked last against
        // the "total" limit.
        totalVolPairCount = (modeVolCount.get(TOTAL) + existingAllModeVolCount);

        // Placeholders, in order: the limit, the mode, and the array's type description.
        String errorMessage = "The cumulative maximum number of volumes is %s for groups in %s mode with a %s series.";
        /*
         * Per-mode limits; an SLD configuration is checked against each of the sync, async and periodic limits.
         */
        if (mode.equals(TPDRemoteCopyMode.SLD.toString())) {
            // For SLD, volPairCount is recomputed for each of sync, async and periodic, each
            // checked against its own series limit. For example, an 84xx array with 100 new and
            // 4750 existing sync volumes reaches 4850, above 4800, and throws RemoteCopy.0118.
            if (modeSeriesVolumeMap.get(TPDRemoteCopyMode.SYNC.toString()) != null
                    && modeSeriesVolumeMap.get(TPDRemoteCopyMode.SYNC.toString()).get(systemSeries) != null) {
                modeSeriesMaxLimitVolumeCount = modeSeriesVolumeMap.get(TPDRemoteCopyMode.SYNC.toString())
                        .get(systemSeries);
                volPairCount = (modeVolCount.get(TPDRemoteCopyMode.SYNC.toString()) == null ? 0
                        : modeVolCount.get(TPDRemoteCopyMode.SYNC.toString()) + existingSyncModeVolCount);

                if (volPairCount > modeSeriesMaxLimitVolumeCount) {
                    defualtMessage = String.format(errorMessage, modeSeriesMaxLimitVolumeCount,
                            TPDRemoteCopyMode.SYNC.toString(), systemSeriesName);
                    throw new BaseException(defualtMessage, 403).setExtendedErrorMessage(
                            "RemoteCopy.0118", new String[] { modeSeriesMaxLimitVolumeCount + "",
                                    TPDRemoteCopyMode.SYNC.toString().toLowerCase(), systemSeriesName });
                }
            }
            if (modeSeriesVolumeMap.get(TPDRemoteCopyMode.ASYNC.toString()) != null
                    && modeSeriesVolumeMap.get(TPDRemoteCopyMode.ASYNC.toString()).get(systemSeries) != null) {
                modeSeriesMaxLimitVolumeCount = modeSeriesVolumeMap.get(TPDRemoteCopyMode.ASYNC.toString()).get(
                        systemSeries);
                volPairCount = (modeVolCount.get(TPDRemoteCopyMode.ASYNC.toString()) == null ? 0
                        : modeVolCount.get(TPDRemoteCopyMode.ASYNC.toString()) + existingAsyncModeVolCount);

                if (volPairCount > modeSeriesMaxLimitVolumeCount) {
                    defualtMessage = String.format(errorMessage, modeSeriesMaxLimitVolumeCount,
                            TPDRemoteCopyMode.ASYNC.toString(), systemSeriesName);
                    throw new BaseException(defualtMessage, 403).setExtendedErrorMessage(
                            "RemoteCopy.0118", new String[] { modeSeriesMaxLimitVolumeCount + "",
                                    TPDRemoteCopyMode.ASYNC.toString().toLowerCase(), systemSeriesName });
                }
            }
            if (modeSeriesVolumeMap.get(TPDRemoteCopyMode.PERIODIC.toString()) != null
                    && modeSeriesVolumeMap.get(TPDRemoteCopyMode.PERIODIC.toString()).get(systemSeries) != null) {
                modeSeriesMaxLimitVolumeCount = modeSeriesVolumeMap.get(TPDRemoteCopyMode.PERIODIC.toString()).get(
                        systemSeries);
                volPairCount = (modeVolCount.get(TPDRemoteCopyMode.PERIODIC.toString()) == null ? 0 :
                        modeVolCount.get(TPDRemoteCopyMode.PERIODIC.toString())
                                + existingAsyncPeriodicModeVolCount);
                if (volPairCount > modeSeriesMaxLimitVolumeCount) {
                    defualtMessage =
                            String.format(errorMessage, modeSeriesMaxLimitVolumeCount,
                                    TPDRemoteCopyMode.PERIODIC.toString(), systemSeriesName);
                    throw new BaseException(defualtMessage, 403).setExtendedErrorMessage(
                            "RemoteCopy.0118", new String[] { modeSeriesMaxLimitVolumeCount + "",
                                    TPDRemoteCopyMode.PERIODIC.toString().toLowerCase(), systemSeriesName });
                }
            }
        }
        else {
            // Other modes use the volPairCount computed above. A mode or series with no table
            // entry, such as 72xx under sync, skips this check and goes straight to the total
            // check.
            if (modeSeriesVolumeMap.get(mode) != null
                    && modeSeriesVolumeMap.get(mode).get(systemSeries) != null) {
                modeSeriesMaxLimitVolumeCount = modeSeriesVolumeMap.get(mode).get(systemSeries);

                if (volPairCount > modeSeriesMaxLimitVolumeCount) {
                    defualtMessage = String.format(errorMessage, modeSeriesMaxLimitVolumeCount, mode, systemSeriesName);
                    throw new BaseException(defualtMessage, 403).setExtendedErrorMessage(
                            "RemoteCopy.0118", new String[] { modeSeriesMaxLimitVolumeCount + "", mode, systemSeriesName });
                }
            }

        }
        // Total count across all modes
        if (modeSeriesVolumeMap.get(modeForVolCount) != null
                && modeSeriesVolumeMap.get(modeForVolCount).get(systemSeries) != null) {
            // For example, on 84xx the total limit is 9600, so 600 new plus 9100 existing volumes
            // gives 9700 and throws RemoteCopy.0118 with the mode shown as "total".
            modeSeriesMaxLimitVolumeCount = modeSeriesVolumeMap.get(modeForVolCount).get(systemSeries);
            if (totalVolPairCount > modeSeriesMaxLimitVolumeCount) {
                defualtMessage = String.format(errorMessage, modeSeriesMaxLimitVolumeCount, modeForVolCount,
                        systemSeriesName);
                throw new BaseException(defualtMessage, 403).setExtendedErrorMessage("RemoteCopy.0118",
                        new String[] { modeSeriesMaxLimitVolumeCount + "", modeForVolCount, systemSeriesName });
            }
        }
    }

}
