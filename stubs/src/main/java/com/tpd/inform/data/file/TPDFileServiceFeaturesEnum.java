// Stand-in for the storage array client API: file service features an array may have.
package com.tpd.inform.data.file;

public enum TPDFileServiceFeaturesEnum {
    /** Failover of file services together with their remote copy groups. */
    PushButtonFailover;
}
