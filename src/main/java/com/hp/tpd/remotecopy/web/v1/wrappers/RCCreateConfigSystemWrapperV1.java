/*
 * Describes one remote copy target system in a create-configuration request. The name and disabled
 * state are written straight into a TPDCreateRCopyTarget built in the constructor and are read
 * back from it. The links and location are held only in this wrapper's own fields.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigSystemV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;
import com.tpd.inform.data.rc.op.TPDCreateRCopyTarget;

import java.util.List;

/**
 * Wrapper class implementing the RCCreateConfigSystemV1 interface, backed by a
 * {@link TPDCreateRCopyTarget} API object.
 */
public class RCCreateConfigSystemWrapperV1 extends BaseDomainSetWrapper implements RCCreateConfigSystemV1 {

    private String systemName;
    private List<RCCreateConfigLinkWrapperV1> links = null;
    private String location;

    public RCCreateConfigSystemWrapperV1() {
        // Starts with an empty name and disabled set to false, so getSystemName() and isDisabled()
        // return those values until the setters run.
        super.apiObject = new TPDCreateRCopyTarget("", false);
    }

    @Override
    public void setSystemName(String systemName) {
        this.systemName = systemName;
        // The name is kept both in the field and on the API object; getSystemName reads the API
        // object, so that is the copy that counts.
        super.apiObject.setName(this.systemName);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigSystemV1#getSystemName()
     */
    @Override
    public String getSystemName() {
        return super.apiObject.getName();
    }

    /**
     * The cast relies on apiObject still being the TPDCreateRCopyTarget assigned in the
     * constructor.
     */
    @Override
    public void setDisabled(boolean disabled) {
        ((TPDCreateRCopyTarget) apiObject).setDisabled(disabled);
    }

    @Override
    public void setLinks(List<RCCreateConfigLinkWrapperV1> links) {
        this.links = links;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigSystemV1#getLinks()
     */
    @Override
    public List<RCCreateConfigLinkWrapperV1> getLinks() {
        return links;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigSystemV1#isDisabled()
     */
    @Override
    public boolean isDisabled() {
        return ((TPDCreateRCopyTarget) apiObject).isDisabled();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigSystemV1#getLocation()
     */
    @Override
    public String getLocation() {
        return location;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigSystemV1#setLocation(java.lang.String)
     */
    @Override
    public void setLocation(String key) {
        // Stored as given; nothing here interprets or validates the location string.
        this.location = key;
    }
}
