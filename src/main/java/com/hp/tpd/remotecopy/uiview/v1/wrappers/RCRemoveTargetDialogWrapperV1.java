/*
 * Presents one remote copy cluster as the data for a remove-target dialog, listing link pairs
 * between storage arrays. getTargetPairs walks every remote copy in the cluster and each of its
 * targets, and wraps each target in an RCRemoveTargetWrapperV1 with its source and destination
 * arrays resolved. It then folds the two opposite directions of a link into a single entry.
 * Equality, hashing and ordering all rest on the wrapped cluster.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCRemoveTargetDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCRemoveTargetV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.util.TPDStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCRemoveTargetDialogWrapperV1 extends BaseGetWrapper<RCRemoveTargetDialogWrapperV1>
        implements RCRemoveTargetDialogV1 {
    /**
     * Cluster whose remote copies supply the targets; set once in the constructor.
     */
    private TPDRemoteCopyCluster apiObject = null;

    public RCRemoveTargetDialogWrapperV1(TPDRemoteCopyCluster cluster) {
        apiObject = cluster;
    }

    public TPDRemoteCopyCluster getWrappedObj() {
        return apiObject;
    }

    @Override
    public int compareTo(RCRemoveTargetDialogWrapperV1 o) {
        // Ordering follows hash codes, which derive only from the wrapped cluster.
        return new Integer(this.hashCode()).compareTo(new Integer(o.hashCode()));
    }

    @Override
    public int hashCode() {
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
        RCRemoveTargetDialogWrapperV1 rhs = (RCRemoveTargetDialogWrapperV1) obj;
        return new EqualsBuilder().append(apiObject, rhs.apiObject).isEquals();
    }

    @Override
    public List<RCRemoveTargetV1> getTargetPairs() {
        List<RCRemoveTargetV1> targetPair = new ArrayList<>();

        List<TPDRemoteCopy> remoteCopies = getWrappedObj().getRemoteCopies();
        List<RCRemoveTargetWrapperV1> perNodeTargets = new ArrayList<>();
        for (TPDBaseObject rcObj : remoteCopies) {
            TPDRemoteCopy remoteCopyObj = (TPDRemoteCopy) rcObj;
            List<TPDRemoteCopyTarget> targetsObj = remoteCopyObj.getTargets();
            for (TPDBaseObject targetObj : targetsObj) {
                TPDRemoteCopyTarget target = (TPDRemoteCopyTarget) targetObj;
                // The source array is the one that owns this remote copy, looked up by its parent
                // UID.
                TPDStorageArray srcSys = SystemUtil.getStorageArray(remoteCopyObj.getParentUID());
                TPDRemoteCopyManagerIfc rcIfc = TPDApi.getInstance().getRemoteCopyManager();
                TPDRemoteCopy targetRC = rcIfc.findTargetRemoteCopy(target);
                // The destination array owns the remote copy on the far side of this target; when
                // none is found, the wrapper keeps a null destination system.
                TPDStorageArray targetSys = (targetRC == null) ? null
                        : SystemUtil.getStorageArray(targetRC.getParentUID());
                RCRemoveTargetWrapperV1 targetWrapper = new RCRemoveTargetWrapperV1(target, remoteCopyObj, getWrappedObj());
                targetWrapper.setToSystem(targetSys);
                targetWrapper.setFromSystem(srcSys);
                perNodeTargets.add(targetWrapper);
            }
        }

        // Merge the two directions of the same link into one pair
        for (RCRemoveTargetWrapperV1 wrapper : perNodeTargets) {
            // A wrapper matches an existing pair when its from and to system names are that pair's
            // names reversed, compared case-insensitively, and its type is the same. Example: a
            // target on array A pointing to B is added first. A later target on B pointing to A of
            // the same type matches it, so its own target becomes the first pair's toTarget and it
            // is not added separately.
            boolean isTargetPresent = false;
            for (RCRemoveTargetV1 tempWrapper : targetPair) {
                if (TPDStringUtil.nonNullEqualsIgnoreCase(wrapper.getFromSystemName(), tempWrapper.getToSystemName())    && TPDStringUtil.nonNullEqualsIgnoreCase(wrapper.getToSystemName(), tempWrapper.getFromSystemName())
                        && wrapper.getType().equals(tempWrapper.getType())) {
                    isTargetPresent = true;
                    // Only a pair whose far side is still empty takes the target. A matching pair
                    // that is already filled lets the scan go on, and the wrapper is still kept
                    // out of the result because a match was seen.
                    if (tempWrapper.getToTarget() == null) {
                        tempWrapper.setToTarget(wrapper.getFromTarget());
                        break;
                    }
                }
            }
            if (!isTargetPresent) {
                targetPair.add(wrapper);
            }
        }

        return targetPair;
    }

}
