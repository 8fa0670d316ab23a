// Stand-in for the storage array client API: direct adapter answering whether an array takes an operation.
package com.tpd.inform.api.direct;

import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.exception.TPDConnectionShutdownException;

public class TPDApiAdapter {

    private static final TPDApiAdapter INSTANCE = new TPDApiAdapter();

    public static TPDApiAdapter getInstance() {
        return INSTANCE;
    }

    /**
     * True when the array is known, not failed, and its OS version has a command for the operation.
     * TPDConnectionShutdownException when the array is failed (its connection is down).
     */
    public boolean isOperationAllowed(String arrayUID, TPDOperation op) throws TPDConnectionShutdownException {
        TPDStorageArray array = TPDApi.getInstance().getModel().getArray(arrayUID);
        if (array == null || op == null) {
            return false;
        }
        if (array.getOverallState() == TPDOverallState.FAILED) {
            throw new TPDConnectionShutdownException("The connection to " + array.getName() + " is shutting down.");
        }
        return op.getOperationName(array.getVersion()) != null;
    }
}
