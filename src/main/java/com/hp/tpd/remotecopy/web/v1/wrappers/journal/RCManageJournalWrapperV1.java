/*
 * Gathers one system's journal changes as three lists of add, remove and set wrappers, along with
 * a system UID. The constructor installs a fresh TPDModifyRCopyJournal as the superclass's
 * apiObject. Of all the setters only setSystemUID forwards its value into that modify object; the
 * three lists are stored and returned as given and are not copied into it here.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.journal;

import com.hp.tpd.remotecopy.web.v1.model.journal.RCManageJournalV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;
import com.tpd.inform.data.rc.op.TPDModifyRCopyJournal;

import java.util.List;

public class RCManageJournalWrapperV1 extends BaseDomainSetWrapper implements RCManageJournalV1
{
  private String systemUID = null;
  
  private List<RCManageJournalAddJournalWrapperV1> addJList = null;
  private List<RCManageJournalRemoveJournalWrapperV1> removeJList = null;
  private List<RCManageJournalSetJournalWrapperV1> setJList = null;

  public RCManageJournalWrapperV1()
  {
    super.apiObject = new TPDModifyRCopyJournal();
  }

  public TPDModifyRCopyJournal getModifyObject()
  {
    return (TPDModifyRCopyJournal) super.apiObject;
  }

  @Override
  public String getSystemUID()
  {
    return systemUID;
  }
  
  @Override
  public List<RCManageJournalAddJournalWrapperV1> getAddJournals()
  {
    return addJList;
  }
  
  @Override
  public List<RCManageJournalRemoveJournalWrapperV1> getRemoveJournals()
  {
    return removeJList;
  }
  
  @Override
  public List<RCManageJournalSetJournalWrapperV1> getSetJournals()
  {
    return setJList;
  }

  @Override
  public void setSystemUID(String systemUID)
  {
    this.systemUID = systemUID;
    // The UID is kept in both places, so the getter and the modify object agree only when the
    // system UID is set through this method.
    getModifyObject().setSystemUID(systemUID);
  }

  @Override
  public void setAddJournals(List<RCManageJournalAddJournalWrapperV1> addJournals)
  {
    this.addJList = addJournals;
  }

  @Override
  public void setRemoveJournals(List<RCManageJournalRemoveJournalWrapperV1> removeJournals)
  {
    this.removeJList = removeJournals;
  }

  @Override
  public void setSetJournals(List<RCManageJournalSetJournalWrapperV1> setJournals)
  {
    this.setJList = setJournals;
  }

}
