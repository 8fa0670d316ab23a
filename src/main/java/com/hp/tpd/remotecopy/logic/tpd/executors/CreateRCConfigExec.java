/*
 * Creates remote copy targets on several storage systems in one request, then applies per-system
 * setting changes such as location. The system-to-targets map drives the work. Each system with a
 * non-empty target list gets a shadow remote copy configuration with placeholder targets and
 * links. The create request is then sent for the whole map, and each such system is polled until
 * every requested target name appears. Afterwards each entry of the settings map is modified and
 * polled until its location matches, with task progress going to this executor or to an external
 * one passed in.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.CreateOperationExecutor;
import com.hp.tpd.automation.intercomm.ObjectUpdateValidator;
import com.hp.tpd.automation.intercomm.UserOperationExecutor;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.api.internal.tracker.TPDNotificationTracker;
import com.tpd.inform.api.internal.tracker.TPDRemoteCopyTracker;
import com.tpd.inform.comm.tcl.util.TPDUidUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.array.op.TPDSetSys;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDMultipleException;
import com.tpd.inform.data.notification.TPDNotificationSubType;
import com.tpd.inform.data.notification.TPDUpdateNotification;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDCreateRCopy1toN;
import com.tpd.inform.data.rc.op.TPDCreateRCopyTarget;
import com.tpd.inform.data.rc.op.TPDRCopyLinkOp;
import com.tpd.inform.data.task.TPDTaskType;

import java.math.BigInteger;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Class handles execution of creating a Remote Copy Configuration.
 *
 * Creates RC-Targets on each system in the system-targets map and updates
 * the system locations. A shadow RC Configuration is built for each system
 * that gets new targets.
 */
public class CreateRCConfigExec extends CreateOperationExecutor {

  /**
   * Requested targets per system; an empty list means the system only appears in the task name and
   * gets no target creation or shadow configuration.
   */
  private Map<TPDStorageArray, List<TPDCreateRCopyTarget>> systemTargets = null;
  /**
   * Settings to apply, keyed by the string handed to SystemUtil.getStorageArray; its size also
   * sets the step limit in execute.
   */
  private Map<String, TPDSetSys> sysMap;
  TPDRemoteCopyManagerIfc rcifc;
  /**
   * Set by the first buildShadowObjectURI call so only one shadow URI is produced per executor
   * instance.
   */
  boolean alreadyBuiltShadowObjectUri;
  /**
   * Receives task command updates and update waits: either this executor or the external one given
   * to the six-argument constructor.
   */
  private UserOperationExecutor taskExec;

  public CreateRCConfigExec(URI reqBaseURI,
                            String sessionToken,
                            Map<TPDStorageArray, List<TPDCreateRCopyTarget>> systemTargets,
                            Map<String, TPDSetSys> sysMap,
                            String systemWWN) throws BaseException {
    // Without an external executor, task progress is reported through this instance.
    this(
        reqBaseURI,
        sessionToken,
        systemTargets,
        sysMap,
        systemWWN,
        null);
  }

  public CreateRCConfigExec(URI reqBaseURI,
                            String sessionToken,
                            Map<TPDStorageArray, List<TPDCreateRCopyTarget>> systemTargets,
                            Map<String, TPDSetSys> sysMap,
                            String systemWWN,
                            UserOperationExecutor externalExector) throws BaseException {
    super(reqBaseURI, sessionToken, systemWWN, TPDNotificationSubType.REMOTE_COPY_GENERAL);
    this.systemTargets = systemTargets;
    this.sysMap = sysMap;
    // Routing through taskExec lets a wrapping executor, such as the edit executor, show these
    // steps in its own task.
    this.taskExec = (externalExector == null) ? this : externalExector;
    this.rcifc = TPDApi.getInstance().getRemoteCopyManager();
    this.alreadyBuiltShadowObjectUri = false;
  }

  @Override
  protected void executeCreate() throws Exception {
    // Create targets only for systems with a non-empty target list;
    // the system locations are updated in any case.
    List<String> systemsWithNewLinks = new ArrayList<String>();
    // UIDs are collected because waitForObjectToUpdate below takes a UID, not the array object.
    for (TPDStorageArray sys : systemTargets.keySet()) {
      if (systemTargets.get(sys).size() > 0) {
        systemsWithNewLinks.add(sys.getUID());
      }
    }
    if (systemsWithNewLinks.size() > 0) {
      // update task to reflect current state
      this.taskExec.setApplicationTaskExecCommand(
          TPDOperation.RC_TARGET_CREATE.getOperationName(
              this.array.getVersion()));

      // The whole map, empty lists included, goes into a single create request; the second
      // argument is left null.
      TPDCreateRCopy1toN create1toN = new TPDCreateRCopy1toN(this.systemTargets, null);
      rcifc.create(create1toN);

      this.taskExec.setApplicationTaskCheckIfAdded();
      // Accepts a system only when its remote copy has targets and every requested target name is
      // found; the first missing name rejects it at once. A system with no list in the map, or an
      // empty list, is never accepted, so only systems with new targets are waited on.
      ObjectUpdateValidator validator = new ObjectUpdateValidator() {
        public boolean isObjectUpdated(TPDBaseObject object) {
          TPDStorageArray system = (TPDStorageArray) object;
          TPDRemoteCopy rcopy = TPDApi.getInstance().getRemoteCopyManager().getRemoteCopy(
              system);
          boolean updateVal = false;
          if (rcopy.hasTargets()) {
            List<TPDCreateRCopyTarget> rcTargets = systemTargets.get(system);
            if (rcTargets != null) {
              for (TPDCreateRCopyTarget rcTarget : rcTargets) {
                if (rcopy.findTarget(rcTarget.getName()) != null) {
                  updateVal = true;
                }
                else {
                  return false; // a requested target is not there yet
                }
              }
            }

          }
          return updateVal;
        }
      };
      // Because the waits run one after another, the location updates start only after every
      // target wait has returned.
      for (String arrayUID : systemsWithNewLinks) {
        // Wait for each array to be updated, one at a time
        this.taskExec.waitForObjectToUpdate(arrayUID, validator);
      }
    }
    // Runs even when no system has new targets, so a request that only changes settings still
    // applies them.
    updateSystemLocations();
  }

  /**
   * Creates a shadow RC configuration for each selected system working from
   * the system-targets map.
   *
   * One configuration is created for each array that has targets to be added.
   */
  @Override
  protected void createShadowObjects() {
    for (Map.Entry<TPDStorageArray, List<TPDCreateRCopyTarget>> entry : this.systemTargets
        .entrySet()) {
      TPDStorageArray sys = entry.getKey();
      List<TPDCreateRCopyTarget> createTargets = entry.getValue();
      // Systems with no targets to add get no shadow configuration.
      if (this.systemTargets.get(sys).size() > 0) {
        // The shadow starts with empty target and link lists, filled below, and copies its
        // identity fields from the system.
        TPDRemoteCopy remoteCopy = new TPDRemoteCopy();
        remoteCopy.setBadConfig(false);
        TPDXlatType mode =
            TPDXlatType.build(new BigInteger("65536"), "Not started", "Not started");
        remoteCopy.setMode(mode);
        TPDXlatType state = TPDXlatType.build(new BigInteger("65536"), "Failed", "Failed");
        remoteCopy.setState(state);
        List<TPDRemoteCopyTarget> targets = new ArrayList<TPDRemoteCopyTarget>();
        remoteCopy.setTargets(targets);
        List<TPDRemoteCopyLink> links = new ArrayList<TPDRemoteCopyLink>();
        remoteCopy.setLinks(links);
        remoteCopy.setArrayUID(sys.getArrayUID());
        remoteCopy.setArrayName(sys.getName());
        remoteCopy.setName(sys.getName());
        remoteCopy.setID(sys.getID());
        remoteCopy.setSystemVersion(sys.getVersion());
        // Set shadow asset settings last
        remoteCopy.setGroups(new ArrayList<>());
        remoteCopy.setShadowObject(true);
        remoteCopy.setAtlasCreated(Calendar.getInstance());
        // The shadow's UID is derived from its array UID; targets and links derive theirs from
        // this UID, so it must be set before the loop.
        TPDUidUtil.setUID(remoteCopy.getArrayUID(), remoteCopy);
        for (TPDCreateRCopyTarget createTarget : createTargets) {
          TPDRemoteCopyTarget shadowTarget = new TPDRemoteCopyTarget();
          shadowTarget.setName(createTarget.getName());
          TPDXlatType targetState =
              TPDXlatType.build(new BigInteger("65536"), "Not ready", "Not ready");
          shadowTarget.setState(targetState);
          shadowTarget.setArrayUID(remoteCopy.getArrayUID());
          TPDXlatType.Builder targetType = TPDXlatType.newBuilder();
          if (createTarget.isFC()) {
            targetType.setId(new BigInteger("65536"));
            targetType.setDescription("FC");
            targetType.setShortDescription("FC");
          } else {
            targetType.setId(new BigInteger("65536"));
            targetType.setDescription("IP");
            targetType.setShortDescription("IP");
          }
          shadowTarget.setType(targetType.build());
          TPDUidUtil.setUID(remoteCopy.getUID(), shadowTarget);
          TPDStorageArray remoteSystem = null;
          // Each requested link becomes a shadow link named from the target name and local port
          // position, e.g. target T1 on node 0, slot 3, port 1 gives T1_0_3_1.
          for (TPDRCopyLinkOp createLink : createTarget.getLinks()) {
            TPDRemoteCopyLink shadowLink = new TPDRemoteCopyLink();
            TPDLpid localLpid = createLink.getLocalLPID();
            String shadowLinkName =
                String.format(
                    "%s_%d_%d_%d",
                    createTarget.getName(),
                    localLpid.getNode(),
                    localLpid.getSlot(),
                    localLpid.getPort());
            shadowLink.setName(shadowLinkName);
            shadowLink.setNode(localLpid);
            shadowLink.setTarget(createTarget.getName());
            shadowLink.setPortType(createLink.getLocalPort().getType());
            shadowLink.setAddress(createLink.getRemoteAddress());
            TPDXlatType linkState =
                TPDXlatType.build(new BigInteger("65536"), "Not ready", "Not ready");
            shadowLink.setState(linkState);
            shadowLink.setArrayUID(remoteCopy.getArrayUID());
            TPDUidUtil.setUID(remoteCopy.getUID(), shadowLink);
            // Only the first link's remote address is used to resolve the destination system;
            // later links of the same target are not looked up.
            if (remoteSystem == null) {
              // First find the destination system for this target
              remoteSystem =
                  RemoteCopyUtil.getTargetSystemByPortAddress(
                      createLink.getRemoteAddress(),
                      createLink.isFC());
            }
            // Links join the shadow configuration whether or not the destination system is
            // resolved.
            remoteCopy.getLinks().add(shadowLink);
          }
          // The shadow target is only added when its destination system is known.
          if (remoteSystem != null) {
            shadowTarget.setRemoteID(remoteSystem.getID());
            shadowTarget.setRemoteName(remoteSystem.getName());
            remoteCopy.getTargets().add(shadowTarget);
          }
        }
        addShadowObject(remoteCopy);
      }
    }
  }

  @Override
  protected void shadowObjectsExtraAfterCreate() {
    // Publish a cluster update so the shadow configuration becomes visible.
    TPDUpdateNotification rcNotification =
        TPDRemoteCopyTracker.getInstance().updateClusters();
    if (rcNotification != null) {
      TPDNotificationTracker.getInstance().addNotification(rcNotification);
    }
  }

  @Override
  protected void shadowObjectsExtraBeforeRemove() {
    // nothing to do here
  }

  @Override
  protected void shadowObjectsExtraAfterRemove() {
    // Publish a cluster update so the removal of the shadow configuration is seen.
    TPDUpdateNotification rcNotification =
        TPDRemoteCopyTracker.getInstance().updateClusters();
    if (rcNotification != null) {
      TPDNotificationTracker.getInstance().addNotification(rcNotification);
    }
  }

  /**
   * Builds the cluster URI for the first shadow object only; later calls
   * return an empty string.
   *
   * @throws BaseException
   */
  @Override
  protected String buildShadowObjectURI(TPDBaseObject shadowObject) throws BaseException {
    if (alreadyBuiltShadowObjectUri == false) {
      alreadyBuiltShadowObjectUri = true;
      String pluginName = "remotecopy";
      String serviceName = "rcservice";
      String relLinkName = "cluster";
      // The cluster is looked up by the shadow's array UID, so the URI belongs to whichever
      // system's shadow is passed first.
      TPDRemoteCopyCluster cluster = rcifc.findCluster(shadowObject.getArrayUID());
      return super.buildShadowObjectURI(
          pluginName,
          serviceName,
          relLinkName,
          null,
          cluster.getUID());
    }
    return "";
  }

  @Override
  protected CacheValidationParams getWaitForObjectValidationParams() {
    return null;
  }

  private void updateSystemLocations() throws Exception {
    // update system locations
    List<TPDException> exceptions = new ArrayList<TPDException>();
    if (!this.sysMap.isEmpty()) {
      for (Map.Entry<String, TPDSetSys> entry : sysMap.entrySet()) {
        TPDStorageArray storageArray = SystemUtil.getStorageArray(entry.getKey());
        try {
          // Read inside the try and captured by the validator below as the expected location.
          final String location = entry.getValue().getDescriptors().getLocation();

          // update task to reflect current state
          this.taskExec.setApplicationTaskExecCommand(
              TPDOperation.SYSTEM_MODIFY.getOperationName(storageArray.getVersion()));

          TPDApi.getInstance().getArrayManager().modify(storageArray, entry.getValue());

          this.taskExec.setApplicationTaskCheckIfUpdated();
          ObjectUpdateValidator locationUpdateValidator = new ObjectUpdateValidator() {
            public boolean isObjectUpdated(TPDBaseObject object) {
              TPDStorageArray system = (TPDStorageArray) object;
              // A null or empty requested location accepts any update; otherwise the system's
              // current location must match it, ignoring case.
              if (location != null && !location.isEmpty()
                  && !system.getDescriptors().getLocation().equalsIgnoreCase(location)) {
                return false;
              }
              return true;
            }
          };
          this.taskExec.waitForObjectToUpdate(storageArray.getUID(), locationUpdateValidator);
        }
        catch (TPDException qpe) {
          exceptions.add(qpe);
        }
      }
    }
    // One failure is rethrown unchanged, two or more are wrapped in one exception, and none means
    // a normal return.
    if (exceptions.size() == 1) {
      throw exceptions.get(0);
    } else if (exceptions.size() > 1) {
      throw new TPDMultipleException(exceptions);
    }
  }

  @Override
  public ApplicationTaskResponse execute() throws BaseException {
    // put the full list of systems involved in name of task
    String configuredSystems = "";
    String separator = ", ";
    // Each name gets a leading separator, which replaceFirst then strips: systems A and B give ",
    // A, B" and then "A, B"; an empty map leaves empty parentheses in the name.
    for (TPDStorageArray sys : this.systemTargets.keySet()) {
      configuredSystems += separator + sys.getName();
    }
    configuredSystems = configuredSystems.replaceFirst(separator, "");
    String defaultName =
        String.format(
            "Create RC Configuration (%s)",
            configuredSystems);

    // Four fixed steps plus two per settings entry, e.g. two entries allow 8 steps.
    int maxSteps = 4 + sysMap.size() * 2;
    return super.execute(
        ViewUtils.localizedString(
            "OperationTaskName.RC_TARGET_CREATE",
            defaultName,
            new String[] { configuredSystems }),
        TPDTaskType.USER_OPERATION,
        maxSteps);
  }
}
