// Stand-in for the storage array client API: the parameters of the operation that pings from an RCIP port.
package com.tpd.inform.api.definition.operation.port;

import com.tpd.inform.api.definition.operation.base.TPDOperationDef;
import com.tpd.inform.data.opdef.TPDParamRange;

public enum TPDPingPortRCIPDef implements TPDOperationDef {
    /** Seconds to wait for each reply. */
    WAIT(1, 30, 5),
    /** Number of packets to send. */
    COUNT(1, 100, 3);

    private final long min;
    private final long max;
    private final long defaultValue;

    TPDPingPortRCIPDef(long min, long max, long defaultValue) {
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getAllowedValues(String arrayUID) {
        return isAllowed(arrayUID) ? new TPDParamRange(min, max, defaultValue) : null;
    }
}
