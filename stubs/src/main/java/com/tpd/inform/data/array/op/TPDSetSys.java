// Stand-in for the storage array client API: the operation that changes a system's settings (name = new system name; null keeps it).
package com.tpd.inform.data.array.op;

import com.tpd.inform.data.array.TPDArrayDescriptors;
import com.tpd.inform.data.base.TPDBaseObject;

public class TPDSetSys extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** The descriptors to set; a null field in them is left unchanged. */
    private TPDArrayDescriptors descriptors;

    public TPDSetSys(String newName) {
        setName(newName);
    }

    public TPDArrayDescriptors getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(TPDArrayDescriptors descriptors) {
        this.descriptors = descriptors;
    }
}
