// Stand-in for the storage array client API: the policies of one target of a remote copy group (part of a create or modify).
package com.tpd.inform.data.rc.op;

/**
 * Each flag is null when the operation leaves that policy unchanged. A null target name means
 * the policies apply to every target of the group.
 */
public class TPDRCopyGroupPolicy {

    private String targetName;
    private Boolean polAutoRecover;
    private Boolean polMTPP;
    private Boolean polOverPerAlert;
    private Boolean autoFailover;
    private Boolean pathManagement;

    public TPDRCopyGroupPolicy(String targetName, Boolean polAutoRecover, Boolean polMTPP, Boolean polOverPerAlert,
            Boolean autoFailover, Boolean pathManagement) {
        this.targetName = targetName;
        this.polAutoRecover = polAutoRecover;
        this.polMTPP = polMTPP;
        this.polOverPerAlert = polOverPerAlert;
        this.autoFailover = autoFailover;
        this.pathManagement = pathManagement;
    }

    public String getTargetName() {
        return targetName;
    }

    public Boolean getPolAutoRecover() {
        return polAutoRecover;
    }

    public Boolean getPolMTPP() {
        return polMTPP;
    }

    public Boolean getPolOverPerAlert() {
        return polOverPerAlert;
    }

    public Boolean getAutoFailover() {
        return autoFailover;
    }

    public Boolean getPathManagement() {
        return pathManagement;
    }
}
