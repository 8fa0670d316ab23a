// Stand-in for the storage array client API: tracker that re-derives the remote copy clusters and combos.
package com.tpd.inform.api.internal.tracker;

import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.notification.TPDUpdateNotification;

public class TPDRemoteCopyTracker {

    private static final TPDRemoteCopyTracker INSTANCE = new TPDRemoteCopyTracker();

    public static TPDRemoteCopyTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Derives the clusters and group combos again from the remote copy objects (including shadow
     * objects that callers added) and returns the notification of the update.
     */
    public TPDUpdateNotification updateClusters() {
        TPDApi.getInstance().modelChanged();
        TPDApi.getInstance().refresh();
        return new TPDUpdateNotification();
    }
}
