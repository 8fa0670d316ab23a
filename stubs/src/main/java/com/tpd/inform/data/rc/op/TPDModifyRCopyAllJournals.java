// Stand-in for the storage array client API: the operation that changes remote copy journals on one or more systems.
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.List;

public class TPDModifyRCopyAllJournals extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    private List<TPDModifyRCopyJournal> allJournals;

    public TPDModifyRCopyAllJournals() {
    }

    public List<TPDModifyRCopyJournal> getAllJournals() {
        return allJournals;
    }

    public void setAllJournals(List<TPDModifyRCopyJournal> allJournals) {
        this.allJournals = allJournals;
    }
}
