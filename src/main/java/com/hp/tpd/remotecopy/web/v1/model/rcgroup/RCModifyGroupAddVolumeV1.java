/*
 * Binds a request from JSON that adds a volume to a named group, with separate remote volumes and
 * target names for two targets.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCModifyGroupAddVolumeV1 {
  @JsonProperty("localVolumeUID")
  void setLocalVolumeUID(String localVolumeUID);

  @JsonProperty("remoteVolumeUID1")
  void setRemoteVolumeUID1(String remoteVolumeUID1);

  @JsonProperty("remoteVolumeUID2")
  void setRemoteVolumeUID2(String remoteVolumeUID2);

  @JsonProperty("target1")
  void setTarget1(String target1);

  @JsonProperty("target2")
  void setTarget2(String target2);

  /**
   * The key autoCreate reaches setAutoCreateVV.
   */
  @JsonProperty("autoCreate")
  void setAutoCreateVV(boolean autoCreateVV);

  @JsonProperty("groupName")
  void setGroupName(String groupName);

  @JsonProperty("noSync")
  void setNoSync(boolean noSync);
}
