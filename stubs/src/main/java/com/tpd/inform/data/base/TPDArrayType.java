// Stand-in for the storage array client API: array model series, each matching the model numbers of its series.
package com.tpd.inform.data.base;

import java.util.regex.Pattern;

public enum TPDArrayType {
    INSERV_X_CHxxx("CHxxx"),
    INSERV_A_52xx("52xx"),
    INSERV_A_7xxx("7xxx"),
    INSERV_A_72xx("72xx"),
    INSERV_A_74xx("74xx"),
    INSERV_A_744x("744x"),
    INSERV_A_745x("745x"),
    INSERV_A_8xxx("8xxx"),
    INSERV_A_84xx("84xx"),
    INSERV_A_10xxx("10xxx"),
    INSERV_A_104xx("104xx"),
    INSERV_A_108xx("108xx"),
    INSERV_A_208xx("208xx");

    private final Pattern pattern;

    /** series: the model number with 'x' for any digit, e.g. "74xx" matches the models 7400 and 7450c. */
    TPDArrayType(String series) {
        this.pattern = Pattern.compile("(?<![0-9A-Za-z])" + series.replace("x", "[0-9]") + "(?![0-9])");
    }

    /** True when the system type description (e.g. "Model 7450c") names a model of this series. */
    public boolean containsArrayType(String systemTypeDescription) {
        return systemTypeDescription != null && pattern.matcher(systemTypeDescription).find();
    }
}
