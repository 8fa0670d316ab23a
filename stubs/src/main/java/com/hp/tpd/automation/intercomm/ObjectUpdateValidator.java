// Stand-in for the management server's task framework: the condition a task waits for on an object.
package com.hp.tpd.automation.intercomm;

import com.tpd.inform.data.base.TPDBaseObject;

public abstract class ObjectUpdateValidator {

    /** Whether the object (as the model holds it now, or null when gone) shows the change. */
    public abstract boolean isObjectUpdated(TPDBaseObject object);
}
