/*
 * Applies a journal modification on one system and waits for that system to refresh. execute
 * labels the task with the system WWN, while executeUpdate records the operation name, sends the
 * journal change through the remote copy manager and marks the task as checking for updates. The
 * validator returns true for any object, so the wait puts no condition on the refreshed state.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageAllJournalsWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.op.TPDModifyRCopyAllJournals;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;

public class UpdateRCJournalExec extends UpdateOperationExecutor {

    /**
     * Supplies the journal modification object sent to the remote copy manager.
     */
    private RCManageAllJournalsWrapperV1 modifywrapper = null;
    private String systemWWN = null;

    public UpdateRCJournalExec(URI reqBaseURI, String sessionToken,
            RCManageAllJournalsWrapperV1 modifywrapper, String systemWWN) throws BaseException {
        super(reqBaseURI, sessionToken, systemWWN);
        this.modifywrapper = modifywrapper;
        this.systemWWN = systemWWN;
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        String defaultStr = String.format("Update RC Journals");
        return super.execute(ViewUtils.localizedString("OperationTaskName.UPDATE_RC_JOURNAL_ON_SYSTEMS",
                defaultStr, new String[]{systemWWN}), TPDTaskType.USER_OPERATION, 4);
    }

    @Override
    public void executeUpdate() throws Exception {
        TPDModifyRCopyAllJournals modifiedJournals = modifywrapper.getModifyObject();
        super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_MODIFY.getOperationName(array
                .getVersion()));
        TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
        // Any exception from this call leaves executeUpdate before the task is marked as checking,
        // so no wait takes place.
        rcMgr.modifyRemoteCopyJournal(modifiedJournals);
        super.setApplicationTaskCheckIfUpdated();

        ObjectUpdateValidator validator = new ObjectUpdateValidator() {
            @Override
            public boolean isObjectUpdated(TPDBaseObject obj) {
                return true;
            }
        };
        // Keyed by the system WWN, which also labels the task name.
        waitForObjectToUpdate(systemWWN, validator);
    }

}
