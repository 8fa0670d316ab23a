/*
 * Read-only view of a TPDRemoteCopyLink as a remote copy component. The target, local node port
 * and remote address come directly from the wrapped link, and the cluster and remote copy UIDs
 * come from RCGetWrapper.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.RCLinkV1;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;

/**
 * Implementation of the {@link RCLinkV1} interface (wrapping the API object type <code>TPDRemoteCopyLink</code>).
 *
 */
public class RCLinkWrapperV1 extends RCGetWrapper implements RCLinkV1 {

    public RCLinkWrapperV1() {
    }

    public RCLinkWrapperV1( TPDRemoteCopy rc, TPDRemoteCopyLink apiObject ) {
        super( rc, apiObject );
    }

    public RCLinkWrapperV1( TPDRemoteCopyCluster cluster, TPDRemoteCopy rc, TPDRemoteCopyLink apiObject ) {
        super( cluster, rc, apiObject );
    }

    private TPDRemoteCopyLink getWrappedObj() {
        return (TPDRemoteCopyLink) apiObject;
    }

    public String getTarget() {
        return getWrappedObj().getTarget();
    }

    public String getLocalNodePort() {
        // The node is held as a plain Object, so its toString() text is returned; a link with no
        // node gives null rather than the string "null".
        Object node = getWrappedObj().getNode();
        if (node != null) {
            return node.toString();
        }
        return null;
    }

    public String getRemoteAddress() {
        return getWrappedObj().getAddress();
    }

}
