// Stand-in for the storage array client API: a disaster recovery operation on remote copy groups (recover; base of failover, restore, reverse).
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.ArrayList;
import java.util.List;

public class TPDDisasterRecoveryOp extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** The remote copy groups (TPDRemoteCopyGroup) the operation runs on. */
    private List<TPDBaseObject> groups;
    /** The group target the operation is directed at (synchronous long distance groups); null for the only one. */
    private String targetName;
    private boolean noStart;

    public TPDDisasterRecoveryOp(List<TPDBaseObject> groups, String targetName, boolean noStart, boolean noSync) {
        this.groups = groups;
        this.targetName = targetName;
        this.noStart = noStart;
        if (groups != null && !groups.isEmpty() && groups.get(0) != null) {
            setArrayUID(groups.get(0).getArrayUID());
        }
    }

    public TPDDisasterRecoveryOp(List<TPDBaseObject> groups, boolean noStart, boolean noSync) {
        this(groups, null, noStart, noSync);
    }

    /** A list holding just the given group. */
    protected static List<TPDBaseObject> listOf(TPDBaseObject group) {
        List<TPDBaseObject> groups = new ArrayList<TPDBaseObject>();
        groups.add(group);
        return groups;
    }

    public List<TPDBaseObject> getGroups() {
        return groups;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public boolean isNoStart() {
        return noStart;
    }
}
