// Stand-in for the storage array client API: a remote copy journal.
package com.tpd.inform.data.rc;

/**
 * A volume holding the pending writes of asynchronous replication.
 */
public class TPDRemoteCopyJournal extends TPDRemoteCopyComponent {

    private static final long serialVersionUID = 1L;

    /** The device type of the journal's volume, e.g. "SSD", "FC", "NL". */
    private String devType;
    /** Size in MiB. */
    private long size;

    public TPDRemoteCopyJournal() {
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
