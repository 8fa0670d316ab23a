/*
 * Restores one remote copy group from its group combo by sending a single restore request to the
 * remote copy manager, then polling the group's parent object until the combo reads NORMAL. For a
 * synchronous long distance combo, the request names the target that points at the system of the
 * combo's original source group. Any other combo is restored without a target name. The no-start,
 * no-sync and no-snapshot flags given to the constructor pass unchanged into the request. A failed
 * or timed-out poll does not fail the task; it only posts a progress message.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyComponent;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.op.TPDRCopyGroupRestore;

import java.net.URI;
import java.util.List;

public class RestoreRCGroupComboExec extends RCGroupComboExec {

    private boolean m_noStart = false;
    private boolean m_noSync = false;
    private boolean m_noSnapshots = false;
    /**
     * Kept here as well as in the superclass because the restore request and the poll validator
     * both use this group.
     */
    private TPDRemoteCopyGroup rcgroup;

    public RestoreRCGroupComboExec(boolean isNoStart, boolean isNoSync, boolean isNoSnapShots, URI reqBaseURI, String sessionToken, String systemWWN, String clusterUID, String groupComboUID,
            TPDRemoteCopyGroupCombo groupCombo, TPDRemoteCopyGroup rcgroup) throws BaseException {
        super(reqBaseURI, sessionToken, systemWWN, clusterUID, groupComboUID, groupCombo, rcgroup);
        this.m_noStart = isNoStart;
        this.m_noSync = isNoSync;
        this.m_noSnapshots = isNoSnapShots;
        this.rcgroup = rcgroup;
    }

    @Override
    public String getTaskName() {
        String defaultStr = String.format("Restore RC Group (%s)", getRcgroup().getName());
        return ViewUtils.localizedString("OperationTaskName.RESTORE_RC_GROUP", defaultStr, getRcgroup()
                .getName());
    }

    @Override
    public void executeUpdate() throws Exception {
        // The command name depends on the array version, so it is set before the request is sent.
        super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_RESTORE
                .getOperationName(getArray().getVersion()));

        // This decides which request form is built: the form that names a target or the form
        // without one.
        boolean isSLD = getGroupCombo().isSynchronousLongDistance();

        TPDRCopyGroupRestore restore = null;

        if (isSLD) {
            TPDRemoteCopyGroupTarget restoreTarget = getRestoreTarget();
            // With no matching target the operation stops here, before any request reaches the
            // array.
            if (restoreTarget == null) {
                throw new TPDException(
                        ViewUtils
                                .localizedString("RemoteCopy.0060",
                                        "Failed to peform the restore operation. Original primary target system of group combo not found."));
            }

            restore = new TPDRCopyGroupRestore(rcgroup, restoreTarget.getName(), m_noStart,
                    m_noSync, m_noSnapshots);

        } else {
            restore = new TPDRCopyGroupRestore(rcgroup, m_noStart, m_noSync,
                    m_noSnapshots);
        }

        TPDApi.getInstance().getRemoteCopyManager()
                .restore(restore);

        // Moves the task into its update-check phase, which the wait below reports under.
        super.setApplicationTaskCheckIfUpdated();

        // Gives true only when a group under the polled object has this group's UID and the combo,
        // fetched again by its UID on each check, reads NORMAL; otherwise false, so the wait keeps
        // polling.
        ObjectUpdateValidator validator = new ObjectUpdateValidator() {

            @Override
            public boolean isObjectUpdated(TPDBaseObject object) {
                TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
                if (rc2check != null && rc2check.getGroups() != null) {
                    for (TPDBaseObject rcGroupOb : rc2check.getGroups()) {
                        TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcGroupOb;
                        if (groupOb.getUID().equals(getRcgroup().getUID())) {
                            // return true if state is normal else return false
                            TPDRemoteCopyGroupCombo gcombo = (TPDRemoteCopyGroupCombo) TPDApi.getInstance().getRemoteCopyManager().getObject(getGroupComboUID());
                            if (TPDDisasterRecoveryState.NORMAL.equals(gcombo.getDisasterRecoveryState())) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        };
        try {
            // The wait runs on the group's parent object, because the validator looks for the
            // group among that object's groups.
            super.waitForObjectToUpdate(getRcgroup().getParentUID(), validator);
        } catch (Exception ex) {
            // A wait failure is turned into a task message, so the method still returns normally.
            super.updateApplicationTask(ViewUtils
                    .localizedString("RemoteCopy.0050",
                            "The operation might take few more minutes.Track corresponding array task for the task progress."));

        }
    }

    /**
     * Scans the acting primary's targets for one whose target system ID equals the ID of the array
     * that holds the original source group, and returns the first match or null. For example, if
     * the original source is on system 7, the target pointing at system 7 is chosen.
     */
    protected TPDRemoteCopyGroupTarget getRestoreTarget() {

        TPDRemoteCopyGroupTarget restoreTarget = null;

        // pick the target that points at the system of the original primary group
        TPDRemoteCopyGroup primary = getGroupCombo().findOriginalSource();
        TPDStorageArray primarySystem = SystemUtil
                .getStorageArray(primary.getArrayUID());
        List<TPDRemoteCopyGroupTarget> targets = getTargets(getGroupCombo());

        for (TPDRemoteCopyGroupTarget target : targets) {
            if (target.getTargetSystemID() == primarySystem.getID()) {
                restoreTarget = target;
                break;
            }
        }

        return restoreTarget;
    }

    /**
     * Returns the targets of the combo's acting primary group, or null when there is no acting
     * primary group.
     */
    protected <T extends TPDRemoteCopyComponent> List<T> getTargets(
            TPDRemoteCopyGroupCombo combo) {

        TPDRemoteCopyGroup secondary = RemoteCopyUtil
                .getActingPrimaryGroup(combo);

        return secondary != null ? secondary.getTargets() : null;
    }

}
