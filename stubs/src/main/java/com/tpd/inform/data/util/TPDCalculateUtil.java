// Stand-in for the storage array client API: calculations on API values.
package com.tpd.inform.data.util;

import com.tpd.inform.data.base.TPDVersion;

public final class TPDCalculateUtil {

    private TPDCalculateUtil() {
    }

    /**
     * A version from its text: "3.2.2" (base only), "3.3.1.215" (base and build) or "3.3.1 (215)";
     * null for null or empty text.
     */
    public static TPDVersion makeTpdVersion(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim();
        String build = null;
        int paren = t.indexOf('(');
        if (paren > 0) {
            build = t.substring(paren + 1).replace(")", "").trim();
            t = t.substring(0, paren).trim();
        } else {
            String[] parts = t.split("\\.");
            if (parts.length > 3) {
                build = parts[3];
                t = parts[0] + "." + parts[1] + "." + parts[2];
            }
        }
        return TPDVersion.newBuilder().setBase(t).setBuild(build).build();
    }
}
