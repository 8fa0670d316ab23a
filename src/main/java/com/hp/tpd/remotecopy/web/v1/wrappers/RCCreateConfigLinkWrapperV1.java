/*
 * Holds one link of a remote copy configuration request: a local port, a remote port, a link-type
 * flag, and target names with an action. The port setters take RCCreateConfigPortWrapperV1 objects
 * and resolve them right away to TPDPort through getPort. The array lookup therefore happens at
 * set time, only the resolved port is kept, and the getters return that resolved port. The target
 * name, old target name and action are stored as given, with no checks.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigLinkV1;
import com.tpd.inform.data.port.TPDPort;

public class RCCreateConfigLinkWrapperV1 implements RCCreateConfigLinkV1 {
    /**
     * Null until setLocalPort runs, and still null after it if getPort finds no port matching the
     * wrapper's uid and lpid.
     */
    private TPDPort localPort = null;
    private TPDPort remotePort = null;
    /**
     * Defaults to true, so a link that never has setTypeFC called reports isTypeFC() as true.
     */
    private boolean typeFC = true;
    private String targetName;
    private String oldTargetName;

    private String action;

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigLinkV1#getLocalPort()
     */
    @Override
    public TPDPort getLocalPort() {
        return localPort;
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigLinkV1#setLocalPort(com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigPortWrapperV1)
     */
    @Override
    public void setLocalPort(RCCreateConfigPortWrapperV1 port) {
        // The wrapper must not be null, and its uid and lpid should already be set, because
        // getPort compares both against the array object and returns null on any mismatch.
        this.localPort = port.getPort();
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigLinkV1#getRemotePort()
     */
    @Override
    public TPDPort getRemotePort() {
        return remotePort;
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigLinkV1#setRemotePort(com.hp.tpd.remotecopy.web.v1.wrappers.RCCreateConfigPortWrapperV1)
     */
    @Override
    public void setRemotePort(RCCreateConfigPortWrapperV1 port) {
        // Resolves the port the same way as setLocalPort, so a wrapper whose lpid does not match
        // the array's object leaves remotePort null.
        this.remotePort = port.getPort();
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigLinkV1#setTypeFC(boolean)
     */
    @Override
    public void setTypeFC(boolean typeFC) {
        this.typeFC = typeFC;
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigLinkV1#isTypeFC()
     */
    @Override
    public boolean isTypeFC() {
        return typeFC;
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigLinkV1#getTargetName()
     */
    @Override
    public String getTargetName() {
        return targetName;
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigLinkV1#setTargetName(java.lang.String)
     */
    @Override
    public void setTargetName(String name) {
        this.targetName = name;
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigLinkV1#setAction(java.lang.String)
     */
    @Override
    public void setAction(String action) {
        this.action = action;
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigLinkV1#setOldTargetName(java.lang.String)
     */
    @Override
    public void setOldTargetName(String oldTargetName) {
        this.oldTargetName = oldTargetName;
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigLinkV1#getAction()
     */
    @Override
    public String getAction() {
        return action;
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigLinkV1#getOldTargetName()
     */
    @Override
    public String getOldTargetName() {
        return oldTargetName;
    }
}
