// Stand-in for the storage array client API: a task on an array.
package com.tpd.inform.data.task;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDArrayTask extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    private TPDTaskType type;
    private TPDTaskState state;

    public TPDArrayTask() {
    }

    public TPDTaskType getType() {
        return type;
    }

    public void setType(TPDTaskType type) {
        this.type = type;
    }

    public TPDTaskState getState() {
        return state;
    }

    public void setState(TPDTaskState state) {
        this.state = state;
    }
}
