/*
 * Binds policy changes for one named target and mode from JSON. The policy flags are boxed
 * Booleans, so any flag a request leaves out stays null.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCModifyGroupPolicyV1 {
  @JsonProperty("polAutoRecover")
  void setPolAutoRecover(Boolean polAutoRecover);

  @JsonProperty("polMTPP")
  void setPolMTPP(Boolean polMTPP);

  @JsonProperty("polOverPerAlert")
  void setPolOverPerAlert(Boolean polOverPerAlert);

  /**
   * The key polAutoFailover reaches setAutoFailoverMode.
   */
  @JsonProperty("polAutoFailover")
  void setAutoFailoverMode(Boolean autoFailoverMode);

  @JsonProperty("polPathManagement")
  void setPolPathManagement(Boolean polPathManagement);

  @JsonProperty("targetName")
  void setTargetName(String targetName);

  @JsonProperty("mode")
  void setMode(String mode);

}
