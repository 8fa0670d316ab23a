// Stand-in for the storage array client API: a target to add to a remote copy group (part of a modify).
package com.tpd.inform.data.rc.op;

import java.util.Map;

public class TPDAddRCopyGroupTarget {

    private String targetName;
    private TPDRemoteCopyMode mode;
    /** Local volume name to remote volume name on the new target. */
    private Map<String, String> volumePairs;

    public TPDAddRCopyGroupTarget(String targetName, TPDRemoteCopyMode mode, boolean hasVolumePairs) {
        this(targetName, mode, hasVolumePairs, null);
    }

    public TPDAddRCopyGroupTarget(String targetName, TPDRemoteCopyMode mode, boolean hasVolumePairs,
            Map<String, String> volumePairs) {
        this.targetName = targetName;
        this.mode = mode;
        this.volumePairs = volumePairs;
    }

    public String getTargetName() {
        return targetName;
    }

    public TPDRemoteCopyMode getMode() {
        return mode;
    }

    public Map<String, String> getVolumePairs() {
        return volumePairs;
    }
}
