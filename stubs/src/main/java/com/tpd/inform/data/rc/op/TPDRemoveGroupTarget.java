// Stand-in for the storage array client API: a target to take out of a remote copy group (part of a modify).
package com.tpd.inform.data.rc.op;

public class TPDRemoveGroupTarget {

    private String targetName;

    public TPDRemoveGroupTarget(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetName() {
        return targetName;
    }
}
