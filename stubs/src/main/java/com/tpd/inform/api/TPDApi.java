// Stand-in for the storage array client API: entry point to the managers and the in-memory model of the arrays.
package com.tpd.inform.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.tpd.inform.api.internal.TPDArrayManager;
import com.tpd.inform.api.internal.TPDFileManager;
import com.tpd.inform.api.internal.TPDModel;
import com.tpd.inform.api.internal.TPDProvisioningManager;
import com.tpd.inform.api.internal.TPDRemoteCopyManager;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.datastore.TPDDataStore;

/**
 * The arrays are an in-memory model loaded on first use from the JSON file named by the system
 * property {@code tpd.model}, else from {@code arrays.json} on the class path. {@link #load(String)}
 * loads another file, or the default file again for null; the managers stay the same
 * objects, so callers that keep them see the new model.
 */
public class TPDApi {

    /** The system property that names the model file to load instead of the shipped one. */
    public static final String MODEL_PROPERTY = "tpd.model";
    /** The shipped model on the class path. */
    public static final String DEFAULT_RESOURCE = "arrays.json";

    private static TPDApi instance;

    private TPDModel model;
    private final TPDRemoteCopyManager rcManager = new TPDRemoteCopyManager(this);
    private final TPDArrayManager arrayManager = new TPDArrayManager(this);
    private final TPDProvisioningManager provisioningManager = new TPDProvisioningManager(this);
    private final TPDFileManager fileManager = new TPDFileManager(this);

    private TPDApi() {
    }

    public static synchronized TPDApi getInstance() {
        if (instance == null) {
            instance = new TPDApi();
            instance.setModel(TPDModel.loadDefault());
        }
        return instance;
    }

    /** Loads the model from the given file (the default model when path is null), replacing the current one. */
    public static synchronized void load(String path) {
        TPDApi api = getInstance();
        api.setModel(path == null ? TPDModel.loadDefault() : TPDModel.loadFile(path));
    }

    private void setModel(TPDModel newModel) {
        this.model = newModel;
        TPDDataStore.getInstance().clearAdded();
        newModel.publish();
    }

    /** The model of the arrays (for the managers and the data store). */
    public TPDModel getModel() {
        return model;
    }

    public TPDRemoteCopyManagerIfc getRemoteCopyManager() {
        return rcManager;
    }

    public TPDArrayManagerIfc getArrayManager() {
        return arrayManager;
    }

    public TPDProvisioningManagerIfc getProvisioningManager() {
        return provisioningManager;
    }

    public TPDFileManagerIfc getFileManager() {
        return fileManager;
    }

    /** Tells the model that objects changed, so that clusters and combos are derived again. */
    public void modelChanged() {
        TPDModel current = model;
        if (current != null) {
            current.changed();
        }
    }

    /** Derives clusters and combos again if anything changed since they were last derived. */
    public void refresh() {
        TPDModel current = model;
        if (current != null) {
            current.refresh();
        }
    }

    /** Any object of the model by UID, or null. */
    public TPDBaseObject getObject(String uid) {
        return uid == null ? null : TPDDataStore.getInstance().get(uid);
    }

    /**
     * The object of the class with the given UID; when there is none and the key is a number, the
     * first object of the class with that ID. Null when neither is found.
     */
    public TPDBaseObject getObject(Class<? extends TPDBaseObject> cls, String key) {
        TPDBaseObject obj = getObject(key);
        if (obj != null && cls.isInstance(obj)) {
            return obj;
        }
        long id;
        try {
            id = Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
        for (TPDBaseObject candidate : TPDDataStore.getInstance().getAll(cls)) {
            if (candidate.getID() == id) {
                return candidate;
            }
        }
        return null;
    }

    /** The name of the array with the given UID, or null. */
    public String getArrayName(String arrayUID) {
        TPDStorageArray array = model.getArray(arrayUID);
        return array == null ? null : array.getName();
    }

    /** The names of the arrays with the given UIDs; unknown UIDs are left out. */
    public List<String> getArrayNames(Collection<String> arrayUIDs) {
        List<String> names = new ArrayList<>();
        if (arrayUIDs != null) {
            for (String uid : arrayUIDs) {
                String name = getArrayName(uid);
                if (name != null) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /** The array with the given UID (WWN); TPDException when there is none. */
    public static TPDStorageArray getStorageArrayByUID(String arrayUID) throws TPDException {
        TPDStorageArray array = getInstance().getModel().getArray(arrayUID);
        if (array == null) {
            throw new TPDException("Storage system " + arrayUID + " is not known.");
        }
        return array;
    }
}
