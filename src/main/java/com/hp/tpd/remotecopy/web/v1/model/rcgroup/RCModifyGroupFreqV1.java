/*
 * Binds a new frequency, as a primitive int, for one named target.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCModifyGroupFreqV1 {
  @JsonProperty("freq")
  void setFreq(int freq);

  @JsonProperty("targetName")
  void setTargetName(String targetName);
}
