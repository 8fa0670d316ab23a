// Stand-in for the storage array client API: the remote copy manager (reads and operations on the arrays' remote copy).
package com.tpd.inform.api;

import java.util.List;
import java.util.Set;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.rc.TPDRCopyPortsMap;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDCreateRCopy1toN;
import com.tpd.inform.data.rc.op.TPDCreateRCopyGroup;
import com.tpd.inform.data.rc.op.TPDDisasterRecoveryOp;
import com.tpd.inform.data.rc.op.TPDModifyRCopyAllJournals;
import com.tpd.inform.data.rc.op.TPDModifyRCopyGroup;
import com.tpd.inform.data.rc.op.TPDModifyRCopyTarget;
import com.tpd.inform.data.rc.op.TPDRCopyGroupFailover;
import com.tpd.inform.data.rc.op.TPDRCopyGroupRestore;
import com.tpd.inform.data.rc.op.TPDRCopyGroupReverse;
import com.tpd.inform.data.rc.op.TPDRecoverRCopyFPGVolumeOp;
import com.tpd.inform.datastore.immutable.IList;

public interface TPDRemoteCopyManagerIfc {

    // ---- reads

    /** Any object of the model by UID (arrays, remote copy objects, clusters, combos, ...), or null. */
    TPDBaseObject getObject(String uid);

    /** The clusters: arrays joined by remote copy targets. */
    IList<TPDRemoteCopyCluster> getClusters();

    /** The clusters with a remote copy of an array in the given domains (all when domains is null). */
    IList<TPDRemoteCopyCluster> getClustersByDomains(Set<String> domains);

    /** The cluster the remote copy belongs to, or null. */
    TPDRemoteCopyCluster getCluster(TPDRemoteCopy rc);

    /** The cluster the array belongs to, or null. */
    TPDRemoteCopyCluster findCluster(String arrayUID);

    /** The remote copy of every array. */
    IList<TPDRemoteCopy> getRemoteCopy();

    /** The remote copy of the array, or null for an unknown array. */
    TPDRemoteCopy getRemoteCopy(TPDStorageArray array);

    /** The remote copy of the array when it is in one of the domains (or in none), else null. */
    TPDRemoteCopy getRemoteCopyByDomains(TPDStorageArray array, Set<String> domains);

    /** The remote copy of the array the target points to, or null. */
    TPDRemoteCopy findTargetRemoteCopy(TPDRemoteCopyTarget target);

    /** The remote copies of the cluster that have links sending to a target. */
    List<TPDRemoteCopy> getSourcesWithAllLinks(TPDRemoteCopyCluster cluster);

    /** The tasks on the arrays of the cluster. */
    List<TPDBaseObject> getTasks(TPDRemoteCopyCluster cluster);

    /** The arrays that can take part in a new configuration (and the configured ones when includeConfigured). */
    List<TPDBaseObject> getConfigurableSystems(boolean includeConfigured);

    /** As above, among the given arrays only. */
    List<TPDBaseObject> getConfigurableSystems(boolean includeConfigured, List<TPDStorageArray> arrays);

    /** The free remote copy ports of the arrays and which ports of the selected arrays they can link to. */
    TPDRCopyPortsMap getAvailableRCPorts(List<TPDBaseObject> arrays, List<TPDBaseObject> selectedArrays,
            boolean excludeRCFC);

    // ---- configuration operations

    /** Creates targets with their links on several arrays. */
    void create(TPDCreateRCopy1toN create) throws TPDException;

    /** Changes a target: name, throughput, link tuning, links added and removed. */
    void modify(TPDRemoteCopyTarget target, TPDModifyRCopyTarget modify) throws TPDException;

    /** Removes targets (and their links); groups must no longer use them. */
    void removeTargets(List<? extends TPDBaseObject> targets, boolean force, boolean keepLinks)
            throws TPDException;

    /** Adds, changes and removes journals on one or more arrays. */
    void modifyRemoteCopyJournal(TPDModifyRCopyAllJournals journals) throws TPDException;

    void createQuorumWitness(TPDRemoteCopyTarget target, String ipAddress, boolean start) throws TPDException;

    void startQuorumWitness(TPDRemoteCopyTarget target) throws TPDException;

    void stopQuorumWitness(TPDRemoteCopyTarget target) throws TPDException;

    void removeQuorumWitness(TPDRemoteCopyTarget target) throws TPDException;

    /** Reads the quorum witness state of the targets again. */
    void refreshQuroumWitness(List<? extends TPDBaseObject> targets) throws TPDException;

    // ---- group operations

    /** Creates a group on the remote copy's array and its secondary groups on the target arrays. */
    void create(TPDRemoteCopy rc, TPDCreateRCopyGroup create) throws TPDException;

    /** Changes a group; online tells whether it may stay started (online add and remove of volumes). */
    void modify(TPDRemoteCopyGroup group, TPDModifyRCopyGroup modify, boolean online) throws TPDException;

    /** Removes a stopped group and its secondary groups. */
    void remove(TPDRemoteCopyGroup group) throws TPDException;

    /** Starts a group (all its targets) or one group target. */
    void start(TPDBaseObject groupOrTarget, boolean noInitialSync) throws TPDException;

    void startTargets(List<? extends TPDBaseObject> groupTargets, boolean noInitialSync) throws TPDException;

    /** Starts the group targets, trying again once; false when they could not be started. */
    boolean startTargetsWithRetry(List<? extends TPDBaseObject> groupTargets);

    /** Stops a group (all its targets) or one group target. */
    void stop(TPDBaseObject groupOrTarget, boolean noTakeSnapshots) throws TPDException;

    void stopTargets(List<? extends TPDBaseObject> groupTargets, boolean noTakeSnapshots) throws TPDException;

    /** Synchronizes a started group (all its targets) or one group target. */
    void sync(TPDBaseObject groupOrTarget, boolean noResyncSave) throws TPDException;

    void syncTargets(List<? extends TPDBaseObject> groupTargets, boolean noResyncSave) throws TPDException;

    /** Makes secondary groups primary (PRIMARY_REV) while their primary is lost. */
    void failover(TPDRCopyGroupFailover failover) throws TPDException;

    /** Swaps the roles of started synchronous groups and keeps them replicating. */
    void switchover(TPDRCopyGroupFailover switchover) throws TPDException;

    /** Replicates from failed over groups back to their natural primary groups. */
    void recover(TPDDisasterRecoveryOp recover) throws TPDException;

    /** Returns failed over or recovering groups to their natural roles. */
    void restore(TPDRCopyGroupRestore restore) throws TPDException;

    /** Reverts a failover, or (natural/current) reverses the direction of groups. */
    void reverse(TPDRCopyGroupReverse reverse) throws TPDException;

    /** Makes the array forget the file provisioning groups (FPGs) of the group; returns the IDs of the tasks started. */
    List<Long> forgetFpg(TPDRemoteCopyGroup group) throws TPDException;

    /** Recovers the file provisioning groups (FPGs) of a group that became primary. */
    void recoverFpg(TPDRemoteCopyGroup group) throws TPDException;

    /** Recovers file provisioning group (FPG) volumes on an array. */
    void recoverVolumes(TPDRecoverRCopyFPGVolumeOp op) throws TPDException;
}
