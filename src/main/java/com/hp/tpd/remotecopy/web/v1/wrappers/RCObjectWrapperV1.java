/*
 * Wraps a TPDRemoteCopy for REST output, with a URI template built from its UID, and adds the UID
 * of the cluster it belongs to. The cluster UID is filled only by the two-argument constructor or
 * by a subclass through setClusterUID. The other constructors leave it null.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.RCObjectV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.tpd.inform.data.rc.TPDRemoteCopy;

import org.jboss.resteasy.spi.touri.URITemplate;

/**
 * Implementation of the {@link RCObjectV1} interface (wrapping the API object type <code>TPDRemoteCopy</code>).
 * 
 */
@URITemplate(value = "{UID}")
public class RCObjectWrapperV1 extends DeviceGetWrapper implements RCObjectV1 {

    private String clusterUID;

    public RCObjectWrapperV1() {
    }

    public RCObjectWrapperV1(TPDRemoteCopy apiObj) {
        super(apiObj);
    }

    public RCObjectWrapperV1(String clusterUid, TPDRemoteCopy apiObj) {
        super(apiObj);
        // Stored as given; no lookup checks that this cluster actually holds the remote copy.
        setClusterUID(clusterUid);
    }

    private TPDRemoteCopy getWrappedObj() {
        return (TPDRemoteCopy) apiObject;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCObjectV1#getClusterUID()
     */
    @Override
    public String getClusterUID() {
        return clusterUID;
    }

    protected void setClusterUID(String clusterUid) {
        this.clusterUID = clusterUid;
    }

}
