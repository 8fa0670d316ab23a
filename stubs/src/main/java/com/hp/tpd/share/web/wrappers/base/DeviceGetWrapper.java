// Stand-in for the management server's framework: base of the wrappers of array objects.
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDOverallState;

/** Wraps an object of the array model; its UID, name, system and domain are the object's. */
public abstract class DeviceGetWrapper implements DeviceGet {

    protected TPDBaseObject apiObject;

    protected DeviceGetWrapper() {
    }

    protected DeviceGetWrapper(TPDBaseObject apiObject) {
        this.apiObject = apiObject;
    }

    @Override
    public TPDBaseObject getApiObject() {
        return apiObject;
    }

    @Override
    public String getUID() {
        return apiObject == null ? null : apiObject.getUID();
    }

    @Override
    public String getName() {
        return apiObject == null ? null : apiObject.getName();
    }

    @Override
    public String getSystemWWN() {
        return apiObject == null ? null : apiObject.getArrayUID();
    }

    public String getDomain() {
        return apiObject == null ? null : apiObject.getDomain();
    }

    public boolean isShadowObject() {
        return apiObject != null && apiObject.isShadowObject();
    }

    /**
     * The overall state of the object, for the kinds of object that have one (a public
     * getOverallState()); UNKNOWN for the others.
     */
    public OverallState getLocalizedState() {
        if (apiObject != null) {
            try {
                Object state = apiObject.getClass().getMethod("getOverallState").invoke(apiObject);
                if (state instanceof TPDOverallState) {
                    return OverallState.getState((TPDOverallState) state);
                }
            } catch (ReflectiveOperationException e) {
                // this kind of object has no overall state
            }
        }
        return OverallState.UNKNOWN;
    }
}
