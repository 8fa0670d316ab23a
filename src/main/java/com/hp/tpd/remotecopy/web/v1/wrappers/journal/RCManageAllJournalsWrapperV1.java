/*
 * Collects per-system journal change requests into one list and, on construction, installs a fresh
 * TPDModifyRCopyAllJournals as the superclass's apiObject. getModifyObject casts that object back;
 * the list is only stored here and is not copied into the modify object.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.journal;

import com.hp.tpd.remotecopy.web.v1.model.journal.RCManageAllJournalsV1;
import com.hp.tpd.share.web.wrappers.base.BaseSetWrapper;
import com.tpd.inform.data.rc.op.TPDModifyRCopyAllJournals;

import java.util.List;

public class RCManageAllJournalsWrapperV1 extends BaseSetWrapper implements RCManageAllJournalsV1
{
  private List<RCManageJournalWrapperV1> allJList = null;

  public RCManageAllJournalsWrapperV1()
  {
    super.apiObject = new TPDModifyRCopyAllJournals();
  }

  public TPDModifyRCopyAllJournals getModifyObject()
  {
    return (TPDModifyRCopyAllJournals) super.apiObject;
  }


  @Override
  public List<RCManageJournalWrapperV1> getAllJournals()
  {
    return allJList;
  }
  
  @Override
  public void setAllJournals(List<RCManageJournalWrapperV1> allJournals)
  {
    this.allJList = allJournals;
  }

}
