// Stand-in for the storage array client API: the licensed features of an array (all off: no data file grants one, only a test's own call).
package com.tpd.inform.data.array;

import java.io.Serializable;

public class TPDLicense implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean peerMotionEnabled;
    private boolean onlineImportEnabled;
    private boolean storageFederationEnabled;

    public boolean isPeerMotionEnabled() {
        return peerMotionEnabled;
    }

    public void setPeerMotionEnabled(boolean peerMotionEnabled) {
        this.peerMotionEnabled = peerMotionEnabled;
    }

    public boolean isOnlineImportEnabled() {
        return onlineImportEnabled;
    }

    public boolean isStorageFederationEnabled() {
        return storageFederationEnabled;
    }
}
