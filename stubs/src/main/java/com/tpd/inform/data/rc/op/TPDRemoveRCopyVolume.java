// Stand-in for the storage array client API: a volume to take out of a remote copy group (name = volume name).
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDRemoveRCopyVolume extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** Also delete the remote volumes. */
    private boolean autoRemoveVV;

    public TPDRemoveRCopyVolume(String volumeName, String groupName, boolean autoRemoveVV) {
        setName(volumeName);
        this.autoRemoveVV = autoRemoveVV;
    }

    public boolean isAutoRemoveVV() {
        return autoRemoveVV;
    }
}
