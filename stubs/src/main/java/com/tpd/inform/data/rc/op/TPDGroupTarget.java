// Stand-in for the storage array client API: the user and snapshot CPG of a remote copy group on one system.
package com.tpd.inform.data.rc.op;

public class TPDGroupTarget {

    private String userCpg;
    private String snapCpg;

    public TPDGroupTarget(String targetName, String userCpg, String snapCpg) {
        this.userCpg = userCpg;
        this.snapCpg = snapCpg;
    }

    public String getUserCpg() {
        return userCpg;
    }

    public String getSnapCpg() {
        return snapCpg;
    }
}
