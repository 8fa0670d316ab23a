// Stand-in for the storage array client API: string helpers.
package com.tpd.inform.util;

import java.util.List;

public final class TPDStringUtil {

    private TPDStringUtil() {
    }

    /** True when both are non-null and equal. */
    public static boolean nonNullEquals(String a, String b) {
        return a != null && b != null && a.equals(b);
    }

    /** True when both are non-null and equal ignoring case. */
    public static boolean nonNullEqualsIgnoreCase(String a, String b) {
        return a != null && b != null && a.equalsIgnoreCase(b);
    }

    /** Equal, counting null and "" as the same. */
    public static boolean nullOrEmptyEquals(String a, String b) {
        return getNonNullString(a).equals(getNonNullString(b));
    }

    /** Equal after trimming, counting null and blank as the same. */
    public static boolean nullOrEmptyTrimEquals(String a, String b) {
        return getNonNullString(a).trim().equals(getNonNullString(b).trim());
    }

    /** The text, or "" for null. */
    public static String getNonNullString(String s) {
        return s == null ? "" : s;
    }

    /** The values joined by ","; a null value shows as nullText. Null or empty list gives "". */
    public static String getCSVString(List<String> values, String nullText) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(value == null ? nullText : value);
            }
        }
        return sb.toString();
    }

    /** A WWN as 16 or more upper-case hex digits without separators; null for null. */
    public static String getWWNString(String wwn) {
        if (wwn == null) {
            return null;
        }
        return wwn.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
    }
}
