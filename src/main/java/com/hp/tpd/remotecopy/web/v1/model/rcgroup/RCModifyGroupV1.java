/*
 * Declares the JSON binding for a remote-copy group modify request: each setter's @JsonProperty
 * key, not its method name, fixes the field name clients send. Only setters are declared, so the
 * request is write-only through this interface. Most keys take lists of wrapper objects, while the
 * CPG, target and flag keys take single values.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupAddTargetWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupAddVolumeWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupCpgWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupFreqWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupModeWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupPeriodWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupPolicyWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupRemoveVolumeWrapperV1;
import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCModifyGroupV1 extends BaseDomainSet {

    @JsonProperty("periods")
    public void setPeriods(List<RCModifyGroupPeriodWrapperV1> periods);

    @JsonProperty("modes")
    public void setModes(List<RCModifyGroupModeWrapperV1> modes);

    /**
     * The JSON key is the plural "policies" but the setter is setPolicy, so renaming the method
     * leaves the wire format unchanged.
     */
    @JsonProperty("policies")
    public void setPolicy(List<RCModifyGroupPolicyWrapperV1> policies);

    @JsonProperty("freqs")
    public void setFreqs(List<RCModifyGroupFreqWrapperV1> freqs);

    @JsonProperty("journals")
    public void setJournals(List<RCModifyGroupJournalWrapperV1> journals);

    @JsonProperty("addJournals")
    public void setAddJournals(List<RCManageJournalWrapperV1> addJournals);

    @JsonProperty("addVolumes")
    public void setAddVolumes(List<RCModifyGroupAddVolumeWrapperV1> addVolumes);

    @JsonProperty("removeVolumes")
    public void setRemoveVolumes(List<RCModifyGroupRemoveVolumeWrapperV1> removeVolumes);

    /**
     * The JSON key is "rcGroupCpg", not "cpg", and it takes one wrapper rather than a list.
     */
    @JsonProperty("rcGroupCpg")
    public void setCpg(RCModifyGroupCpgWrapperV1 cpg);

    @JsonProperty("startTargets")
    public void setStartTargets(List<String> startTargetNames);

    /**
     * The key "autoSetRemoteVolumeWWN" differs from the setter name, and the primitive boolean has
     * no null state.
     */
    @JsonProperty("autoSetRemoteVolumeWWN")
    public void setRemoteVolumeWWN(boolean value);

    @JsonProperty("removeTarget")
    public void setRemoveTarget(String removeTarget);

    @JsonProperty("needToStop")
    public void setNeedToStop(boolean value);

    @JsonProperty("addTarget")
    public void setAddTarget(RCModifyGroupAddTargetWrapperV1 addTarget);

}
