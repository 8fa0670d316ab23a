/*
 * Collects per-group delete info and derives the list of group combo UIDs that can be deleted.
 * Each call to addGroupDeleteInfo appends the entry and, if nothing inhibits its deletion, appends
 * its UID. The getters hand out the backing lists directly. hashCode sums the entry hashes, and
 * compareTo and equals build on it.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupDeleteInfoV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupMultipleDeleteInfoV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.ArrayList;
import java.util.List;

public class RCGroupMultipleDeleteInfoWrapperV1 extends BaseGetWrapper<RCGroupMultipleDeleteInfoWrapperV1> implements RCGroupMultipleDeleteInfoV1 {

    private List<RCGroupDeleteInfoV1> groupDeleteInfoList = new ArrayList<RCGroupDeleteInfoV1>();
    private List<String> deletableGroupUidList = new ArrayList<String>();

    @Override
    public List<RCGroupDeleteInfoV1> getGroupsDeleteInfo() {
        return groupDeleteInfoList;
    }
    
    /**
     * The entry is always stored. Its UID joins the deletable list only when getHasDeleteInhibitor
     * is false, so the deletable list is a subset of the entries in add order.
     */
    public void addGroupDeleteInfo(RCGroupDeleteInfoV1 userDeleteInfo) {
        groupDeleteInfoList.add(userDeleteInfo);
        
        if (!userDeleteInfo.getHasDeleteInhibitor()) {
            deletableGroupUidList.add(userDeleteInfo.getGroupComboUid());
        }
    }
    
    @Override
    public List<String> getDeletableGroupUids() {
        return deletableGroupUidList;
    }
    
    @Override
    public int compareTo(RCGroupMultipleDeleteInfoWrapperV1 o) {
        if (this == o)
            return 0;
        
        // Returns the difference of the two summed hashes; identical references short-circuit to
        // 0.
        return hashCode() - o.hashCode();
    }
    
    
    @Override
    public int hashCode() {
        // Starts at 0 and adds each entry's hash, so the result does not depend on add order. An
        // empty list hashes to 0.
        int hash = 0;
        
        for (RCGroupDeleteInfoV1 info : groupDeleteInfoList) {
            hash += info.hashCode();
        }
        
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof RCGroupMultipleDeleteInfoWrapperV1))
            return false;
        
        RCGroupMultipleDeleteInfoWrapperV1 other = (RCGroupMultipleDeleteInfoWrapperV1) o;
        // Equality means compareTo returns 0, which is the same as equal hash sums.
        return compareTo(other) == 0;
    }
}
