// Stand-in for the storage array client API: a reverse of the direction of remote copy groups (revert failover, switch failover).
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;

import java.util.List;

public class TPDRCopyGroupReverse extends TPDDisasterRecoveryOp {

    private static final long serialVersionUID = 1L;

    private boolean stop;
    private boolean natural;
    private boolean current;

    public TPDRCopyGroupReverse(List<TPDBaseObject> groups, String targetName, boolean noPromote, boolean noSnapshots,
            boolean stop, boolean local, boolean natural, boolean current) {
        super(groups, targetName, false, false);
        this.stop = stop;
        this.natural = natural;
        this.current = current;
    }

    public TPDRCopyGroupReverse(List<TPDBaseObject> groups, boolean noPromote, boolean noSnapshots, boolean stop,
            boolean local, boolean natural, boolean current) {
        this(groups, null, noPromote, noSnapshots, stop, local, natural, current);
    }

    public TPDRCopyGroupReverse(TPDRemoteCopyGroup group, boolean noPromote, boolean noSnapshots, boolean stop,
            boolean local, boolean natural, boolean current) {
        this(listOf(group), null, noPromote, noSnapshots, stop, local, natural, current);
    }

    public boolean isStop() {
        return stop;
    }

    public boolean isNatural() {
        return natural;
    }

    public boolean isCurrent() {
        return current;
    }
}
