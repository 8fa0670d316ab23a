package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Interface for manage Journals get model.
 */
public interface RCManageJournalGetV1 extends BaseGet {

    /**
     * Gets the array uid.
     *
     * @return the array uid
     */
    @JsonProperty("arrayUID")
    String getArrayUID();

    /**
     * Gets the array name.
     *
     * @return the array name
     */
    @JsonProperty("arrayName")
    String getArrayName();

    /**
     * Gets the journal name.
     *
     * @return the journal name
     */
    @JsonProperty("journalName")
    String getJournalName();

    /**
     * Gets the device type.
     *
     * @return the device type
     */
    @JsonProperty("devType")
    String getDevType();

    /**
     * Gets the journal size.
     *
     * @return the journal size
     */
    @JsonProperty("size")
    long getSize();

}
