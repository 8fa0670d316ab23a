/*
 * Gathers per-group DR info entries for a multi-group request. addGroupDRInfo is the only path
 * that fills both lists, and it keeps them in step. Both getters return the live lists themselves.
 * Equality and ordering rest on the summed hashes of the entries.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupDRInfoV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupMultipleDRInfoV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.ArrayList;
import java.util.List;

public class RCGroupMultipleDRInfoWrapperV1 extends BaseGetWrapper<RCGroupMultipleDRInfoWrapperV1> implements RCGroupMultipleDRInfoV1 {

    private List<RCGroupDRInfoV1> groupDRInfoList = new ArrayList<RCGroupDRInfoV1>();
    private List<String> allowableGroupUidList = new ArrayList<String>();

    @Override
    public List<RCGroupDRInfoV1> getGroupsDRInfo() {
        return groupDRInfoList;
    }

    /**
     * Every entry is kept, but its combo UID goes into the allowable list only when the entry
     * reports no DR inhibitor. UIDs keep the order they were added in, and duplicates are not
     * removed.
     */
    public void addGroupDRInfo(RCGroupDRInfoV1 userDRInfo) {
        groupDRInfoList.add(userDRInfo);

        if (!userDRInfo.getHasDRInhibitor()) {
            allowableGroupUidList.add(userDRInfo.getGroupComboUid());
        }
    }

    @Override
    public List<String> getAllowableGroupUids() {
        return allowableGroupUidList;
    }

    @Override
    public int compareTo(RCGroupMultipleDRInfoWrapperV1 o) {
        if (this == o)
            return 0;

        return hashCode() - o.hashCode();
    }

    @Override
    public int hashCode() {
        // Sums the entry hashes, so order does not matter: entries with hashes 3 and 4 give 7
        // either way, and an empty wrapper gives 0.
        int hash = 0;

        for (RCGroupDRInfoV1 info : groupDRInfoList) {
            hash += info.hashCode();
        }

        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof RCGroupMultipleDRInfoWrapperV1))
            return false;

        RCGroupMultipleDRInfoWrapperV1 other = (RCGroupMultipleDRInfoWrapperV1) o;
        // Two wrappers count as equal when their entry hash sums match, because the check goes
        // through compareTo.
        return compareTo(other) == 0;
    }
}
