// Stand-in for the storage array client API: the journal changes on one system.
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.List;

public class TPDModifyRCopyJournal extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** The WWN of the system whose journals change. */
    private String systemUID;
    private List<TPDCreateRCopyJournal> addJournals;
    private List<TPDRemoveRCopyJournal> removeJournals;
    private List<TPDSetRCopyJournal> setJournals;

    public TPDModifyRCopyJournal() {
    }

    public String getSystemUID() {
        return systemUID;
    }

    public void setSystemUID(String systemUID) {
        this.systemUID = systemUID;
    }

    public List<TPDCreateRCopyJournal> getAddJournals() {
        return addJournals;
    }

    public void setAddJournals(List<TPDCreateRCopyJournal> addJournals) {
        this.addJournals = addJournals;
    }

    public List<TPDRemoveRCopyJournal> getRemoveJournals() {
        return removeJournals;
    }

    public void setRemoveJournals(List<TPDRemoveRCopyJournal> removeJournals) {
        this.removeJournals = removeJournals;
    }

    public List<TPDSetRCopyJournal> getSetJournals() {
        return setJournals;
    }

    public void setSetJournals(List<TPDSetRCopyJournal> setJournals) {
        this.setJournals = setJournals;
    }
}
