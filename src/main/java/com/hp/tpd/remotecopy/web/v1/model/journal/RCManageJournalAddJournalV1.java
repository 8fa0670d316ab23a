/*
 * Binds the JSON fields of a single journal addition to setters, with size and sizeUnit carried as
 * two separate strings.
 */
package com.hp.tpd.remotecopy.web.v1.model.journal;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCManageJournalAddJournalV1 {

  @JsonProperty("journalName")
  void setJournalName(String journalName);

  @JsonProperty("size")
  void setSize(String size);

  @JsonProperty("sizeUnit")
  void setSizeUnit(String sizeUnit);

  @JsonProperty("devType")
  void setDevType(String DevType);
}
