/*
 * Describes a batch journal request aimed at one system, identified by systemUID. It carries three
 * lists of wrappers, built from the add, remove and set journal contracts. Every property has a
 * getter and a setter annotated with the same JSON key, so the object reads and writes the same
 * document shape. It also takes on the members of BaseDomainSet.
 */
package com.hp.tpd.remotecopy.web.v1.model.journal;

import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalAddJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalRemoveJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalSetJournalWrapperV1;
import com.hp.tpd.share.web.model.base.BaseDomainSet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCManageJournalV1 extends BaseDomainSet {
  @JsonProperty("systemUID")
  void setSystemUID(String systemUID);

  @JsonProperty("addJournals")
  void setAddJournals(List<RCManageJournalAddJournalWrapperV1> addJournals);

  @JsonProperty("removeJournals")
  void setRemoveJournals(List<RCManageJournalRemoveJournalWrapperV1> removeJournals);

  @JsonProperty("setJournals")
  void setSetJournals(List<RCManageJournalSetJournalWrapperV1> setJournals);

  /**
   * Each getter repeats its setter's key, so output uses the same field names as input, and
   * renaming one side alone would split them.
   */
  @JsonProperty("systemUID")
  String getSystemUID();

  @JsonProperty("addJournals")
  List<RCManageJournalAddJournalWrapperV1> getAddJournals();

  @JsonProperty("removeJournals")
  List<RCManageJournalRemoveJournalWrapperV1> getRemoveJournals();

  @JsonProperty("setJournals")
  List<RCManageJournalSetJournalWrapperV1> getSetJournals();
}
