// Stand-in for the storage array client API: a remote copy group on one array.
package com.tpd.inform.data.rc;

import java.util.ArrayList;
import java.util.List;

/**
 * Its role, CPGs and journal, and its targets, which hold the mode, state and volume pairs.
 */
public class TPDRemoteCopyGroup extends TPDRemoteCopyComponent {

    private static final long serialVersionUID = 1L;

    private TPDRCopyGroupRole role = TPDRCopyGroupRole.UNKNOWN;
    /** True for the group the user created (the natural source); false for its secondary groups. */
    private boolean naturalPrimary;
    /** The name of the peer group on the target arrays (e.g. "name.r<systemID>"). */
    private String remoteName;
    /** ID of the local user CPG; -1 when none. */
    private long userCpgId = -1;
    /** ID of the local snapshot CPG; -1 when none. */
    private long snapCpgId = -1;
    private String remoteUserCpgName;
    private String remoteSnapCpgName;
    private String asyncJournalName;
    /** The mode text a shadow (being created) group shows, e.g. "Sync". */
    private String shadowObjectTargetMode;
    /** True while a failover task runs on the group. */
    private boolean failoverTasks;
    /** True while a reverse task runs on the group. */
    private boolean reverseTasks;
    private List<TPDRemoteCopyGroupTarget> targets = new ArrayList<>();

    public TPDRemoteCopyGroup() {
    }

    public TPDRCopyGroupRole getRole() {
        return role;
    }

    public void setRole(TPDRCopyGroupRole role) {
        this.role = role;
    }

    /** Sets the role to PRIMARY (true) or SECONDARY (false). */
    public void setRolePrimary(boolean primary) {
        this.role = primary ? TPDRCopyGroupRole.PRIMARY : TPDRCopyGroupRole.SECONDARY;
    }

    public boolean isNaturalPrimary() {
        return naturalPrimary;
    }

    public void setNaturalPrimary(boolean naturalPrimary) {
        this.naturalPrimary = naturalPrimary;
    }

    /** True for the group on the array the data naturally comes from. */
    public boolean isNaturalSource() {
        return naturalPrimary;
    }

    /** True for a group on an array that naturally holds a backup copy. */
    public boolean isNaturalBackup() {
        return !naturalPrimary;
    }

    public boolean isPrimaryRole() {
        return role != null && role.isPrimary();
    }

    public boolean isSecondaryRole() {
        return role != null && role.isSecondary();
    }

    /** True when the group acts against its natural role (failed over or recovering). */
    public boolean isDisasterRecovery() {
        return role == TPDRCopyGroupRole.PRIMARY_REV || role == TPDRCopyGroupRole.SECONDARY_REV;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public long getUserCpgId() {
        return userCpgId;
    }

    public void setUserCpgId(long userCpgId) {
        this.userCpgId = userCpgId;
    }

    public long getSnapCpgId() {
        return snapCpgId;
    }

    public void setSnapCpgId(long snapCpgId) {
        this.snapCpgId = snapCpgId;
    }

    public String getRemoteUserCpgName() {
        return remoteUserCpgName;
    }

    public void setRemoteUserCpgName(String remoteUserCpgName) {
        this.remoteUserCpgName = remoteUserCpgName;
    }

    public String getRemoteSnapCpgName() {
        return remoteSnapCpgName;
    }

    public void setRemoteSnapCpgName(String remoteSnapCpgName) {
        this.remoteSnapCpgName = remoteSnapCpgName;
    }

    public String getAsyncJournalName() {
        return asyncJournalName;
    }

    public void setAsyncJournalName(String asyncJournalName) {
        this.asyncJournalName = asyncJournalName;
    }

    public String getShadowObjectTargetMode() {
        return shadowObjectTargetMode;
    }

    public void setShadowObjectTargetMode(String shadowObjectTargetMode) {
        this.shadowObjectTargetMode = shadowObjectTargetMode;
    }

    public boolean isFailoverTasks() {
        return failoverTasks;
    }

    public void setFailoverTasks(boolean failoverTasks) {
        this.failoverTasks = failoverTasks;
    }

    public boolean isReverseTasks() {
        return reverseTasks;
    }

    /** The group's targets, as any list type the caller names (they are TPDRemoteCopyGroupTarget). */
    @SuppressWarnings("unchecked")
    public <T extends TPDRemoteCopyComponent> List<T> getTargets() {
        return (List<T>) (List<?>) targets;
    }

    /** The group's targets, typed. */
    public List<TPDRemoteCopyGroupTarget> getGroupTargets() {
        return targets;
    }

    public void setTargets(List<TPDRemoteCopyGroupTarget> targets) {
        this.targets = targets;
    }

    private List<TPDRemoteCopyGroupTarget> targetList() {
        return targets == null ? new ArrayList<TPDRemoteCopyGroupTarget>() : targets;
    }

    /** The first synchronous target (sync true) or the first target that is not synchronous (sync false). */
    public TPDRemoteCopyGroupTarget getTarget(boolean sync) {
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (target.isSynchronous() == sync) {
                return target;
            }
        }
        return null;
    }

    /** The target to the array of the given name (or the target of the given name), or null. */
    public TPDRemoteCopyGroupTarget findTarget(String name) {
        if (name == null) {
            return null;
        }
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (name.equals(target.getTargetSystemName())) {
                return target;
            }
        }
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (name.equals(target.getName())) {
                return target;
            }
        }
        return null;
    }

    /** The volume pairs of all targets. */
    public List<TPDRemoteCopyGroupVolume> getAllTargetsVolumes() {
        List<TPDRemoteCopyGroupVolume> res = new ArrayList<>();
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (target.getGroupVolumes() != null) {
                res.addAll(target.getGroupVolumes());
            }
        }
        return res;
    }

    public boolean isSynchronous() {
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (target.isSynchronous()) {
                return true;
            }
        }
        return false;
    }

    public boolean isPeriodic() {
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (target.isPeriodic()) {
                return true;
            }
        }
        return false;
    }

    public boolean isAsynchronous() {
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (target.isAsynchronous()) {
                return true;
            }
        }
        return false;
    }

    /** True for a group replicating synchronously to one target and periodically or asynchronously to another. */
    public boolean isSynchronousLongDistance() {
        boolean sync = false;
        boolean other = false;
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (target.isSynchronous()) {
                sync = true;
            } else if (target.isPeriodic() || target.isAsynchronous()) {
                other = true;
            }
        }
        return sync && other;
    }

    /** True when any target is new (never started). */
    public boolean isNew() {
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (target.isNew()) {
                return true;
            }
        }
        return false;
    }

    /** True when any target is stopped: a stop of some targets of a long distance group shows as stopped. */
    public boolean isStopped() {
        return isStoppedOnAnyTarget();
    }

    public boolean isSyncing() {
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (target.isSyncing()) {
                return true;
            }
        }
        return false;
    }

    public boolean isStartedOnAnyTarget() {
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (target.isStarted()) {
                return true;
            }
        }
        return false;
    }

    public boolean isStartedOnAllTargets() {
        if (targetList().isEmpty()) {
            return false;
        }
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (!target.isStarted()) {
                return false;
            }
        }
        return true;
    }

    public boolean isStoppedOnAnyTarget() {
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (target.isStopped()) {
                return true;
            }
        }
        return false;
    }

    public boolean isStoppedOnAllTargets() {
        if (targetList().isEmpty()) {
            return false;
        }
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (!target.isStopped()) {
                return false;
            }
        }
        return true;
    }

    public boolean isNewOnAllTargets() {
        if (targetList().isEmpty()) {
            return false;
        }
        for (TPDRemoteCopyGroupTarget target : targetList()) {
            if (!target.isNew()) {
                return false;
            }
        }
        return true;
    }
}
