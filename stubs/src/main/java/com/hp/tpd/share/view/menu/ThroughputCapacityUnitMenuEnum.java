// Stand-in for the management server's framework: the menu of throughput units.
package com.hp.tpd.share.view.menu;

import com.hp.tpd.share.web.wrappers.util.ThroughputCapacityUnit;

public enum ThroughputCapacityUnitMenuEnum implements LocalizableEnum {
    B(ThroughputCapacityUnit.B, "B/s"),
    KB(ThroughputCapacityUnit.KB, "KB/s"),
    MB(ThroughputCapacityUnit.MB, "MB/s"),
    GB(ThroughputCapacityUnit.GB, "GB/s");

    private final ThroughputCapacityUnit unit;
    private final String text;

    ThroughputCapacityUnitMenuEnum(ThroughputCapacityUnit unit, String text) {
        this.unit = unit;
        this.text = text;
    }

    public String getLocalizedString() {
        return LocalizableEnumHelper.getLocalizedString(this, text);
    }

    /** The menu entry of the unit; null for null. */
    public static ThroughputCapacityUnitMenuEnum of(ThroughputCapacityUnit unit) {
        for (ThroughputCapacityUnitMenuEnum e : values()) {
            if (e.unit == unit) {
                return e;
            }
        }
        return null;
    }
}
