// Stand-in for the storage array client API: an object's overall state.
package com.tpd.inform.data.base;

public enum TPDOverallState {
    /** Not known yet; ranks below every known state, so any known state is worse. */
    UNKNOWN(0),
    NORMAL(1),
    DEGRADED(2),
    FAILED(3);

    private final int severity;

    TPDOverallState(int severity) {
        this.severity = severity;
    }

    public boolean worseThan(TPDOverallState other) {
        return other == null || severity > other.severity;
    }
}
