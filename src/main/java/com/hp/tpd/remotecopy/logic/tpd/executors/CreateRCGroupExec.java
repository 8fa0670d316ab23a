/*
 * Creates one remote copy group on a system, first applying any journal additions the request
 * carries. executeCreate modifies the journals and waits for the system to update, then issues the
 * group create and waits for a single real group object to appear. A shadow primary group is added
 * to the given remote copy's group list. Its URI points at the matching shadow group combo in the
 * remote copy cluster. When the shadow is removed, it is unlinked from that list and a cluster
 * update is published.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.CreateOperationExecutor;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCCreateGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.api.internal.tracker.TPDNotificationTracker;
import com.tpd.inform.api.internal.tracker.TPDRemoteCopyTracker;
import com.tpd.inform.comm.tcl.util.TPDUidUtil;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDMultipleException;
import com.tpd.inform.data.notification.TPDNotificationSubType;
import com.tpd.inform.data.notification.TPDUpdateNotification;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.op.TPDCreateRCopyGroup;
import com.tpd.inform.data.rc.op.TPDModifyRCopyAllJournals;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class CreateRCGroupExec extends CreateOperationExecutor {

  /**
   * Request wrapper; its create object supplies the group name, target mode, domain and journals,
   * and its name is used in the task name.
   */
  private RCCreateGroupWrapperV1 createWrapper;
  private TPDRemoteCopy rc;
  /**
   * Kept so the same instance can be unlinked from the remote copy's group list after removal.
   */
  private TPDRemoteCopyGroup shadowObject;

  public CreateRCGroupExec(URI reqBaseURI,
                    String sessionToken,
                    RCCreateGroupWrapperV1 createWrapper,
                    TPDRemoteCopy rc,
                    String systemWWN) throws BaseException {
    super(reqBaseURI, sessionToken, systemWWN, TPDNotificationSubType.REMOTE_COPY_GENERAL);
    this.createWrapper = createWrapper;
    this.rc = rc;
  }

  @Override
  protected void executeCreate() throws Exception {
    TPDCreateRCopyGroup createRCGroup = this.createWrapper.getCreateObject();
    TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
    // Journals to add are modified before the group is created
    final List<TPDException> exceptions = new ArrayList<TPDException>();
    TPDModifyRCopyAllJournals modifiedJournals = createRCGroup.getAddJournals();
    // Journal changes happen only when the request carries a journal list to add.
    if ((modifiedJournals != null)
        && (modifiedJournals.getAllJournals() != null)) {
      try {
        super.setApplicationTaskExecCommand(
            TPDOperation.RC_GROUP_MODIFY.getOperationName(super.array
                .getVersion()));
        rcMgr.modifyRemoteCopyJournal(modifiedJournals);
      }
      catch (TPDException e) {
        // A journal failure is written to the task message and rethrown below, so the group create
        // is never reached.
        super.updateApplicationTaskMessage(e);
        exceptions.add(e);
      }
      if (exceptions.isEmpty()) {
        // The returned remote copy is not used here.
        rcMgr.getRemoteCopy();
        super.setApplicationTaskCheckIfUpdated();
        // any update of the system counts
        ObjectUpdateValidator addJournalValidator = new ObjectUpdateValidator() {
          public boolean isObjectUpdated(TPDBaseObject object) {
            return true;
          }
        };
        // Waits on the whole system by its WWN, since the group does not exist yet.
        waitForObjectToUpdate(this.systemWWN, addJournalValidator);
      }
      if (exceptions.size() == 1) {
        throw exceptions.get(0);
      }
      if (exceptions.size() > 1) {
        throw new TPDMultipleException(exceptions);
      }
    }
    super.setApplicationTaskExecCommand(
        TPDOperation.RC_GROUP_CREATE.getOperationName(super.array
            .getVersion()));
    TPDApi.getInstance().getRemoteCopyManager().create(this.rc, createRCGroup);
    super.waitForRealSINGLEObjectToAppear(TPDRemoteCopyGroup.class);
  }

  @Override
  protected void createShadowObjects() {
    TPDCreateRCopyGroup createRCGroup = this.createWrapper.getCreateObject();
    TPDRemoteCopyGroup primaryGrp = new TPDRemoteCopyGroup();
    primaryGrp.setName(createRCGroup.getName());
    // The remote name is the group name plus ".r" and the remote copy ID, e.g. group g1 on remote
    // copy ID 5 gives g1.r5.
    primaryGrp.setRemoteName(createRCGroup.getName() + ".r" + this.rc.getID());
    primaryGrp.setArrayUID(super.getSystemWWN());
    primaryGrp.setNaturalPrimary(true);
    primaryGrp.setRolePrimary(true);
    primaryGrp.setParentUID(this.rc.getUID());
    primaryGrp.setShadowObjectTargetMode(createRCGroup.getTargetMode());
    primaryGrp.setDomain(createRCGroup.getDomainName());
    primaryGrp.setTargets(Collections.emptyList());
    super.initShadowObject(
        this.createWrapper.getCreateObject(),
        this.createWrapper.getDomain(),
        primaryGrp);
    // The UID is derived from the remote copy's UID and is set after initShadowObject.
    TPDUidUtil.setUID(this.rc.getUID(), primaryGrp);
    List<TPDRemoteCopyGroup> pGroupList = this.rc.getGroups();
    // A remote copy with no group list gets a new one, so the shadow is always linked into it.
    if (pGroupList == null)
      pGroupList = new ArrayList<TPDRemoteCopyGroup>();
    pGroupList.add(primaryGrp);
    this.rc.setGroups(pGroupList);
    this.shadowObject = primaryGrp;
  }

  @Override
  protected void shadowObjectsExtraAfterCreate() {
    // Publish a cluster update so the shadow group becomes visible.
    TPDUpdateNotification grpNotification =
        TPDRemoteCopyTracker.getInstance().updateClusters();
    if (grpNotification != null) {
      TPDNotificationTracker.getInstance().addNotification(grpNotification);
    }
  }

  @Override
  protected void shadowObjectsExtraBeforeRemove() {
    // do nothing
  }

  @Override
  protected void shadowObjectsExtraAfterRemove() {
    // Once the shadow group is gone from the datastore, unlink it from
    // the remote copy's group list.
    TPDBaseObject sh = this.shadowObject;
    List<TPDRemoteCopyGroup> rcGroups = this.rc.getGroups();
    List<TPDRemoteCopyGroup> newRcGroups = new ArrayList<TPDRemoteCopyGroup>();
    // The shadow is unlinked only once it is gone from the datastore. The match is by reference
    // and only while it is still flagged as a shadow, so a separate group object with the same
    // data is kept.
    if ((sh != null)
        && !TPDDataStore.getInstance().contains(sh.getClass(), sh.getUID())) {
      for (TPDRemoteCopyGroup rcGroup : rcGroups) {
        if ((sh == rcGroup) && sh.isShadowObject())
          continue;
        newRcGroups.add(rcGroup);
      }
      this.rc.setGroups(newRcGroups);
    }
    // Publish a cluster update so the removal is seen.
    TPDUpdateNotification grpNotification =
        TPDRemoteCopyTracker.getInstance().updateClusters();
    if (grpNotification != null) {
      TPDNotificationTracker.getInstance().addNotification(grpNotification);
    }
  }

  /**
   * Points the shadow URI at the shadow group combo whose primary is the
   * given shadow group.
   *
   * @throws BaseException
   */
  @Override
  protected String buildShadowObjectURI(TPDBaseObject shadowObject) throws BaseException {
    TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
    TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getCluster(this.rc);
    String clusterUID = cluster.getUID();
    List<TPDRemoteCopyGroupCombo> combos = cluster.getGroupCombo();
    String sUID = null;
    // Picks the shadow combo whose primary has the shadow group's UID; if several match the last
    // one wins, and if none does the URI is built with a null UID.
    for (TPDRemoteCopyGroupCombo rcCombo : combos) {
      TPDRemoteCopyGroup comboPrimary = rcCombo.getPrimary();
      if (rcCombo.isShadowObject()
          && (comboPrimary != null)
          && (shadowObject != null)
          && Objects.equals(comboPrimary.getUID(), ((TPDRemoteCopyGroup) shadowObject).getUID())) {
        sUID = rcCombo.getUID();
      }
    }
    String pluginName = "remotecopy";
    String serviceName = "rcviewservice";
    String relLinkName = "groupcombo";
    return super.buildShadowObjectURI(
        pluginName,
        serviceName,
        relLinkName,
        clusterUID,
        sUID);
  }

  @Override
  protected CacheValidationParams getWaitForObjectValidationParams() {
    final CacheValidationParams validationParams = new CacheValidationParams(this);
    // Cache validation looks for an object with the requested group name.
    validationParams.objectNames.add(this.createWrapper.getCreateObject()
        .getName());
    return validationParams;
  }

  @Override
  public ApplicationTaskResponse execute() throws BaseException {
    String defaultName =
        String.format(
            "Create RC Group (%s)",
            this.createWrapper.getName());
    // Uses a fixed limit of 3 steps.
    return super.execute(
        ViewUtils.localizedString("OperationTaskName.CREATE_RC_GROUP",
            defaultName,
            new String[] { this.createWrapper.getName() }),
        TPDTaskType.USER_OPERATION,
        3);
  }
}
