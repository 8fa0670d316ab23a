// Stand-in for the management server's framework: the menu of units of a remote copy period.
package com.hp.tpd.share.view.menu;

public enum RCPeriodUnitMenuEnum implements LocalizableEnum {
    SECONDS("Seconds"),
    MINUTES("Minutes"),
    HOURS("Hours"),
    DAYS("Days");

    private final String text;

    RCPeriodUnitMenuEnum(String text) {
        this.text = text;
    }

    public String getLocalizedString() {
        return LocalizableEnumHelper.getLocalizedString(this, text);
    }
}
