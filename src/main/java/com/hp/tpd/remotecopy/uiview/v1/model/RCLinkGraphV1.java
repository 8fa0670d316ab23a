package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.tpd.inform.data.port.TPDPortType;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Interface for remote copy links graph parameters.
 */
public interface RCLinkGraphV1 extends BaseGet {

    /**
     * Gets the 'from' UID.
     *
     * @return the 'from' UID
     */
    @JsonProperty("from")
    String getFrom();

    /**
     * Gets the 'from' node WWN, the counterpart of getToWWN. The 'from' and 'to' values hold UIDs,
     * while this pair holds WWNs. The WWNs have no setters here; only selection, link counts,
     * targets and ports can be changed.
     */
    @JsonProperty("fromWWN")
    String getFromWWN();

    /**
     * Sets the 'from' node is selected or not.
     *
     * @param fromSelected the 'from' node is selected or not
     */
    void setFromSelected(boolean fromSelected);

    /**
     * Gets if 'from' node is selected or not.
     *
     * @return the 'from' node is selected or not
     */
    @JsonProperty("fromSelected")
    boolean isFromSelected();

    /**
     * Gets the 'from' system status.
     *
     * @return the 'from' system status
     */
    @JsonProperty("fromSysStatus")
    AtlasState getFromSystemStatus();

    /**
     * Gets the 'to' UID.
     *
     * @return the 'to' UID
     */
    @JsonProperty("to")
    String getTo();

    /**
     * Gets the 'to' node WWN.
     *
     * @return the 'to' node WWN
     */
    @JsonProperty("toWWN")
    String getToWWN();

    /**
     * Sets the 'to' node is selected or not.
     *
     * @param toSelected the 'to' node is selected or not
     */
    void setToSelected(boolean toSelected);

    /**
     * Gets if the 'to' node is selected or not.
     *
     * @return the 'to' node is selected or not
     */
    @JsonProperty("toSelected")
    boolean isToSelected();

    /**
     * Gets the port type.
     *
     * @return the port type
     */
    @JsonProperty("type")
    TPDPortType getType();

    /**
     * Sets the up links.
     *
     * @param upLinks the up links
     */
    void setUpLinks(long upLinks);

    /**
     * Gets the up links.
     *
     * @return the up links
     */
    @JsonProperty("upLinks")
    long getUpLinks();

    /**
     * Sets the total links.
     *
     * @param totalLinks the total links
     */
    void setTotalLinks(long totalLinks);

    /**
     * Gets the total links.
     *
     * @return the total links
     */
    @JsonProperty("totalLinks")
    long getTotalLinks();

    /**
     * Gets the RC ports.
     *
     * @return the RC ports
     */
    @JsonProperty("ports")
    List<RCLinkPortGraphV1> getPorts();

    /**
     * Gets the from label.
     *
     * @return the from label
     */
    @JsonProperty("fromLabel")
    String getFromLabel();

    /**
     * Gets the to label.
     *
     * @return the to label
     */
    @JsonProperty("toLabel")
    String getToLabel();

    // system status
    /**
     * To system status of the remote copy link graph object.
     *
     * @return the to system status of the remote copy link graph object
     */
    @JsonProperty("toSysStatus")
    AtlasState getToSystemStatus();


    /**
     * The to target uid.
     *
     * @return to target uid
     */
    @JsonProperty("toTarget")
    String getToTarget();

    /**
     * The from target uid.
     *
     * @return from target uid
     */
    @JsonProperty("fromTarget")
    String getFromTarget();

    /**
     * Sets the to target uid.
     *
     * @param toTarget the to target uid
     */
    @JsonProperty("toTarget")
    void setToTarget(String toTarget);

    /**
     * Sets the from target uid.
     *
     * @param fromTarget the from target uid
     */
    @JsonProperty("fromTarget")
    void setFromTarget(String fromTarget);

    /**
     * Sets the list of ports.
     *
     * @param ports ports list to be set
     */
    void setPorts(List<RCLinkPortGraphV1> ports);
}
