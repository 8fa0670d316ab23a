/*
 * Holds the current journal name plus a new name, size and size unit for a journal change, all as
 * strings defaulting to null. Nothing here links these fields to a modify object, and a field left
 * unset simply stays null when read back.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.journal;

import com.hp.tpd.remotecopy.web.v1.model.journal.RCManageJournalSetJournalV1;

public class RCManageJournalSetJournalWrapperV1 implements RCManageJournalSetJournalV1
{
  private String journalName = null;
  private String newJournalName = null;
  private String size = null;
  private String sizeUnit = null;

  public String getJournalName()
  {
    return journalName;
  }
  
  public String getNewJournalName()
  {
    return newJournalName;
  }
  
  public String getSize()
  {
    return size;
  }
  
  public String getSizeUnit()
  {
    return sizeUnit;
  }

  @Override
  public void setJournalName(String journalName)
  {
    this.journalName = journalName;
  }

  @Override
  public void setNewJournalName(String newJournalName)
  {
    this.newJournalName = newJournalName;
  }

  @Override
  public void setSize(String size)
  {
    this.size = size;
  }

  @Override
  public void setSizeUnit(String sizeUnit)
  {
    this.sizeUnit = sizeUnit;
  }
}
