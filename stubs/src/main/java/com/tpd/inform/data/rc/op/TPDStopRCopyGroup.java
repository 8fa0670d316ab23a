// Stand-in for the storage array client API: the options of stopping a remote copy group (name = group name).
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDStopRCopyGroup extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** Do not take resync snapshots when stopping. */
    private boolean noTakeSnapshots;

    public TPDStopRCopyGroup(String groupName, boolean noTakeSnapshots) {
        setName(groupName);
        this.noTakeSnapshots = noTakeSnapshots;
    }

    public boolean isNoTakeSnapshots() {
        return noTakeSnapshots;
    }

    public void setNoTakeSnapshots(boolean noTakeSnapshots) {
        this.noTakeSnapshots = noTakeSnapshots;
    }
}
