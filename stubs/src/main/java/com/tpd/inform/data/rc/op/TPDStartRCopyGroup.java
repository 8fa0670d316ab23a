// Stand-in for the storage array client API: the options of starting a remote copy group (name = group name).
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.List;

public class TPDStartRCopyGroup extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** Skip the initial full sync. */
    private boolean noInitialSync;
    /** Names of the group targets to start; null for all. */
    private List<String> targetsToStart;

    public TPDStartRCopyGroup(String groupName, boolean noInitialSync) {
        setName(groupName);
        this.noInitialSync = noInitialSync;
    }

    public boolean isNoInitialSync() {
        return noInitialSync;
    }

    public void setNoInitialSync(boolean noInitialSync) {
        this.noInitialSync = noInitialSync;
    }

    public List<String> getTargetsToStart() {
        return targetsToStart;
    }

    public void setTargetsToStart(List<String> targetsToStart) {
        this.targetsToStart = targetsToStart;
    }
}
