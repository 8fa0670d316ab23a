// Stand-in for the storage array client API: a change of size or name of a remote copy journal (part of a journal change).
package com.tpd.inform.data.rc.op;

public class TPDSetRCopyJournal {

    private String name;
    /** New size in bytes; -1 when unchanged. */
    private long size = -1;
    /** New name; null when unchanged. */
    private String newJournalName;

    public TPDSetRCopyJournal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getNewJournalName() {
        return newJournalName;
    }

    public void setNewJournalName(String newJournalName) {
        this.newJournalName = newJournalName;
    }
}
