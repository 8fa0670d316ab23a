// Stand-in for the management server's framework: localized texts of enum constants.
package com.hp.tpd.share.view.menu;

import com.hp.tpd.share.locale.ViewUtils;

public class LocalizableEnumHelper {

    private LocalizableEnumHelper() {
    }

    /** The text of the constant, keyed by its enum and name; the given text when no bundle has it. */
    public static String getLocalizedString(LocalizableEnum constant, String unlocalizedString) {
        String key = constant.getClass().getSimpleName() + "." + constant.name();
        return ViewUtils.localizedString(key, unlocalizedString);
    }
}
