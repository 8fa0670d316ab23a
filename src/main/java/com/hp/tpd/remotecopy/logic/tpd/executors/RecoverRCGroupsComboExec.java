/*
 * Recovers one or more remote copy group combos with a single disaster-recovery call, then polls
 * until each combo reports the RECOVER state. execute builds a localized task name and step count
 * from the list size and passes them to the inherited execute. executeUpdate resolves each combo
 * to its acting primary group and checks authorization and permissions for that group. It then
 * issues one recover for all groups and waits on each distinct parent remote copy object. The wait
 * uses a validator that shares a map of still-pending groups with the loop that filled it.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCRecoverGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.op.TPDDisasterRecoveryOp;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecoverRCGroupsComboExec extends RCGroupComboExec {
    /**
     * Passed unchanged, together with m_noSync, into whichever TPDDisasterRecoveryOp constructor
     * executeUpdate picks.
     */
    private boolean m_noStart = false;
    private boolean m_noSync = false;
    /**
     * executeUpdate casts every entry to TPDRemoteCopyGroupCombo, while execute accepts other
     * TPDBaseObject types when it builds the task name.
     */
    List<TPDBaseObject> recoverUIDs = new ArrayList<TPDBaseObject>();

    public RecoverRCGroupsComboExec(URI reqBaseURI, String sessionToken, boolean noStart, boolean noSync,
            RCRecoverGroupWrapperV1 recoverWrapper, List<TPDBaseObject> recoverUIDs) throws BaseException
    {
        super(reqBaseURI, sessionToken, "GLOBAL-ALL");

        m_noStart = noStart;
        m_noSync = noSync;
        // The caller's list is stored by reference. execute calls size() on it before
        // executeUpdate's null check, so it must be non-null.
        this.recoverUIDs = recoverUIDs;
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {

        String localizedName = null;
        TPDBaseObject comboObject = null;

        if (recoverUIDs.size() == 1) {
            // If single RC group to recover, the operation name is shown with
            // RC group name.
            // Else message contains number of RC groups to recover.
            comboObject = recoverUIDs.get(0);
            String objName = null;
            // A non-combo entry has no primary name, so its UID stands in the task name.
            if (comboObject instanceof TPDRemoteCopyGroupCombo)
                objName = ((TPDRemoteCopyGroupCombo) comboObject).getPrimaryName();
            else
                objName = recoverUIDs.get(0).getUID();

            String defaultName = String.format("Recover RC Group (%s)", objName);
            localizedName = ViewUtils.localizedString("OperationTaskName.RECOVER_RC_GROUP", defaultName,
                    new String[] {objName});

        } else {
            String defaultName = String.format("Recover (%d) RC Groups", recoverUIDs.size());
            localizedName = ViewUtils.localizedString("OperationTaskName.RECOVER_RC_GROUPS", defaultName,
                    new String[] {Integer.toString(recoverUIDs.size())});
        }

        // If single RC group to recover, maxSteps is six else (5 + recover
        // group size)
        int maxSteps = 5 + (recoverUIDs.size() != 1 ? recoverUIDs.size() : 1);

        // maxSteps is 5 plus the group count, and 6 for a single group: 1 group gives 6, 3 groups
        // give 8, and an empty list gives 5.
        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps);
    }

    @Override
    public void executeUpdate() throws Exception {

        super.setApplicationTaskGetFromCache();
        boolean fullSuccess = true;
        if (recoverUIDs != null && !recoverUIDs.isEmpty()) {
            TPDRemoteCopyGroup rcGroup = null;
            TPDDisasterRecoveryOp recover = null;
            List<TPDBaseObject> rcGroups = new ArrayList<>();
            String recoverTarget = null;
            boolean isSLD = false;
            final Map<String, String> validateCacheUIDs = new HashMap<>();    // RC group UID to RC group combo UID
            // Holds each parent UID once, in first-seen order, so each parent remote copy object
            // is waited on exactly once.
            List<String> parentUIDs = new ArrayList<>();

            for (TPDBaseObject recoverObj : recoverUIDs) {
                TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo) recoverObj;
                rcGroup = RemoteCopyUtil.getActingPrimaryGroup(rcCombo);
                if (!parentUIDs.contains(rcGroup.getParentUID())) {
                    parentUIDs.add(rcGroup.getParentUID());
                }

                // For relevant RC group, perform operation authorization and permission checks.
                TPDVersion version = SystemUtil.getStorageArray(rcGroup.getArrayUID()).getVersion();
                // This is reset on every pass, so after the loop the exec command reflects the
                // array version of the last group.
                super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_RECOVER.getOperationName(version));

                SessionCommunicator.validateOperationAuthorized(reqBaseURI, super.getSessionToken(),
                        rcGroup.getArrayUID(), rcGroup.getDomain(), TPDOperation.RC_GROUP_RECOVER);

                // Check user permissions on the RC group being recovered.
                SessionCommunicator.checkUserPermissions(reqBaseURI, super.getSessionToken(),
                        rcGroup.getArrayUID(), rcGroup.getDomain(), null, TPDOperation.RC_GROUP_RECOVER);

                // One synchronous long-distance group switches the whole operation to the target
                // form. recoverTarget keeps the name from the last such group, and a null name
                // aborts before any recover call is made.
                if (rcGroup.isSynchronousLongDistance()) {
                    isSLD = true;
                    recoverTarget = RemoteCopyUtil.getTargetSystemName(rcCombo);
                    if (recoverTarget == null)
                        throw new TPDException(ViewUtils.localizedString("RemoteCopy.0059",
                                "Failed to peform the recover operation. Original primary target system of group combo not found.",
                                new String[] {}));

                    rcGroups.add(rcGroup);
                } else
                    rcGroups.add(rcGroup);

                // Keyed by the acting primary group UID, so two combos resolving to the same group
                // leave only the later combo UID in the map.
                validateCacheUIDs.put(rcGroup.getUID(), rcCombo.getUID());
            }

            // The target form recovers every group toward that one target, so each group's own
            // target toward its original source must bear the same name.
            if (isSLD) {
                for (TPDBaseObject recoverObj : recoverUIDs) {
                    // Every combo is compared here, including non-synchronous ones. A mixed
                    // selection whose target names differ is rejected.
                    if (!recoverTarget.equals(RemoteCopyUtil.getTargetSystemName((TPDRemoteCopyGroupCombo) recoverObj)))
                        throw new TPDException(ViewUtils.localizedString("RemoteCopy.0084",
                                "Please select groups that have the same source and target", new String[] {}));
                }
            }

            if (isSLD)
                recover = new TPDDisasterRecoveryOp(rcGroups, recoverTarget, m_noStart, m_noSync);
            else
                recover = new TPDDisasterRecoveryOp(rcGroups, m_noStart, m_noSync);

            // A failed recover is recorded on the task and flagged instead of rethrown. The wait
            // below still runs, and the flag turns into a BaseException at the end.
            try {
                TPDApi.getInstance().getRemoteCopyManager().recover(recover);
            } catch (Exception e) {
                super.updateApplicationTask(e);
                fullSuccess = false;
            }

            super.setApplicationTaskCheckIfUpdated();


            // Entries are removed from the shared map once their combo reaches RECOVER, and they
            // stay removed across polls. The validator is satisfied once none of the polled
            // parent's groups is left in the map.
            ObjectUpdateValidator validator = new ObjectUpdateValidator() {
                @Override
                public boolean isObjectUpdated(TPDBaseObject object) {

                    // The object polled here is a parent remote copy object, whose groups are
                    // matched against the map keys.
                    TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
                    if (rc2check != null && rc2check.getGroups() != null) {
                        boolean pending = false;
                        for (TPDBaseObject rcGroupOb : rc2check.getGroups()) {
                            TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup) rcGroupOb;
                            Iterator<String> iterator = validateCacheUIDs.keySet().iterator();
                            while (iterator.hasNext()) {
                                String validateCacheUID = iterator.next();
                                // For a group still in the map, the combo is re-read by its mapped
                                // UID. Iterator.remove drops the entry while the key set is being
                                // iterated without a ConcurrentModificationException.
                                if (groupOb.getUID().equals(validateCacheUID)) {

                                    TPDRemoteCopyGroupCombo gcombo = (TPDRemoteCopyGroupCombo) TPDApi
                                            .getInstance()
                                            .getRemoteCopyManager()
                                            .getObject(validateCacheUIDs.get(validateCacheUID));

                                    if (TPDDisasterRecoveryState.RECOVER.equals(gcombo.getDisasterRecoveryState())) {
                                        iterator.remove();
                                    }
                                }
                            }
                            // For example, if the parent holds groups A and B, A's combo is in
                            // RECOVER and B's is not, then A is removed, B stays pending, and the
                            // poll returns false. A later poll that finds B recovered returns
                            // true.
                            pending = pending || validateCacheUIDs.containsKey(groupOb.getUID());
                        }
                        // The wait on this parent ends once none of its groups is left in the map.
                        return !pending;
                    }
                    // return true if all group combos successfully recovered else false.
                    if (validateCacheUIDs.isEmpty()) {
                        return true;
                    } else
                        return false;
                }
            };

            try {
                // Waits on each parent of the groups handled in the loop. A wait failure only adds
                // a progress note and does not mark the task failed.
                for (String parentUID : parentUIDs) {
                    // An exception here ends the loop, so the remaining parents are not waited on.
                    super.waitForObjectToUpdate(parentUID, validator);
                }
            } catch (Exception ex) {
                super.updateApplicationTask(
                        ViewUtils.localizedString("RemoteCopy.0050",
                                "The operation might take few more minutes. Track corresponding array task for the task progress.",
                                new String[] {}));
            }
        }

        // fullSuccess is cleared only by a failed recover call. Its cause is already on the task,
        // so this generic error carries only the extended message key.
        if (!fullSuccess) {
            BaseException be = new BaseException(
                    "One or more errors occurred while recovering RC groups.");
            be.setExtendedErrorMessage("RemoteCopy.0088", new String[] {});
            throw be;
        }

    }

}
