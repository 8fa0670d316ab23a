/*
 * Edits a remote copy configuration by reusing the create-configuration logic under an edit task.
 * The wrapped CreateRCConfigExec receives this executor as its external executor, so its command
 * changes and waits are recorded in this task. Only its executeCreate is run from here. No shadow
 * objects are made for an edit, so the shadow hooks are empty or return null.
 */
package com.hp.tpd.remotecopy.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.CreateOperationExecutor;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.array.op.TPDSetSys;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.op.TPDCreateRCopyTarget;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 *
 * Class handles execution of editing a Remote Copy Configuration.
 *
 * The work is delegated to a CreateRCConfigExec that reports its progress
 * through this executor's task.
 *
 */
public class EditRCConfigExec extends CreateOperationExecutor {

  private Map<TPDStorageArray, List<TPDCreateRCopyTarget>> systemTargets = null;
  private Map<String, TPDSetSys> sysMap;
  /**
   * Built in the constructor with this instance as its task executor.
   */
  CreateRCConfigExec createExecutor;

  public EditRCConfigExec(URI reqBaseURI,
                          String sessionToken,
                          Map<TPDStorageArray, List<TPDCreateRCopyTarget>> createTargetMap,
                          Map<String, TPDSetSys> sysMap,
                          String systemWWN) throws BaseException {
    // Unlike the create executor, no notification subtype is passed.
    super(reqBaseURI, sessionToken, systemWWN);
    this.systemTargets = createTargetMap;
    this.sysMap = sysMap;
    this.createExecutor =
        new CreateRCConfigExec(
            reqBaseURI,
            sessionToken,
            createTargetMap,
            sysMap,
            systemWWN,
            this);
  }

  @Override
  protected void executeCreate() throws Exception {
    if (this.systemTargets != null) {
      // The task takes the create executor's task name before the delegated work starts.
      updateApplicationTask(this.createExecutor.getTaskName());
      // Calls the create executor's step directly, so its target creation and setting updates run,
      // but its shadow objects are not built from here.
      this.createExecutor.executeCreate();
    }
  }

  @Override
  protected void createShadowObjects() {
    // no shadow objects for an edit
  }

  @Override
  protected void shadowObjectsExtraAfterCreate() {
    // no extra action needed here
  }

  @Override
  protected void shadowObjectsExtraBeforeRemove() {
    // nothing to do here
  }

  @Override
  protected String buildShadowObjectURI(TPDBaseObject shadowObject) throws BaseException {
    // nothing to do here
    return null;
  }

  @Override
  protected CacheValidationParams getWaitForObjectValidationParams() {
    return null;
  }

  @Override
  public ApplicationTaskResponse execute() throws BaseException {
    // put the full list of systems involved in name of task
    String configuredSystems = "";
    String separator = ", ";
    for (TPDStorageArray sys : this.systemTargets.keySet()) {
      configuredSystems += separator + sys.getName();
    }
    // Same joining as the create executor: systems A and B give "A, B".
    configuredSystems = configuredSystems.replaceFirst(separator, "");
    String defaultName =
        String.format(
            "Edit RC Configuration (%s)",
            configuredSystems);
    // Same step formula as the create executor: four plus two per settings entry.
    int maxSteps = 4 + (sysMap.size() * 2);

    ApplicationTaskResponse appTaskResp =
        super.execute(
            ViewUtils.localizedString(
                "OperationTaskName.RC_TARGET_MODIFY",
                defaultName,
                new String[] { configuredSystems }),
            TPDTaskType.USER_OPERATION,
            maxSteps);
    return appTaskResp;
  }
}
