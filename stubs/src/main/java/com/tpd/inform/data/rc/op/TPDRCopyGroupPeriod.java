// Stand-in for the storage array client API: the new sync period of one target of a remote copy group (part of a modify).
package com.tpd.inform.data.rc.op;

public class TPDRCopyGroupPeriod {

    private String targetName;
    /** The period in seconds. */
    private int period;

    public TPDRCopyGroupPeriod(String targetName, int period) {
        this.targetName = targetName;
        this.period = period;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getPeriod() {
        return period;
    }
}
