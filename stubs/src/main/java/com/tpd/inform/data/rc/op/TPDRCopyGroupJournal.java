// Stand-in for the storage array client API: the journals of one target of a remote copy group (part of a create or modify).
package com.tpd.inform.data.rc.op;

public class TPDRCopyGroupJournal {

    private String targetName;
    private String localJournal;
    private String remoteJournal;

    public TPDRCopyGroupJournal(String targetName, String localJournal, String remoteJournal) {
        this.targetName = targetName;
        this.localJournal = localJournal;
        this.remoteJournal = remoteJournal;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getLocalJournal() {
        return localJournal;
    }

    public String getRemoteJournal() {
        return remoteJournal;
    }
}
