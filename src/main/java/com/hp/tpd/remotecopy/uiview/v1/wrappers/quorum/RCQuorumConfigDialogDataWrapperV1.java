package com.hp.tpd.remotecopy.uiview.v1.wrappers.quorum;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.quorum.RCQuorumClusterSystemPairV1;
import com.hp.tpd.remotecopy.uiview.v1.model.quorum.RCQuorumConfigDialogDataV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDArrayManagerIfc;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * Groups a cluster's remote copy targets into system pairs for the quorum dialog and picks the
 * initially selected pair.
 */
public class RCQuorumConfigDialogDataWrapperV1
        extends BaseGetWrapper<RCQuorumConfigDialogDataWrapperV1>
        implements RCQuorumConfigDialogDataV1 {

    private TPDRemoteCopyCluster apiObj;

    private List<RCQuorumClusterSystemPairV1> systemPairs;

    /**
     * -1 means no system pair is selected.
     */
    private int selectedSystemPair = -1;
    private TPDRemoteCopyManagerIfc rcIfc;
    private TPDArrayManagerIfc arrIfc;
    /**
     * Set by the first target that has a witness IP, so that pair keeps the system selection.
     */
    private boolean foundConfiguredPair = false;

    public RCQuorumConfigDialogDataWrapperV1() {
    }

    /**
     * Module constructor.
     *
     * @param cluster
     */
    public RCQuorumConfigDialogDataWrapperV1(TPDRemoteCopyCluster cluster) {
        apiObj = cluster;
        rcIfc = TPDApi.getInstance().getRemoteCopyManager();
        arrIfc = TPDApi.getInstance().getArrayManager();
        // rcIfc and arrIfc must be set before this call because initFromCluster uses both. The
        // no-argument constructor leaves every field unset.
        initFromCluster(apiObj);
    }

    /**
     * Initialize system and target remote copy data
     *
     * @param cluster
     */
    private void initFromCluster(TPDRemoteCopyCluster cluster) {

        systemPairs = new ArrayList<RCQuorumClusterSystemPairV1>();

        for (TPDRemoteCopy sourceRC : cluster.getRemoteCopies()) {

            String sourceSysUID = sourceRC.getArrayUID();
            TPDStorageArray sourceSys = arrIfc.getArray(sourceSysUID);
            // Remote copies whose array the array manager does not return are skipped.
            if (sourceSys == null) {
                continue;
            }

            List<TPDRemoteCopyTarget> targObjs = sourceRC.getTargets();

            for (TPDBaseObject targObj : targObjs) {
                // Find the source targets. This is used to determine if quorum is currently enabled
                // and to find the current quorum settings
                TPDRemoteCopyTarget sourceTarget = (TPDRemoteCopyTarget) targObj;

                // Find remote targets, if remote targets exists, we are interested in this rc pair.
                // If not, the RC pair does not involve any other system in this quorum group and we
                // shouldn't display them
                TPDRemoteCopy remoteRC = rcIfc.findTargetRemoteCopy(sourceTarget);
                // A target is skipped when its remote copy or remote array cannot be found, so
                // only links with both ends present appear.
                TPDStorageArray remoteSys = (remoteRC == null) ? null : SystemUtil.getStorageArray(remoteRC.getParentUID());

                if (remoteSys == null) {
                    continue;
                }

                long remoteTargetID = sourceTarget.getRemoteID();
                // The remote end is found by the remote ID that the source target reports.
                TPDRemoteCopyTarget remoteTarget = RemoteCopyUtil.getTargetByIdFromRc(remoteTargetID, remoteRC);

                if (remoteTarget == null) {
                    continue;
                }

                // Add the target pair, creating its system pair if needed
                addSystemAndTargetPair(sourceSys, remoteSys, sourceTarget, remoteTarget);

            }

            // Runs after each remote copy while nothing is selected: it picks the first target
            // pair that supports quorum. A configured pair found later still replaces this choice
            // in addSystemAndTargetPair.
            if (selectedSystemPair == -1) {
                for (RCQuorumClusterSystemPairV1 sysPair : systemPairs) {
                    List<RCQuorumClusterSystemPairV1.RCQuorumClusterTarget> targetPairs = sysPair.getTargetPairs();
                    for (RCQuorumClusterSystemPairV1.RCQuorumClusterTarget targPair : targetPairs) {
                        if (targPair.isQwSupported()) {
                            selectedSystemPair = systemPairs.indexOf(sysPair);
                            sysPair.setSelectedTargetPair(targetPairs.indexOf(targPair));
                            break;
                        }
                    }
                    // The break above leaves only the inner loop. This check ends the outer one.
                    if (selectedSystemPair != -1) {
                        break;
                    }
                }
            }

        }

    }

    /**
     * Add system and target pair to existing system pair. If currently there no pair matching the
     * systems, add a new pair.
     *
     * @param sourceSys
     * @param remoteSys
     * @param sourceTarget
     * @param remoteTarget
     */
    private void addSystemAndTargetPair(TPDStorageArray sourceSys, TPDStorageArray remoteSys, TPDRemoteCopyTarget sourceTarget,
            TPDRemoteCopyTarget remoteTarget) {
        RCQuorumClusterSystemPairV1 newSysPair = null;
        // Matching ignores order, so the reverse direction of a link reuses the same system pair.
        for (RCQuorumClusterSystemPairV1 sysPair : systemPairs) {
            if (sysPair.isSimilarPair(sourceSys, remoteSys)) {
                newSysPair = sysPair;
                break;
            }
        }

        // If we didn't find it, create new to add newly created target pair
        if (newSysPair == null) {
            newSysPair = new RCQuorumClusterSystemPairWrapperV1(sourceSys, remoteSys);
            systemPairs.add(newSysPair);
        }

        // A duplicate target pair is dropped inside addTargetPair.
        newSysPair.addTargetPair(sourceTarget, remoteTarget);

        // Only the first source target with a witness IP sets the selection. Later ones do not
        // move it.
        if (!foundConfiguredPair && sourceTarget.getQwIp() != null) {
            selectedSystemPair = systemPairs.indexOf(newSysPair);
            foundConfiguredPair = true;
        }
    }

    @Override
    public List<RCQuorumClusterSystemPairV1> getSystemPairs() {
        return systemPairs;
    }

    @Override
    public int getSelectedSystemPair() {
        return selectedSystemPair;
    }

    @Override
    public int compareTo(RCQuorumConfigDialogDataWrapperV1 other) {
        // The ordering follows hashCode, which comes only from the wrapped cluster.
        return new Integer(hashCode()).compareTo(Integer.valueOf(other.hashCode()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(apiObj.hashCode());
    }

    @Override
    public boolean equals(Object other) {

        if (null == other)
            return false;
        else if (other == this)
            return true;
        else if (other.getClass() != getClass())
            return false;

        RCQuorumConfigDialogDataWrapperV1 rhs = (RCQuorumConfigDialogDataWrapperV1) other;

        // @formatter:off
        return new EqualsBuilder()
                .append(this.apiObj,     rhs.apiObj)
                .append(this.apiObj,     rhs.apiObj)
                .isEquals();
        // @formatter:on

    }

}
