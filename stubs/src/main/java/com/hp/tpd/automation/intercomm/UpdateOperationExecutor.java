// Stand-in for the management server's task framework: task that changes objects.
package com.hp.tpd.automation.intercomm;

import com.hp.tpd.share.BaseException;

import java.net.URI;

public abstract class UpdateOperationExecutor extends UserOperationExecutor {

    protected UpdateOperationExecutor(URI reqBaseURI, String sessionToken, String systemWWN) throws BaseException {
        super(reqBaseURI, sessionToken, systemWWN);
    }

    /** The change; the task fails with the text of what it throws. */
    protected abstract void executeUpdate() throws Exception;

    @Override
    boolean runTask() throws Exception {
        executeUpdate();
        return true;
    }
}
