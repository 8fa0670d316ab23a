// Stand-in for the management server's framework: base of the wrappers of written web models (request bodies).
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.BaseSet;
import com.tpd.inform.data.base.TPDBaseObject;

/**
 * A request body that builds an operation object ({@link #apiObject}, set by the subclass). The
 * name is the operation object's when there is one.
 */
public abstract class BaseSetWrapper implements BaseSet {

    protected TPDBaseObject apiObject;
    private String name;
    private String systemWWN;

    protected BaseSetWrapper() {
    }

    public String getName() {
        return apiObject != null ? apiObject.getName() : name;
    }

    public void setName(String name) {
        this.name = name;
        if (apiObject != null) {
            apiObject.setName(name);
        }
    }

    /** The WWN of the system the request is about. */
    public String getSystemWWN() {
        return systemWWN;
    }

    public void setSystemWWN(String systemWWN) {
        this.systemWWN = systemWWN;
    }
}
