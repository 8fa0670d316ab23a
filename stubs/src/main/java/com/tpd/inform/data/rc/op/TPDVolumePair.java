// Stand-in for the storage array client API: a local volume and the remote volume it is copied to (part of a group create).
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.provisioning.TPDVolume;

public class TPDVolumePair {

    private TPDVolume localVolume;
    private TPDVolume remoteVolume;
    /** Create the remote volume (named like the remote volume given) instead of using an existing one. */
    private boolean autoCreate;

    public TPDVolumePair(TPDVolume localVolume, TPDVolume remoteVolume, boolean autoCreate, boolean noSync) {
        this.localVolume = localVolume;
        this.remoteVolume = remoteVolume;
        this.autoCreate = autoCreate;
    }

    public TPDVolume getLocalVolume() {
        return localVolume;
    }

    public TPDVolume getRemoteVolume() {
        return remoteVolume;
    }

    public boolean isAutoCreate() {
        return autoCreate;
    }

    public String getLocalName() {
        return localVolume == null ? null : localVolume.getName();
    }

    public String getLocalArrayUID() {
        return localVolume == null ? null : localVolume.getArrayUID();
    }

    public String getRemoteName() {
        return remoteVolume == null ? null : remoteVolume.getName();
    }

    public String getRemoteArrayUID() {
        return remoteVolume == null ? null : remoteVolume.getArrayUID();
    }
}
