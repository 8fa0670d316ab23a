// Stand-in for the storage array client API: the parameters of the operation that changes a remote copy target.
package com.tpd.inform.api.definition.operation.rc;

import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.api.definition.operation.base.TPDOperationDef;
import com.tpd.inform.data.opdef.TPDParamRange;

public enum TPDModifyRemoteCopyTarget implements TPDOperationDef {
    /** Bytes per second, 1 MB to 20 GB. */
    THROUGHPUT(1048576L, 21474836480L, 0, null),
    /** KB per second of manual link tuning; arrays whose links tune themselves take it. */
    BANDWIDTH(1, 1250000, 0, TPDFeature.RC_LINK_AUTOTUNE),
    /** Milliseconds of manual link tuning; arrays whose links tune themselves take it. */
    LATENCY(1, 10000, 0, TPDFeature.RC_LINK_AUTOTUNE);

    private final long min;
    private final long max;
    private final long defaultValue;
    /** The feature the array needs for the parameter; null when every array takes it. */
    private final TPDFeature feature;

    TPDModifyRemoteCopyTarget(long min, long max, long defaultValue, TPDFeature feature) {
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        this.feature = feature;
    }

    @Override
    public boolean isAllowed(String arrayUID) {
        return feature == null ? TPDFeature.getArrayVersion(arrayUID) != null : feature.isEnabled(arrayUID);
    }

    @Override
    public Object getAllowedValues(String arrayUID) {
        return isAllowed(arrayUID) ? new TPDParamRange(min, max, defaultValue) : null;
    }
}
