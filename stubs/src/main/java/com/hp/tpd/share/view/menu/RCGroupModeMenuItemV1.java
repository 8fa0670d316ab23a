// Stand-in for the management server's framework: an item of the menu of remote copy group modes.
package com.hp.tpd.share.view.menu;

public class RCGroupModeMenuItemV1 extends LocalizableEnumMenuItem {

    public RCGroupModeMenuItemV1(RCGroupModeMenuEnum item) {
        super(item);
    }
}
