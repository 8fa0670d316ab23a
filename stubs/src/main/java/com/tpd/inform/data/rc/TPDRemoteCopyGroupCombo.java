// Stand-in for the storage array client API: a group combo (a primary group and its secondary groups).
package com.tpd.inform.data.rc;

import java.util.ArrayList;
import java.util.List;

/**
 * A primary group and its secondary groups on the target arrays (at most two), seen as one replicated group.
 */
public class TPDRemoteCopyGroupCombo extends TPDRemoteCopyComponent {

    private static final long serialVersionUID = 1L;

    /** The group on the array the data naturally comes from; null when that array is not seen. */
    private TPDRemoteCopyGroup primary;
    private TPDRemoteCopyGroup secondary1;
    private TPDRemoteCopyGroup secondary2;
    /** True while a recover operation runs on the combo. */
    private boolean recoverInProgress;

    public TPDRemoteCopyGroupCombo() {
    }

    public TPDRemoteCopyGroup getPrimary() {
        return primary;
    }

    public void setPrimary(TPDRemoteCopyGroup primary) {
        this.primary = primary;
    }

    public TPDRemoteCopyGroup getSecondary1() {
        return secondary1;
    }

    public void setSecondary1(TPDRemoteCopyGroup secondary1) {
        this.secondary1 = secondary1;
    }

    public TPDRemoteCopyGroup getSecondary2() {
        return secondary2;
    }

    public void setSecondary2(TPDRemoteCopyGroup secondary2) {
        this.secondary2 = secondary2;
    }

    public boolean isRecoverInProgress() {
        return recoverInProgress;
    }

    public void setRecoverInProgress(boolean recoverInProgress) {
        this.recoverInProgress = recoverInProgress;
    }

    /** The combo's groups that exist: primary, secondary1, secondary2. */
    public List<TPDRemoteCopyGroup> getGroups() {
        List<TPDRemoteCopyGroup> res = new ArrayList<>();
        for (TPDRemoteCopyGroup group : new TPDRemoteCopyGroup[] { primary, secondary1, secondary2 }) {
            if (group != null) {
                res.add(group);
            }
        }
        return res;
    }

    private static String arrayUID(TPDRemoteCopyGroup group) {
        return group == null ? null : group.getArrayUID();
    }

    public String getPrimaryArrayUID() {
        return arrayUID(primary);
    }

    public String getSecondary1ArrayUID() {
        return arrayUID(secondary1);
    }

    public String getSecondary2ArrayUID() {
        return arrayUID(secondary2);
    }

    /** The name of the primary group; without one, the name a secondary group gives its peer. */
    public String getPrimaryName() {
        if (primary != null) {
            return primary.getName();
        }
        for (TPDRemoteCopyGroup group : getGroups()) {
            if (group.getRemoteName() != null) {
                return group.getRemoteName();
            }
        }
        return getGroups().isEmpty() ? null : getGroups().get(0).getName();
    }

    @Override
    public String getDisplayName() {
        return getPrimaryName();
    }

    /** The domain of the primary group, else of the first secondary group. */
    @Override
    public String getDomain() {
        if (super.getDomain() != null) {
            return super.getDomain();
        }
        List<TPDRemoteCopyGroup> groups = getGroups();
        return groups.isEmpty() ? null : groups.get(0).getDomain();
    }

    /** True while the combo or its primary group is only known to the caller (being created). */
    @Override
    public boolean isShadowObject() {
        return super.isShadowObject() || (primary != null && primary.isShadowObject());
    }

    /** The group that is the natural source of the data, or null. */
    public TPDRemoteCopyGroup findOriginalSource() {
        for (TPDRemoteCopyGroup group : getGroups()) {
            if (group.isNaturalSource()) {
                return group;
            }
        }
        return null;
    }

    /** The group acting as primary against its natural role (after failover), or null. */
    public TPDRemoteCopyGroup findPrimaryRev() {
        for (TPDRemoteCopyGroup group : getGroups()) {
            if (group.getRole() == TPDRCopyGroupRole.PRIMARY_REV) {
                return group;
            }
        }
        return null;
    }

    private TPDRemoteCopyGroup findRole(TPDRCopyGroupRole role) {
        for (TPDRemoteCopyGroup group : getGroups()) {
            if (group.getRole() == role) {
                return group;
            }
        }
        return null;
    }

    /** True when one group is PRIMARY and another PRIMARY_REV (one target failed over). */
    public boolean hasPrimaryPrimaryRev() {
        return findRole(TPDRCopyGroupRole.PRIMARY) != null && findRole(TPDRCopyGroupRole.PRIMARY_REV) != null;
    }

    /** A secondary group acting as primary (PRIMARY_REV), else the primary group. */
    private TPDRemoteCopyGroup actingPrimary() {
        if (secondary1 != null && secondary1.getRole() == TPDRCopyGroupRole.PRIMARY_REV) {
            return secondary1;
        }
        if (secondary2 != null && secondary2.getRole() == TPDRCopyGroupRole.PRIMARY_REV) {
            return secondary2;
        }
        return primary;
    }

    /** The group whose targets tell the combo's modes: the natural source, else the first group. */
    private TPDRemoteCopyGroup modeGroup() {
        TPDRemoteCopyGroup group = findOriginalSource();
        if (group == null && !getGroups().isEmpty()) {
            group = getGroups().get(0);
        }
        return group;
    }

    /**
     * From the groups' roles: no groups UNKNOWN; a PRIMARY_REV group with a SECONDARY_REV group (the
     * natural source replicating back) RECOVER; any other PRIMARY_REV group FAILOVER; else NORMAL.
     */
    public TPDDisasterRecoveryState getDisasterRecoveryState() {
        if (getGroups().isEmpty()) {
            return TPDDisasterRecoveryState.UNKNOWN;
        }
        if (findRole(TPDRCopyGroupRole.PRIMARY_REV) != null) {
            if (findRole(TPDRCopyGroupRole.SECONDARY_REV) != null && findRole(TPDRCopyGroupRole.PRIMARY) == null) {
                return TPDDisasterRecoveryState.RECOVER;
            }
            return TPDDisasterRecoveryState.FAILOVER;
        }
        return TPDDisasterRecoveryState.NORMAL;
    }

    /** True when the primary group exists and there is a secondary group for each of its targets. */
    public boolean isComplete() {
        if (primary == null) {
            return false;
        }
        int secondaries = (secondary1 != null ? 1 : 0) + (secondary2 != null ? 1 : 0);
        List<TPDRemoteCopyGroupTarget> targets = primary.getGroupTargets();
        return secondaries > 0 && targets != null && secondaries >= targets.size();
    }

    public boolean hasVolumes() {
        for (TPDRemoteCopyGroup group : getGroups()) {
            if (!group.getAllTargetsVolumes().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSynchronous() {
        TPDRemoteCopyGroup group = modeGroup();
        return group != null && group.isSynchronous();
    }

    public boolean isPeriodic() {
        TPDRemoteCopyGroup group = modeGroup();
        return group != null && group.isPeriodic();
    }

    public boolean isAsynchronous() {
        TPDRemoteCopyGroup group = modeGroup();
        return group != null && group.isAsynchronous();
    }

    public boolean isSynchronousLongDistance() {
        TPDRemoteCopyGroup group = modeGroup();
        return group != null && group.isSynchronousLongDistance();
    }

    /** True while a failover or reverse task runs on any group. */
    public boolean isAnyDisasterRecoveryTasks() {
        for (TPDRemoteCopyGroup group : getGroups()) {
            if (group.isFailoverTasks() || group.isReverseTasks()) {
                return true;
            }
        }
        return false;
    }

    /** True while any group is syncing. */
    public boolean isAnyRemoteCopyTasks() {
        for (TPDRemoteCopyGroup group : getGroups()) {
            if (group.isSyncing()) {
                return true;
            }
        }
        return false;
    }

    /** True when the acting primary group replicates to its backups and all of those targets are started. */
    public boolean isStartedOnAllBackups() {
        TPDRemoteCopyGroup acting = actingPrimary();
        if (acting == null) {
            return false;
        }
        boolean any = false;
        for (TPDRemoteCopyGroupTarget target : acting.getGroupTargets()) {
            if (target.isBackup()) {
                if (!target.isStarted()) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    /** The arrays whose volumes of the combo are writable: those of the groups in a primary role. */
    public List<String> getWritableLunArrayUIDs() {
        List<String> res = new ArrayList<>();
        for (TPDRemoteCopyGroup group : getGroups()) {
            if (group.isPrimaryRole() && group.getArrayUID() != null && !res.contains(group.getArrayUID())) {
                res.add(group.getArrayUID());
            }
        }
        return res;
    }

    private boolean isBusy() {
        return isShadowObject() || recoverInProgress || isAnyDisasterRecoveryTasks();
    }

    public boolean isEditAllowed() {
        return !isBusy() && primary != null && getDisasterRecoveryState() == TPDDisasterRecoveryState.NORMAL;
    }

    public boolean isRemoveAllowed() {
        return !isBusy() && getDisasterRecoveryState() != TPDDisasterRecoveryState.FAILOVER;
    }

    public boolean isStartAllowed() {
        TPDRemoteCopyGroup acting = actingPrimary();
        return !isBusy() && acting != null && hasVolumes() && !acting.isStartedOnAllTargets();
    }

    public boolean isStopAllowed() {
        TPDRemoteCopyGroup acting = actingPrimary();
        return !isBusy() && acting != null && acting.isStartedOnAnyTarget();
    }

    public boolean isSyncAllowed() {
        TPDRemoteCopyGroup acting = actingPrimary();
        return !isBusy() && acting != null && hasVolumes() && acting.isStartedOnAnyTarget();
    }

    public boolean isFailoverAllowed() {
        return !isBusy() && (secondary1 != null || secondary2 != null)
                && getDisasterRecoveryState() != TPDDisasterRecoveryState.FAILOVER;
    }

    public boolean isRecoverAllowed() {
        return !isBusy() && getDisasterRecoveryState() == TPDDisasterRecoveryState.FAILOVER && findPrimaryRev() != null;
    }

    public boolean isRestoreAllowed() {
        TPDDisasterRecoveryState state = getDisasterRecoveryState();
        return !isBusy() && findPrimaryRev() != null
                && (state == TPDDisasterRecoveryState.RECOVER || state == TPDDisasterRecoveryState.FAILOVER);
    }

    public boolean isReverseFailoverAllowed() {
        return !isBusy() && getDisasterRecoveryState() == TPDDisasterRecoveryState.FAILOVER && findPrimaryRev() != null;
    }

    public boolean isSwitchFailoverAllowed() {
        return isReverseFailoverAllowed() && isSynchronousLongDistance();
    }

    public boolean isSwitchoverAllowed() {
        TPDRemoteCopyGroup acting = actingPrimary();
        return !isBusy() && isSynchronous() && getDisasterRecoveryState() == TPDDisasterRecoveryState.NORMAL
                && acting != null && acting.isStartedOnAllTargets();
    }
}
