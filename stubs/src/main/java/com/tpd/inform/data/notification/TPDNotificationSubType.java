// Stand-in for the storage array client API: kinds of change notifications.
package com.tpd.inform.data.notification;

public enum TPDNotificationSubType {
    /** Remote copy objects (configurations, targets, links, groups) changed. */
    REMOTE_COPY_GENERAL;
}
