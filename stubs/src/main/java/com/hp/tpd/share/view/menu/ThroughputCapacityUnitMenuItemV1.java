// Stand-in for the management server's framework: an item of the menu of throughput units.
package com.hp.tpd.share.view.menu;

import com.hp.tpd.share.web.wrappers.util.ThroughputCapacityUnit;

public class ThroughputCapacityUnitMenuItemV1 extends LocalizableEnumMenuItem {

    public ThroughputCapacityUnitMenuItemV1(ThroughputCapacityUnitMenuEnum item) {
        super(item);
    }

    /** The item of the unit; null for null. */
    public static ThroughputCapacityUnitMenuItemV1 menuItemOf(ThroughputCapacityUnit unit) {
        ThroughputCapacityUnitMenuEnum item = ThroughputCapacityUnitMenuEnum.of(unit);
        return item == null ? null : new ThroughputCapacityUnitMenuItemV1(item);
    }
}
