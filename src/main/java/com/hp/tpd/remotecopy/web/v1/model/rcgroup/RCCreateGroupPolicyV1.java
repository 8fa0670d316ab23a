/*
 * Binds group policy flags from JSON as boxed Booleans, so each flag can stay null when a request
 * omits it.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCCreateGroupPolicyV1 {
  @JsonProperty("polAutoRecover")
  void setPolAutoRecover(Boolean polAutoRecover);

  @JsonProperty("polOverPerAlert")
  void setPolOverPerAlert(Boolean polOverPerAlert);

  /**
   * The key polAutoFailover reaches a setter named setAutoFailoverMode.
   */
  @JsonProperty("polAutoFailover")
  void setAutoFailoverMode(Boolean autoFailoverMode);

  @JsonProperty("polPathManagement")
  void setPolPathManagement(Boolean polPathManagement);

  @JsonProperty("polMTPP")
  void setPolMTPP(Boolean polMTPP);

}
