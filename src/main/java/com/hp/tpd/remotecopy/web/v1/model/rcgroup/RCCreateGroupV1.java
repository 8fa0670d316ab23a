/*
 * Binds a create-group request from JSON through setters, on top of BaseDomainSet. Numbered flags
 * come in pairs, one for each of two targets. Nested wrappers carry the targets, the group CPG
 * settings and the journals to add.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCCreateGroupCpgWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCCreateGroupTargetWrapperV1;
import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCCreateGroupV1 extends BaseDomainSet {
  /**
   * autoStart1 and autoStart2, like the noInitialSync pair below, are separate keys, one for each
   * numbered target.
   */
  @JsonProperty("autoStart1")
  void setAutoStart1(boolean autoStart1);

  @JsonProperty("autoStart2")
  void setAutoStart2(boolean autoStart2);

  @JsonProperty("noInitialSync1")
  void setNoInitialSync1(boolean noInitialSync1);

  @JsonProperty("noInitialSync2")
  void setNoInitialSync2(boolean noInitialSync2);

  /**
   * The key is autoSetRemoteVolumeWWN but the setter is setRemoteVolumeWWN, and only the key
   * matters to clients.
   */
  @JsonProperty("autoSetRemoteVolumeWWN")
  void setRemoteVolumeWWN(boolean autoSetRemoteVolumeWWN);

  /**
   * The createGroupTargets key fills setTargets.
   */
  @JsonProperty("createGroupTargets")
  void setTargets(List<RCCreateGroupTargetWrapperV1> targets);

  @JsonProperty("rcGroupCpg")
  void setRCGroupCpg(RCCreateGroupCpgWrapperV1 rcGroupCpgWrapper);

  @JsonProperty("addJournals")
  void setAddJournals(List<RCManageJournalWrapperV1> addJournals);
}
