// Stand-in for the management server's framework: checked error with an HTTP status and an extended error.
package com.hp.tpd.share;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;

public class BaseException extends Exception {

    private static final long serialVersionUID = 1L;

    /** HTTP status used when the thrower gives none. */
    public static final int DEFAULT_STATUS = 500;

    private int httpStatus;
    private ExtendedErrorMessage extendedErrorMessage;

    public BaseException(String message) {
        this(message, DEFAULT_STATUS);
    }

    public BaseException(String message, int httpStatus) {
        super(message);
        this.httpStatus = httpStatus;
    }

    /** The HTTP status of the error. */
    public int getStatus() {
        return httpStatus;
    }

    public BaseException setHttpStatusCode(int httpStatus) {
        this.httpStatus = httpStatus;
        return this;
    }

    /** The code of the extended error, or null when none was set. */
    public String getExtendedErrorCode() {
        return extendedErrorMessage == null ? null : extendedErrorMessage.getCode();
    }

    /**
     * The extended error; when none was set, one without a code whose text is this exception's message.
     */
    public ExtendedErrorMessage getExtendedErrorMessage() {
        if (extendedErrorMessage == null) {
            return new ExtendedErrorMessage(null, null, getMessage());
        }
        return extendedErrorMessage;
    }

    /**
     * Sets the error code and its arguments; the message of this exception is the default text.
     */
    public BaseException setExtendedErrorMessage(String code, String... args) {
        this.extendedErrorMessage = new ExtendedErrorMessage(code, args, getMessage());
        return this;
    }

    @Override
    public String toString() {
        String code = getExtendedErrorCode() != null ? " [" + getExtendedErrorCode() + "]" : "";
        return getClass().getSimpleName() + "(" + httpStatus + ")" + code + ": " + getMessage();
    }
}
