// Stand-in for the management server's framework: the storage systems and those a session may reach.
package com.hp.tpd.logic.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class SystemUtil {

    private SystemUtil() {
    }

    /** The array of the model with this UID (its WWN), or null. */
    public static TPDStorageArray getStorageArray(String uid) {
        if (uid == null) {
            return null;
        }
        TPDBaseObject obj = TPDApi.getInstance().getArrayManager().getObject(uid);
        return obj instanceof TPDStorageArray ? (TPDStorageArray) obj : null;
    }

    /** The arrays of the model that the session may reach, in the order of the session table. */
    public static List<TPDStorageArray> getAccessibleArrays(URI baseUri, String sessionToken, boolean selectedOnly)
            throws BaseException {
        List<TPDStorageArray> ret = new ArrayList<TPDStorageArray>();
        for (String wwn : SessionCommunicator.getAccessibleSystems(baseUri, sessionToken, selectedOnly)) {
            TPDStorageArray array = getStorageArray(wwn);
            if (array != null) {
                ret.add(array);
            }
        }
        return ret;
    }

    /** The array if the session may reach it: 403 when out of reach, 404 when not in the model. */
    public static TPDStorageArray getAccessibleSystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        SessionCommunicator.validateSystemAccessible(baseUri, sessionToken, systemWWN);
        TPDStorageArray array = getStorageArray(systemWWN);
        if (array == null) {
            throw ErrorsUtil.makeObjectNotFound("system", systemWWN);
        }
        return array;
    }
}
