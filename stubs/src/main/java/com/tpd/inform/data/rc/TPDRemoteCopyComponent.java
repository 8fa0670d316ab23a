// Stand-in for the storage array client API: the base of remote copy objects.
package com.tpd.inform.data.rc;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDXlatType;

public abstract class TPDRemoteCopyComponent extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** True when the value's description is the given text, ignoring case (for states and modes). */
    static boolean isText(TPDXlatType value, String text) {
        return value != null && value.getDescription() != null && value.getDescription().equalsIgnoreCase(text);
    }
}
