/*
 * Binds one local-to-remote volume pairing from JSON, together with its autoCreate and noSync
 * flags.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCCreateGroupVolumePairV1 {
  @JsonProperty("localVolumeUID")
  void setLocalVolumeUID(String localVolumeUID);

  @JsonProperty("remoteVolumeUID")
  void setRemoteVolumeUID(String remoteVolumeUID);

  @JsonProperty("autoCreate")
  void setAutoCreate(boolean autoCreate);

  @JsonProperty("noSync")
  void setNoSync(boolean noSync);
}
