/*
 * Exposes one remote-copy target and its cluster to a quorum-removal dialog. Each getter returns
 * null when its backing object is null. Otherwise it reads the target's name, UID, witness IP,
 * translated quorum status or status qualifier, or the cluster's UID. Hashing and ordering depend
 * on the cluster alone, while equality compares both cluster and target.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.quorum;

import com.hp.tpd.remotecopy.uiview.v1.model.quorum.RCQuorumRemoveDialogDataV1;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCQuorumRemoveDialogDataWrapperV1
        extends BaseGetWrapper<RCQuorumConfigDialogDataWrapperV1>
        implements RCQuorumRemoveDialogDataV1 {

    /**
     * Both fields stay null when the no-argument constructor is used, which is why every getter
     * checks them first.
     */
    private TPDRemoteCopyCluster cluster = null;
    private TPDRemoteCopyTarget target = null;

    public RCQuorumRemoveDialogDataWrapperV1() {
    }

    /**
     * Module Constructor.
     *
     * @param cluster
     * @param target
     */
    public RCQuorumRemoveDialogDataWrapperV1(TPDRemoteCopyCluster cluster, TPDRemoteCopyTarget target) {
        this.cluster = cluster;
        this.target = target;
    }

    @Override
    public String getName() {
        if (target != null) {
            return target.getName();
        } else {
            return null;
        }
    }

    @Override
    public String getUID() {
        if (target != null) {
            return target.getUID();
        } else {
            return null;
        }
    }

    @Override
    public String getQWStatus() {
        if (target != null && target.getQuorumStatus() != null) {
            // The raw quorum status is wrapped as a translatable value, and its display text is
            // returned.
            XlatGet type = WrapperUtil.makeXlat(target.getQuorumStatus());
            return type.getText();
        } else {
            return null;
        }
    }

    @Override
    public String getQwIP() {
        if (target != null) {
            return target.getQwIp();
        } else {
            return null;
        }
    }

    @Override
    public String getQWStatusDescription() {
        if (target != null) {
            return target.getQuorumStatusQual();
        } else {
            return null;
        }
    }

    @Override
    public String getClusterUID() {
        if (cluster != null) {
            return cluster.getUID();
        } else {
            return null;
        }
    }

    @Override
    public int compareTo(RCQuorumConfigDialogDataWrapperV1 other) {
        // Orders wrappers by hash value, so distinct wrappers whose hashes are equal compare as 0.
        return new Integer(hashCode()).compareTo(Integer.valueOf(other.hashCode()));
    }

    @Override
    public int hashCode() {
        // Only the cluster feeds the hash, so wrappers for different targets in the same cluster
        // hash alike. Equal wrappers share a cluster, so they still get equal hashes.
        return Objects.hash(cluster.hashCode());
    }

    @Override
    public boolean equals(Object other) {

        if (null == other)
            return false;
        else if (other == this)
            return true;
        else if (other.getClass() != getClass())
            return false;

        // The exact-class check above means this cast cannot fail.
        RCQuorumRemoveDialogDataWrapperV1 rhs = (RCQuorumRemoveDialogDataWrapperV1) other;

        // @formatter:off
        return new EqualsBuilder()
                .append(this.cluster,     rhs.cluster)
                .append(this.target,     rhs.target)
                .isEquals();
        // @formatter:on
    }

}
