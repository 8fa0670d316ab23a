// Stand-in for the storage array client API: a common provisioning group (name, ID, domain).
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDCpg extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** Free text about the CPG (added for the server's CPG lists). */
    private String description;

    public TPDCpg() {
    }

    public String getDescription() {
        return description;
    }
}
