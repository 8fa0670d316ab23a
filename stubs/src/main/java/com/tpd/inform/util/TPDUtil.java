// Stand-in for the storage array client API: general helpers.
package com.tpd.inform.util;

public final class TPDUtil {

    private TPDUtil() {
    }

    /** Null-safe equals: two nulls are equal. */
    public static boolean objectEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Null-safe equals: two nulls are equal. */
    public static boolean nullEquals(Object a, Object b) {
        return objectEquals(a, b);
    }
}
