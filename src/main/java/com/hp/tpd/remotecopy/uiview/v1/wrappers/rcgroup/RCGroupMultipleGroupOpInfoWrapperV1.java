/*
 * Accumulates group-operation info entries for several remote-copy groups and, as each is added,
 * records which group combo UIDs have no operation inhibitor. The two lists are filled only
 * through addGroupOpInfo and are returned without copying. hashCode is the sum of the entry
 * hashes, and compareTo and equals rely on it.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupMultipleGroupOpInfoV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupOpInfoV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.ArrayList;
import java.util.List;

public class RCGroupMultipleGroupOpInfoWrapperV1 extends BaseGetWrapper<RCGroupMultipleGroupOpInfoWrapperV1> implements
        RCGroupMultipleGroupOpInfoV1 {

    private List<RCGroupOpInfoV1> groupOpInfoList = new ArrayList<RCGroupOpInfoV1>();
    private List<String> allowableGroupUidList = new ArrayList<String>();

    @Override
    public List<RCGroupOpInfoV1> getGroupsOpInfo() {
        return groupOpInfoList;
    }

    /**
     * Appends the entry, then adds its combo UID to the allowable list only when
     * getHasGroupOpInhibitor returns false. With three entries where the second is inhibited,
     * there are three entries and two UIDs.
     */
    public void addGroupOpInfo(RCGroupOpInfoV1 userOpInfo) {
        groupOpInfoList.add(userOpInfo);

        if (!userOpInfo.getHasGroupOpInhibitor()) {
            allowableGroupUidList.add(userOpInfo.getGroupComboUid());
        }
    }

    @Override
    public List<String> getAllowableGroupUids() {
        return allowableGroupUidList;
    }

    @Override
    public int compareTo(RCGroupMultipleGroupOpInfoWrapperV1 o) {
        if (this == o)
            return 0;

        // Orders by the difference of the summed hashes.
        return hashCode() - o.hashCode();
    }

    @Override
    public int hashCode() {
        // An order-independent sum of entry hashes, which is 0 when no entry has been added.
        int hash = 0;

        for (RCGroupOpInfoV1 info : groupOpInfoList) {
            hash += info.hashCode();
        }

        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof RCGroupMultipleGroupOpInfoWrapperV1))
            return false;

        RCGroupMultipleGroupOpInfoWrapperV1 other = (RCGroupMultipleGroupOpInfoWrapperV1) o;
        // Delegates to compareTo, so equal hash sums mean equal wrappers.
        return compareTo(other) == 0;
    }
}
