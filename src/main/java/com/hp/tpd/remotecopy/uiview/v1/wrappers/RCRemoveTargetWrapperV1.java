/*
 * Describes one remote copy target for the remove-target dialog: the names and UIDs of the local
 * target and its optional partner target, the source and destination arrays, and counts of the
 * remote copy groups that use it. The group counts are computed in the constructor from the groups
 * bound to the target and, when a partner target is set, the groups on the far side. Each group is
 * resolved to its cluster-wide group combo and classified. Name and UID getters read through to
 * the wrapped objects on each call and store the result in fields. The dialog wrapper sets the
 * systems and the partner target after construction.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.remotecopy.uiview.v1.model.RCRemoveTargetV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCViewGroupComboWrapperV1;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCRemoveTargetWrapperV1 extends BaseGetWrapper<RCRemoveTargetWrapperV1> implements RCRemoveTargetV1 {
    private TPDRemoteCopyTarget target;
    /**
     * Partner target on the opposite array; set by the dialog wrapper when the reverse direction
     * of the link is merged in, otherwise null.
     */
    private TPDRemoteCopyTarget toTarget;
    private TPDStorageArray fromSystem;
    private TPDStorageArray toSystem;
    /**
     * These name and UID fields hold the last value read by their getters; from-system and
     * to-target values keep their previous value when the source object is null.
     */
    private String fromSystemName;
    private String toSystemName;
    private String fromTargetName;
    private String toTargetName;
    private String fromSystemUID;
    private String toSystemUID;
    private String fromTargetUID;
    private String toTargetUID;
    private TPDRemoteCopy rcopy;
    private TPDRemoteCopyCluster rcCluster;
    /**
     * Counts filled by calGroupCount; the setters can overwrite them.
     */
    private int startedCount = 0;
    private int inSyncGroupCount = 0;
    private int synchronousGroupCount = 0;
    private int periodicGroupCount = 0;
    private int asyncGroupCount = 0;
    private int sldGroupCount = 0;

    public RCRemoveTargetWrapperV1(TPDRemoteCopyTarget target, TPDRemoteCopy rcopy,
            TPDRemoteCopyCluster rcCluster) {
        this.target = target;
        this.rcopy = rcopy;
        this.rcCluster = rcCluster;
        // Runs before any setter, so toTarget is still null here and only groups on this target's
        // own remote copy are counted.
        calGroupCount();
    }

    public TPDRemoteCopyTarget getWrappedObject() {
        return target;
    }

    @Override
    public void setFromSystem(TPDStorageArray fromsystem) {
        this.fromSystem = fromsystem;
    }

    @Override
    public String getToSystemName() {
        // The destination name comes from the wrapped target's own system name, not from toSystem,
        // so it is present even when the far array was not found.
        toSystemName = getWrappedObject().getSystemName();
        return toSystemName;
    }

    @Override
    public String getFromSystemName() {
        if (fromSystem != null) {
            this.fromSystemName = fromSystem.getName();
        }
        return fromSystemName;
    }

    @Override
    public String getFromSystemUID() {
        if (fromSystem != null) {
            this.fromSystemUID = fromSystem.getUID();
        }
        return fromSystemUID;
    }

    @Override
    public String getToSystemUID() {
        if (toSystem != null) {
            this.toSystemUID = toSystem.getUID();
        }
        return toSystemUID;
    }

    @Override
    public String getFromTargetName() {
        fromTargetName = getWrappedObject().getName();
        return fromTargetName;
    }

    @Override
    public TPDRemoteCopyTarget getFromTarget() {
        return getWrappedObject();
    }

    @Override
    public String getFromTargetUID() {
        fromTargetUID = getWrappedObject().getUID();
        return fromTargetUID;
    }

    @Override
    public String getToTargetName() {
        if (toTarget != null) {
            this.toTargetName = toTarget.getName();
        }
        return toTargetName;
    }

    @Override
    public TPDRemoteCopyTarget getToTarget() {
        return this.toTarget;
    }

    @Override
    public String getToTargetUID() {
        if (toTarget != null) {
            this.toTargetUID = toTarget.getUID();
        }
        return toTargetUID;
    }

    @Override
    public String getType() {
        // This description is the value the dialog wrapper compares when pairing the two
        // directions of a link.
        return getWrappedObject().getType().getDescription();
    }

    public void setToSystem(TPDStorageArray toSystem) {
        this.toSystem = toSystem;
    }

    @Override
    public void setToTarget(TPDRemoteCopyTarget toTarget) {
        this.toTarget = toTarget;
    }

    @Override
    public int getStartedCount() {
        return startedCount;
    }

    @Override
    public void setStartedCount(int startedCount) {
        this.startedCount = startedCount;
    }

    @Override
    public int getInSyncGroupCount() {
        return inSyncGroupCount;
    }

    @Override
    public void setInSyncGroupCount(int inSyncGroupCount) {
        this.inSyncGroupCount = inSyncGroupCount;
    }

    @Override
    public int getSynchronousGroupCount() {
        return synchronousGroupCount;
    }

    @Override
    public void setSynchronousGroupCount(int synchronousGroupCount) {
        this.synchronousGroupCount = synchronousGroupCount;
    }

    @Override
    public int getPeriodicGroupCount() {
        return periodicGroupCount;
    }

    @Override
    public void setPeriodicGroupCount(int periodicGroupCount) {
        this.periodicGroupCount = periodicGroupCount;
    }

    @Override
    public int getAsyncGroupCount() {
        return asyncGroupCount;
    }

    @Override
    public void setAsyncGroupCount(int asyncGroupCount) {
        this.asyncGroupCount = asyncGroupCount;
    }

    @Override
    public int getSldGroupCount() {
        return sldGroupCount;
    }

    @Override
    public void setSldGroupCount(int sldGroupCount) {
        this.sldGroupCount = sldGroupCount;
    }

    @Override
    public int compareTo(RCRemoveTargetWrapperV1 o) {
        return new Integer(this.hashCode()).compareTo(new Integer(o.hashCode()));
    }

    @Override
    public int hashCode() {
        // Hash depends on the target only, while equals also compares fromSystemName; equal
        // objects still share a hash because equal targets give equal hashes.
        return Objects.hash(target.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        RCRemoveTargetWrapperV1 rhs = (RCRemoveTargetWrapperV1) obj;
        // fromSystemName is only filled once getFromSystemName has been called with a non-null
        // fromSystem, so the result can change after that call.
        return new EqualsBuilder().append(target, rhs.target).append(fromSystemName, rhs.fromSystemName).isEquals();
    }

    private void calGroupCount() {
        // clear the old data
        startedCount = 0;
        inSyncGroupCount = 0;
        synchronousGroupCount = 0;
        periodicGroupCount = 0;
        asyncGroupCount = 0;
        sldGroupCount = 0;

        // Re-calculate the group counts
        List<TPDRemoteCopyGroupCombo> groupComboList = new ArrayList<>();
        TPDRemoteCopyManagerIfc rcmgr = TPDApi.getInstance().getRemoteCopyManager();

        // Far-side groups are read from the remote copy that holds this target's counterpart,
        // restricted to the partner target.
        if (toTarget != null) {
            TPDRemoteCopy targetRC = rcmgr.findTargetRemoteCopy(getWrappedObject());
            List<TPDRemoteCopyGroup> targetGroups = targetRC.getGroups(toTarget);
            for (TPDRemoteCopyGroup targetGroup : targetGroups) {
                TPDRemoteCopyGroupCombo groupCombo = rcCluster.findGroupCombo(targetGroup.getUID());
                if (!(groupComboList.contains(groupCombo.getUID()))) {
                    groupComboList.add(groupCombo);
                }
            }
        }
        List<TPDRemoteCopyGroup> rcGroups = rcopy.getGroups(getWrappedObject());
        for (TPDRemoteCopyGroup rcGroup : rcGroups) {
            // Each group is mapped to its combo through the cluster by group UID.
            TPDRemoteCopyGroupCombo groupCombo = rcCluster.findGroupCombo(rcGroup.getUID());
            if (!(groupComboList.contains(groupCombo.getUID()))) {
                groupComboList.add(groupCombo);
            }
        }

        for (TPDRemoteCopyGroupCombo group : groupComboList) {
            // GiB is passed as the capacity unit; only the group state and the long-distance flag
            // are read from this wrapper.
            RCViewGroupComboWrapperV1 gcWrap = new RCViewGroupComboWrapperV1(group, rcCluster, CapacityUnit.GiB);
            String groupState = gcWrap.getGroupState();
            // Synchronous long-distance combos count as started when the state text contains
            // Started anywhere; other combos must equal Started exactly.
            if (gcWrap.isSyncLongDistance()) {
                if (StringUtils.isNotEmpty(groupState) && groupState.contains("Started")) {
                    startedCount++;
                }
            } else {
                if (StringUtils.equals(groupState, "Started")) {
                    startedCount++;
                }
            }

            // Synchronous and periodic counts exclude long-distance combos, which go to
            // sldGroupCount instead. Async and in-sync counts have no such exclusion, so one combo
            // can raise several counters.
            if ((group != null) && (group.isSynchronous() && !group.isSynchronousLongDistance())) {
                synchronousGroupCount++;
            }

            if ((group != null) && (group.isPeriodic()) && !(group.isSynchronousLongDistance())) {
                periodicGroupCount++;
            }

            if (group != null && group.isAsynchronous()) {
                asyncGroupCount++;
            }

            if (group != null && group.isSynchronousLongDistance()) {
                sldGroupCount++;
            }

            if (group != null && (isGroupComboSynced(group))) {
                inSyncGroupCount++;
            }
        }
    }

    /**
     * Returns false at the first unsynced target on the primary, secondary1 or secondary2 side.
     * Sides or target lists that are null are skipped, so a combo with none of them counts as
     * synced.
     */
    private boolean isGroupComboSynced(TPDRemoteCopyGroupCombo group) {
        List<TPDRemoteCopyGroupTarget> targets = null;

        if ((group.getPrimary() != null) && (group.getPrimary().getTargets() != null)) {
            targets = group.getPrimary().getTargets();
            for (TPDRemoteCopyGroupTarget rcTarget : targets) {
                if (!(rcTarget.isSynced())) {
                    return false;
                }
            }
        }

        if ((group.getSecondary1() != null) && (group.getSecondary1().getTargets() != null)) {
            targets = group.getSecondary1().getTargets();
            for (TPDRemoteCopyGroupTarget rcTarget : targets) {
                if (!(rcTarget.isSynced())) {
                    return false;
                }
            }
        }

        if ((group.getSecondary2() != null) && (group.getSecondary2().getTargets() != null)) {
            targets = group.getSecondary2().getTargets();
            for (TPDRemoteCopyGroupTarget rcTarget : targets) {
                if (!(rcTarget.isSynced())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getQWStatus() {
        // Returns null when there is no target or no quorum status; otherwise returns the
        // translated text of the quorum status.
        XlatGet type;
        if (target != null) {
            if (target.getQuorumStatus() != null) {
                type = WrapperUtil.makeXlat(target.getQuorumStatus());
            } else {
                return null;
            }
            return type.getText();
        } else {
            return null;
        }
    }
}
