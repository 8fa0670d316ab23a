/*
 * Removes remote copy links from targets by sending one modify request per target and then waits
 * until the removed links disappear. Each link being removed is marked in the shared operation
 * tracker before its modify and unmarked on failure or once the link is confirmed gone. After
 * every modify succeeds, a single validator is polled once for each system whose modify succeeded,
 * and it checks all targets on every poll. If any modify failed, all collected links are untracked
 * and the errors are thrown. execute names the task after the distinct systems involved.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyOpTracker;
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
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDModifyRCopyTarget;
import com.tpd.inform.data.rc.op.TPDRCopyLinkOp;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemoveRCConfigLinksExec extends UpdateOperationExecutor {

    /**
     * Maps each existing target to its modify request. The request's array UID names the system
     * where the modify runs and which is later waited on.
     */
    private Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> systemTargets = null;
    /**
     * The shared tracker marks each link under RC_LINK_REMOVE while its removal is in progress.
     */
    private RemoteCopyOpTracker rcOpTracker = null;


    public RemoveRCConfigLinksExec(URI reqBaseURI, String sessionToken,
            Map<TPDRemoteCopyTarget, TPDModifyRCopyTarget> systemTargets, String systemWWN)
            throws BaseException {

        super(reqBaseURI, sessionToken, systemWWN);
        this.systemTargets = systemTargets;
        this.rcOpTracker = RemoteCopyOpTracker.getInstance();
    }

    @Override
    public void executeUpdate() throws Exception {

        TPDRemoteCopyManagerIfc rcifc = TPDApi.getInstance().getRemoteCopyManager();
        final List<String> systemsWithRemovedLinks = new ArrayList<>();
        final List<TPDException> exceptions = new ArrayList<>();
        List<String> remLinksUIDs = new ArrayList<>();

        if (systemTargets != null) {
            for (Map.Entry<TPDRemoteCopyTarget, TPDModifyRCopyTarget> entry : systemTargets.entrySet()) {

                TPDRemoteCopyTarget targetObj = entry.getKey();
                TPDModifyRCopyTarget modifiedTarget = entry.getValue();
                String sysWWN = modifiedTarget.getArrayUID();

                TPDStorageArray srcArray = SystemUtil.getStorageArray(sysWWN);

                String defaultName = String.format("Remove RC links for target (%s) On System %s",
                        targetObj.getName(), srcArray.getName());
                String localizedName = ViewUtils.localizedString("OperationTaskName.REMOVE_RC_LINK_ON_TARGET",
                        defaultName, new String[] {targetObj.getName(), srcArray.getName()});

                // Each target adds its own progress message to the one task.
                super.updateApplicationTask(localizedName);
                super.setApplicationTaskExecCommand(TPDOperation.RC_TARGET_MODIFY.getOperationName(
                        srcArray.getVersion()));

                List<String> remTargetLinks = new ArrayList<>();
                try {
                    List<TPDRCopyLinkOp> remLinks = modifiedTarget.getRemoveLinks();
                    if (remLinks != null && !remLinks.isEmpty()) {
                        for (TPDRCopyLinkOp remLink : remLinks) {
                            String linkUID = remLink.getLinkUID();
                            remLinksUIDs.add(linkUID);
                            remTargetLinks.add(linkUID);
                        }
                    }
                    // operational tracker
                    // track the remove operation for each link being removed from this target
                    rcOpTracker.trackObjectOperation(remTargetLinks, TPDOperation.RC_LINK_REMOVE);
                    rcifc.modify(targetObj, modifiedTarget);
                    // Only successful modifies are added. Two targets modified on the same system
                    // put that system in twice, and it is waited on twice.
                    systemsWithRemovedLinks.add(modifiedTarget.getArrayUID());
                    setApplicationTaskCheckIfUpdated();

                } catch (TPDException ex) {
                    if (!remTargetLinks.isEmpty()) {
                        rcOpTracker.untrackObjectOperation(remTargetLinks, TPDOperation.RC_LINK_REMOVE);
                    }
                    exceptions.add(ex);
                }

            }

            if (exceptions.isEmpty()) {
                // Returns true only when at least one removing target's link list can be read and
                // none of the links listed for removal is still found. Links confirmed gone are
                // untracked as the check proceeds.
                final ObjectUpdateValidator validator = new ObjectUpdateValidator() {
                    @Override
                    public boolean isObjectUpdated(TPDBaseObject object) {

                        boolean updateVal = false;
                        for (TPDRemoteCopyTarget rcTargetsObj : systemTargets
                                .keySet()) {
                            TPDRemoteCopyTarget rcTarget = (TPDRemoteCopyTarget) rcTargetsObj;
                            if (rcTarget != null && systemTargets.get(rcTarget).isRemovingLinks()) {
                                TPDRemoteCopy targetRcopy = null;
                                try {
                                    targetRcopy = rcifc.getRemoteCopy(TPDApi
                                            .getStorageArrayByUID(rcTarget.getArrayUID()));
                                } catch (TPDException e) {
                                    // A failed lookup counts as not yet updated, so the wait keeps
                                    // polling.
                                    return false;
                                }
                                if (targetRcopy == null)
                                    return false;

                                List<TPDRCopyLinkOp> removeLinksList = systemTargets.get(rcTarget).getRemoveLinks();
                                if (removeLinksList != null && removeLinksList.size() > 0) {
                                    // Every link in each remove list is looked up to
                                    // decide whether the modify has taken effect.
                                    TPDRemoteCopyTarget updatedTarget = targetRcopy.findTarget(rcTarget.getName());

                                    if (updatedTarget != null) {
                                        List<TPDRemoteCopyLink> rcLinks = targetRcopy.getLinks(updatedTarget);
                                        if (rcLinks != null) {
                                            // updateVal stays false, and the wait continues, when
                                            // no removing target has a readable link list.
                                            updateVal = true;

                                            for (TPDRCopyLinkOp remLink : removeLinksList) {
                                                // Links are matched by local LPID and remote
                                                // address, not by link UID. A single match still
                                                // present ends this poll with false.
                                                if (RemoteCopyUtil.findLink(remLink.getLocalLPID(),
                                                        remLink.getRemoteAddress(), targetRcopy.getLinks(updatedTarget)) != null)
                                                    return false;
                                                else
                                                    rcOpTracker.untrackObjectOperation(remLink.getLinkUID(),
                                                            TPDOperation.RC_LINK_REMOVE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return updateVal;
                    }
                };

                // Every poll of any system re-checks all targets, not only those on that system.
                for (String arrayUID : systemsWithRemovedLinks) {
                    waitForObjectToUpdate(arrayUID, validator);
                }

            } else {
                // remLinksUIDs also holds links of targets whose modify succeeded, so all of them
                // are untracked before the errors are thrown.
                if (!remLinksUIDs.isEmpty()) {
                    rcOpTracker.untrackObjectOperation(remLinksUIDs, TPDOperation.RC_LINK_REMOVE);
                }
                if (exceptions.size() == 1) {
                    throw exceptions.get(0);
                } else if (exceptions.size() > 1) {
                    throw new TPDMultipleException(exceptions);
                }
            }
        }
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        // For systems A and B, the loop builds ", A, B", and replaceFirst strips the leading
        // separator, leaving "A, B". The order follows the HashSet. With no systems the string
        // stays empty.
        String modifiedSystems = "";
        String separator = ", ";
        Set<String> systemSet = new HashSet<>();

        if (systemTargets != null) {
            for (Map.Entry<TPDRemoteCopyTarget, TPDModifyRCopyTarget> entry : systemTargets.entrySet()) {

                TPDModifyRCopyTarget modObj = entry.getValue();
                // A null modify request adds no system name.
                if (modObj != null) {

                    TPDStorageArray array = SystemUtil.getStorageArray(modObj.getArrayUID());

                    systemSet.add(array.getName());
                }
            }
            for (String systemName : systemSet)
                modifiedSystems = modifiedSystems + separator + systemName;

            modifiedSystems = modifiedSystems.replaceFirst(separator, "");
        }

        String defaultName = String.format("Remove Remote Copy Links (%s)", modifiedSystems);

        // For example, 3 targets give 8 steps, whether or not they share a system.
        int maxSteps = 5 + systemTargets.size();
        ApplicationTaskResponse appTaskResp = execute(
                ViewUtils.localizedString("OperationTaskName.REMOVE_RC_LINKS", defaultName,
                        new String[] {modifiedSystems}),
                TPDTaskType.USER_OPERATION, maxSteps);
        return appTaskResp;
    }
}
