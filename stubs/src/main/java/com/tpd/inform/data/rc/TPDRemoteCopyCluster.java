// Stand-in for the storage array client API: a remote copy cluster (arrays joined by targets).
package com.tpd.inform.data.rc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDOverallState;

/**
 * The remote copy configurations of arrays joined by remote copy targets, and the group combos among them.
 */
public class TPDRemoteCopyCluster extends TPDRemoteCopyComponent {

    private static final long serialVersionUID = 1L;

    private List<TPDRemoteCopy> remoteCopies = new ArrayList<>();
    private List<TPDRemoteCopyGroupCombo> groupCombo = new ArrayList<>();

    public TPDRemoteCopyCluster() {
    }

    public List<TPDRemoteCopy> getRemoteCopies() {
        return remoteCopies;
    }

    public void setRemoteCopies(List<TPDRemoteCopy> remoteCopies) {
        this.remoteCopies = remoteCopies;
    }

    public List<TPDRemoteCopyGroupCombo> getGroupCombo() {
        return groupCombo;
    }

    public void setGroupCombo(List<TPDRemoteCopyGroupCombo> groupCombo) {
        this.groupCombo = groupCombo;
    }

    private List<TPDRemoteCopy> rcs() {
        return remoteCopies == null ? new ArrayList<TPDRemoteCopy>() : remoteCopies;
    }

    /** The remote copies sorted with the given comparator. */
    public List<TPDRemoteCopy> getRemoteCopies(Comparator<TPDBaseObject> comparator) {
        List<TPDRemoteCopy> res = new ArrayList<>(rcs());
        Collections.sort(res, comparator);
        return res;
    }

    public int getRCopiesCount() {
        return rcs().size();
    }

    /** The name set on the cluster, else the names of its arrays joined by ",". */
    @Override
    public String getName() {
        if (super.getName() != null) {
            return super.getName();
        }
        StringBuilder sb = new StringBuilder();
        for (TPDRemoteCopy rc : rcs()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(rc.getName());
        }
        return sb.toString();
    }

    public List<String> getArrayUIDs() {
        List<String> res = new ArrayList<>();
        for (TPDRemoteCopy rc : rcs()) {
            if (rc.getArrayUID() != null && !res.contains(rc.getArrayUID())) {
                res.add(rc.getArrayUID());
            }
        }
        return res;
    }

    public boolean containsSystem(String arrayUID) {
        return arrayUID != null && getArrayUIDs().contains(arrayUID);
    }

    /** The combo of the given UID, or the combo holding the group of the given UID, or null. */
    public TPDRemoteCopyGroupCombo findGroupCombo(String uid) {
        if (uid == null || groupCombo == null) {
            return null;
        }
        for (TPDRemoteCopyGroupCombo combo : groupCombo) {
            if (uid.equals(combo.getUID())) {
                return combo;
            }
        }
        for (TPDRemoteCopyGroupCombo combo : groupCombo) {
            for (TPDRemoteCopyGroup group : combo.getGroups()) {
                if (uid.equals(group.getUID())) {
                    return combo;
                }
            }
        }
        return null;
    }

    /** Each target of each remote copy, with the groups that replicate over it. */
    public Map<TPDBaseObject, List<TPDBaseObject>> getGroupsMap() {
        Map<TPDBaseObject, List<TPDBaseObject>> res = new LinkedHashMap<>();
        for (TPDRemoteCopy rc : rcs()) {
            if (rc.getTargets() == null) {
                continue;
            }
            for (TPDRemoteCopyTarget target : rc.getTargets()) {
                res.put(target, new ArrayList<TPDBaseObject>(rc.getGroups(target)));
            }
        }
        return res;
    }

    /** The remote copy with the most targets (the first of those with as many). */
    public TPDRemoteCopy getMostTargetsRemoteCopy() {
        TPDRemoteCopy res = null;
        for (TPDRemoteCopy rc : rcs()) {
            if (res == null || rc.getTargetsCount() > res.getTargetsCount()) {
                res = rc;
            }
        }
        return res;
    }

    private static String systemName(TPDRemoteCopy rc) {
        return rc.getArrayName() != null ? rc.getArrayName() : rc.getName();
    }

    /** The remote copies of the cluster that the given one has a target to. */
    private Set<TPDRemoteCopy> neighbours(TPDRemoteCopy rc) {
        Set<TPDRemoteCopy> res = new LinkedHashSet<>();
        if (rc.getTargets() == null) {
            return res;
        }
        for (TPDRemoteCopyTarget target : rc.getTargets()) {
            for (TPDRemoteCopy other : rcs()) {
                if (other != rc && target.getSystemName() != null
                        && target.getSystemName().equals(systemName(other))) {
                    res.add(other);
                }
            }
        }
        return res;
    }

    private static boolean hasSourceGroup(TPDRemoteCopy rc) {
        if (rc.getGroups() != null) {
            for (TPDRemoteCopyGroup group : rc.getGroups()) {
                if (group.isNaturalSource()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * From how the remote copies target each other: one array UNKNOWN; two ONE_TO_ONE; three each
     * targeting both others SYNC_LONG_DIST; one hub targeting all others that target only it ONE_TO_N
     * (N_TO_ONE when only the others hold source groups); anything else MANY_TO_MANY.
     */
    public TPDRCopyConfigType getConfigType() {
        List<TPDRemoteCopy> rcs = rcs();
        int n = rcs.size();
        if (n < 2) {
            return TPDRCopyConfigType.UNKNOWN;
        }
        if (n == 2) {
            return TPDRCopyConfigType.ONE_TO_ONE;
        }
        if (n == 3 && isFullMesh()) {
            return TPDRCopyConfigType.SYNC_LONG_DIST;
        }
        for (TPDRemoteCopy hub : rcs) {
            if (neighbours(hub).size() != n - 1) {
                continue;
            }
            boolean star = true;
            boolean spokeSource = false;
            for (TPDRemoteCopy spoke : rcs) {
                if (spoke == hub) {
                    continue;
                }
                Set<TPDRemoteCopy> others = neighbours(spoke);
                others.remove(hub);
                if (!others.isEmpty()) {
                    star = false;
                }
                spokeSource |= hasSourceGroup(spoke);
            }
            if (star) {
                return spokeSource && !hasSourceGroup(hub) ? TPDRCopyConfigType.N_TO_ONE : TPDRCopyConfigType.ONE_TO_N;
            }
        }
        return TPDRCopyConfigType.MANY_TO_MANY;
    }

    /**
     * True when the management server is connected to every array of the cluster: each is in the model
     * and not failed (a failed array's connection is down).
     */
    public boolean isConnectedToAll() {
        for (TPDRemoteCopy rc : rcs()) {
            TPDStorageArray array = TPDApi.getInstance().getModel().getArray(rc.getArrayUID());
            if (array == null || array.getOverallState() == TPDOverallState.FAILED) {
                return false;
            }
        }
        return true;
    }

    /** True when every remote copy has a target to every other array of the cluster. */
    private boolean isFullMesh() {
        List<TPDRemoteCopy> rcs = rcs();
        for (TPDRemoteCopy rc : rcs) {
            if (neighbours(rc).size() < rcs.size() - 1) {
                return false;
            }
        }
        return true;
    }

    /** A one-to-one configuration with more than one target between the two arrays (one per mode). */
    public boolean isOneToOneMixedMode() {
        if (getConfigType() != TPDRCopyConfigType.ONE_TO_ONE) {
            return false;
        }
        for (TPDRemoteCopy rc : rcs()) {
            if (rc.getTargetsCount() > 1) {
                return true;
            }
        }
        return false;
    }

    /** A one-to-one configuration where groups of more than one mode use the same target. */
    public boolean isOneToOneMultiModeSameTarget() {
        if (getConfigType() != TPDRCopyConfigType.ONE_TO_ONE) {
            return false;
        }
        for (TPDRemoteCopy rc : rcs()) {
            if (rc.getTargets() == null) {
                continue;
            }
            for (TPDRemoteCopyTarget target : rc.getTargets()) {
                Set<String> modes = new LinkedHashSet<>();
                for (TPDRemoteCopyGroup group : rc.getGroups(target)) {
                    for (TPDRemoteCopyGroupTarget groupTarget : group.getGroupTargets()) {
                        if (target.getName() != null && target.getName().equals(groupTarget.getName())
                                && groupTarget.getMode() != null) {
                            modes.add(String.valueOf(groupTarget.getMode().getDescription()).toUpperCase());
                        }
                    }
                }
                if (modes.size() > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a quorum witness may be set up: arrays joined by targets, not in one-to-one mixed mode. */
    public boolean isQwAllowed() {
        return getConfigType() != TPDRCopyConfigType.UNKNOWN && !isOneToOneMixedMode();
    }

    /** True for a synchronous long distance configuration (three arrays each targeting both others). */
    public boolean isSynchronousLongDistance() {
        return getConfigType() == TPDRCopyConfigType.SYNC_LONG_DIST;
    }
}
