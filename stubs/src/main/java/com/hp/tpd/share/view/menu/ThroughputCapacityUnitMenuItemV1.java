// Stand-in for the management server's framework: an item of the menu of throughput units.
package com.hp.tpd.share.view.menu;

import org.codehaus.jackson.annotate.JsonProperty;

import com.hp.tpd.share.web.wrappers.util.ThroughputCapacityUnit;

/** A menu item: the constant's name as value and its localized text. */
public class ThroughputCapacityUnitMenuItemV1 {

    private final ThroughputCapacityUnitMenuEnum item;

    public ThroughputCapacityUnitMenuItemV1(ThroughputCapacityUnitMenuEnum item) {
        this.item = item;
    }

    /** The item of the unit; null for null. */
    public static ThroughputCapacityUnitMenuItemV1 menuItemOf(ThroughputCapacityUnit unit) {
        ThroughputCapacityUnitMenuEnum item = ThroughputCapacityUnitMenuEnum.of(unit);
        return item == null ? null : new ThroughputCapacityUnitMenuItemV1(item);
    }

    @JsonProperty("value")
    public String getValue() {
        return item.name();
    }

    @JsonProperty("text")
    public String getText() {
        return item.getLocalizedString();
    }
}
