// Stand-in for the storage array client API: a space amount of an object, in MiB.
package com.tpd.inform.data.provisioning;

import java.io.Serializable;

public class TPDSpace implements Serializable {

    private static final long serialVersionUID = 1L;

    private long total;
    private long used;

    public TPDSpace() {
    }

    public TPDSpace(long total, long used) {
        this.total = total;
        this.used = used;
    }

    public long getTotal() {
        return total;
    }

    public long getUsed() {
        return used;
    }
}
