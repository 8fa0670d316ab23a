/*
 * Binds a failover request from JSON for a list of groups against one named target, on top of
 * BaseDomainSet.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCFailoverGroupV1 extends BaseDomainSet {

  @JsonProperty("noStart")
  void setNoStart(boolean noStart);

  @JsonProperty("targetName")
  void setTargetName(String targetName);

  @JsonProperty("discard")
  void setDiscard(boolean discard);

  /**
   * The key is spelled groupUIDS with a capital final S, and clients must send it exactly that
   * way.
   */
  @JsonProperty("groupUIDS")
  void setGroupUIDs(List<String> groupUIDS);
}
