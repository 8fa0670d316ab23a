// Stand-in for the storage array client API: disaster recovery state of a group combo.
package com.tpd.inform.data.rc;

public enum TPDDisasterRecoveryState {
    NORMAL("Normal"),
    FAILOVER("Failover"),
    RECOVER("Recover"),
    UNKNOWN("Unknown");

    private final String text;

    TPDDisasterRecoveryState(String text) {
        this.text = text;
    }

    /** The state as plain text, e.g. "Failover". */
    public String toPlainString() {
        return text;
    }
}
