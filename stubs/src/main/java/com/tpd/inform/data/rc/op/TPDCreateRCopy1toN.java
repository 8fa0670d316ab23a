// Stand-in for the storage array client API: the operation that creates remote copy targets and links on several systems at once.
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;

import java.util.List;
import java.util.Map;

public class TPDCreateRCopy1toN extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** For each system, the targets to create on it. */
    private Map<TPDStorageArray, List<TPDCreateRCopyTarget>> systemTargets;

    public TPDCreateRCopy1toN(Map<TPDStorageArray, List<TPDCreateRCopyTarget>> systemTargets,
            List<TPDCreateRCopyGroup> groups) {
        this.systemTargets = systemTargets;
    }

    public Map<TPDStorageArray, List<TPDCreateRCopyTarget>> getSystemTargets() {
        return systemTargets;
    }
}
