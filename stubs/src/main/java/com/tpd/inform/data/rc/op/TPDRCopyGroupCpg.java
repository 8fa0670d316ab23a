// Stand-in for the storage array client API: the CPGs of a remote copy group on its source and targets (part of a create or modify).
package com.tpd.inform.data.rc.op;

public class TPDRCopyGroupCpg {

    private TPDGroupTarget source;
    private TPDGroupTarget targetOne;
    private TPDGroupTarget targetTwo;
    private boolean unsetUserCpg;
    private boolean unsetSnapCpg;

    /** Removes the user and/or snapshot CPG setting of the group. */
    public TPDRCopyGroupCpg(boolean unsetUserCpg, boolean unsetSnapCpg) {
        this.unsetUserCpg = unsetUserCpg;
        this.unsetSnapCpg = unsetSnapCpg;
    }

    public TPDRCopyGroupCpg(TPDGroupTarget source, TPDGroupTarget targetOne) {
        this(source, targetOne, null);
    }

    public TPDRCopyGroupCpg(TPDGroupTarget source, TPDGroupTarget targetOne, TPDGroupTarget targetTwo) {
        this.source = source;
        this.targetOne = targetOne;
        this.targetTwo = targetTwo;
    }

    public TPDGroupTarget getSource() {
        return source;
    }

    public TPDGroupTarget getTargetOne() {
        return targetOne;
    }

    public TPDGroupTarget getTargetTwo() {
        return targetTwo;
    }

    public boolean isUnsetUserCpg() {
        return unsetUserCpg;
    }

    public boolean isUnsetSnapCpg() {
        return unsetSnapCpg;
    }

    public String getSourceUserCpg() {
        return source == null ? null : source.getUserCpg();
    }

    public String getSourceSnapCpg() {
        return source == null ? null : source.getSnapCpg();
    }

    public String getTargetOneUserCpg() {
        return targetOne == null ? null : targetOne.getUserCpg();
    }

    public String getTargetOneSnapCpg() {
        return targetOne == null ? null : targetOne.getSnapCpg();
    }
}
