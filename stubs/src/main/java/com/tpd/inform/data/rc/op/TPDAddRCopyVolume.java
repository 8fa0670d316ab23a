// Stand-in for the storage array client API: a volume to add to a remote copy group (name = local volume name).
package com.tpd.inform.data.rc.op;

/**
 * Extends the remove-volume type because the project reads a group modify's added volumes
 * through that type (by name) when it compares them with the removed ones.
 */
public class TPDAddRCopyVolume extends TPDRemoveRCopyVolume {

    private static final long serialVersionUID = 1L;

    private String localArrayUID;
    private String target1;
    private String remoteVolume1;
    private String targetArrayUID1;
    private String target2;
    private String remoteVolume2;
    private String targetArrayUID2;
    /** Create the remote volumes instead of using existing ones. */
    private boolean autoCreateVV;

    public TPDAddRCopyVolume(String groupName, String localVolumeName, long localVolumeId, String localArrayUID,
            String target1, String remoteVolume1, String targetArrayUID1, String target2, String remoteVolume2,
            String targetArrayUID2, boolean autoCreateVV, boolean noSync) {
        super(localVolumeName, groupName, false);
        this.localArrayUID = localArrayUID;
        this.target1 = target1;
        this.remoteVolume1 = remoteVolume1;
        this.targetArrayUID1 = targetArrayUID1;
        this.target2 = target2;
        this.remoteVolume2 = remoteVolume2;
        this.targetArrayUID2 = targetArrayUID2;
        this.autoCreateVV = autoCreateVV;
    }

    public String getLocalArrayUID() {
        return localArrayUID;
    }

    public String getTarget1() {
        return target1;
    }

    public String getRemoteVolume1() {
        return remoteVolume1;
    }

    public String getTargetArrayUID1() {
        return targetArrayUID1;
    }

    public String getTarget2() {
        return target2;
    }

    public String getRemoteVolume2() {
        return remoteVolume2;
    }

    public String getTargetArrayUID2() {
        return targetArrayUID2;
    }

    public boolean isAutoCreateVV() {
        return autoCreateVV;
    }
}
