/*
 * Holds the fields of one journal to add: name, size, size unit and device type, all as strings
 * that default to null. Size and unit are kept as separate unparsed strings, and no parsing or
 * unit conversion happens in this class.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.journal;

import com.hp.tpd.remotecopy.web.v1.model.journal.RCManageJournalAddJournalV1;

public class RCManageJournalAddJournalWrapperV1 implements RCManageJournalAddJournalV1
{
  private String journalName = null;
  private String size = null;
  private String sizeUnit = null;
  private String devType = null;

  public String getJournalName()
  {
    return journalName;
  }
  
  public String getSize()
  {
    return size;
  }
  
  public String getSizeUnit()
  {
    return sizeUnit;
  }
  
  public String getDevType()
  {
    return devType;
  }

  @Override
  public void setJournalName(String journalName)
  {
    this.journalName = journalName;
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
  
  @Override
  public void setDevType(String devType)
  {
    this.devType = devType;
  }
}
