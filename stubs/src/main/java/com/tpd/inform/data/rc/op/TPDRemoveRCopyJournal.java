// Stand-in for the storage array client API: a remote copy journal to remove (part of a journal change).
package com.tpd.inform.data.rc.op;

public class TPDRemoveRCopyJournal {

    private String name;

    public TPDRemoveRCopyJournal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
