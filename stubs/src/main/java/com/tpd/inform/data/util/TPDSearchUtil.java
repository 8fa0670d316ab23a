// Stand-in for the storage array client API: searches among API objects.
package com.tpd.inform.data.util;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

public final class TPDSearchUtil {

    private TPDSearchUtil() {
    }

    /**
     * The base volume the given volume is a copy of (following copies of copies), found in the map of
     * the array's volumes by ID; null when the volume is a base volume or its parent is not in the map.
     */
    public static TPDVolume findBaseParent(TPDVolume volume, Map<Long, TPDVolume> id2volume) {
        TPDVolume base = null;
        TPDVolume current = volume;
        Set<Long> seen = new LinkedHashSet<>();
        while (current != null && !current.isBase() && id2volume != null && seen.add(current.getID())) {
            TPDVolume parent = id2volume.get(current.getParentID());
            if (parent == null) {
                break;
            }
            base = parent;
            current = parent;
        }
        return base;
    }

    /**
     * The remote copies among candidates that the given remote copy has a target to: the target's system
     * name names an array of systems, and the candidate is that array's remote copy.
     */
    public static Set<TPDRemoteCopy> findDirectTargets(TPDRemoteCopy rc, List<TPDRemoteCopy> candidates,
            List<TPDStorageArray> systems) {
        Set<TPDRemoteCopy> res = new LinkedHashSet<>();
        if (rc == null || rc.getTargets() == null || candidates == null || systems == null) {
            return res;
        }
        for (TPDRemoteCopyTarget target : rc.getTargets()) {
            for (TPDStorageArray system : systems) {
                if (system.getName() == null || !system.getName().equals(target.getSystemName())) {
                    continue;
                }
                for (TPDRemoteCopy candidate : candidates) {
                    if (candidate != rc && system.getUID() != null && system.getUID().equals(candidate.getArrayUID())) {
                        res.add(candidate);
                    }
                }
            }
        }
        return res;
    }
}
