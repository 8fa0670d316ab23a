// Stand-in for the storage array client API: a target of a remote copy group.
package com.tpd.inform.data.rc;

import java.util.ArrayList;
import java.util.List;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDXlatType;

/**
 * The group's replication to one other array: mode, state, policies, volume pairs.
 */
public class TPDRemoteCopyGroupTarget extends TPDRemoteCopyComponent {

    private static final long serialVersionUID = 1L;

    /** The ID of the remote copy target (TPDRemoteCopyTarget.getID()) the group uses. */
    private long targetID;
    private String targetSystemName;
    private long targetSystemID;
    /** The name of the array the group is on. */
    private String localSystemName;
    /** The name of the group's peer group on the target array. */
    private String groupName;
    /** "Sync", "Periodic" or "Async". */
    private TPDXlatType mode;
    /** "New", "Started", "Stopped", ... */
    private TPDXlatType state;
    /** True when the target array holds a backup copy, i.e. the group replicates towards it. */
    private boolean backup;
    /** Period of periodic replication in seconds; 0 when none. */
    private long syncInterval;
    /** Snapshot frequency of asynchronous replication in seconds. */
    private long asyncSnapFreq;
    /** Recovery point objective of asynchronous replication in seconds. */
    private long asyncRPO;
    /** Data not yet sent, in MiB. */
    private long asyncPendingSize;
    private boolean polAutoFailover;
    private boolean polAutoRecover;
    private boolean polMTPeerPersistent;
    private boolean polOverPerAlert;
    private boolean polPathManagement;
    private List<TPDRemoteCopyGroupVolume> volumes = new ArrayList<>();

    public TPDRemoteCopyGroupTarget() {
    }

    public long getTargetID() {
        return targetID;
    }

    public void setTargetID(long targetID) {
        this.targetID = targetID;
    }

    public String getTargetSystemName() {
        return targetSystemName;
    }

    public void setTargetSystemName(String targetSystemName) {
        this.targetSystemName = targetSystemName;
    }

    public long getTargetSystemID() {
        return targetSystemID;
    }

    public void setTargetSystemID(long targetSystemID) {
        this.targetSystemID = targetSystemID;
    }

    public String getLocalSystemName() {
        return localSystemName;
    }

    public void setLocalSystemName(String localSystemName) {
        this.localSystemName = localSystemName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public TPDXlatType getMode() {
        return mode;
    }

    public void setMode(TPDXlatType mode) {
        this.mode = mode;
    }

    public TPDXlatType getState() {
        return state;
    }

    public void setState(TPDXlatType state) {
        this.state = state;
    }

    public boolean isBackup() {
        return backup;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    public long getSyncInterval() {
        return syncInterval;
    }

    public void setSyncInterval(long syncInterval) {
        this.syncInterval = syncInterval;
    }

    public long getAsyncSnapFreq() {
        return asyncSnapFreq;
    }

    public void setAsyncSnapFreq(long asyncSnapFreq) {
        this.asyncSnapFreq = asyncSnapFreq;
    }

    public long getAsyncRPO() {
        return asyncRPO;
    }

    public long getAsyncPendingSize() {
        return asyncPendingSize;
    }

    public boolean isPolAutoFailover() {
        return polAutoFailover;
    }

    public void setPolAutoFailover(boolean polAutoFailover) {
        this.polAutoFailover = polAutoFailover;
    }

    public boolean isPolAutoRecover() {
        return polAutoRecover;
    }

    public void setPolAutoRecover(boolean polAutoRecover) {
        this.polAutoRecover = polAutoRecover;
    }

    public boolean isPolMTPeerPersistent() {
        return polMTPeerPersistent;
    }

    public void setPolMTPeerPersistent(boolean polMTPeerPersistent) {
        this.polMTPeerPersistent = polMTPeerPersistent;
    }

    public boolean isPolOverPerAlert() {
        return polOverPerAlert;
    }

    public void setPolOverPerAlert(boolean polOverPerAlert) {
        this.polOverPerAlert = polOverPerAlert;
    }

    public boolean isPolPathManagement() {
        return polPathManagement;
    }

    public void setPolPathManagement(boolean polPathManagement) {
        this.polPathManagement = polPathManagement;
    }

    /** The volume pairs, as any list type the caller names (e.g. TPDBaseObject or TPDRemoteCopyGroupVolume). */
    @SuppressWarnings("unchecked")
    public <T extends TPDBaseObject> List<T> getVolumes() {
        return (List<T>) (List<?>) volumes;
    }

    /** The volume pairs, typed. */
    public List<TPDRemoteCopyGroupVolume> getGroupVolumes() {
        return volumes;
    }

    public void setVolumes(List<TPDRemoteCopyGroupVolume> volumes) {
        this.volumes = volumes;
    }

    public boolean hasVolumes() {
        return volumes != null && !volumes.isEmpty();
    }

    public boolean isSynchronous() {
        return isText(mode, "Sync");
    }

    public boolean isPeriodic() {
        return isText(mode, "Periodic");
    }

    public boolean isAsynchronous() {
        return isText(mode, "Async");
    }

    public boolean isNew() {
        return isText(state, "New");
    }

    public boolean isStarted() {
        return isText(state, "Started");
    }

    public boolean isStopped() {
        return isText(state, "Stopped");
    }

    /** True while any volume pair is syncing. */
    public boolean isSyncing() {
        if (volumes != null) {
            for (TPDRemoteCopyGroupVolume volume : volumes) {
                if (volume.isSyncing()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when every volume pair is synced (so also when there are none). */
    public boolean isSynced() {
        if (volumes != null) {
            for (TPDRemoteCopyGroupVolume volume : volumes) {
                if (!volume.isSynced()) {
                    return false;
                }
            }
        }
        return true;
    }
}
