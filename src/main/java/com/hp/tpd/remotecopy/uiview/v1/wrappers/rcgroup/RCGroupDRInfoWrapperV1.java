/*
 * Holds the disaster-recovery details of one remote copy group for display: names and UIDs of the
 * group, cluster, target and systems, a status, state strings, flags and denial info, filled
 * through setters and read through the interface getters. Equality and ordering both come from
 * compareTo, and hashCode hashes the same fields in the same order, so equal objects hash alike.
 * syncTargetName and groupState take part in none of the three.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupDRInfoV1;
import com.hp.tpd.share.web.v1.model.OperationDeniedInfoV1;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Extends BaseGetWrapper with its own type, so compareTo takes another RCGroupDRInfoWrapperV1.
 */
public class RCGroupDRInfoWrapperV1 extends BaseGetWrapper<RCGroupDRInfoWrapperV1>
      implements RCGroupDRInfoV1 {

   private String groupComboName;
   private String groupComboUid;
   private AtlasState status;
   private String clusterName;
   private String clusterUid;
   private String targetName;
   private String stateDR;

   private String groupState;

   private boolean sld;
   /**
    * Exposed as getHasDRInhibitor and set through setHasDRInhibitor, whose names differ from the
    * field's.
    */
   private boolean drInhibitor;

   private String sourceSystemName;
   private String backupSystemName;
   private String writableLUNs;
   private OperationDeniedInfoV1 deniedInfo;
   /**
    * Two wrappers that differ only in this field are equal and compare as 0.
    */
   private String syncTargetName;

   @Override
   public AtlasState getStatus() {
      return status;
   }

   @Override
   public String getGroupComboName() {
      return groupComboName;
   }

   @Override
   public String getGroupComboUid() {
      return groupComboUid;
   }

   @Override
   public String getClusterName() {
      return clusterName;
   }

   @Override
   public String getClusterUid() {
      return clusterUid;
   }

   @Override
   public String getTargetName() {
      return targetName;
   }

   @Override
   public boolean isSld() {
      return sld;
   }

   @Override
   public String getStateDR() {
      return stateDR;
   }

   @Override
   public boolean getHasDRInhibitor() {
      return drInhibitor;
   }

   @Override
   public String getWritableLUNs() {
      return writableLUNs;
   }

   @Override
   public String getBackupSystemName() {
      return backupSystemName;
   }

   @Override
   public String getSourceSystemName() {
      return sourceSystemName;
   }

   @Override
   public OperationDeniedInfoV1 getDeniedInfo() {
      return deniedInfo;
   }

   @Override
   public String getSyncTargetName() {
      return syncTargetName;
   }

   public void setStatus(AtlasState status) {
      this.status = status;
   }

   public void setGroupComboName(String groupComboName) {
      this.groupComboName = groupComboName;
   }

   public void setClusterUid(String clusterUid) {
      this.clusterUid = clusterUid;
   }

   public void setGroupComboUid(String groupComboUid) {
      this.groupComboUid = groupComboUid;
   }

   public void setClusterName(String clusterName) {
      this.clusterName = clusterName;
   }

   public void setTargetName(String targetName) {
      this.targetName = targetName;
   }

   public void setSld(boolean sld) {
      this.sld = sld;
   }

   public void setHasDRInhibitor(boolean hasDRInhibitor) {
      this.drInhibitor = hasDRInhibitor;
   }

   public void setDeniedInfo(OperationDeniedInfoV1 deniedInfo) {
      this.deniedInfo = deniedInfo;
   }

   public void setWritableLUNs(String writableLUNs) {
      this.writableLUNs = writableLUNs;
   }

   public void setBackupSystemName(String backupSystemName) {
      this.backupSystemName = backupSystemName;
   }

   public void setSourceSystemName(String sourceSystemName) {
      this.sourceSystemName = sourceSystemName;
   }

   public void setStateDR(String stateDR) {
      this.stateDR = stateDR;
   }

   /**
    * Stored with no check; null is allowed and has no effect on equality or hashing.
    */
   public void setSyncTargetName(String syncTargetname) {
      this.syncTargetName = syncTargetname;
   }

   @Override
   public int hashCode() {
      // Field list and order must match compareTo; adding a field to one without the other breaks
      // the rule that equal objects share a hash.
      return new HashCodeBuilder().append(groupComboName).append(groupComboUid).append(status)
            .append(clusterName).append(clusterUid).append(targetName).append(sld)
            .append(drInhibitor).append(deniedInfo).append(writableLUNs).append(backupSystemName)
            .append(sourceSystemName).append(stateDR).hashCode();
   }

   @Override
   public boolean equals(Object o) {
      if (this == o)
         return true;
      // Uses instanceof rather than a class check, so a subclass instance can equal this one when
      // its fields match.
      if (!(o instanceof RCGroupDRInfoWrapperV1))
         return false;

      RCGroupDRInfoWrapperV1 other = (RCGroupDRInfoWrapperV1) o;

      // Delegates to compareTo, so equals is true exactly when every compared field matches.
      return compareTo(other) == 0;

   }

   @Override
   public int compareTo(RCGroupDRInfoWrapperV1 o) {
      if (this == o)
         return 0;
      // Fields are compared in order and the first difference decides, so entries sort by
      // groupComboName, then groupComboUid, then status and so on; for example, entries named "a"
      // and "b" order by name whatever their UIDs. A null field sorts before a non-null one.
      return new CompareToBuilder().append(groupComboName, o.groupComboName)
            .append(groupComboUid, o.groupComboUid).append(status, o.status)
            .append(clusterName, o.clusterName).append(clusterUid, o.clusterUid)
            .append(targetName, o.targetName).append(sld, o.sld).append(drInhibitor, o.drInhibitor)
            .append(deniedInfo, o.deniedInfo).append(writableLUNs, o.writableLUNs)
            .append(backupSystemName, o.backupSystemName).append(sourceSystemName, o.sourceSystemName)
            .append(stateDR, o.stateDR).toComparison();
   }
}
