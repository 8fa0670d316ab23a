// Stand-in for the management server's framework: the menu of remote copy group modes.
package com.hp.tpd.share.view.menu;

public enum RCGroupModeMenuEnum implements LocalizableEnum {
    SYNC("Synchronous"),
    ASYNC("Asynchronous streaming"),
    PERIODIC("Periodic");

    private final String text;

    RCGroupModeMenuEnum(String text) {
        this.text = text;
    }

    public String getLocalizedString() {
        return LocalizableEnumHelper.getLocalizedString(this, text);
    }
}
