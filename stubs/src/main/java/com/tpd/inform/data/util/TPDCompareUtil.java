// Stand-in for the storage array client API: comparisons of API values.
package com.tpd.inform.data.util;

public final class TPDCompareUtil {

    private TPDCompareUtil() {
    }

    /** True when both are null or both are equal values. */
    public static boolean equalProperties(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
