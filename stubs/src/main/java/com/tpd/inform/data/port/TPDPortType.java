// Stand-in for the storage array client API: port protocol types (RCFC: FC port set up for remote copy).
package com.tpd.inform.data.port;

public enum TPDPortType {
    FC,
    RCFC,
    RCIP,
    ISCSI,
    ETH,
    CNA,
    SAS;
}
