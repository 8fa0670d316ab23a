// Stand-in for the storage array client API: the operation that changes a remote copy group; each part left null is not changed.
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.List;

public class TPDModifyRCopyGroup extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    private List<TPDRCopyGroupPolicy> policy;
    private List<TPDRCopyGroupPeriod> periods;
    private List<TPDRCopyGroupMode> modes;
    private List<TPDRCopyGroupFreq> freqs;
    private List<TPDRCopyGroupJournal> journals;
    private List<TPDAddRCopyVolume> addVolumes;
    private List<TPDRemoveRCopyVolume> removeVolumes;
    private TPDRCopyGroupCpg cpg;
    private TPDAddRCopyGroupTarget addTarget;
    private TPDRemoveGroupTarget removeTarget;
    /** Give the remote volumes of added volumes the WWN of their local volumes. */
    private boolean autoSetRemoteVolumeWWN;
    /** The group must be stopped for this change (no online add or remove of volumes). */
    private boolean needToStop = true;
    /** Journals to create before the group is changed (asynchronous groups). */
    private TPDModifyRCopyAllJournals addJournals;

    public TPDModifyRCopyGroup() {
    }

    public List<TPDRCopyGroupPolicy> getPolicy() {
        return policy;
    }

    public void setPolicy(List<TPDRCopyGroupPolicy> policy) {
        this.policy = policy;
    }

    public List<TPDRCopyGroupPeriod> getPeriods() {
        return periods;
    }

    public void setPeriods(List<TPDRCopyGroupPeriod> periods) {
        this.periods = periods;
    }

    public List<TPDRCopyGroupMode> getModes() {
        return modes;
    }

    public void setModes(List<TPDRCopyGroupMode> modes) {
        this.modes = modes;
    }

    public List<TPDRCopyGroupFreq> getFreqs() {
        return freqs;
    }

    public void setFreqs(List<TPDRCopyGroupFreq> freqs) {
        this.freqs = freqs;
    }

    public List<TPDRCopyGroupJournal> getJournals() {
        return journals;
    }

    public void setJournals(List<TPDRCopyGroupJournal> journals) {
        this.journals = journals;
    }

    public List<TPDAddRCopyVolume> getAddVolumes() {
        return addVolumes;
    }

    public void setAddVolumes(List<TPDAddRCopyVolume> addVolumes) {
        this.addVolumes = addVolumes;
    }

    public List<TPDRemoveRCopyVolume> getRemoveVolumes() {
        return removeVolumes;
    }

    public void setRemoveVolumes(List<TPDRemoveRCopyVolume> removeVolumes) {
        this.removeVolumes = removeVolumes;
    }

    public TPDRCopyGroupCpg getCpg() {
        return cpg;
    }

    public void setCpg(TPDRCopyGroupCpg cpg) {
        this.cpg = cpg;
    }

    public TPDAddRCopyGroupTarget getAddTarget() {
        return addTarget;
    }

    public void setAddTarget(TPDAddRCopyGroupTarget addTarget) {
        this.addTarget = addTarget;
    }

    public TPDRemoveGroupTarget getRemoveTarget() {
        return removeTarget;
    }

    public void setRemoveTarget(TPDRemoveGroupTarget removeTarget) {
        this.removeTarget = removeTarget;
    }

    public boolean isAutoSetRemoteVolumeWWN() {
        return autoSetRemoteVolumeWWN;
    }

    public void setRemoteVolumeWWN(boolean autoSetRemoteVolumeWWN) {
        this.autoSetRemoteVolumeWWN = autoSetRemoteVolumeWWN;
    }

    public boolean getNeedToStop() {
        return needToStop;
    }

    public void setNeedToStop(boolean needToStop) {
        this.needToStop = needToStop;
    }

    public TPDModifyRCopyAllJournals getAddJournals() {
        return addJournals;
    }

    public void setAddJournals(TPDModifyRCopyAllJournals addJournals) {
        this.addJournals = addJournals;
    }
}
