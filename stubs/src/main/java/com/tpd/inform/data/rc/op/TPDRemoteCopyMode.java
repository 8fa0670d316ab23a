// Stand-in for the storage array client API: the replication modes of remote copy groups and targets.
package com.tpd.inform.data.rc.op;

import java.util.EnumSet;
import java.util.Set;

public enum TPDRemoteCopyMode {
    SYNC("Sync"), PERIODIC("Periodic"), ASYNC("Async"), SLD("SLD"), MIXED("Mixed"), UNKNOWN("Unknown");

    private final String description;

    TPDRemoteCopyMode(String description) {
        this.description = description;
    }

    /** The text the arrays show for the mode, e.g. "Sync" as the mode of a group target. */
    public String getDescription() {
        return description;
    }

    /**
     * The modes named in the given strings (exact constant names); other strings, and UNKNOWN,
     * are left out.
     */
    public static Set<TPDRemoteCopyMode> getValidModes(Set<String> names) {
        Set<TPDRemoteCopyMode> modes = EnumSet.noneOf(TPDRemoteCopyMode.class);
        if (names == null) {
            return modes;
        }
        for (TPDRemoteCopyMode mode : values()) {
            if (mode != UNKNOWN && names.contains(mode.name())) {
                modes.add(mode);
            }
        }
        return modes;
    }
}
