/*
 * Names one journal to remove; the name defaults to null, and no modify object is set up here.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.journal;

import com.hp.tpd.remotecopy.web.v1.model.journal.RCManageJournalRemoveJournalV1;
import com.hp.tpd.share.web.wrappers.base.BaseSetWrapper;

public class RCManageJournalRemoveJournalWrapperV1 extends BaseSetWrapper implements RCManageJournalRemoveJournalV1
{
  private String journalName = null;

  @Override
  public void setJournalName(String journalName)
  {
    this.journalName = journalName;
  }

  public String getJournalName()
  {
    return journalName;
  }
}
