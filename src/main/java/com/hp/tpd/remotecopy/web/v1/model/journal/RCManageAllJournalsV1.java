/*
 * Maps a whole collection of journal wrappers to one JSON array named allJournals, with the getter
 * and setter sharing that key so the list reads and writes the same way.
 */
package com.hp.tpd.remotecopy.web.v1.model.journal;

import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalWrapperV1;
import com.hp.tpd.share.web.model.base.BaseSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCManageAllJournalsV1 extends BaseSet {

  @JsonProperty("allJournals")
  void setAllJournals(List<RCManageJournalWrapperV1> listObjects);

  @JsonProperty("allJournals")
  List<RCManageJournalWrapperV1> getAllJournals();
}
