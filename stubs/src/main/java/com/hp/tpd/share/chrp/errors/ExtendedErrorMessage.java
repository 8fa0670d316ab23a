// Stand-in for the management server's framework: extended error (code and arguments).
package com.hp.tpd.share.chrp.errors;

import com.hp.tpd.share.locale.ViewUtils;

import java.io.Serializable;
import java.util.Arrays;

public class ExtendedErrorMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String code;
    private final String[] args;
    private final String defaultText;

    public ExtendedErrorMessage(String code, String[] args) {
        this(code, args, null);
    }

    public ExtendedErrorMessage(String code, String[] args, String defaultText) {
        this.code = code;
        this.args = args == null ? new String[0] : args.clone();
        this.defaultText = defaultText;
    }

    public String getCode() {
        return code;
    }

    /**
     * No message bundles ship: the text is the default text with the arguments filled in, or,
     * without a default text, the code followed by its arguments.
     */
    public String getLocalizedMessage() {
        if (defaultText != null) {
            return ViewUtils.localizedString(code, defaultText, (Object[]) args);
        }
        if (code == null) {
            return "";
        }
        return args.length == 0 ? code : code + " " + Arrays.toString(args);
    }

    @Override
    public String toString() {
        return getLocalizedMessage();
    }
}
