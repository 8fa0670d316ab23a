/*
 * Holds the query parameters for looking up allowed volumes, bound from JSON through setters
 * alone. Several setter names differ from their keys, and clients send the key.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCAllowedVolumesGETParamsV1 {

  /**
   * The JSON key systemUID feeds setName, and this method name does not match that key.
   */
  @JsonProperty("systemUID")
  void setName(String systemUID);

  @JsonProperty("permissionArrayUids")
  void setPermissionArrays(List<String> permissionArrayUids);

  @JsonProperty("domain")
  void setDomain(String domain);

  @JsonProperty("backup")
  void setBackup(boolean backup);

  @JsonProperty("pathManagementEnabled")
  void setPathManagementEnabled(boolean pathManagementEnabled);

  @JsonProperty("vvSize")
  void setVVSize(double vvSize);

  /**
   * usedVolumeUIDs and removedVolumeUIDs reach setters named setUsedVolumes and setRemovedVolumes.
   */
  @JsonProperty("usedVolumeUIDs")
  void setUsedVolumes(List<String> usedVolumes);

  @JsonProperty("removedVolumeUIDs")
  void setRemovedVolumes(List<String> removedVolumes);
}
