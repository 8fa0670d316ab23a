/*
 * Deletes one or more remote copy groups as a tracked user task. execute() builds the localized
 * task name and step count and passes them to the base execute; executeRemove() does the work in
 * two passes over the combos looked up for deleteUIDs. The first pass stops every started target
 * of each primary group and then waits, per parent object, until those stops show up. The second
 * pass removes each primary group, and the method then waits for the removed combos to leave the
 * cache before dropping the primary groups from the data store.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.RemoveOperationExecutor;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ApplicationTaskExecutor class for asynchronously removing the RC group on an array.
 *
 */
public class RemoveRCGroupExec extends RemoveOperationExecutor
{
    public RemoveRCGroupExec(URI reqBaseURI, String sessionToken, List<String> uids) throws BaseException
    {
        super(reqBaseURI, sessionToken, "GLOBAL-ALL", uids);
    }

    /**
     * Builds the task name and the maximum step count for the base execute, which runs it as a
     * USER_OPERATION; only the name and step count depend on how many UIDs were given.
     */
    @Override
    public ApplicationTaskResponse execute() throws BaseException
    {
        String localizedName;

        if (deleteUIDs.size() == 1)
        {
            // A single UID is looked up so the task can show the group's primary name instead of
            // the UID.
            TPDBaseObject comboObject = TPDApi.getInstance().getRemoteCopyManager().getObject(deleteUIDs.get(0));
            String objName;
            if (comboObject instanceof TPDRemoteCopyGroupCombo)
            {
                objName = ((TPDRemoteCopyGroupCombo) comboObject).getPrimaryName();
            }
            else
            {
                // Any lookup that is not a combo, including a null result for an unknown UID,
                // falls back to showing the raw UID.
                objName = deleteUIDs.get(0);
            }
            String defaultName = String.format("Delete RC Group (%s)", objName);
            localizedName = ViewUtils
                            .localizedString("OperationTaskName.DELETE_RC_GROUP", defaultName, new String[] { objName });
        }
        else
        {
            // Also taken when deleteUIDs is empty; three UIDs give the default text "Delete (3) RC
            // Groups", with the count as a string argument for the localized key.
            String defaultName = String.format("Delete (%d) RC Groups", deleteUIDs.size());
            localizedName = ViewUtils.localizedString("OperationTaskName.DELETE_RC_GROUPS", defaultName,
                            new String[] { Integer.toString(deleteUIDs.size()) });
        }

        int maxSteps;

        if (deleteUIDs.size() == 1)
        {
            // Steps:
            // Get from cache, Check user permissions, Operation authorized, Exec, Set Monitor, Update cache
            maxSteps = 6;
        }
        else
        {
            // For example, four groups give 5 + 4 = 9 steps; a single group's 6 equals the same
            // formula with one group.
            maxSteps = 5 + deleteUIDs.size(); // one extra step for each group removed
        }

        return super.execute(localizedName, TPDTaskType.USER_OPERATION, maxSteps);
    }

    /**
     * Returns false if any UID did not resolve to a combo or any group removal failed; exceptions
     * from the stop pass are not caught here and end the method.
     */
    @Override
    protected boolean executeRemove() throws Exception
    {
        super.setApplicationTaskGetFromCache();
        List<TPDBaseObject> deleteObjs = new ArrayList<>();
        List<TPDRemoteCopyGroup> deletePrimaryGroups = new ArrayList<>();
        // An unknown UID adds a null entry rather than being skipped, so it is reported later as
        // an invalid object.
        deleteUIDs.forEach(groupUid -> deleteObjs.add(TPDApi.getInstance().getRemoteCopyManager().getObject(groupUid)));

        boolean fullSuccess = true;
        String sysWWN = null;

        // deleteObjs is never null here and is empty only when deleteUIDs is empty, in which case
        // nothing is stopped, removed or awaited.
        if (deleteObjs != null && !deleteObjs.isEmpty())
        {
            List<String> validateCacheUIDs = new ArrayList<>();
            // Maps parent UID to a map of primary group UID to combo UID, filled only for groups
            // whose stop actually ran.
            Map<String,Map<String,String>> validateStopCacheUIDs = new HashMap<String,Map<String,String>>();
            // Holds the last group seen for each parent; checkStopCache reads only its parent UID.
            Map<String,TPDRemoteCopyGroup> stopParentGroups = new HashMap<String,TPDRemoteCopyGroup>();
            
            boolean multiple = deleteUIDs.size() > 1;
            TPDRemoteCopyGroup rcGroup = null;
            for (TPDBaseObject deleteObj : deleteObjs)
            {
                // The same check is repeated in the removal pass, so an invalid entry is reported
                // and counted as a failure in both passes.
                if (!(deleteObj instanceof TPDRemoteCopyGroupCombo))
                {
                    logger.error("Invalid object: " + ((deleteObj == null) ? null : deleteObj.getClass().toString()));
                    super.setApplicationTaskInvalidObject("RC Group");
                    fullSuccess = false;
                    continue;
                }
                
                // An authorization, permission or stop failure from stopGroup is not caught, so it
                // ends executeRemove before any group is removed.
                TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo) deleteObj;
                // Stopped groups are collected per parent, and checkStopCache watches each parent.
                rcGroup = rcCombo.getPrimary();
                
                // Only groups with a target that was actually started are recorded. Each parent's
                // map is keyed by the primary group UID and holds the combo UID.
                if (stopGroup(rcGroup))
                {
                    String parentUID = rcGroup.getParentUID();
                    validateStopCacheUIDs.computeIfAbsent(parentUID, k -> new HashMap<String,String>())
                                    .put(rcGroup.getUID(), rcCombo.getUID());
                    stopParentGroups.put(parentUID, rcGroup);
                }
            }
            
            // Each map handed over here holds at least one entry, because a parent's map is
            // created only when an entry is put into it; parents are waited on one after another.
            for (Map.Entry<String,Map<String,String>> stopEntry : validateStopCacheUIDs.entrySet())
                checkStopCache(stopEntry.getValue(), stopParentGroups.get(stopEntry.getKey()));
            
            // Removal pass; it runs after all stops have been awaited, so groups are only removed
            // once their targets report stopped or the wait has given up.
            for (TPDBaseObject deleteObj : deleteObjs)
            {
                if (!(deleteObj instanceof TPDRemoteCopyGroupCombo))
                {
                    logger.error("Invalid object: " + ((deleteObj == null) ? null : deleteObj.getClass().toString()));
                    super.setApplicationTaskInvalidObject("RC Group");
                    fullSuccess = false;
                    continue;
                }
                
                TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo) deleteObj;
                rcGroup =rcCombo.getPrimary();
                sysWWN = rcGroup.getArrayUID();
                
                if (multiple)
                {
                    // With several groups the task name is replaced for each group, naming the
                    // group and the system that owns it.
                    String sysName = SystemUtil.getStorageArray(sysWWN).getName();
                    String defaultName = String.format("Delete RC Group (%s) on %s", rcGroup.getName(), sysName);
                    String localizedName = ViewUtils.localizedString("OperationTaskName.DELETE_RC_GROUP_ON_SYSTEM",
                                    defaultName, new String[] { rcGroup.getName(), sysName });
                    super.updateApplicationTask(localizedName);
                }
                
                // set exec command
                TPDVersion version = SystemUtil.getStorageArray(rcGroup.getArrayUID()).getVersion();
                // The exec command name depends on the owning array's version.
                super.setApplicationTaskExecCommand(TPDOperation.RC_GROUP_REMOVE.getOperationName(version));
                
                try
                {
                    // A failed removal is recorded on the task and the loop moves on, so later
                    // groups are still attempted.
                    removeGroup(rcGroup);
                    // add to list to wait for each obj to disappear or get updated
                    validateCacheUIDs.add(rcCombo.getUID());
                    // Only successfully removed groups are awaited and later dropped from the data
                    // store.
                    deletePrimaryGroups.add(rcGroup);
                }
                catch (Exception e)
                {
                    super.updateApplicationTask(e);
                    fullSuccess = false;
                }
                
            }

            // Wait for deleted objects to disappear or update
            super.setApplicationTaskCheckIfRemoved(multiple);
            // Blocks until the listed combos disappear or update; the list is empty when no
            // removal succeeded.
            super.waitForComponentsToDisappear(validateCacheUIDs, TPDRemoteCopyGroupCombo.class);
        }
        
        // The contains check skips groups that are already absent from the data store before
        // remove is called.
        if (deletePrimaryGroups != null && !deletePrimaryGroups.isEmpty())
        {
            //Now that all groups are removed we can remove them from the datastore
            for (TPDRemoteCopyGroup deletePrimaryGroup : deletePrimaryGroups)
            {
                
                String pUID = deletePrimaryGroup.getUID();
                if (TPDDataStore.getInstance().contains(deletePrimaryGroup.getClass(), pUID))
                {
                    TPDDataStore.getInstance().remove(deletePrimaryGroup);
                }
                
            }
        }
        return fullSuccess;

    }
    
    /**
     * Waits until the parent object reports every listed primary group as stopped, removing
     * entries from the caller's map as they stop. For example, with keys g1 and g2, a poll where
     * only g1's combo shows a stopped primary leaves {g2}; a later poll removing g2 empties the
     * map and ends the wait.
     */
    private void checkStopCache(Map<String, String> validateCacheUIDs, TPDRemoteCopyGroup rcGroup) throws BaseException
    {
        if (validateCacheUIDs.size() > 0)
        {
            super.setApplicationTaskCheckIfUpdated();
            
            // Wait for the primary system to update
            ObjectUpdateValidator validator = new ObjectUpdateValidator()
            {
                @Override
                public boolean isObjectUpdated(TPDBaseObject object)
                {
                    TPDRemoteCopy rc2check = (TPDRemoteCopy) object;
                    // lets check the combos
                    if (rc2check != null && rc2check.getGroups() != null)
                    {                        
                        for (TPDBaseObject rcGroupOb : rc2check.getGroups())
                        {                            
                            TPDRemoteCopyGroup groupOb = (TPDRemoteCopyGroup)rcGroupOb;
                            
                            for (Iterator<String> iterator = validateCacheUIDs.keySet().iterator(); iterator.hasNext();)
                            {
                                String validateCacheUID = iterator.next();
                                if (groupOb.getUID().equals(validateCacheUID))
                                {
                                    String gcomboUID = validateCacheUIDs.get(validateCacheUID);
                                    // The stop state is read from the combo fetched from the
                                    // manager, not from the group object listed on the parent.
                                    TPDRemoteCopyGroupCombo gcombo = (TPDRemoteCopyGroupCombo)TPDApi.getInstance().getRemoteCopyManager().getObject(gcomboUID);
                                    if (gcombo.getPrimary().isStopped())
                                    {
                                        // Removing through the key-set iterator avoids a
                                        // concurrent modification while looping and also shrinks
                                        // the caller's map, so progress carries over between
                                        // polls.
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                    if (validateCacheUIDs.isEmpty())
                        return true;
                    else
                        return false;
                }
            };

            // A failure or timeout while waiting is not rethrown: the task gets a longer-running
            // notice and the removal pass still goes ahead.
            try
            {
                // wait until the stopped groups are reflected on the parent object
                super.waitForObjectToUpdate(rcGroup.getParentUID(), validator);
            }
            catch (Exception ex)
            {
                // If the operation takes long, give the client the correct status
                super.updateApplicationTask(ViewUtils.localizedString("RemoteCopy.0050",
                        "The operation might take few more minutes. Track corresponding array task for the task progress.",
                                new String[0]));
            }
        }
        else
        {
            // set failure
            BaseException be = new BaseException("One or more errors occurred during the Stop operation of the RC groups.");
            // Attaches the localized message key to the exception before it is thrown to the
            // caller.
            be.setExtendedErrorMessage("RemoteCopy.0094", new String[0]);
            throw be;
        }
    }

    /**
     * Returns true only if at least one target was found started and stopped; authorization and
     * permission are checked only for groups that report being started on some target.
     */
    private boolean stopGroup(TPDRemoteCopyGroup rcGroup) throws Exception
    {
        boolean ret = false;
        if (rcGroup.isStartedOnAnyTarget())
        {
            // validate operation is authorized
            SessionCommunicator.validateOperationAuthorized(super.reqBaseURI, super.getSessionToken(),
                            rcGroup.getArrayUID(), rcGroup.getDomain(), TPDOperation.RC_GROUP_REMOVE);

            SessionCommunicator
                            .checkUserPermissions(super.reqBaseURI, super.getSessionToken(), rcGroup.getArrayUID(),
                                            rcGroup.getDomain(), null, TPDOperation.RC_GROUP_REMOVE);

            List<TPDRemoteCopyGroupTarget> targets = rcGroup.getTargets();
            if ((targets != null) && !targets.isEmpty())
            {
                for (TPDRemoteCopyGroupTarget target : targets)
                {
                    if (target.isStarted())
                    {
                        // Every started target of the group is stopped, not just the first; the
                        // ret flag is set after any one of them.
                        TPDApi.getInstance().getRemoteCopyManager().stop(target, false);
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Authorization and permission are checked before the removal call, so a refused check throws
     * without touching the group; the caller's catch records any exception.
     */
    private void removeGroup(TPDRemoteCopyGroup rcGroup) throws Exception
    {
        // validate operation is authorized
        SessionCommunicator.validateOperationAuthorized(super.reqBaseURI, super.getSessionToken(),
                        rcGroup.getArrayUID(), rcGroup.getDomain(), TPDOperation.RC_GROUP_REMOVE);

        SessionCommunicator
                        .checkUserPermissions(super.reqBaseURI, super.getSessionToken(), rcGroup.getArrayUID(),
                                        rcGroup.getDomain(), null, TPDOperation.RC_GROUP_REMOVE);
        TPDApi.getInstance().getRemoteCopyManager().remove(rcGroup);
    }
}
