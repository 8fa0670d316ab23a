/*
 * Binds the settings of one create-group target from JSON: name, period, frequency, nested policy,
 * mode, volume pairs and journals.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCCreateGroupPolicyWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCCreateGroupVolumePairWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupJournalWrapperV1;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCCreateGroupTargetV1 {

  @JsonProperty("name")
  void setName(String targetName);

  /**
   * period and frequency are primitive ints, so they can never be null and stay at their default
   * when a request leaves them out.
   */
  @JsonProperty("period")
  void setPeriod(int period);

  @JsonProperty("frequency")
  void setFrequency(int frequency);

  @JsonProperty("policy")
  void setPolicy(
      RCCreateGroupPolicyWrapperV1 policyWrapper);

  @JsonProperty("rcMode")
  void setRCMode(String rcMode);

  @JsonProperty("volumePairs")
  void setVolumePairs(
      List<RCCreateGroupVolumePairWrapperV1> volumePairs);

  @JsonProperty("systemWWN")
  void setSystemWWN(String systemWWN);

  /**
   * systemWWN is the only property with a getter, and it shares the setter's key so it reads and
   * writes under one name.
   */
  @JsonProperty("systemWWN")
  String getSystemWWN();

  @JsonProperty("journals")
  void setJournals(List<RCModifyGroupJournalWrapperV1> journals);
}
