/*
 * Binds a request from JSON that removes a volume from a named group, with a flag stating whether
 * autoRemoveVV applies.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCModifyGroupRemoveVolumeV1 {
  @JsonProperty("volumeName")
  void setVolumeName(String volumeName);

  @JsonProperty("autoRemoveVV")
  void setAutoRemoveVV(boolean autoRemoveVV);

  @JsonProperty("groupName")
  void setGroupName(String groupName);
}
