// Stand-in for the storage array client API: tracker that keeps the notifications published to clients.
package com.tpd.inform.api.internal.tracker;

import java.util.ArrayList;
import java.util.List;

import com.tpd.inform.data.notification.TPDUpdateNotification;

public class TPDNotificationTracker {

    /** The most notifications kept; older ones are dropped. */
    private static final int MAX_KEPT = 100;

    private static final TPDNotificationTracker INSTANCE = new TPDNotificationTracker();

    private final List<TPDUpdateNotification> notifications = new ArrayList<>();

    public static TPDNotificationTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void addNotification(TPDUpdateNotification notification) {
        if (notification == null) {
            return;
        }
        notifications.add(notification);
        if (notifications.size() > MAX_KEPT) {
            notifications.remove(0);
        }
    }

    /** The notifications kept, oldest first. */
    public synchronized List<TPDUpdateNotification> getNotifications() {
        return new ArrayList<>(notifications);
    }
}
