// Stand-in for the management server's framework: base of the web models of array objects.
package com.hp.tpd.share.web.model.base;

import com.tpd.inform.data.base.TPDBaseObject;

public interface DeviceGet extends BaseGet {

    String getUID();

    String getName();

    /** The WWN of the system that holds the object. */
    String getSystemWWN();

    TPDBaseObject getApiObject();
}
