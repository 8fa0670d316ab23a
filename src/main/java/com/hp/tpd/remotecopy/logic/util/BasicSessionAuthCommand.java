/*
 * Implements the permission check by passing a URI and session string, fixed at construction, to
 * SessionCommunicator together with each call's target, operation and object UIDs.
 */
package com.hp.tpd.remotecopy.logic.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDOperation;

import java.net.URI;
import java.util.List;

public class BasicSessionAuthCommand implements AuthorizationCommand
{
    protected URI uri;
    protected String session;
    
    public BasicSessionAuthCommand(URI uri, String session)
    {
        this.uri = uri;
        this.session = session;
    }
    
    @Override
    public void authorize(String targetRsrcUID, TPDOperation objectOp, String uuid, 
            List<String> managedObjUIDs) throws BaseException
    {
        // The argument order differs from the interface: the operation goes last here.
        SessionCommunicator.checkUserPermissions(uri, session, targetRsrcUID, uuid,
                managedObjUIDs, objectOp);
    }

    @Override
    public boolean isAuthorized(String targetRsrcUID, TPDOperation objectOp, 
            String uuid, List<String> managedObjUIDs)
    {
        // Takes the same inputs as authorize but uses the boolean-returning SessionCommunicator
        // call, so no BaseException is declared.
        return SessionCommunicator.validateUserPermissions(uri, session, targetRsrcUID, uuid,
                managedObjUIDs, objectOp);
    }
}
