/*
 * Binds the journalName key of a single journal removal to its only setter.
 */
package com.hp.tpd.remotecopy.web.v1.model.journal;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCManageJournalRemoveJournalV1 {
  @JsonProperty("journalName")
  void setJournalName(String journalName);
}
