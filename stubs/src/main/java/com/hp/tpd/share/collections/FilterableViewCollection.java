// Stand-in for the management server's framework: a list of view objects of one type that can be filtered.
package com.hp.tpd.share.collections;

import com.hp.tpd.share.BaseException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class FilterableViewCollection<T> {

    private List<T> members = new ArrayList<T>();
    private Class<T> memberType;

    /** For deserialization only. */
    public FilterableViewCollection() {
    }

    /** @throws BaseException 400 when a member is not of the member type */
    public FilterableViewCollection(List<T> data, Class<T> memberType) throws BaseException {
        this.memberType = memberType;
        if (data != null) {
            for (T member : data) {
                if (memberType != null && member != null && !memberType.isInstance(member)) {
                    throw new BaseException("A member of the collection is not a " + memberType.getSimpleName()
                            + ": " + member.getClass().getName(), 400);
                }
                members.add(member);
            }
        }
    }

    public List<T> getMembers() {
        return members;
    }

    public void setMembers(List<T> members) {
        this.members = members == null ? new ArrayList<T>() : members;
    }

    /** The members that the condition accepts, in order. */
    public List<T> filter(Predicate<? super T> condition) {
        List<T> ret = new ArrayList<T>();
        for (T member : members) {
            if (condition.test(member)) {
                ret.add(member);
            }
        }
        return ret;
    }
}
