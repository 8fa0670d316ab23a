// Stand-in for the management server's framework: builders of common errors.
package com.hp.tpd.share;

public class ErrorsUtil {

    public static final int NOT_FOUND = 404;
    public static final int FORBIDDEN = 403;

    private ErrorsUtil() {
    }

    /** 404: the object of the given kind with the given UID does not exist. */
    public static BaseException makeObjectNotFound(String objectType, String uid) {
        return new BaseException(objectType + " not found: " + uid, NOT_FOUND)
                .setExtendedErrorMessage("SharedUtil.OBJECT_NOT_FOUND", objectType, uid);
    }

    /** 403: the session may not reach the object of the given kind with the given UID. */
    public static BaseException makeObjectForbidden(String objectType, String uid) {
        return new BaseException("Access to " + objectType + " " + uid + " is forbidden", FORBIDDEN)
                .setExtendedErrorMessage("SharedUtil.OBJECT_FORBIDDEN", objectType, uid);
    }

    /** 403 without naming the object. */
    public static BaseException reportObjectForbidden() {
        return new BaseException("Access to the object is forbidden", FORBIDDEN)
                .setExtendedErrorMessage("SharedUtil.OBJECT_FORBIDDEN");
    }
}
