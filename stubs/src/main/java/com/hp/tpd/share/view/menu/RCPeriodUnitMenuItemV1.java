// Stand-in for the management server's framework: an item of the menu of units of a remote copy period.
package com.hp.tpd.share.view.menu;

/** A menu item: the constant's name as value and its localized text. */
public class RCPeriodUnitMenuItemV1 {

    private final RCPeriodUnitMenuEnum item;

    public RCPeriodUnitMenuItemV1(RCPeriodUnitMenuEnum item) {
        this.item = item;
    }

    public String getValue() {
        return item.name();
    }

    public String getText() {
        return item.getLocalizedString();
    }
}
