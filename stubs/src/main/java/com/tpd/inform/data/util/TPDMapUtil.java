// Stand-in for the storage array client API: map helpers.
package com.tpd.inform.data.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.tpd.inform.data.base.TPDBaseObject;

public final class TPDMapUtil {

    private TPDMapUtil() {
    }

    /** The objects grouped by their parent UID, in the order first seen. */
    public static Map<String, List<TPDBaseObject>> parent2Objects(List<TPDBaseObject> objects) {
        Map<String, List<TPDBaseObject>> res = new LinkedHashMap<>();
        if (objects != null) {
            for (TPDBaseObject obj : objects) {
                List<TPDBaseObject> list = res.get(obj.getParentUID());
                if (list == null) {
                    list = new ArrayList<>();
                    res.put(obj.getParentUID(), list);
                }
                list.add(obj);
            }
        }
        return res;
    }
}
