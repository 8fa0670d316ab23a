/*
 * Binds the CPG settings for the source and both targets of a group from JSON. It also offers
 * getters and a conversion to the inform-layer TPDRCopyGroupCpg.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCGroupTargetCpgWrapperV1;
import com.tpd.inform.data.rc.op.TPDRCopyGroupCpg;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCCreateGroupCpgV1 {
  @JsonProperty("sourceGroupCpg")
  void setSourceGroupCpg(
      RCGroupTargetCpgWrapperV1 sourceGroupCpgWrapper);

  @JsonProperty("targetOneGroupCpg")
  void setTargetOneGroupCpg(
      RCGroupTargetCpgWrapperV1 targetOneGroupCpgWrapper);

  @JsonProperty("targetTwoGroupCpg")
  void setTargetTwoGroupCpg(
      RCGroupTargetCpgWrapperV1 targetTwoGroupCpgWrapper);

  @JsonProperty("unsetUserCpg")
  void setUnsetUserCpg(boolean unsetUserCpg);

  @JsonProperty("unsetSnapCpg")
  void setUnsetSnapCpg(boolean unsetSnapCpg);


  /**
   * Getters return the RCGroupTargetCpgV1 interface while setters accept the wrapper type, and no
   * annotation ties these getters to JSON keys.
   */
  RCGroupTargetCpgV1 getSourceGroupCpg();

  RCGroupTargetCpgV1 getTargetOneGroupCpg();

  RCGroupTargetCpgV1 getTargetTwoGroupCpg();

  boolean isUnsetUserCpg();

  boolean isUnsetSnapCpg();

  /**
   * Builds the TPDRCopyGroupCpg object from the stored target CPGs and the two unset flags.
   */
  TPDRCopyGroupCpg getCreateGroupCpgObj();
}
