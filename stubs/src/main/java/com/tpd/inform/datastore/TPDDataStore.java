// Stand-in for the storage array client API: store of the objects of the in-memory model, by UID.
package com.tpd.inform.datastore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.immutable.IList;

/**
 * Holds every object of the array model by UID (the model re-publishes them after each change) and
 * the objects that callers add themselves, such as shadow objects shown until the array reports the
 * real ones. A model object wins over an added object of the same UID.
 */
public class TPDDataStore {

    private static final TPDDataStore INSTANCE = new TPDDataStore();

    private final Map<String, TPDBaseObject> modelObjects = new LinkedHashMap<>();
    private final Map<String, TPDBaseObject> addedObjects = new LinkedHashMap<>();

    public static TPDDataStore getInstance() {
        return INSTANCE;
    }

    /** Replaces the model objects (called by the model after each change). */
    public synchronized void publish(Collection<? extends TPDBaseObject> objects) {
        modelObjects.clear();
        for (TPDBaseObject obj : objects) {
            if (obj.getUID() != null) {
                modelObjects.put(obj.getUID(), obj);
            }
        }
    }

    /** Forgets the objects callers added (when a model is loaded afresh). */
    public synchronized void clearAdded() {
        addedObjects.clear();
    }

    /** Adds an object of the caller's own (e.g. a shadow object). */
    public void add(TPDBaseObject obj) {
        synchronized (this) {
            addedObjects.put(obj.getUID(), obj);
        }
        TPDApi.getInstance().modelChanged();
    }

    /** Removes an object added with add(); model objects go only when the array drops them. */
    public boolean remove(TPDBaseObject obj) {
        boolean removed;
        synchronized (this) {
            removed = obj != null && addedObjects.get(obj.getUID()) == obj;
            if (removed) {
                addedObjects.remove(obj.getUID());
            }
        }
        if (removed) {
            TPDApi.getInstance().modelChanged();
        }
        return removed;
    }

    /** The objects added with add(), in the order added. */
    public synchronized <T extends TPDBaseObject> IList<T> getAdded(Class<T> cls) {
        return filter(addedObjects.values(), cls, null, null);
    }

    public TPDBaseObject get(String uid) {
        TPDApi.getInstance().refresh();
        synchronized (this) {
            TPDBaseObject obj = modelObjects.get(uid);
            return obj != null ? obj : addedObjects.get(uid);
        }
    }

    /** The objects with the given UIDs that exist, in the order of the UIDs. */
    @SuppressWarnings("unchecked")
    public <T extends TPDBaseObject> IList<T> get(Collection<String> uids) {
        ObjectList<T> res = new ObjectList<>();
        if (uids != null) {
            for (String uid : uids) {
                TPDBaseObject obj = get(uid);
                if (obj != null) {
                    res.add((T) obj);
                }
            }
        }
        return res;
    }

    public boolean contains(Class<?> cls, String uid) {
        TPDBaseObject obj = get(uid);
        return obj != null && (cls == null || cls.isInstance(obj));
    }

    /** Every object of the class, on all arrays. */
    public <T> IList<T> getAll(Class<T> cls) {
        return find(cls, null, null);
    }

    /** The objects of the class with the given name, on all arrays; none for a null name. */
    public <T> IList<T> getByName(Class<T> cls, String name) {
        return name == null ? new ObjectList<T>() : find(cls, null, name);
    }

    /** The object of the class with the given name on the given array, or null (always for a null name). */
    public <T> T getByName(Class<T> cls, String arrayUID, String name) {
        IList<T> res = name == null ? new ObjectList<T>() : find(cls, arrayUID, name);
        return res.isEmpty() ? null : res.get(0);
    }

    /** The objects of the class on the given array, by their IDs. */
    public <T> Map<Long, T> mapById(Class<T> cls, String arrayUID) {
        Map<Long, T> res = new LinkedHashMap<>();
        for (T obj : find(cls, arrayUID, null)) {
            res.put(((TPDBaseObject) obj).getID(), obj);
        }
        return res;
    }

    private <T> IList<T> find(Class<T> cls, String arrayUID, String name) {
        TPDApi.getInstance().refresh();
        synchronized (this) {
            IList<T> res = filter(modelObjects.values(), cls, arrayUID, name);
            if (res.isEmpty()) {
                res = filter(addedObjects.values(), cls, arrayUID, name);
            }
            return res;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> IList<T> filter(Collection<TPDBaseObject> objects, Class<T> cls, String arrayUID,
            String name) {
        ObjectList<T> res = new ObjectList<>();
        for (TPDBaseObject obj : objects) {
            if (cls.isInstance(obj) && (arrayUID == null || arrayUID.equals(obj.getArrayUID()))
                    && (name == null || name.equals(obj.getName()))) {
                res.add((T) obj);
            }
        }
        return res;
    }

    /** The lists this store hands out. */
    public static class ObjectList<T> extends ArrayList<T> implements IList<T> {

        private static final long serialVersionUID = 1L;

        public ObjectList() {
        }

        public ObjectList(Collection<? extends T> items) {
            super(items);
        }

        public T getFirst() {
            return isEmpty() ? null : get(0);
        }
    }
}
