// Stand-in for the management server's framework: localized texts (no message bundles ship).
package com.hp.tpd.share.locale;

public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Returns the default text with its placeholders {0}, {1}, ... replaced by the arguments.
     * Other text, such as a %s that the caller fills later, stays as it is. The key would name
     * the text in a message bundle; none ships, so it is not used.
     */
    public static String localizedString(String key, String defaultText, Object... args) {
        if (defaultText == null) {
            return key;
        }
        String text = defaultText;
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                text = text.replace("{" + i + "}", String.valueOf(args[i]));
            }
        }
        return text;
    }
}
