/*
 * Binds one local and remote volume UID pair for a target being added.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCModifyGroupAddTargetVolumeV1 {

  @JsonProperty("localVolumeUID")
  void setLocalVolumeUID(String localVolumeUID);

  @JsonProperty("remoteVolumeUID")
  void setRemoteVolumeUID(String remoteVolumeUID);

}
