// Stand-in for the management server's framework: base of the collections of view objects of one type.
package com.hp.tpd.share.collections;

import com.hp.tpd.share.BaseException;

import java.util.List;

/** Checks that the members are of the member type; it does not keep them, as nothing reads them back. */
public class FilterableViewCollection<T> {

    /** For deserialization only. */
    public FilterableViewCollection() {
    }

    /** @throws BaseException 400 when a member is not of the member type */
    public FilterableViewCollection(List<T> data, Class<T> memberType) throws BaseException {
        if (data != null) {
            for (T member : data) {
                if (memberType != null && member != null && !memberType.isInstance(member)) {
                    throw new BaseException("A member of the collection is not a " + memberType.getSimpleName()
                            + ": " + member.getClass().getName(), 400);
                }
            }
        }
    }
}
