// Stand-in for the management server's provisioning module: a snapshot (copy) of a remote copy volume.
package com.hp.tpd.provisioning.web.v1.model.base;

public class RemoteCopySnapVolumesV1 extends BaseRemoteCopyGroupVolumeV1 {

    /** UID of the volume this one is a copy of. */
    private String parnetUID;

    public String getParnetUID() {
        return parnetUID;
    }

    public void setParnetUID(String parnetUID) {
        this.parnetUID = parnetUID;
    }
}
