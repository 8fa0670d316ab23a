// Stand-in for the storage array client API: the new snapshot frequency of one target of a remote copy group (part of a modify).
package com.tpd.inform.data.rc.op;

public class TPDRCopyGroupFreq {

    private String targetName;
    private int freq;

    public TPDRCopyGroupFreq(String targetName, int freq) {
        this.targetName = targetName;
        this.freq = freq;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getFreq() {
        return freq;
    }
}
