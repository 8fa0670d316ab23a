// Stand-in for the storage array client API: a read-only list of API objects as the data store hands it out.
package com.tpd.inform.datastore.immutable;

import java.util.List;

public interface IList<T> extends List<T> {

    /** The first element, or null when the list is empty. */
    default T getFirst() {
        return isEmpty() ? null : get(0);
    }
}
