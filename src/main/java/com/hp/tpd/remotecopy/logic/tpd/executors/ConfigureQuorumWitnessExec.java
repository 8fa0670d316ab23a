/*
 * Sets one quorum witness IP on a chosen group of remote copy targets in a cluster, run as an
 * application task with progress messages. The constructor turns the requested target UIDs into
 * target objects, and execute names the task and estimates its step count for the base executor.
 * executeUpdate first decides whether the witness already on the cluster must be torn down:
 * removeCurrentQwConfig stops it and then removes it from every target that has one. It then
 * creates the witness on each target that lacks the requested IP and waits until all of them
 * report it. Next it starts or stops each witness as the auto-start flag asks and waits for that
 * final state. Errors from every phase, including those raised inside the polling validators, go
 * into one list that is rethrown at the end.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.wrappers.quorum.RCQuorumConfigWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDMultipleException;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class ConfigureQuorumWitnessExec extends UpdateOperationExecutor {

    /**
     * Request data: holds the witness IP, the target UIDs and the auto-start flag that drive every
     * phase.
     */
    private RCQuorumConfigWrapperV1 createQuorumWrapper = null;
    /**
     * Targets resolved from the request's UIDs; the create, start/stop and validator loops all
     * iterate this list.
     */
    private List<TPDRemoteCopyTarget> targetsForConfig = null;
    private String clusterUID = null;
    /**
     * Remote copy manager, taken from the API singleton when the object is built and used for
     * every witness call and cache lookup.
     */
    private TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
    private TPDRemoteCopyCluster cluster =  null;
    /**
     * Cache wait used while waiting for newly created witnesses to show up: 1200 * 100 = 120000,
     * swapped in for the default during that wait only.
     */
    private static final long MAX_WAIT_AFTER_CREATE = 1200 * 100L;

    public ConfigureQuorumWitnessExec(URI reqBaseURI, String sessionToken,
            RCQuorumConfigWrapperV1 createWrapper, TPDRemoteCopyCluster cluster)
            throws BaseException {
        super(reqBaseURI, sessionToken, "GLOBAL-ALL");
        this.createQuorumWrapper = createWrapper;
        // The targets and cluster UID are resolved only when a cluster is given; with a null
        // cluster these fields keep their null values.
        if (cluster != null) {
            this.cluster = cluster;
            this.targetsForConfig = getTargets(createWrapper.getTargetUIDs());
            this.clusterUID = cluster.getUID();
        }
    }

    @Override
    public void executeUpdate() throws Exception {
        List<TPDException> exceptions = new ArrayList<TPDException>();
        TPDStorageArray targetArray = null;

        boolean isQWStarted = false;
        boolean isQWNotStarted = false;
        boolean isQWReconfig = false;

        // Saved so the default can be put back after the longer wait that follows the create step.
        long defaultMaxWait = super.getMaxCacheWait();

        // check targets that already have qw configured
        List<TPDRemoteCopyTarget> oldQwTargs = RemoteCopyUtil
                .getTargetsWithQWConfigured(this.cluster);
        // A teardown is needed when some targets already have a witness and their count differs
        // from the requested count; for example, two old targets against three requested gives
        // isQWReconfig true. If nothing is configured yet, the loop below has no elements and no
        // teardown happens.
        if ((oldQwTargs.size() != 0)
                && (oldQwTargs.size() != this.targetsForConfig.size())) {
            // we need to remove and re-add
            isQWReconfig = true;
        } else {
            // check the list of targets with qw against the targets
            // where we are configuring
            boolean match = false;
            // With equal counts, each old witness target must appear by UID among the requested
            // ones; old {A,B} against new {A,C} leaves B unmatched, which forces a teardown. One
            // unmatched target is enough, and later matches never clear the flag.
            for (TPDRemoteCopyTarget oldQwTarg : oldQwTargs) {
                match = false;
                for (TPDBaseObject newQwTarg : targetsForConfig) {
                    if (newQwTarg.getUID().equals(oldQwTarg.getUID())) {
                        match = true;
                        break;
                    }
                }
                if (!match) {
                    isQWReconfig = true;
                }
            }
        }

        // if we need to remove and re-add for updated configuration
        // we will remove first
        // then add with stopped state
        // start in next step (below)
        if (isQWReconfig) {
            // Teardown errors land in the shared list, and a non-empty list skips both the create
            // step and the waits below.
            removeCurrentQwConfig(exceptions);
        }

        // now try to add the quorum witness
        if (exceptions.isEmpty()) {
            // if no exceptions (i.e. up to this point)
            // add/create quorum witness will be requested
            //
            for (TPDBaseObject targObj : targetsForConfig) {
                try {
                    TPDRemoteCopyTarget targ = (TPDRemoteCopyTarget) targObj;
                    // if the targ is alread configured wit qw with this qw ip,
                    // we don't need to do anything
                    //
                    if (createQuorumWrapper.getQwIP().equalsIgnoreCase(targ.getQwIp())) {
                       continue;
                    }
                    targetArray = SystemUtil.getStorageArray(targ.getArrayUID());
                    String defaultStr = String.format(
                            "Creating Quorum Witness configuration on system %s target %s.",
                            targetArray.getName(), targ.getName());
                    String localizedStr = ViewUtils.localizedString(
                            "RemoteCopy.0135", defaultStr,
                            new String[] { targetArray.getName(),
                                    targ.getName() });
                    super.updateApplicationTask(localizedStr);
                    // A failure is reported to the task and collected, and the loop goes on to the
                    // remaining targets, so one bad target does not stop the others.
                    rcMgr.createQuorumWitness(targ, createQuorumWrapper.getQwIP(), false);
                } catch (TPDException ex) {
                    super.updateApplicationTaskMessage(ex);
                    exceptions.add(ex);
                }
            }
        }

        // The longer wait is set before the check below, so it is in force whether or not the
        // create step failed.
        super.setMaxCacheWait(MAX_WAIT_AFTER_CREATE);
        // wait for each target to respond with the state of either
        // configured + started or configured + stopped. At this point
        // we may be stopped or started (depending on customer settings)
        //
        if (exceptions.isEmpty()) {
            super.setApplicationTaskCheckIfAdded();
            ObjectUpdateValidator configQuorumValidator = new ObjectUpdateValidator() {

                @Override
                public boolean isObjectUpdated(TPDBaseObject object) {
                    // Starts false, so an empty target list never counts as configured and the
                    // wait does not end early on that basis.
                    boolean isQuorumSet = false;
                    try {
                        // A refresh failure is recorded in the outer list, but polling still
                        // checks the cached target state, so the wait can finish; the error is
                        // thrown after all steps.
                        rcMgr.refreshQuroumWitness(targetsForConfig);
                    }
                    catch (TPDException tpde) {
                        exceptions.add(tpde);
                    }
                    for (TPDBaseObject targObj : targetsForConfig) {
                        TPDRemoteCopyTarget targ = (TPDRemoteCopyTarget) rcMgr
                                .getObject(targObj.getUID());
                        // A target is not ready while it is missing from the cache, has no witness
                        // IP, has a different IP, or reports neither started nor not-started; any
                        // one such target makes this poll fail. The argument passed to the
                        // validator is ignored, because every target is looked up again by UID.
                        if (targ == null || targ.getQwIp() == null
                                || !createQuorumWrapper.getQwIP().equalsIgnoreCase(targ.getQwIp())
                                || (!targ.isQuorumWitnessNotStarted() && !targ
                                        .isQuorumWitnessStarted())) {
                            return false;
                        } else {
                            isQuorumSet = true;
                        }
                    }
                    return isQuorumSet;
                }
            };
            // The wait is keyed on the cluster UID, while the validator judges completion from the
            // targets themselves.
            super.waitForObjectToUpdate(clusterUID, configQuorumValidator);

            // now that the targets have it configured, we may need to start them
            // but first we need to check each target of its started/stopped
            // status
            //
            for (TPDBaseObject targObj : targetsForConfig) {
                try {
                    // Re-read from the manager so the start/stop choice uses the state refreshed
                    // during the wait, not the objects resolved in the constructor.
                    TPDRemoteCopyTarget targ = (TPDRemoteCopyTarget) rcMgr
                            .getObject(targObj.getUID());
                    // With auto-start on, only targets not yet started get a start request; with
                    // it off, only started ones get a stop request. Targets already in the wanted
                    // state are left alone.
                    if (createQuorumWrapper.isAutoStart()) {
                        if (!targ.isQuorumWitnessStarted()) {
                            targetArray = SystemUtil.getStorageArray(targ.getArrayUID());
                            String defaultStr = String.format(
                                "Starting Quorum Witness on system %s target %s.",
                                targetArray.getName(), targ.getName());
                            String localizedStr = ViewUtils.localizedString(
                                    "RemoteCopy.0136", defaultStr,
                                    new String[] { targetArray.getName(), targ.getName() });
                            super.updateApplicationTask(localizedStr);
                            rcMgr.startQuorumWitness(targ);
                        }
                    } else {
                        // not auto staring so we will enable stopped if not already
                        if (targ.isQuorumWitnessStarted()) {
                            targetArray = SystemUtil.getStorageArray(targ.getArrayUID());
                            String defaultStr = String.format(
                                    "Stopping Quorum Witness on system %s target %s.",
                                    targetArray.getName(), targ.getName());
                            String localizedStr = ViewUtils.localizedString(
                                    "RemoteCopy.0137", defaultStr,
                                    new String[] { targetArray.getName(), targ.getName() });

                            super.updateApplicationTask(localizedStr);
                            rcMgr.stopQuorumWitness(targ);
                        }
                    }
                } catch (TPDException ex) {
                    super.updateApplicationTaskMessage(ex);
                    exceptions.add(ex);
                }
            }

            super.setApplicationTaskCheckIfUpdated();
            // The default cache wait is restored before the final wait, so only the configure wait
            // used the longer value.
            super.setMaxCacheWait(defaultMaxWait);

            // validator to verify that the final state has configured it and
            // started as requested
            //
            ObjectUpdateValidator startStopQuorumValidator = new ObjectUpdateValidator() {

                @Override
                public boolean isObjectUpdated(TPDBaseObject object) {
                    try {
                        rcMgr.refreshQuroumWitness(targetsForConfig);
                    } catch (TPDException tpde) {
                        exceptions.add(tpde);
                    }
                    for (TPDBaseObject targObj : targetsForConfig) {
                        TPDRemoteCopyTarget rcTarg = (TPDRemoteCopyTarget) rcMgr
                                .getObject(targObj.getUID());
                        if (rcTarg != null) {
                            // Each target must be found and be started when auto-start is on, or
                            // report not-started when it is off; an empty target list passes at
                            // once, because the method then returns true.
                            if ((createQuorumWrapper.isAutoStart() && !rcTarg.isQuorumWitnessStarted())
                                || (!createQuorumWrapper.isAutoStart() && !rcTarg
                                        .isQuorumWitnessNotStarted())) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }

                    return true;
                }
            };
            super.waitForObjectToUpdate(clusterUID, startStopQuorumValidator);
        }

        // A single error is rethrown unchanged, and two or more are wrapped together, so the
        // caller sees every failure from all phases.
        if (exceptions.size() == 1) {
            throw exceptions.get(0);
        } else if (exceptions.size() > 1) {
            throw new TPDMultipleException(exceptions);
        }
    }

    /*
     * Searches through system inventory for matches for the targets with the
     * given UIDs
     *
     * @param targetUIDs
     *
     * @return list of remote copy targets
     */
    List<TPDRemoteCopyTarget> getTargets(List<String> targetUIDs) {

        List<TPDRemoteCopyTarget> foundTargets = new ArrayList<TPDRemoteCopyTarget>();

        // UIDs the manager does not know, or that resolve to something other than a target, are
        // skipped, so the result can be shorter than the input; order follows the input and
        // duplicate UIDs are kept.
        for (String targetUID : targetUIDs) {
            TPDBaseObject targetObj = rcMgr.getObject(targetUID);
            if (targetObj != null && targetObj instanceof TPDRemoteCopyTarget) {
                foundTargets.add((TPDRemoteCopyTarget) targetObj);
            }
        }
        return foundTargets;
    }

    /**
     * Tears down the witness on every target of the cluster that has one, not just the requested
     * targets: stop all, wait until all are stopped, remove all, then wait until all are removed.
     * Errors go into the caller's list, and any error before a phase skips that phase.
     */
    private void removeCurrentQwConfig(List<TPDException> exceptions) throws Exception
    {
        TPDStorageArray targetArray = null;
        List<TPDBaseObject> allTargets = RemoteCopyUtil.getTargets(cluster);

        // filter down allTargets to just the ones that have qw already
        // configured
        final List<TPDRemoteCopyTarget> qwTargets = new ArrayList<TPDRemoteCopyTarget>();
        // Only targets with a non-null witness IP are kept, so only they get stop and remove
        // requests.
        for (TPDBaseObject targetOb : allTargets) {
            TPDRemoteCopyTarget targ = (TPDRemoteCopyTarget) targetOb;
            if (targ.getQwIp() != null) {
                qwTargets.add(targ);
            }
        }

        // list of targs that are removed
        List<String> cacheUIDs = new ArrayList<String>();

        // stop qw on all targets
        for (TPDBaseObject targetObj : qwTargets) {
            // A failure here is only collected; unlike the create step, it is not reported to the
            // task message, and the loop goes on.
            try {
                TPDRemoteCopyTarget targ = (TPDRemoteCopyTarget) targetObj;
                targetArray = SystemUtil.getStorageArray(targ.getArrayUID());
                String defaultStr = String.format(
                        "Stopping Quorum Witness on system %s target %s.",
                        targetArray.getName(), targ.getName());
                String localizedStr = ViewUtils
                      .localizedString("RemoteCopy.0133",
                      defaultStr,
                           new String[] { targetArray.getName(), targ.getName() });
                super.updateApplicationTask(localizedStr);
                rcMgr.stopQuorumWitness(targ);
            }
            catch (TPDException ex) {
                exceptions.add(ex);
            }
        }

        // make sure they are all stopped
        if (exceptions.isEmpty()) {
            // The stop wait runs only if every stop request was accepted.
            super.setApplicationTaskCheckIfUpdated();
            ObjectUpdateValidator stopQuorumValidator = new ObjectUpdateValidator() {

                @Override
                public boolean isObjectUpdated(TPDBaseObject object) {
                    try {
                        rcMgr.refreshQuroumWitness(qwTargets);
                    }
                    catch (TPDException tpde) {
                        exceptions.add(tpde);
                    }
                    for (TPDBaseObject targObj : qwTargets) {
                        TPDRemoteCopyTarget targ =
                            (TPDRemoteCopyTarget) rcMgr.getObject(targObj.getUID());
                        // A target that is gone from the cache is skipped rather than blocking,
                        // and any target still found must report not-started.
                        if (targ != null && !targ.isQuorumWitnessNotStarted()) {
                            return false;
                        }
                    }
                    return true;
                }
            };
            super.waitForObjectToUpdate(clusterUID, stopQuorumValidator);
        }

        // remove qw from all targets
        if (exceptions.isEmpty()) {
            // The remove requests run only if the stop phase left no errors; each failure is
            // collected and the loop carries on.
            for (TPDBaseObject targetObj : qwTargets) {
                try {
                    TPDRemoteCopyTarget targ = (TPDRemoteCopyTarget) targetObj;
                    targetArray = SystemUtil.getStorageArray(targ.getArrayUID());
                    String defaultStr = String.format(
                            "Removing Quorum Witness from system %s target %s.",
                            targetArray.getName(), targ.getName());
                    String localizedStr = ViewUtils.localizedString("RemoteCopy.0134", defaultStr,
                               new String[] { targetArray.getName(), targ.getName() });
                    super.updateApplicationTask(localizedStr);
                    rcMgr.removeQuorumWitness(targ);
                    cacheUIDs.add(targetObj.getUID());
                } catch (TPDException ex) {
                    exceptions.add(ex);
                }
            }

            // wait for to make sure they are all removed
            super.setApplicationTaskCheckIfRemoved(true);
            // The removal wait runs after the loop even if some removals failed, so a target whose
            // removal failed can keep this validator returning false.
            ObjectUpdateValidator removeQuorumValidator = new ObjectUpdateValidator() {

                @Override
                public boolean isObjectUpdated(TPDBaseObject object) {
                    boolean isQuorumRemoved = false;
                    try {
                        rcMgr.refreshQuroumWitness(qwTargets);
                    }
                    catch (TPDException tpde) {
                        exceptions.add(tpde);
                    }
                    for (TPDBaseObject targOb : qwTargets) {
                        TPDRemoteCopyTarget targ =
                            (TPDRemoteCopyTarget) rcMgr.getObject(targOb.getUID());
                        // Removal counts as done only when the target is still in the cache and
                        // its witness IP is null; a vanished target keeps the wait going, and an
                        // empty list never succeeds.
                        if (targ == null || targ.getQwIp() != null) {
                            return false;
                        } else {
                            isQuorumRemoved = true;
                        }

                    }
                    return isQuorumRemoved;
                }
            };
            super.waitForObjectToUpdate(clusterUID, removeQuorumValidator);
        }
    }

    /**
     * Step count is 4 plus 4 per target that already has a witness; for example, two such targets
     * give 4 + 2 * 4 = 12 steps.
     */
    @Override
    public ApplicationTaskResponse execute() throws BaseException {

        // *Guess* on the number of steps for application task
        // For this guess the primary variable is the number of target
        // currently configured with the quorum witness
        //
        String defaultName = String.format("Configure Quorum Witness (%s)",
                this.createQuorumWrapper.getQwIP());

        // 4 base steps for getting started
        int steps = 4;
        int numTargAlreadyWithQw = RemoteCopyUtil.getNumberOfQWConfigured(this.cluster);
        // 4 steps for each target
        steps += (numTargAlreadyWithQw * 4);

        // The task name is localized with the witness IP as its argument, and the formatted
        // default text is used when no localized text exists.
        return super.execute(ViewUtils.localizedString("OperationTaskName.CONFIGURE_QUORUM_WITNESS",
                defaultName,
                new String[] { this.createQuorumWrapper.getQwIP() }),
                TPDTaskType.USER_OPERATION, steps);
    }
}
