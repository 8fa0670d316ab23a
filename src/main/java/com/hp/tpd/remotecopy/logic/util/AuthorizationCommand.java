/*
 * Declares two forms of a permission check on a target resource, operation and managed object
 * UIDs: authorize may throw BaseException, while isAuthorized returns a boolean.
 */
package com.hp.tpd.remotecopy.logic.util;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDOperation;

import java.util.List;

public interface AuthorizationCommand
{
    public void authorize(String targetRsrcUID, TPDOperation objectOp,
            String uuid, List<String> managedObjUIDs) throws BaseException;

    public boolean isAuthorized(String targetRsrcUID, TPDOperation objectOp,
            String uuid, List<String> managedObjUIDs);
};
