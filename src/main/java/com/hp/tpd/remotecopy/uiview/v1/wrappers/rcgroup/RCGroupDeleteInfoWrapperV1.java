/*
 * Holds the delete-related details of one remote copy group for display: group, cluster and target
 * names and UIDs, a status, two flags and denial info, filled through setters and read through the
 * interface getters. equals delegates to compareTo, and hashCode hashes the same nine fields in
 * the same order, so equal objects hash alike.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupDeleteInfoV1;
import com.hp.tpd.share.web.v1.model.OperationDeniedInfoV1;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class RCGroupDeleteInfoWrapperV1 extends BaseGetWrapper<RCGroupDeleteInfoWrapperV1>
      implements RCGroupDeleteInfoV1 {

   private String groupComboName;
   private String groupComboUid;
   private AtlasState status;
   private String clusterName;
   private String clusterUid;
   private String targetName;

   private boolean sld;
   /**
    * Exposed as getHasDeleteInhibitor and set through setHasDeleteInhibitor, whose names differ
    * from the field's.
    */
   private boolean deleteInhibitor;

   /**
    * Included in hashCode, equals and compareTo like every other field of this class.
    */
   private OperationDeniedInfoV1 deniedInfo;

   @Override
   public AtlasState getStatus() {
      return status;
   }

   @Override
   public String getGroupComboName() {
      return groupComboName;
   }

   @Override
   public String getClusterUid() {
      return clusterUid;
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
   public String getTargetName() {
      return targetName;
   }

   @Override
   public boolean isSld() {
      return sld;
   }

   @Override
   public boolean getHasDeleteInhibitor() {
      return deleteInhibitor;
   }

   @Override
   public OperationDeniedInfoV1 getDeniedInfo() {
      return deniedInfo;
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

   /**
    * Stored as given; the parameter name differs from the field it sets.
    */
   public void setHasDeleteInhibitor(boolean hasDeleteInhibitor) {
      this.deleteInhibitor = hasDeleteInhibitor;
   }

   public void setDeniedInfo(OperationDeniedInfoV1 deniedInfo) {
      this.deniedInfo = deniedInfo;
   }

   @Override
   public int hashCode() {
      // Must list the same fields in the same order as compareTo so that equal objects share a
      // hash.
      return new HashCodeBuilder().append(groupComboName).append(groupComboUid).append(status)
            .append(clusterName).append(clusterUid).append(targetName).append(sld)
            .append(deleteInhibitor).append(deniedInfo).hashCode();
   }

   @Override
   public boolean equals(Object o) {
      if (this == o)
         return true;
      // Uses instanceof, so a subclass with matching fields counts as equal.
      if (!(o instanceof RCGroupDeleteInfoWrapperV1))
         return false;

      RCGroupDeleteInfoWrapperV1 other = (RCGroupDeleteInfoWrapperV1) o;

      // True exactly when compareTo finds every field equal.
      return compareTo(other) == 0;

   }

   @Override
   public int compareTo(RCGroupDeleteInfoWrapperV1 o) {
      if (this == o)
         return 0;
      // The first differing field decides, in declaration order, so entries sort by groupComboName
      // and fall back to later fields only on ties; a null value sorts before a non-null one.
      return new CompareToBuilder().append(groupComboName, o.groupComboName)
            .append(groupComboUid, o.groupComboUid).append(status, o.status)
            .append(clusterName, o.clusterName).append(clusterUid, o.clusterUid)
            .append(targetName, o.targetName).append(sld, o.sld)
            .append(deleteInhibitor, o.deleteInhibitor).append(deniedInfo, o.deniedInfo)
            .toComparison();
   }
}
