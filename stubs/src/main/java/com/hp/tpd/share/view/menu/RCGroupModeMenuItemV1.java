// Stand-in for the management server's framework: an item of the menu of remote copy group modes.
package com.hp.tpd.share.view.menu;

import org.codehaus.jackson.annotate.JsonProperty;

/** A menu item: the constant's name as value and its localized text. */
public class RCGroupModeMenuItemV1 {

    private final RCGroupModeMenuEnum item;

    public RCGroupModeMenuItemV1(RCGroupModeMenuEnum item) {
        this.item = item;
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
