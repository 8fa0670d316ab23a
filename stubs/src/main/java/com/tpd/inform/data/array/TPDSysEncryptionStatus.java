// Stand-in for the storage array client API: a system's data encryption status.
package com.tpd.inform.data.array;

import java.io.Serializable;

public class TPDSysEncryptionStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean enabled;

    public TPDSysEncryptionStatus() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
