/*
 * Carries a request to remove remote-copy targets: the list of target UIDs plus two flags for
 * removing and stopping groups. The list reference is stored and returned as passed, and both
 * flags default to false when never set.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.RCRemoveTargetsV1;

import java.util.List;

public class RCRemoveTargetsWrapperV1 implements RCRemoveTargetsV1
{

  private List<String> targetUIDs;

  private boolean      removeGroups;

  private boolean      stopGroups;

  @Override
  public List<String> getTargetUIDs()
  {
    return targetUIDs;
  }

  @Override
  public void setTargetUIDs(List<String> targetUIDs)
  {
    this.targetUIDs = targetUIDs;
  }

  @Override
  public boolean isRemoveGroups()
  {
    return removeGroups;
  }

  @Override
  public void setRemoveGroups(boolean removeGroups)
  {
    this.removeGroups = removeGroups;
  }

  @Override
  public boolean isStopGroups()
  {
    return stopGroups;
  }

  @Override
  public void setStopGroups(boolean stopGroups)
  {
    this.stopGroups = stopGroups;
  }

}
