// Stand-in for the storage array client API: a restore of remote copy groups to their natural direction.
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;

import java.util.List;

public class TPDRCopyGroupRestore extends TPDDisasterRecoveryOp {

    private static final long serialVersionUID = 1L;

    public TPDRCopyGroupRestore(List<TPDBaseObject> groups, String targetName, boolean noStart, boolean noSync,
            boolean noSnapshots) {
        super(groups, targetName, noStart, noSync);
    }

    public TPDRCopyGroupRestore(List<TPDBaseObject> groups, boolean noStart, boolean noSync, boolean noSnapshots) {
        this(groups, null, noStart, noSync, noSnapshots);
    }

    public TPDRCopyGroupRestore(TPDRemoteCopyGroup group, String targetName, boolean noStart, boolean noSync,
            boolean noSnapshots) {
        this(listOf(group), targetName, noStart, noSync, noSnapshots);
    }

    public TPDRCopyGroupRestore(TPDRemoteCopyGroup group, boolean noStart, boolean noSync, boolean noSnapshots) {
        this(listOf(group), null, noStart, noSync, noSnapshots);
    }
}
