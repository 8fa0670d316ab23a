package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The interface RC manage journals dialog.
 */
public interface RCManageJournalsDialogV1 extends BaseGet {
    /**
     * Gets available arrays.
     *
     * @return the available arrays
     */
    @JsonProperty("availableArrays")
    List<RCSystemListV1> getArraysList();

    /**
     * Gets manage journal list.
     *
     * @return the journals
     */
    @JsonProperty("journals")
    List<RCManageJournalGetV1> getManageJournals();

    /**
     * The interface Remote copy system list menu.
     */
    public interface RCSystemListV1 {

        @JsonProperty("uid")
        String getUID();

        @JsonProperty("name")
        String getName();

        /**
         * A system lists several device types, sent as a JSON array. Each journal carries a single
         * devType string.
         */
        @JsonProperty("devType")
        List<String> getDevType();
    }

}
