// Stand-in for the management server's framework: filtering helpers.
package com.hp.tpd.share.logic.util;

import java.util.Collection;

public class FilterUtil {

    /** Name that stands for an absent value, such as the domain of an object that is in no domain. */
    public static final String NONE = "DOMAIN_###_NONE";

    private FilterUtil() {
    }

    /**
     * Whether the value is one of the names of the set (ignoring case); a null or empty value
     * counts as {@link #NONE}.
     */
    public static boolean isPartOf(String value, Collection<String> set) {
        if (set == null) {
            return false;
        }
        String v = value == null || value.trim().isEmpty() ? NONE : value.trim();
        for (String s : set) {
            if (s != null && s.trim().equalsIgnoreCase(v)) {
                return true;
            }
        }
        return false;
    }
}
