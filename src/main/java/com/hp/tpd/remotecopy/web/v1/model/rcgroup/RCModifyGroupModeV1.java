/*
 * Binds a new mode string for one named target.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCModifyGroupModeV1 {
  @JsonProperty("mode")
  void setMode(String mode);

  @JsonProperty("targetName")
  void setTargetName(String targetName);
}
