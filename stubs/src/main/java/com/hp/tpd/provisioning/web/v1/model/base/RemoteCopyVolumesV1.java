// Stand-in for the management server's provisioning module: a volume of a remote copy group with its snapshots.
package com.hp.tpd.provisioning.web.v1.model.base;

import java.util.ArrayList;
import java.util.List;

public class RemoteCopyVolumesV1 extends BaseRemoteCopyGroupVolumeV1 {

    /** WWN of the system that holds the volume. */
    private String systemWWN;
    /** The snapshots of the volume. */
    private List<RemoteCopySnapVolumesV1> copies = new ArrayList<RemoteCopySnapVolumesV1>();

    public String getSystemWWN() {
        return systemWWN;
    }

    public void setSystemWWN(String systemWWN) {
        this.systemWWN = systemWWN;
    }

    public List<RemoteCopySnapVolumesV1> getCopies() {
        return copies;
    }

    public void setCopies(List<RemoteCopySnapVolumesV1> copies) {
        this.copies = copies;
    }
}
