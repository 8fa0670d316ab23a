/*
 * Binds a request from JSON that adds a target with a mode and a list of volume-pair wrappers.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCModifyGroupAddTargetVolumeWrapperV1;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCModifyGroupAddTargetV1 {
  @JsonProperty("mode")
  void setMode(String mode);

  @JsonProperty("targetName")
  void setTargetName(String targetName);

  @JsonProperty("volumePairs")
  void setVolumePairs(List<RCModifyGroupAddTargetVolumeWrapperV1> volumePairs);
}
