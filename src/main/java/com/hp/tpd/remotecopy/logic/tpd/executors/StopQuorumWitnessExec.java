/*
 * Stops the quorum witness on every target of a remote copy cluster that has one configured, then
 * waits for the cluster to report it stopped. The constructor gathers the configured targets and
 * the remote copy manager. execute checks that the witness is configured and started, throwing a
 * 403 error otherwise. The base class then runs executeUpdate, which issues the stops, refreshes
 * witness state and polls the cluster.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.List;

public class StopQuorumWitnessExec extends UpdateOperationExecutor {

    private List<TPDRemoteCopyTarget> targets = null;
    private TPDRemoteCopyCluster cluster = null;
    private String clusterUID = null;
    private TPDRemoteCopyManagerIfc rcMgr = null;

    public StopQuorumWitnessExec(URI reqBaseURI, String sessionToken, TPDRemoteCopyCluster cluster) throws BaseException {

        super(reqBaseURI, sessionToken, "GLOBAL-ALL");
        this.cluster = cluster;
        this.clusterUID = cluster.getUID();

        // Only targets with a witness configured are kept; executeUpdate works on this list alone.
        this.targets = RemoteCopyUtil.getTargetsWithQWConfigured(cluster);
        this.rcMgr = TPDApi.getInstance().getRemoteCopyManager();
    }

    @Override
    public void executeUpdate() throws Exception {

        for (TPDBaseObject targetObj : targets) {

            TPDRemoteCopyTarget target = (TPDRemoteCopyTarget) targetObj;
            TPDStorageArray targetArray = SystemUtil.getStorageArray(target.getArrayUID());

            // Targets whose witness is already stopped are skipped, and the command name is set
            // from that target's array version before each stop.
            if (target.isQuorumWitnessStarted()) {
                super.setApplicationTaskExecCommand(TPDOperation.QUORUM_WITNESS.getOperationName(targetArray.getVersion()));
                rcMgr.stopQuorumWitness(target);
            }
        }

        // Refreshes witness state for all configured targets, including ones that were skipped.
        rcMgr.refreshQuroumWitness(targets);

        super.setApplicationTaskCheckIfAdded();

        // The cluster counts as updated only when it has at least one target and none reports a
        // started witness; any null target or started witness returns false at once, and an empty
        // target list also gives false.
        ObjectUpdateValidator stopQuorumValidator = new ObjectUpdateValidator() {

            @Override
            public boolean isObjectUpdated(TPDBaseObject object) {
                TPDRemoteCopyCluster clusterOb = (TPDRemoteCopyCluster) object;
                if ((clusterOb != null) && (RemoteCopyUtil.getTargets(clusterOb) != null)) {
                    boolean isQuorumStopped = false;
                    for (TPDBaseObject rcTargetOb : RemoteCopyUtil.getTargets(clusterOb)) {
                        TPDRemoteCopyTarget rcTarget = (TPDRemoteCopyTarget) rcTargetOb;
                        if (rcTarget != null && !rcTarget.isQuorumWitnessStarted()) {
                            isQuorumStopped = true;
                        } else {
                            return false;
                        }

                    }
                    return isQuorumStopped;
                }

                return false;
            }

        };

        super.waitForObjectToUpdate(clusterUID, stopQuorumValidator);
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        // Both checks run before the task is created, so a cluster in the wrong state fails with a
        // distinct message code and no task is started.
        if (RemoteCopyUtil.isQWConfigured(cluster)) {
            if (RemoteCopyUtil.isQWStarted(cluster)) {
                // Stop Quorum Witness
                return super.execute(ViewUtils.localizedString("OperationTaskName.STOP_QUORUM_WITNESS",
                    "Stop Quorum Witness", new String[] {}), TPDTaskType.USER_OPERATION, 3);
            } else {
                // Quorum witness is not in Started state so cannot be stopped.
                throw new BaseException(
                    "Quorum witness is not in Started state on the selected remote copy cluster.", 403)
                    .setExtendedErrorMessage("RemoteCopy.0009", new String[] {});
            }
        } else {
            throw new BaseException(
                "Quorum witness is not configured on the selected remote copy cluster.", 403)
                .setExtendedErrorMessage("RemoteCopy.0008", new String[] {});
        }
    }

}
