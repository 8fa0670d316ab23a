// Stand-in for the storage array client API: translation of one array's text values into API values.
package com.tpd.inform.comm.tcl.util;

import com.tpd.inform.data.base.TPDLpid;

public class TPDTclXlatUtil {

    private TPDTclXlatUtil() {
    }

    /** The translator for the given array (all arrays write port positions alike). */
    public static TPDTclXlatUtil getInstance(String arrayUID) {
        return new TPDTclXlatUtil();
    }

    /** The port position of a port text "node:slot:port", e.g. "0:2:1"; null for any other text. */
    public TPDLpid getLpid(String portText) {
        return TPDLpid.parse(portText);
    }
}
