// Stand-in for the storage array client API: kinds of array tasks.
package com.tpd.inform.data.task;

public enum TPDTaskType {
    /** A task started for a user's operation. */
    USER_OPERATION,
    /** A remote copy synchronization the array runs. */
    REMOTE_COPY_SYNC,
    /** Any other background task. */
    BACKGROUND;
}
