// Stand-in for the storage array client API: a remote copy journal to create (part of a journal change).
package com.tpd.inform.data.rc.op;

public class TPDCreateRCopyJournal {

    private String name;
    /** Size in bytes; -1 when not given. */
    private long size = -1;
    /** Device type number; -1 when not given. */
    private int devType = -1;

    public TPDCreateRCopyJournal(String name) {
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

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }
}
