// Stand-in for the management server's framework: collects the array objects a session may reach and wraps them.
package com.hp.tpd.foundation.util;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Walks the arrays that the session may reach, asks the subclass for each array's objects and wraps
 * them. An object reached through several arrays is wrapped once, with the first array.
 *
 * @param <W> the wrapper (web model) type
 * @param <T> the array object type
 */
public abstract class GetApiObjects<W, T extends TPDBaseObject> {

    private final String objectType;

    /** @param objectType the kind of object, named in the not-found error */
    public GetApiObjects(String objectType) {
        this.objectType = objectType;
    }

    /** The objects of the array that the session may see; null for none. */
    protected abstract Iterable<T> getApiObjects(TPDStorageArray array, URI baseUri, String sessionToken)
            throws BaseException;

    protected abstract W newWrapper(T apiObject, TPDStorageArray array, URI baseUri)
            throws BaseException, TPDException;

    /** The wrappers of the objects of every array the session may reach. */
    public List<W> getWrappers(URI baseUri, String sessionToken) throws BaseException {
        return getWrappers(baseUri, sessionToken, SystemUtil.getAccessibleArrays(baseUri, sessionToken, true));
    }

    /** The wrappers of the objects of one array; 403 when the session may not reach it, 404 when unknown. */
    public List<W> getWrappers(URI baseUri, String sessionToken, String arrayUID) throws BaseException {
        return getWrappers(baseUri, sessionToken,
                Collections.singletonList(SystemUtil.getAccessibleSystem(baseUri, sessionToken, arrayUID)));
    }

    private List<W> getWrappers(URI baseUri, String sessionToken, List<TPDStorageArray> arrays)
            throws BaseException {
        List<W> ret = new ArrayList<W>();
        Set<String> seen = new HashSet<String>();
        for (TPDStorageArray array : arrays) {
            Iterable<T> objs = getApiObjects(array, baseUri, sessionToken);
            if (objs == null) {
                continue;
            }
            for (T obj : objs) {
                if (obj != null && seen.add(key(obj))) {
                    ret.add(wrap(obj, array, baseUri));
                }
            }
        }
        return ret;
    }

    /** The wrapper of the reachable object with this UID; 404 when there is none. */
    public W getWrapperWithUID(URI baseUri, String sessionToken, String uid) throws BaseException {
        if (uid != null) {
            for (TPDStorageArray array : SystemUtil.getAccessibleArrays(baseUri, sessionToken, true)) {
                Iterable<T> objs = getApiObjects(array, baseUri, sessionToken);
                if (objs == null) {
                    continue;
                }
                for (T obj : objs) {
                    if (obj != null && uid.equals(obj.getUID())) {
                        return wrap(obj, array, baseUri);
                    }
                }
            }
        }
        throw ErrorsUtil.makeObjectNotFound(objectType, uid);
    }

    private W wrap(T obj, TPDStorageArray array, URI baseUri) throws BaseException {
        try {
            return newWrapper(obj, array, baseUri);
        } catch (TPDException e) {
            throw new BaseException(e.getMessage());
        }
    }

    private static String key(TPDBaseObject obj) {
        return obj.getUID() != null ? obj.getUID() : "@" + System.identityHashCode(obj);
    }
}
