// Stand-in for the storage array client API: the base of every array object.
package com.tpd.inform.data.base;

import java.io.Serializable;

public abstract class TPDBaseObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private String arrayUID;
    private String parentUID;
    private String domain;
    private long id;
    private boolean shadowObject;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name shown to users; the object's name unless a kind says otherwise. */
    public String getDisplayName() {
        return getName();
    }

    public String getArrayUID() {
        return arrayUID;
    }

    public void setArrayUID(String arrayUID) {
        this.arrayUID = arrayUID;
    }

    public String getParentUID() {
        return parentUID;
    }

    public void setParentUID(String parentUID) {
        this.parentUID = parentUID;
    }

    /** The domain the object belongs to, or null when it belongs to none. */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /** The array's numeric ID of the object (system ID, volume ID, CPG ID, node ID, ...). */
    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    /** True for an object made up by the caller while the array has not reported it yet. */
    public boolean isShadowObject() {
        return shadowObject;
    }

    public void setShadowObject(boolean shadowObject) {
        this.shadowObject = shadowObject;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass() || uid == null) {
            return false;
        }
        return uid.equals(((TPDBaseObject) o).uid);
    }

    @Override
    public int hashCode() {
        return uid == null ? System.identityHashCode(this) : uid.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (uid != null ? uid : name) + "]";
    }
}
