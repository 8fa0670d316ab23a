// Stand-in for the storage array client API: states of array tasks.
package com.tpd.inform.data.task;

public enum TPDTaskState {
    RUNNING,
    DONE,
    EXCEPTION;
}
