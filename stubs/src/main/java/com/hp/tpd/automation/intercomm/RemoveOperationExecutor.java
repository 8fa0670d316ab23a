// Stand-in for the management server's task framework: task that removes objects.
package com.hp.tpd.automation.intercomm;

import com.hp.tpd.share.BaseException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class RemoveOperationExecutor extends UserOperationExecutor {

    /** The UIDs of the objects to remove. */
    protected final List<String> deleteUIDs;

    protected RemoveOperationExecutor(URI reqBaseURI, String sessionToken, String systemWWN, List<String> deleteUIDs)
            throws BaseException {
        super(reqBaseURI, sessionToken, systemWWN);
        this.deleteUIDs = deleteUIDs == null ? new ArrayList<String>() : new ArrayList<String>(deleteUIDs);
    }

    protected RemoveOperationExecutor(URI reqBaseURI, String sessionToken, String systemWWN, String deleteUID)
            throws BaseException {
        this(reqBaseURI, sessionToken, systemWWN, Collections.singletonList(deleteUID));
    }

    /** The removal; false when some objects could not be removed, which fails the task. */
    protected abstract boolean executeRemove() throws Exception;

    @Override
    boolean runTask() throws Exception {
        return executeRemove();
    }
}
