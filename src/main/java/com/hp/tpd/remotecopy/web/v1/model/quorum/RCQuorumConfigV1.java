/*
 * Holds the quorum settings that are bound from JSON by annotated setters, while the getters carry
 * no annotations and rely on default bean naming.
 */
package com.hp.tpd.remotecopy.web.v1.model.quorum;

import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCQuorumConfigV1 extends BaseDomainSet {
  @JsonProperty("qwIP")
  void setQwIP(String qwIP);

  @JsonProperty("autoStart")
  void setAutoStart(boolean autoStart);

  @JsonProperty("targetUIDs")
  void setTargetUIDs(List<String> targetUIDs);

  /**
   * The type is Integer rather than the primitive used for autoStart, so the timeout can be null
   * when a request leaves it unset.
   */
  @JsonProperty("failoverTimeout")
  void setFailoverTimeout(Integer failoverTimeout);

  String getQwIP();

  boolean isAutoStart();

  List<String> getTargetUIDs();

  Integer getFailoverTimeout();

}
