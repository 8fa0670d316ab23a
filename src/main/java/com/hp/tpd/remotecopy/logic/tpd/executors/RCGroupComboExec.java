/*
 * Base for executors that act on one remote copy group inside a group combo. The full constructor
 * resolves the accessible array for the system WWN and keeps the combo, the group and their
 * identifiers for subclasses to read through the getters. execute runs the base task with the
 * subclass's task name, a budget of three steps and the stored group, and subclasses override
 * getTaskName and executeUpdate to do the work.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;

public class RCGroupComboExec extends UpdateOperationExecutor {

    /**
     * Resolved once in the constructor; subclasses take the command version from it.
     */
    private TPDStorageArray array = null;// system where group is running

    private TPDRemoteCopyGroupCombo groupCombo = null;

    private TPDRemoteCopyGroup rcgroup = null;

    private String arrayName = null;

    private String clusterUID = null;

    private String groupComboUID = null;

    private URI baseURI = null;


    public RCGroupComboExec(final URI reqBaseURI, final String sessionToken, final String systemWWN, final String clusterUID,
            final String groupComboUID, final TPDRemoteCopyGroupCombo groupCombo, TPDRemoteCopyGroup group) throws BaseException {
        super(reqBaseURI, sessionToken, systemWWN);
        // The array name below is read from this result, so the lookup must return a system.
        this.array = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, systemWWN);
        this.arrayName = this.array.getName();
        this.clusterUID = clusterUID;
        this.groupComboUID = groupComboUID;
        this.groupCombo = groupCombo;
        this.baseURI = reqBaseURI;
        rcgroup = group;
    }

    /**
     * Leaves every field null, so execute passes a null group and getTaskName here gives an empty
     * name.
     */
    public RCGroupComboExec(final URI reqBaseURI, final String sessionToken, String systemWWN) throws BaseException {

        super(reqBaseURI, sessionToken, systemWWN);
    }

    public String getTaskName() {
        return "";
    }

    /**
     * @return the groupCombo
     */
    public TPDRemoteCopyGroupCombo getGroupCombo() {
        return groupCombo;
    }

    /**
     * @return the arrayName
     */
    public String getArrayName() {
        return arrayName;
    }

    /**
     * @return the array
     */
    public TPDStorageArray getArray() {
        return array;
    }

    public TPDRemoteCopyGroup getRcgroup() {
        return rcgroup;
    }

    public String getClusterUID() {
        return clusterUID;
    }

    public String getGroupComboUID() {
        return groupComboUID;
    }

    @Override
    public void executeUpdate() throws Exception {
        // subclasses perform the actual operation
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        // The task name is computed at execute time, so fields that a subclass sets in its
        // constructor are already available.
        return super.execute(this.getTaskName(), TPDTaskType.USER_OPERATION, 3, rcgroup);
    }

}
