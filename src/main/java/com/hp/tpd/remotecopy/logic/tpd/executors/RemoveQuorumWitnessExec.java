/*
 * Removes the quorum witness from each target of a remote copy cluster that has one configured.
 * The constructor collects those targets and the remote copy manager. execute refuses a cluster
 * without a quorum witness configuration and starts a four-step task. executeRemove first stops
 * any started witness and waits until every target reports it not started. It then removes the
 * witness from each target and waits until every target has no witness IP. Failures from stopping,
 * removing and the first wait's refreshes collect in one list and are thrown alone or as a
 * TPDMultipleException.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.RemoveOperationExecutor;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDMultipleException;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class RemoveQuorumWitnessExec extends RemoveOperationExecutor {

    /**
     * Read by both validators, which refresh and re-check every one of these targets on each poll.
     */
    private List<TPDRemoteCopyTarget> targets = null;
    private String clusterUID = null;
    private TPDRemoteCopyCluster cluster = null;
    private TPDRemoteCopyManagerIfc rcMgr = null;

    public RemoveQuorumWitnessExec(URI reqBaseURI, String sessionToken, TPDRemoteCopyCluster cluster)
            throws BaseException {

        // 1. Set the basic objects.
        super(reqBaseURI, sessionToken, "GLOBAL-ALL", cluster.getUID());
        this.cluster = cluster;
        if (cluster != null) {
            // Only targets that already have a quorum witness configured take part in the stop and
            // remove steps.
            this.targets = RemoteCopyUtil.getTargetsWithQWConfigured(cluster);
            this.clusterUID = cluster.getUID();
            this.rcMgr = TPDApi.getInstance().getRemoteCopyManager();
        }
    }

    @Override
    protected boolean executeRemove() throws Exception {

        final List<String> cacheUIDs = new ArrayList<>();
        final List<TPDException> exceptions = new ArrayList<>();
        // Set once any target had a started witness and was sent a stop, and only then is the stop
        // wait performed.
        boolean isQWNotStarted = false;


        // 2. Stop Quorum Witness on associated peer systems if it is started
        for (TPDRemoteCopyTarget target : targets) {
            try {
                if (target.isQuorumWitnessStarted()) {
                    isQWNotStarted = true;
                    array = SystemUtil.getStorageArray(target.getArrayUID());
                    super.setApplicationTaskExecCommand(TPDOperation.QUORUM_WITNESS.getOperationName(array.getVersion()));
                    rcMgr.stopQuorumWitness(target);
                }
            } catch (TPDException ex) {
                exceptions.add(ex);
            }
        }
        // 2.1 wait for update to be reflected in cache
        if (isQWNotStarted) {
            super.setApplicationTaskCheckIfAdded();
            // Returns true only when every target is found in the manager's cache and reports its
            // witness not started. The first target failing that check returns false at once.
            ObjectUpdateValidator stopQuorumValidator = new ObjectUpdateValidator() {
                @Override
                public boolean isObjectUpdated(TPDBaseObject object) {
                    boolean isQuorumNotStarted = false;
                    try {
                        rcMgr.refreshQuroumWitness(targets);
                    } catch (TPDException tpde) {
                        // A refresh failure is recorded and the check still runs on cached state.
                        // During this wait, a failure keeps the removal step from running and is
                        // thrown afterwards.
                        exceptions.add(tpde);
                    }
                    for (TPDRemoteCopyTarget target : targets) {
                        TPDRemoteCopyTarget rcTarget = (TPDRemoteCopyTarget) rcMgr.getObject(target.getUID());
                        if (rcTarget != null && rcTarget.isQuorumWitnessNotStarted()) {
                            isQuorumNotStarted = true;
                        } else
                            return false;
                    }
                    return isQuorumNotStarted;
                }
            };
            super.waitForObjectToUpdate(clusterUID, stopQuorumValidator);
        }

        // 3. Remove Quorum Witness on associated peer systems
        if (exceptions.isEmpty()) {
            for (TPDRemoteCopyTarget target : targets) {
                try {
                    TPDStorageArray targetArray = SystemUtil.getStorageArray(target.getArrayUID());
                    super.setApplicationTaskExecCommand(TPDOperation.QUORUM_WITNESS.getOperationName(targetArray
                            .getVersion()));
                    rcMgr.removeQuorumWitness(target);
                    cacheUIDs.add(target.getUID());
                } catch (TPDException ex) {
                    exceptions.add(ex);
                }
            }
            // Removal errors are thrown before the wait, so the task never waits on a partial
            // removal.
            if (exceptions.size() == 1) {
                throw exceptions.get(0);
            } else if (exceptions.size() > 1) {
                throw new TPDMultipleException(exceptions);
            }

            super.setApplicationTaskCheckIfRemoved(true);
            // A target counts as removed once its cached witness IP is null, and every target must
            // reach that state.
            ObjectUpdateValidator removeQuorumValidator = new ObjectUpdateValidator() {
                @Override
                public boolean isObjectUpdated(TPDBaseObject object) {
                    boolean isQuorumRemoved = false;
                    try {
                        rcMgr.refreshQuroumWitness(targets);
                    } catch (TPDException tpde) {
                        exceptions.add(tpde);
                    }
                    for (TPDRemoteCopyTarget target : targets) {
                        TPDRemoteCopyTarget rcTarget = (TPDRemoteCopyTarget) rcMgr.getObject(target.getUID());
                        if (rcTarget != null && rcTarget.getQwIp() == null) {
                            isQuorumRemoved = true;
                        } else
                            return false;
                    }
                    return isQuorumRemoved;
                }
            };
            super.waitForObjectToUpdate(clusterUID, removeQuorumValidator);
        } else {
            if (exceptions.size() == 1) {
                throw exceptions.get(0);
            } else if (exceptions.size() > 1) {
                throw new TPDMultipleException(exceptions);
            }
        }

        return true;
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {

        // Refused with HTTP 403 and message key RemoteCopy.0008 before any task is started.
        if (!RemoteCopyUtil.hasQWConfiguration(cluster)) {
            throw new BaseException("Quorum witness is not configured on the selected remote copy cluster.",
                    HttpURLConnection.HTTP_FORBIDDEN).setExtendedErrorMessage(
                            "RemoteCopy.0008", new String[] {});
        }

        String qwIPAddress = RemoteCopyUtil.getQWIPAddress(cluster);

        String defaultName = String.format("Remove Quorum Witness");
        // The witness IP is passed as a localization argument, though the default name does not
        // show it.
        return super.execute(ViewUtils.localizedString("OperationTaskName.REMOVE_QUORUM_WITNESS", defaultName,
                new String[] {qwIPAddress}), TPDTaskType.USER_OPERATION, 4);
    }

}
