/*
 * Presents one remote copy journal on a given storage system for the journal management view. The
 * constructor resolves the system's display name once from the array UID through SystemUtil, so
 * that array must be resolvable when the wrapper is built. Journal name, device type and size are
 * read from the wrapped journal on every call. Hashing and ordering use the journal, and equality
 * also compares the array UID.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCManageJournalGetV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.tpd.inform.data.rc.TPDRemoteCopyJournal;

import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCManageJournalGetWrapperV1 extends BaseGetWrapper<RCManageJournalGetWrapperV1> implements
        RCManageJournalGetV1 {
    
    private String arrayUID = null; //should map to system name
    private String arrayName = null;
    private String journalName = null;
    private String devType = null;
    private long size = -1;
    private TPDRemoteCopyJournal journal = null;
    
    public RCManageJournalGetWrapperV1(String arrayUID,
            TPDRemoteCopyJournal journal) {
        super();
        this.arrayUID = arrayUID;
        this.journal = journal;
        // The name is captured here and never refreshed, so getArrayName keeps returning it even
        // if the array is later renamed.
        this.arrayName = SystemUtil.getStorageArray(arrayUID).getName();
    }
    
    public TPDRemoteCopyJournal getWrappedObject() {
        return this.journal;
    }

    @Override
    public String getDevType() {
        return getWrappedObject().getDevType();
    }

    @Override
    public long getSize() {
        return getWrappedObject().getSize();
    }

    @Override
    public String getJournalName() {
        return getWrappedObject().getName();
    }

    @Override
    public String getArrayUID() {
        return this.arrayUID;
    }

    @Override
    public String getArrayName() {
        return arrayName;
    }

    @Override
    public int compareTo(RCManageJournalGetWrapperV1 o) {
        // Orders by hash value only, so the order follows the journal's hash rather than its name
        // or size.
        return (new Integer(this.hashCode())).compareTo(o.hashCode());
    }

    @Override
    public int hashCode() {
        // Objects.hash of one value is 31 plus that value's hash, e.g. a journal hash of 2 gives
        // 33.
        return Objects.hash((journal).hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }

        RCManageJournalGetWrapperV1 rhs = (RCManageJournalGetWrapperV1) obj;
        // Including arrayUID makes two wrappers around equal journals unequal when they were built
        // for different systems.
        return new EqualsBuilder().append(this.journal, rhs.journal)
                .append(this.arrayUID, rhs.arrayUID)
                .isEquals();
    }

}
