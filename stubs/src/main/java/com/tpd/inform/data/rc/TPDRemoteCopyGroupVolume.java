// Stand-in for the storage array client API: a volume pair of a remote copy group on one target.
package com.tpd.inform.data.rc;

import java.util.Calendar;

import com.tpd.inform.data.base.TPDXlatType;

/**
 * A local volume of the group and its remote pair on one target.
 */
public class TPDRemoteCopyGroupVolume extends TPDRemoteCopyComponent {

    private static final long serialVersionUID = 1L;

    /** The name of the paired volume on the target. */
    private String remoteName;
    /** The ID of the paired volume on the target. */
    private long remoteID;
    private String targetSystemName;
    /** Sync state: "Synced", "Syncing", "Stopped", "New", ... */
    private TPDXlatType state;
    private int syncPercentage;
    private Calendar syncTime;
    /** Data not yet sent, in MiB. */
    private long asyncPendingSize;

    public TPDRemoteCopyGroupVolume() {
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public long getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(long remoteID) {
        this.remoteID = remoteID;
    }

    public String getTargetSystemName() {
        return targetSystemName;
    }

    public void setTargetSystemName(String targetSystemName) {
        this.targetSystemName = targetSystemName;
    }

    public TPDXlatType getState() {
        return state;
    }

    public void setState(TPDXlatType state) {
        this.state = state;
    }

    public int getSyncPercentage() {
        return syncPercentage;
    }

    public void setSyncPercentage(int syncPercentage) {
        this.syncPercentage = syncPercentage;
    }

    public Calendar getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Calendar syncTime) {
        this.syncTime = syncTime;
    }

    public long getAsyncPendingSize() {
        return asyncPendingSize;
    }

    public boolean isSynced() {
        return isText(state, "Synced");
    }

    public boolean isSyncing() {
        return isText(state, "Syncing");
    }
}
