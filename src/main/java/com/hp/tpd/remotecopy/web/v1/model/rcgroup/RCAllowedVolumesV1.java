/*
 * Exposes one allowed-volume entry for output through annotated getters only, on top of BaseGet.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCAllowedVolumesV1 extends BaseGet {

  @JsonProperty("vvName")
  String getVVName();

  /**
   * The key is spelled provisioningType even though the method name differs, so callers in Java
   * must use the method name as written.
   */
  @JsonProperty("provisioningType")
  String getProvisioingType();

  @JsonProperty("dedup")
  String getDedup();

  @JsonProperty("compressed")
  String getCompressed();

  /**
   * vvSize and totalSpace are bare doubles, and capacityUnit is the only unit field this type
   * exposes alongside them.
   */
  @JsonProperty("vvSize")
  double getVVSize();

  @JsonProperty("vvUID")
  String getVVUID();

  @JsonProperty("totalSpace")
  double getTotalSpace();

  @JsonProperty("vvSetNames")
  List<String> getVVSetNames();

  @JsonProperty("volumeWWN")
  String getVolumeWWN();

  @JsonProperty("capacityUnit")
  CapacityUnit getCapacityUnit();
}
