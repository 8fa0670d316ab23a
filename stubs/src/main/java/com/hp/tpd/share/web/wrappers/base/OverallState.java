// Stand-in for the management server's framework: overall state of an object.
package com.hp.tpd.share.web.wrappers.base;

import com.tpd.inform.data.base.TPDOverallState;

public enum OverallState {
    UNKNOWN,
    NORMAL,
    DEGRADED,
    FAILED;

    /** The state of the array object's overall state; UNKNOWN for null. */
    public static OverallState getState(TPDOverallState state) {
        if (state == null) {
            return UNKNOWN;
        }
        switch (state) {
            case NORMAL:
                return NORMAL;
            case DEGRADED:
                return DEGRADED;
            case FAILED:
                return FAILED;
            default:
                return UNKNOWN;
        }
    }
}
