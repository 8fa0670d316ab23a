/*
 * Binds a new period, as a primitive int, for one named target.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCModifyGroupPeriodV1 {
  @JsonProperty("period")
  void setPeriod(int period);

  @JsonProperty("targetName")
  void setTargetName(String targetName);
}
