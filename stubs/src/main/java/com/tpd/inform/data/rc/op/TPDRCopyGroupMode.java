// Stand-in for the storage array client API: the new mode of one target of a remote copy group (part of a modify).
package com.tpd.inform.data.rc.op;

public class TPDRCopyGroupMode {

    private String targetName;
    private TPDRemoteCopyMode mode;

    public TPDRCopyGroupMode(String targetName, TPDRemoteCopyMode mode) {
        this.targetName = targetName;
        this.mode = mode;
    }

    public String getTargetName() {
        return targetName;
    }

    public TPDRemoteCopyMode getMode() {
        return mode;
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
