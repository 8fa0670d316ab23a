// Stand-in for the management server's framework: an item of a menu of localizable enum constants.
package com.hp.tpd.share.view.menu;

import org.codehaus.jackson.annotate.JsonProperty;

/** A menu item: the constant's name as value and its localized text. */
public abstract class LocalizableEnumMenuItem {

    private final LocalizableEnum item;

    protected LocalizableEnumMenuItem(LocalizableEnum item) {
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
