// Stand-in for the storage array client API: the numeric range (and default) an operation parameter allows.
package com.tpd.inform.data.opdef;

public class TPDParamRange {

    private long min;
    private long max;
    private long defaultValue;

    public TPDParamRange(long min, long max, long defaultValue) {
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    public long getDefault() {
        return defaultValue;
    }
}
