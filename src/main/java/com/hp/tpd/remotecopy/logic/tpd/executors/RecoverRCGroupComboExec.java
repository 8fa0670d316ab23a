/*
 * Recovers a group combo after a failover. It builds a disaster recovery operation for the
 * secondary that now has the primary role, adding the original target system name for SLD combos.
 * After issuing the operation, it marks the combo as recovering and waits until the manager's copy
 * of the combo reaches the RECOVER state. A failed wait only adds a message to the task, so the
 * call returns normally.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.op.TPDDisasterRecoveryOp;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class RecoverRCGroupComboExec extends RCGroupComboExec {

    /**
     * Passed as the no-start option of the recover operation.
     */
    private boolean m_noStart = false;

    /**
     * Passed as the no-sync option of the recover operation.
     */
    private boolean m_noSync = false;

    public RecoverRCGroupComboExec(final URI reqBaseURI, final String sessionToken, final String systemWWN,
            final String clusterUID, final String groupComboUID, final TPDRemoteCopyGroupCombo groupCombo, final boolean noStart,
            final boolean noSync, TPDRemoteCopyGroup rcgroup) throws BaseException {
        super(reqBaseURI, sessionToken, systemWWN, clusterUID, groupComboUID, groupCombo, rcgroup);
        this.m_noStart = noStart;
        m_noSync = noSync;
    }

    @Override
    public String getTaskName() {
        // Needs the group given to the full constructor, since its name appears in both the
        // default and the localized text.
        String defaultStr = String.format("Recover RC Group (%s)", this.getRcgroup().getName());
        return ViewUtils.localizedString("OperationTaskName.RECOVER_RC_GROUP", defaultStr,
                new String[]{this.getRcgroup().getName()});
    }

    @Override
    public void executeUpdate() throws Exception {
        List<TPDBaseObject> groups = new ArrayList<TPDBaseObject>();
        // The command version comes from the array resolved in the base constructor.
        super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_RECOVER.getOperationName(getArray().getVersion()));

        boolean isSLD = getGroupCombo().isSynchronousLongDistance();

        // The operation covers one group: the secondary that RemoteCopyUtil reports in the primary
        // role.
        groups.add(RemoteCopyUtil.getPrimaryRoleSecondary(getGroupCombo()));

        TPDDisasterRecoveryOp recover = null;

        if (isSLD) {
            // Without a target name, an SLD recovery throws before anything is sent to the array.
            String recoverTargetName = RemoteCopyUtil.getTargetSystemName(getGroupCombo());
            if (recoverTargetName != null) {
                recover = new TPDDisasterRecoveryOp(groups, recoverTargetName,
                        this.m_noStart, this.m_noSync);
            } else {
                throw new TPDException(ViewUtils.localizedString("RemoteCopy.0059",
                        "Failed to peform the recover operation. "
                                + "Original primary target system of group combo not found.",
                        new String[0]));
            }
        } else {
            recover = new TPDDisasterRecoveryOp(groups, this.m_noStart, this.m_noSync);
        }

        TPDApi.getInstance().getRemoteCopyManager().recover(recover);

        // Sets the flag on the combo object held by this executor; the validator below sets it on
        // the manager's copy fetched by UID.
        getGroupCombo().setRecoverInProgress(true);
        super.setApplicationTaskCheckIfUpdated();

        ObjectUpdateValidator validator = new ObjectUpdateValidator() {
            // Finds the executor's group in the polled remote copy object, re-fetches the combo by
            // its UID, and returns true only once that combo's state is RECOVER, clearing the flag
            // at that point.
            public boolean isObjectUpdated(TPDBaseObject object) {
                // the recovery may not start right away, so the recover in progress
                // flag is kept set until the group combo reaches the RECOVER state
                TPDRemoteCopy rc2check = (TPDRemoteCopy) object;

                if (rc2check != null && rc2check.getGroups() != null) {
                    for (TPDBaseObject rcGroupOb : rc2check.getGroups()) {
                        TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcGroupOb;
                        if (groupOb.getUID().equals(getRcgroup().getUID())) {
                            TPDRemoteCopyGroupCombo gcombo = (TPDRemoteCopyGroupCombo) TPDApi.getInstance()
                                    .getRemoteCopyManager()
                                    .getObject(getGroupComboUID());
                            gcombo.setRecoverInProgress(true);
                            if (TPDDisasterRecoveryState.RECOVER.equals(gcombo.getDisasterRecoveryState())) {
                                gcombo.setRecoverInProgress(false);
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        };

        try {
            // Waits on the group's parent; if the wait fails, only a message is added and the task
            // is not failed.
            super.waitForObjectToUpdate(this.getRcgroup().getParentUID(), validator);

        } catch (Exception ex) {
            super.updateApplicationTask(ViewUtils.localizedString("RemoteCopy.0050",
                    "The operation might take few more minutes. Track corresponding array task for the task progress.",
                    new String[0]));
        }


    }

}
