/*
 * Binds the fields of a single journal change to setters, where journalName and newJournalName
 * arrive as separate keys in one object.
 */
package com.hp.tpd.remotecopy.web.v1.model.journal;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCManageJournalSetJournalV1 {
  @JsonProperty("journalName")
  void setJournalName(String journalName);

  @JsonProperty("newJournalName")
  void setNewJournalName(String newJournalName);

  @JsonProperty("size")
  void setSize(String size);

  @JsonProperty("sizeUnit")
  void setSizeUnit(String sizeUnit);
}
