// Stand-in for the storage array client API: the operation that creates a remote copy group (name = group name, domain = its domain).
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.List;

public class TPDCreateRCopyGroup extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    private List<TPDCreateGroupTarget> targets;
    /** Start the group towards the first / second target once it is created. */
    private boolean autoStart1;
    private boolean autoStart2;
    /** Skip the initial full sync towards the first / second target. */
    private boolean noInitialSync1;
    private boolean noInitialSync2;
    /** Give the remote volumes the WWN of their local volumes. */
    private boolean autoSetRemoteVolumeWWN;
    private TPDRCopyGroupCpg rcCpg;
    /** Journals to create before the group (asynchronous groups). */
    private TPDModifyRCopyAllJournals addJournals;

    public TPDCreateRCopyGroup() {
    }

    public String getDomainName() {
        return getDomain();
    }

    public List<TPDCreateGroupTarget> getTargets() {
        return targets;
    }

    public void setTargets(List<TPDCreateGroupTarget> targets) {
        this.targets = targets;
    }

    /** The modes of the targets as the arrays show them, e.g. "Sync" or, for two targets, "Sync,Periodic"; null without targets. */
    public String getTargetMode() {
        if (targets == null || targets.isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (TPDCreateGroupTarget target : targets) {
            if (target != null && target.getMode() != null) {
                if (text.length() > 0) {
                    text.append(',');
                }
                text.append(target.getMode().getDescription());
            }
        }
        return text.length() == 0 ? null : text.toString();
    }

    public boolean isAutoStart1() {
        return autoStart1;
    }

    public void setAutoStart1(boolean autoStart1) {
        this.autoStart1 = autoStart1;
    }

    public boolean isAutoStart2() {
        return autoStart2;
    }

    public void setAutoStart2(boolean autoStart2) {
        this.autoStart2 = autoStart2;
    }

    public boolean isNoInitialSync1() {
        return noInitialSync1;
    }

    public void setNoInitialSync1(boolean noInitialSync1) {
        this.noInitialSync1 = noInitialSync1;
    }

    public boolean isNoInitialSync2() {
        return noInitialSync2;
    }

    public void setNoInitialSync2(boolean noInitialSync2) {
        this.noInitialSync2 = noInitialSync2;
    }

    public boolean isAutoSetRemoteVolumeWWN() {
        return autoSetRemoteVolumeWWN;
    }

    public void setRemoteVolumeWWN(boolean autoSetRemoteVolumeWWN) {
        this.autoSetRemoteVolumeWWN = autoSetRemoteVolumeWWN;
    }

    public TPDRCopyGroupCpg getRcCpg() {
        return rcCpg;
    }

    public void setRcCpg(TPDRCopyGroupCpg rcCpg) {
        this.rcCpg = rcCpg;
    }

    public TPDModifyRCopyAllJournals getAddJournals() {
        return addJournals;
    }

    public void setAddJournals(TPDModifyRCopyAllJournals addJournals) {
        this.addJournals = addJournals;
    }
}
