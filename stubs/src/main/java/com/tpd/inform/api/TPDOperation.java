// Stand-in for the storage array client API: the operations of the arrays, each with the CLI command it runs.
package com.tpd.inform.api;

import com.tpd.inform.data.base.TPDVersion;

public enum TPDOperation {
    CONTROL_ENCRYPTION_VIEW("controlencryption status", false),
    USER_CREATE("createuser", true),
    SYSTEM_MODIFY("setsys", true),
    PORT_CFG("controlport", true),
    RC_TARGET_CREATE("creatercopytarget", true),
    RC_TARGET_MODIFY("setrcopytarget", true),
    RC_TARGET_REMOVE("removercopytarget", true),
    RC_LINK_ADD("setrcopytarget addlink", true),
    RC_LINK_REMOVE("setrcopytarget removelink", true),
    QUORUM_WITNESS("setrcopytarget witness", true),
    RC_GROUP_CREATE("creatercopygroup", true),
    RC_GROUP_MODIFY("setrcopygroup", true),
    RC_GROUP_REMOVE("removercopygroup", true),
    RC_GROUP_START("startrcopygroup", true),
    RC_GROUP_STOP("stoprcopygroup", true),
    RC_GROUP_SYNC("syncrcopygroup", true),
    RC_GROUP_FAILOVER("setrcopygroup failover", true),
    RC_GROUP_RECOVER("setrcopygroup recover", true),
    RC_GROUP_RESTORE("setrcopygroup restore", true),
    RC_GROUP_REVERSE("setrcopygroup reverse", true),
    RC_GROUP_SWITCHOVER("setrcopygroup switchover", true),
    RC_GROUP_FORGET("forgetfpg", true),
    RC_GROUP_RECOVER_FPG("recoverfpg", true);

    private final String command;
    private final boolean changesArray;

    TPDOperation(String command, boolean changesArray) {
        this.command = command;
        this.changesArray = changesArray;
    }

    /** The CLI command the operation runs on an array of the given OS version (the same for every version here). */
    public String getOperationName(TPDVersion version) {
        return command;
    }

    /** False for operations that only read from the array. */
    public boolean changesArray() {
        return changesArray;
    }
}
