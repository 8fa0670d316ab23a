/*
 * Stops one remote copy group, or chosen targets of it, and waits until the group reports stopped.
 * The caller supplies the stop options, the targets and the group. execute names the task after
 * the group, and the base class then runs executeUpdate.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.op.TPDStopRCopyGroup;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class StopRCGroupExec extends UpdateOperationExecutor {

    private TPDStopRCopyGroup stoprcgp = null;

    private TPDRemoteCopyGroup rcgroup = null;

    private List<TPDBaseObject> stopTargets = null;

    public StopRCGroupExec(TPDStopRCopyGroup stoprcgp, List<TPDBaseObject> stopTargets, URI reqBaseURI,
            String sessionToken, String systemWWN, TPDRemoteCopyGroup rcgroup) throws BaseException {

        super(reqBaseURI, sessionToken, systemWWN);
        this.stoprcgp = stoprcgp;
        this.rcgroup = rcgroup;
        this.stopTargets = stopTargets;
    }

    @Override
    public void executeUpdate() throws Exception {

        // The command name follows the version of the array held by the base class for the given
        // system.
        super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_STOP.getOperationName(array.getVersion()));
        boolean needStop = false;
        // For synchronous long distance groups only the given targets that are not already stopped
        // are sent to stopTargets; other groups are stopped as a whole.
        if (rcgroup.isSynchronousLongDistance()) {

            List<TPDBaseObject> toStopList = new ArrayList<TPDBaseObject>();
            for (TPDBaseObject target : this.stopTargets) {
                TPDRemoteCopyGroupTarget targetObj = (TPDRemoteCopyGroupTarget) target;
                if (targetObj.isStopped()) {
                    continue;
                }
                toStopList.add(target);
            }
            // If every given target was already stopped, nothing is sent and the else branch below
            // raises an error instead of waiting.
            if (!toStopList.isEmpty()) {
                needStop = true;
                TPDApi.getInstance().getRemoteCopyManager().stopTargets(toStopList, stoprcgp.isNoTakeSnapshots());
            }
        } else {
            needStop = true;
            TPDApi.getInstance().getRemoteCopyManager().stop(rcgroup, stoprcgp.isNoTakeSnapshots());
        }

        if (needStop) {
            super.setApplicationTaskCheckIfUpdated();

            // Polls the group's parent and succeeds once a group with this group's UID reports
            // stopped; a missing parent or group list keeps it waiting.
            ObjectUpdateValidator validator = new ObjectUpdateValidator() {

                @Override
                public boolean isObjectUpdated(TPDBaseObject object) {
                    TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
                    if ((rc2check != null) && (rc2check.getGroups() != null)) {

                        for (TPDBaseObject rcGroupOb : rc2check.getGroups()) {
                            TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcGroupOb;
                            if (groupOb.getUID().equals(StopRCGroupExec.this.rcgroup.getUID()) && groupOb.isStopped()) {
                                return true;
                            }

                        }
                    }

                    return false;
                }

            };

            // The wait is on the parent object, since group state is read from its group list.
            super.waitForObjectToUpdate(rcgroup.getParentUID(), validator);
        } else {
            // No target needed to be stopped
            throw new BaseException("One or more errors occured while stopping a RC Group").setExtendedErrorMessage(
                "RemoteCopy.0067", new String[] {});
        }

    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        return super.execute(ViewUtils.localizedString("OperationTaskName.STOP_RC_GROUP", "Stop RC Group",
            new String[] {rcgroup.getDisplayName() }), TPDTaskType.USER_OPERATION, 3, rcgroup);
    }

}
