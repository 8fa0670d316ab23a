/*
 * Binds the target name and user and snap CPG for one group target, and can convert them into a
 * TPDGroupTarget.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.tpd.inform.data.rc.op.TPDGroupTarget;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCGroupTargetCpgV1 {
  @JsonProperty("targetName")
  void setTargetName(String targetName);


  @JsonProperty("userCpg")
  void setUserCpg(String userCpg);

  @JsonProperty("snapCpg")
  void setSnapCpg(String snapCpg);

  String getUserCpg();

  String getSnapCpg();

  String getTargetName();

  /**
   * Builds the TPDGroupTarget from the stored target name and CPG values.
   */
  TPDGroupTarget getGroupTargetCpgObject();
}
