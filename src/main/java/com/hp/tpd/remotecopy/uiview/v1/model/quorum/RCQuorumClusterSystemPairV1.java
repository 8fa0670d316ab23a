/*
 * Models a system pair for quorum configuration as JSON: its name, its UID, its target pairs and
 * the selected target pair. It does not extend BaseGet, unlike RCQuorumConfigDialogDataV1, which
 * holds a list of these. isSimilarPair tests a local and a remote TPDStorageArray against the
 * pair. addTargetPair adds a from/to TPDRemoteCopyTarget pair.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.quorum;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/*
 * Within a remote copy system pair there may be multiple target pairs.
 */
public interface RCQuorumClusterSystemPairV1
{
    /**
     * Serialized under "names", plural, although it returns a single String.
     */
    @JsonProperty("names")
    String getName();

    @JsonProperty("UID")
    String getUID();

    @JsonProperty("targetPairs")
    List<RCQuorumClusterSystemPairV1.RCQuorumClusterTarget> getTargetPairs();

    @JsonProperty("selectedTargetPair")
    int getSelectedTargetPair();

    void setSelectedTargetPair(int selectedTargetPair);

    boolean isSimilarPair(TPDStorageArray localSystem, TPDStorageArray remoteSystem);

    void addTargetPair(TPDRemoteCopyTarget fromTarget, TPDRemoteCopyTarget toTarget);


    public interface RCQuorumClusterTarget
    {
        @JsonProperty("names")
        String getName();

        @JsonProperty("UID")
        String getUID();

        @JsonProperty("UIDs")
        List<String> getUIDs();

        @JsonProperty("IP")
        String getQwIP();

        /**
         * Boolean wrappers let "started" and "isQwSupported" be null in the JSON, which a
         * primitive boolean could not.
         */
        @JsonProperty("started")
        Boolean isQwStarted();

        @JsonProperty("isQwSupported")
        Boolean isQwSupported();

        boolean isSimilarPair(TPDRemoteCopyTarget fromTarget, TPDRemoteCopyTarget toTarget);
    }
}
