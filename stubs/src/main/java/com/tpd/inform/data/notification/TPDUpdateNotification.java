// Stand-in for the storage array client API: a notification that objects of the arrays changed.
package com.tpd.inform.data.notification;

import java.io.Serializable;

public class TPDUpdateNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    public TPDUpdateNotification() {
    }
}
