// Stand-in for the storage array client API: the user and snapshot CPG of a remote copy group on one system.
package com.tpd.inform.data.rc.op;

public class TPDGroupTarget {

    /** The target (or system) the CPGs are on, as the request names it. */
    private String targetName;
    private String userCpg;
    private String snapCpg;

    public TPDGroupTarget(String targetName, String userCpg, String snapCpg) {
        this.targetName = targetName;
        this.userCpg = userCpg;
        this.snapCpg = snapCpg;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getUserCpg() {
        return userCpg;
    }

    public String getSnapCpg() {
        return snapCpg;
    }
}
