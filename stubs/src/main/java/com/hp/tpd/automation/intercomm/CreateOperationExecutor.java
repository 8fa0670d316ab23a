// Stand-in for the management server's task framework: task that creates objects, shown by shadow objects meanwhile.
package com.hp.tpd.automation.intercomm;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.notification.TPDNotificationSubType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates objects. First the subclass makes shadow objects that stand for the objects to come
 * ({@link #createShadowObjects()}, registering them with {@link #initShadowObject} or
 * {@link #addShadowObject}); they are added to the data store, {@link #shadowObjectsExtraAfterCreate()}
 * runs, and the task reports the URI that {@link #buildShadowObjectURI(TPDBaseObject)} gives for the
 * first one. After the creation, whether it worked or not, the shadow objects leave the data store
 * between the hooks {@link #shadowObjectsExtraBeforeRemove()} and {@link #shadowObjectsExtraAfterRemove()}.
 */
public abstract class CreateOperationExecutor extends UserOperationExecutor {

    /** What {@link #waitForRealSINGLEObjectToAppear(Class)} waits for. */
    protected static class CacheValidationParams {
        /** Names of the objects to wait for. */
        public final List<String> objectNames = new ArrayList<String>();
        /** UID of their parent; when null, the parent of the shadow object of the same type. */
        public String parentUID;

        public CacheValidationParams(UserOperationExecutor executor) {
        }
    }

    private final List<TPDBaseObject> shadowObjects = new ArrayList<TPDBaseObject>();
    private String shadowURI;

    protected CreateOperationExecutor(URI reqBaseURI, String sessionToken, String systemWWN) throws BaseException {
        super(reqBaseURI, sessionToken, systemWWN);
    }

    /** The notification kind names what the server would announce; the stand-in announces nothing. */
    protected CreateOperationExecutor(URI reqBaseURI, String sessionToken, String systemWWN,
            TPDNotificationSubType notificationSubType) throws BaseException {
        this(reqBaseURI, sessionToken, systemWWN);
    }

    protected abstract void executeCreate() throws Exception;

    protected abstract void createShadowObjects();

    protected abstract void shadowObjectsExtraAfterCreate();

    protected abstract void shadowObjectsExtraBeforeRemove();

    protected void shadowObjectsExtraAfterRemove() {
    }

    /** The URI of the shadow object's view, or null/empty for none. */
    protected abstract String buildShadowObjectURI(TPDBaseObject shadowObject) throws BaseException;

    /** What {@link #waitForRealSINGLEObjectToAppear(Class)} waits for; null for nothing. */
    protected abstract CacheValidationParams getWaitForObjectValidationParams();

    /** Marks the object as the shadow of the object that {@code createObject} describes and registers it. */
    protected void initShadowObject(Object createObject, String domain, TPDBaseObject shadowObject) {
        if (shadowObject.getDomain() == null) {
            shadowObject.setDomain(domain);
        }
        if (shadowObject.getArrayUID() == null) {
            shadowObject.setArrayUID(systemWWN);
        }
        if (shadowObject.getName() == null && createObject instanceof TPDBaseObject) {
            shadowObject.setName(((TPDBaseObject) createObject).getName());
        }
        addShadowObject(shadowObject);
    }

    protected void addShadowObject(TPDBaseObject shadowObject) {
        shadowObject.setShadowObject(true);
        shadowObjects.add(shadowObject);
    }

    /**
     * {@code reqBaseURI} followed by plugin/service[/parentUID]/relation/UID; null without a UID.
     */
    protected String buildShadowObjectURI(String pluginName, String serviceName, String relLinkName,
            String parentUID, String uid) {
        if (uid == null) {
            return null;
        }
        StringBuilder path = new StringBuilder();
        path.append(encode(pluginName)).append('/').append(encode(serviceName)).append('/');
        if (parentUID != null) {
            path.append(encode(parentUID)).append('/');
        }
        path.append(encode(relLinkName)).append('/').append(encode(uid));
        return joinURI(path.toString());
    }

    /**
     * Waits until the model holds, for each name of {@link #getWaitForObjectValidationParams()}, a
     * real (not shadow) object of the type with that name under the parent.
     */
    protected void waitForRealSINGLEObjectToAppear(Class<? extends TPDBaseObject> type) throws BaseException {
        CacheValidationParams params = getWaitForObjectValidationParams();
        if (params == null || params.objectNames.isEmpty()) {
            return;
        }
        String parentUID = params.parentUID != null ? params.parentUID : shadowParentUID(type);
        int checks = checks();
        for (int i = 0; i < checks; i++) {
            pause(i);
            boolean all = true;
            for (String name : params.objectNames) {
                all &= hasRealObject(type, parentUID, name);
            }
            if (all) {
                return;
            }
        }
        throw timeout("The objects " + params.objectNames + " did not appear in time.");
    }

    private static boolean hasRealObject(Class<? extends TPDBaseObject> type, String parentUID, String name) {
        for (TPDBaseObject obj : TPDDataStore.getInstance().getByName(type, name)) {
            if (!obj.isShadowObject() && (parentUID == null || parentUID.equals(obj.getParentUID()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    boolean runTask() throws Exception {
        createShadowObjects();
        try {
            for (TPDBaseObject shadow : shadowObjects) {
                TPDDataStore.getInstance().add(shadow);
            }
            shadowObjectsExtraAfterCreate();
            if (!shadowObjects.isEmpty()) {
                shadowURI = buildShadowObjectURI(shadowObjects.get(0));
            }
            executeCreate();
        } finally {
            removeShadowObjects();
        }
        return true;
    }

    @Override
    String getResultURI() {
        return shadowURI == null || shadowURI.isEmpty() ? null : shadowURI;
    }

    private void removeShadowObjects() {
        shadowObjectsExtraBeforeRemove();
        for (TPDBaseObject shadow : shadowObjects) {
            TPDDataStore.getInstance().remove(shadow);
        }
        shadowObjectsExtraAfterRemove();
        shadowObjects.clear();
    }

    private String shadowParentUID(Class<?> type) {
        for (TPDBaseObject shadow : shadowObjects) {
            if (type.isInstance(shadow)) {
                return shadow.getParentUID();
            }
        }
        return null;
    }
}
