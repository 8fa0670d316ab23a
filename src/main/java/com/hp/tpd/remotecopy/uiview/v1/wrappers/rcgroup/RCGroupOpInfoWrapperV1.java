/*
 * Holds one remote-copy group's data for a group operation: names, UIDs, status, DR state, source
 * and backup systems, denied info and per-action target strings. It is filled through its setters
 * and read through the RCGroupOpInfoV1 getters. hashCode and compareTo cover the same thirteen
 * fields in the same order, and equals delegates to compareTo. That keeps equal objects hashing
 * alike. The three action-target strings take no part in hashing, equality or ordering, so objects
 * that differ only in them compare as equal.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupOpInfoV1;
import com.hp.tpd.share.web.v1.model.OperationDeniedInfoV1;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class RCGroupOpInfoWrapperV1 extends BaseGetWrapper<RCGroupOpInfoWrapperV1> implements RCGroupOpInfoV1 {
    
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
     * Returned by getHasGroupOpInhibitor. RCGroupMultipleGroupOpInfoWrapperV1.addGroupOpInfo reads
     * it and leaves this group's UID out of the allowable list when it is true.
     */
    private boolean groupOpInhibitor;
    
    private String sourceSystemName;
    
    private String backupSystemName;
    
    private String writableLUNs;
    
    private OperationDeniedInfoV1 deniedInfo;

    /**
     * These default to null and are excluded from hashCode, equals and compareTo.
     */
    private String syncActionTargets = null;
    private String startActionTargets = null;
    private String stopActionTargets = null;
    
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
    public boolean getHasGroupOpInhibitor() {
        return groupOpInhibitor;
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
    public OperationDeniedInfoV1 getDeniedInfo() { return deniedInfo; }

    @Override
    public String getSyncActionTargets() {
        return syncActionTargets;
    }

    @Override
    public String getStartActionTargets() {
        return startActionTargets;
    }

    @Override
    public String getStopActionTargets() {
        return stopActionTargets;
    }

    public void setStopActionTargets(String stopActionTargets) {
        this.stopActionTargets = stopActionTargets;
    }

    public void setSyncActionTargets(String syncActionTargets) {
        this.syncActionTargets = syncActionTargets;
    }

    public void setStartActionTargets(String startActionTargets) {
        this.startActionTargets = startActionTargets;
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
     * The parameter name differs from the field, but this is the only setter for groupOpInhibitor,
     * and getHasGroupOpInhibitor reads it.
     */
    public void setHasGroupOpInhibitor(boolean hasGroupOpInhibitor) {
        this.groupOpInhibitor = hasGroupOpInhibitor;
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

    @Override
    public int hashCode() {
        // Appends the same thirteen fields, in the same order, as compareTo, so objects for which
        // compareTo returns 0 also produce equal hashes.
        return new HashCodeBuilder().append(groupComboName).append(groupComboUid).append(status)
                .append(clusterName).append(clusterUid).append(targetName)
                .append(sld).append(groupOpInhibitor)
                .append(deniedInfo)
                .append(writableLUNs)
                .append(backupSystemName).append(sourceSystemName)
                .append(stateDR)
                .hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses instanceof rather than an exact class check, then treats a compareTo result of 0 as
        // equal.
        if (!(o instanceof RCGroupOpInfoWrapperV1))
            return false;

        RCGroupOpInfoWrapperV1 other = (RCGroupOpInfoWrapperV1) o;
        return compareTo(other) == 0;
    }

    @Override
    public int compareTo(RCGroupOpInfoWrapperV1 o) {
        // Fields are compared in the order appended, and the first difference decides: with equal
        // names but UIDs "a" and "b", the result is negative. CompareToBuilder ranks null below
        // non-null and casts other object values, such as status and deniedInfo, to Comparable.
        if (this == o)
            return 0;
        return new CompareToBuilder()
                .append(groupComboName, o.groupComboName).append(groupComboUid, o.groupComboUid)
                .append(status, o.status)
                .append(clusterName, o.clusterName).append(clusterUid, o.clusterUid)
                .append(targetName, o.targetName).append(sld, o.sld)
                .append(groupOpInhibitor, o.groupOpInhibitor)
                .append(deniedInfo, o.deniedInfo)
                .append(writableLUNs, o.writableLUNs)
                .append(backupSystemName, o.backupSystemName)
                .append(sourceSystemName, o.sourceSystemName)
                .append(stateDR, o.stateDR)
                .toComparison();
    }
}
