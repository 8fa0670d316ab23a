// Stand-in for the management server's framework: an item of the menu of units of a remote copy period.
package com.hp.tpd.share.view.menu;

public class RCPeriodUnitMenuItemV1 extends LocalizableEnumMenuItem {

    public RCPeriodUnitMenuItemV1(RCPeriodUnitMenuEnum item) {
        super(item);
    }
}
