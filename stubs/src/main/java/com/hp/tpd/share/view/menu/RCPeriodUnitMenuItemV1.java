// Stand-in for the management server's framework: an item of the menu of units of a remote copy period.
package com.hp.tpd.share.view.menu;

import org.codehaus.jackson.annotate.JsonProperty;

/** A menu item: the constant's name as value and its localized text. */
public class RCPeriodUnitMenuItemV1 {

    private final RCPeriodUnitMenuEnum item;

    public RCPeriodUnitMenuItemV1(RCPeriodUnitMenuEnum item) {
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
