/*
 * Top-level create-configuration request: a list of RCCreateConfigSystemWrapperV1 entries, each
 * holding its own links, plus a mixed-mode flag. Unlike the system wrapper, it sets no API object
 * of its own.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;

import java.util.List;

/**
 * Wrapper class implementing the RCCreateConfigV1 interface.
 */
public class RCCreateConfigWrapperV1 extends BaseDomainSetWrapper implements RCCreateConfigV1 {

    /**
     * Null until setSystems is called; the list is stored by reference and returned as is.
     */
    private List<RCCreateConfigSystemWrapperV1> systems;
    /**
     * Defaults to false when the request never sets it.
     */
    private boolean isMixedMode;

    /**
     * Leaves systems null and the mixed-mode flag false.
     */
    public RCCreateConfigWrapperV1() {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigV1#setSystems(java.util.List)
     */
    @Override
    public void setSystems(List<RCCreateConfigSystemWrapperV1> systems) {
        this.systems = systems;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigV1#getSystems()
     */
    @Override
    public List<RCCreateConfigSystemWrapperV1> getSystems() {
        return systems;
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigV1#setMixedMode(boolean)
     */
    @Override
    public void setMixedMode(boolean mixedMode) {
        this.isMixedMode = mixedMode;
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigV1#isMixedMode()
     */
    @Override
    public boolean isMixedMode() {
        return this.isMixedMode;
    }
}
