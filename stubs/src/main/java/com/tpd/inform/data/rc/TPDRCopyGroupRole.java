// Stand-in for the storage array client API: remote copy group roles.
package com.tpd.inform.data.rc;

/**
 * PRIMARY_REV: a natural secondary group acting as primary (after failover); SECONDARY_REV: a natural
 * primary group acting as secondary.
 */
public enum TPDRCopyGroupRole {
    PRIMARY,
    SECONDARY,
    PRIMARY_REV,
    SECONDARY_REV,
    UNKNOWN;

    public boolean isPrimary() {
        return this == PRIMARY || this == PRIMARY_REV;
    }

    public boolean isSecondary() {
        return this == SECONDARY || this == SECONDARY_REV;
    }
}
