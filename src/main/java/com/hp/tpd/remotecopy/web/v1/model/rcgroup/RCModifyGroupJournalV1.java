/*
 * Binds a pairing of a local and a remote journal to one named target.
 */
package com.hp.tpd.remotecopy.web.v1.model.rcgroup;

import org.codehaus.jackson.annotate.JsonProperty;

public interface RCModifyGroupJournalV1 {
  @JsonProperty("localJournal")
  void setLocalJournal(String localJournal);

  @JsonProperty("remoteJournal")
  void setRemoteJournal(String remoteJournal);

  @JsonProperty("targetName")
  void setTargetName(String targetName);
}
