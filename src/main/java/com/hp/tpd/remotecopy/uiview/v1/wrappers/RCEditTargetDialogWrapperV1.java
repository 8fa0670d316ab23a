/*
 * Wraps one remote copy cluster for the dialog that edits remote copy targets. getTargets builds
 * one edit-target wrapper for each target of each remote copy in the cluster. If every one of them
 * is an FC target with a started group, it returns none. hashCode, equals and compareTo all depend
 * on the wrapped cluster.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.remotecopy.uiview.v1.model.RCEditTargetDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCEditTargetV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * The Class RCEditTargetDialogWrapperV1.
 */
public class RCEditTargetDialogWrapperV1 extends BaseGetWrapper<RCEditTargetDialogWrapperV1>
        implements RCEditTargetDialogV1 {

    private TPDRemoteCopyCluster apiObject = null;

    /**
     * Instantiates a new RC edit target dialog wrapper V1.
     * 
     * @param cluster
     *            the cluster
     */
    public RCEditTargetDialogWrapperV1(final TPDRemoteCopyCluster cluster) {
        apiObject = cluster;
    }

    /**
     * Gets the wrapped obj.
     * 
     * @return the wrapped obj
     */
    public TPDRemoteCopyCluster getWrappedObj() {
        return apiObject;
    }

    @Override
    public int compareTo(RCEditTargetDialogWrapperV1 o) {
        // Orders by hash code alone, so two different clusters whose hashes collide compare as
        // zero.
        return new Integer(this.hashCode()).compareTo(Integer.valueOf(o.hashCode()));
    }

    @Override
    public int hashCode() {
        // Calls hashCode on the cluster directly, so the wrapper needs a non-null cluster. The
        // result is 31 plus the cluster's hash.
        return Objects.hash(apiObject.hashCode());
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }

        RCEditTargetDialogWrapperV1 rhs = (RCEditTargetDialogWrapperV1) obj;

        return new EqualsBuilder().append(apiObject, rhs.apiObject).isEquals();
    }

    @Override
    public List<RCEditTargetV1> getTargets() {
        final List<RCEditTargetV1> editTargets = new ArrayList<RCEditTargetV1>();

        int nonEditableFCTargetCount = 0;
        final List<TPDRemoteCopy> rcopies = getWrappedObj().getRemoteCopies();
        if (rcopies != null) {
            for (TPDRemoteCopy rcopy : rcopies) {
                final List<TPDRemoteCopyTarget> rcTargets = rcopy.getTargets();
                
                if (rcTargets != null) {
                    for (TPDRemoteCopyTarget rcTarget : rcTargets) {
                        final RCEditTargetWrapperV1 editTarget = new RCEditTargetWrapperV1(rcTarget, rcopy, getWrappedObj());
                        // Counts targets that cannot be edited, meaning FC targets with at least
                        // one started group.
                        if(editTarget.isAnyGroupStarted() && editTarget.getType().equals("FC")) {
                        	nonEditableFCTargetCount++;
                        }
                        editTargets.add(editTarget);
                    }
                }
            }
            //If every target is a non-editable FC target then don't display any targets on the wizard
            if (nonEditableFCTargetCount == editTargets.size()) {
            	editTargets.clear();
            }
        }
        // A cluster with no remote copy list gives an empty list.
        return editTargets;
    }
}
