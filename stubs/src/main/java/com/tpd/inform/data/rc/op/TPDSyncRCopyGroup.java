// Stand-in for the storage array client API: the options of synchronizing a remote copy group (name = group name).
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDSyncRCopyGroup extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** Do not save the resync snapshot. */
    private boolean noResyncSave;
    /** The third flag is a further option that the project always passes as false; it is not kept. */
    public TPDSyncRCopyGroup(String groupName, boolean noResyncSave, boolean option) {
        setName(groupName);
        this.noResyncSave = noResyncSave;
    }

    public boolean isNoResyncSave() {
        return noResyncSave;
    }

    public void setNoResyncSave(boolean noResyncSave) {
        this.noResyncSave = noResyncSave;
    }
}
