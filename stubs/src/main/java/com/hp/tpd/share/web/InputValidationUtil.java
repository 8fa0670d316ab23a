// Stand-in for the management server's framework: checks of user input.
package com.hp.tpd.share.web;

import com.hp.tpd.share.BaseException;

public class InputValidationUtil {

    private InputValidationUtil() {
    }

    /**
     * 400 unless the value is an IPv4 address in dotted-decimal form (four numbers 0-255 without
     * leading zeros). An absent (null or empty) value is accepted unless it is required.
     *
     * @param fieldName the name of the field, used in the error
     */
    public static void validateIPv4Address(String value, boolean required, String fieldName) throws BaseException {
        if (value == null || value.trim().isEmpty()) {
            if (required) {
                throw new BaseException("The " + fieldName + " field is required.", 400)
                        .setExtendedErrorMessage("SharedUtil.FIELD_REQUIRED", fieldName);
            }
            return;
        }
        if (!isIPv4Address(value.trim())) {
            throw new BaseException("The " + fieldName + " field is not a valid IPv4 address: " + value, 400)
                    .setExtendedErrorMessage("SharedUtil.INVALID_IPV4_ADDRESS", fieldName, value);
        }
    }

    private static boolean isIPv4Address(String value) {
        String[] parts = value.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3 || !part.matches("[0-9]+")
                    || (part.length() > 1 && part.charAt(0) == '0') || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
