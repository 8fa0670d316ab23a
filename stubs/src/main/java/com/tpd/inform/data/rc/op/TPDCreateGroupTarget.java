// Stand-in for the storage array client API: one target of a remote copy group to create (name = target name, arrayUID = target system).
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.List;

public class TPDCreateGroupTarget extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** The sync period in seconds (periodic mode). */
    private int period;
    private List<TPDVolumePair> volumePairs;
    private TPDRCopyGroupPolicy policy;
    private TPDRemoteCopyMode mode;
    private int freq;
    private List<TPDRCopyGroupJournal> journals;

    public TPDCreateGroupTarget(String targetName, int period, List<TPDVolumePair> volumePairs,
            TPDRCopyGroupPolicy policy, TPDRemoteCopyMode mode, int freq) {
        setName(targetName);
        this.period = period;
        this.volumePairs = volumePairs;
        this.policy = policy;
        this.mode = mode;
        this.freq = freq;
    }

    public int getPeriod() {
        return period;
    }

    public List<TPDVolumePair> getVolumePairs() {
        return volumePairs;
    }

    public TPDRCopyGroupPolicy getPolicy() {
        return policy;
    }

    public TPDRemoteCopyMode getMode() {
        return mode;
    }

    public int getFreq() {
        return freq;
    }

    public List<TPDRCopyGroupJournal> getJournals() {
        return journals;
    }

    public void setJournals(List<TPDRCopyGroupJournal> journals) {
        this.journals = journals;
    }

    public boolean isSync() {
        return mode == TPDRemoteCopyMode.SYNC;
    }

    public boolean isPeriodic() {
        return mode == TPDRemoteCopyMode.PERIODIC;
    }

    public boolean isAsync() {
        return mode == TPDRemoteCopyMode.ASYNC;
    }
}
