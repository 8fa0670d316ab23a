// Stand-in for the storage array client API: a remote copy target of an array.
package com.tpd.inform.data.rc;

import com.tpd.inform.data.base.TPDXlatType;

/**
 * Another array this one replicates to, as this array reports it.
 */
public class TPDRemoteCopyTarget extends TPDRemoteCopyComponent {

    private static final long serialVersionUID = 1L;

    /** The name of the array the target points to. */
    private String systemName;
    /** The system ID of the array the target points to. */
    private long systemID;
    /** The ID of the matching target on the other array (the one pointing back here). */
    private long remoteID;
    /** The name of the matching target on the other array. */
    private String remoteName;
    /** e.g. "Ready", "Failed", "Not ready". */
    private TPDXlatType state;
    /** "FC" or "IP" (description and short description). */
    private TPDXlatType type;
    /** Throughput limit in KiB/s; 0 when unlimited. */
    private long throughput;
    /** True when the links of the target are tuned automatically. */
    private boolean automatic;
    private Boolean polMirrorConfig;
    /** Quorum witness status: "Started", "Not-Started", "Failed", ...; null when none is configured. */
    private TPDXlatType quorumStatus;
    /** Detail of the quorum witness status. */
    private String quorumStatusQual;
    /** Address of the quorum witness; null when none is configured. */
    private String qwIp;

    public TPDRemoteCopyTarget() {
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public long getSystemID() {
        return systemID;
    }

    public void setSystemID(long systemID) {
        this.systemID = systemID;
    }

    public long getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(long remoteID) {
        this.remoteID = remoteID;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public TPDXlatType getState() {
        return state;
    }

    public void setState(TPDXlatType state) {
        this.state = state;
    }

    public TPDXlatType getType() {
        return type;
    }

    public void setType(TPDXlatType type) {
        this.type = type;
    }

    public long getThroughput() {
        return throughput;
    }

    public void setThroughput(long throughput) {
        this.throughput = throughput;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    public Boolean getPolMirrorConfig() {
        return polMirrorConfig;
    }

    public void setPolMirrorConfig(Boolean polMirrorConfig) {
        this.polMirrorConfig = polMirrorConfig;
    }

    public TPDXlatType getQuorumStatus() {
        return quorumStatus;
    }

    public void setQuorumStatus(TPDXlatType quorumStatus) {
        this.quorumStatus = quorumStatus;
    }

    public String getQuorumStatusQual() {
        return quorumStatusQual;
    }

    public void setQuorumStatusQual(String quorumStatusQual) {
        this.quorumStatusQual = quorumStatusQual;
    }

    public String getQwIp() {
        return qwIp;
    }

    public void setQwIp(String qwIp) {
        this.qwIp = qwIp;
    }

    public boolean isQuorumWitnessStarted() {
        return isText(quorumStatus, "Started");
    }

    public boolean isQuorumWitnessNotStarted() {
        return isText(quorumStatus, "Not-Started");
    }
}
