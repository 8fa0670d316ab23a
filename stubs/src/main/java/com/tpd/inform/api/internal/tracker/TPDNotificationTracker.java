// Stand-in for the storage array client API: tracker that takes the notifications published to clients.
package com.tpd.inform.api.internal.tracker;

import com.tpd.inform.data.notification.TPDUpdateNotification;

public class TPDNotificationTracker {

    private static final TPDNotificationTracker INSTANCE = new TPDNotificationTracker();

    public static TPDNotificationTracker getInstance() {
        return INSTANCE;
    }

    /** Takes the notification; no client of the stand-in reads notifications, so none is kept. */
    public void addNotification(TPDUpdateNotification notification) {
    }
}
