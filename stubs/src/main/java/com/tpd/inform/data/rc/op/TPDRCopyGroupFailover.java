// Stand-in for the storage array client API: a failover (or, built from groups only, a switchover) of remote copy groups.
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;

import java.util.List;

/**
 * The flags after noStart are taken in the order the project passes them: option2, discard,
 * option4 and option5. The project passes only noStart and discard as anything but false; the
 * array model reads none of the four, so they are not kept.
 */
public class TPDRCopyGroupFailover extends TPDDisasterRecoveryOp {

    private static final long serialVersionUID = 1L;

    /** A switchover of the groups; the target is set with setTargetName. */
    public TPDRCopyGroupFailover(List<TPDBaseObject> groups) {
        super(groups, null, false, false);
    }

    public TPDRCopyGroupFailover(List<TPDBaseObject> groups, String targetName, boolean noStart, boolean option2,
            boolean discard, boolean option4, boolean option5) {
        super(groups, targetName, noStart, false);
    }

    public TPDRCopyGroupFailover(List<TPDBaseObject> groups, boolean noStart, boolean option2, boolean discard,
            boolean option4, boolean option5) {
        this(groups, null, noStart, option2, discard, option4, option5);
    }

    public TPDRCopyGroupFailover(TPDRemoteCopyGroup group, String targetName, boolean noStart, boolean option2,
            boolean discard, boolean option4, boolean option5) {
        this(listOf(group), targetName, noStart, option2, discard, option4, option5);
    }

    public TPDRCopyGroupFailover(TPDRemoteCopyGroup group, boolean noStart, boolean option2, boolean discard,
            boolean option4, boolean option5) {
        this(listOf(group), null, noStart, option2, discard, option4, option5);
    }
}
