/*
 * Mutable holder for RCPrimaryGroupViewV1: each setter stores a field that its getter returns
 * unchanged, and all fields stay null until set. The host's json writes it through the interface,
 * since the interface's package name contains ".model." and it declares getters, while this
 * class's package does not.
 */
package com.hp.tpd.remotecopy.web.v1.wrapper;

import com.hp.tpd.remotecopy.web.v1.model.RCPrimaryGroupViewV1;

/**
 * Implementation of the {@link RCPrimaryGroupViewV1} interface, filled by the view logic.
 */
public class RCPrimaryGroupViewWrapperV1 implements RCPrimaryGroupViewV1 {

    private String groupName;
    private String remoteName;
    private String groupUID;
    private String clusterUID;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public String getGroupUID() {
        return groupUID;
    }

    public void setGroupUID(String groupUID) {
        this.groupUID = groupUID;
    }

    public String getClusterUID() {
        return clusterUID;
    }

    public void setClusterUID(String clusterUID) {
        this.clusterUID = clusterUID;
    }

}
