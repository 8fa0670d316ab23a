// Stand-in for the storage array client API: the recovery of file provisioning group (FPG) volumes after a group changed direction (arrayUID = system to run on).
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.List;

public class TPDRecoverRCopyFPGVolumeOp extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    private List<String> volumeNames;

    public TPDRecoverRCopyFPGVolumeOp(List<String> volumeNames) {
        this.volumeNames = volumeNames;
    }

    public List<String> getVolumeNames() {
        return volumeNames;
    }
}
