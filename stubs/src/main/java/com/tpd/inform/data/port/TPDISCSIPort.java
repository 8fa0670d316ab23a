// Stand-in for the storage array client API: an iSCSI port.
package com.tpd.inform.data.port;

public class TPDISCSIPort extends TPDPort {

    private static final long serialVersionUID = 1L;

    private String partnerIscsiAddress;

    public TPDISCSIPort() {
    }

    public String getPartnerIscsiAddress() {
        return partnerIscsiAddress;
    }
}
