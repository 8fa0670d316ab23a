// Stand-in for the storage array client API: localized texts.
package com.tpd.inform.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts come from the bundle com/tpd/inform/util/&lt;bundle&gt;.properties; an unknown key gives the key itself.
 */
public final class TPDI18N {

    private static final String API_BUNDLE = "LOCALIZED_API";

    private TPDI18N() {
    }

    public static String getString(String bundle, String key) {
        try {
            return ResourceBundle.getBundle(TPDI18N.class.getPackage().getName() + "." + bundle).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** The text of the key with {0}, {1}, ... replaced by the arguments. */
    public static String formatWithBundle(String bundle, String key, Object[] args) {
        return MessageFormat.format(getString(bundle, key), args);
    }

    /** The text shown for a value that is not valid. */
    public static String INVALID() {
        return getString(API_BUNDLE, "common.data.invalid");
    }

    /** The text shown for a value that is not known. */
    public static String UNKNOWN() {
        return getString(API_BUNDLE, "common.data.unknown");
    }
}
