/*
 * Exposes a combined view of a replicated group for output through getters only, on top of
 * DeviceGet. Most getters are annotated with their JSON keys. Mode and state come back as XlatGet
 * values, and the three RCGroupV1 members carry no annotation.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.RCGroupV1;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.model.base.XlatGet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCGroupComboV1 extends DeviceGet {
  @JsonProperty("sourceGroupName")
  String getSourceGroupName();

  @JsonProperty("sourceSystemName")
  String getSourceSystemName();

  @JsonProperty("sourceGroupRole")
  String getSourceGroupRole();

  @JsonProperty("targetName")
  String getTargetName();

  @JsonProperty("targetMode")
  XlatGet getTargetMode();

  @JsonProperty("stateDR")
  String getStateDR();

  @JsonProperty("groupState")
  XlatGet getGroupState();

  @JsonProperty("writableLUNs")
  String getWritableLUNs();

  /**
   * The key replication maps to getReplicationStatus.
   */
  @JsonProperty("replication")
  String getReplicationStatus();

  @JsonProperty("backupSystemName")
  String getBackupSystemName();

  @JsonProperty("backupGroupRole")
  String getBackupGroupRole();

  /**
   * The annotation exposes this getter, because Jackson detects is-getters on its own only for the
   * primitive boolean, and the boxed value may be null.
   */
  @JsonProperty("isSyncLongDistance")
  Boolean isSyncLongDistance();

  @JsonProperty("primarySystemName")
  String getPrimarySystemName();

  @JsonProperty("secondarySystemName")
  String getSecondarySystemName();

  RCGroupV1 getPrimary();

  RCGroupV1 getSecondary1();

  RCGroupV1 getSecondary2();
}
