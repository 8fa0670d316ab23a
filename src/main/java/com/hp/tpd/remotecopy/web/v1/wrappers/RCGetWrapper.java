/*
 * Base for remote copy wrappers that need the owning remote copy UID and its cluster. The
 * constructors pass the API object to DeviceGetWrapper and then call setBaseAttr, which records
 * the cluster and both UIDs. The no-argument constructor sets none of them, so the getters return
 * null until a subclass calls setBaseAttr or the protected setters.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.model.RemoteCopyComponent;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;

/**
 * Common base class of all 'RemoteCopyComponent' wrapper objects that provides convenience like the
 * {@link #getClusterUID()} and {@link #getRemoteCopyUID()} implementations required by the {@link RemoteCopyComponent}
 * interface.
 * 
 */
public abstract class RCGetWrapper extends DeviceGetWrapper implements RemoteCopyComponent {

    private String clusterUID;
    private String rcUID;
    /**
     * Kept so getClusterName can be answered later. It is null whenever setBaseAttr was skipped or
     * was given a null rc.
     */
    private TPDRemoteCopyCluster rcCluster;

    protected RCGetWrapper() {
    }

    protected RCGetWrapper(TPDRemoteCopy rc, TPDBaseObject apiObject) {
        super(apiObject);
        setBaseAttr((TPDRemoteCopyCluster)null, rc);
    }

    protected RCGetWrapper(TPDRemoteCopyCluster cluster, TPDRemoteCopy rc, TPDBaseObject apiObject) {
        super(apiObject);
        setBaseAttr(cluster, rc);
    }

    protected void setBaseAttr(TPDRemoteCopyCluster cluster, TPDRemoteCopy rc) {
        // A null rc leaves all three fields unchanged, so a call with a null cluster and a null rc
        // does nothing.
        if (rc != null) {
            if (cluster == null) {
                // Not provided, so lookup the corresponding cluster
                cluster = (TPDRemoteCopyCluster) TPDApi.getInstance().getRemoteCopyManager().getCluster(rc);
            }
            rcCluster = cluster;
            // The cluster UID comes from the passed-in cluster if there was one, otherwise from
            // the cluster that the remote copy manager returned for rc.
            setClusterUID(cluster.getUID());
            setRemoteCopyUID(rc.getUID());
        }
    }

    /**
     * @see com.hp.tpd.remotecopy.web.v1.model.RemoteCopyComponent#getClusterUID()
     */
    public String getClusterUID() {
        return clusterUID;
    }

    public String getClusterName() {
        // Delegates to RemoteCopyUtil with the stored cluster, which may be null as described on
        // rcCluster.
        return RemoteCopyUtil.getClName(rcCluster);
    }

    protected void setClusterUID(String clusterUid) {
        this.clusterUID = clusterUid;
    }

    /**
     * @see com.hp.tpd.remotecopy.web.v1.model.RemoteCopyComponent#getRemoteCopyUID()
     */
    public String getRemoteCopyUID() {
        return rcUID;
    }

    protected void setRemoteCopyUID(String rcUid) {
        this.rcUID = rcUid;
    }

}
