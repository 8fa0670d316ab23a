/*
 * Builds the Groups and Modes page data for one remote copy cluster. getRcGroupsList turns each of
 * the cluster's remote copies whose storage array can be found into a per-system row. Each row
 * counts, when it is built, the cluster's group combos whose source array is that remote copy's
 * array, by state and by disaster recovery state. getRcModeList makes one row per replication
 * mode, and each row recounts its groups and volumes from the cluster's group combos every time a
 * getter is called. Topology graph data is not computed here: it is stored through setGraphData
 * and handed back unchanged.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCConfigGroupsV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCViewGroupComboWrapperV1;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterTopologyGraphV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jboss.resteasy.spi.touri.URITemplate;

/**
 * Represents the info on the Groups and Modes page for a single remote copy cluster.
 */
@URITemplate("{UID}")
public class RCConfigGroupsWrapperV1 extends DeviceGetWrapper implements RCConfigGroupsV1 {

    /**
     * Holds whatever was last passed to setGraphData; it stays null until a caller sets it.
     */
    private RCClusterTopologyGraphV1 graphData;

    /**
     * Constructor to build off api object.
     * 
     * @param apiObject
     *            the remote copy cluster.
     */
    public RCConfigGroupsWrapperV1(TPDRemoteCopyCluster apiObject) {
        super(apiObject);
    }

    /**
     * Convert object to specific object wrapped.
     * 
     * @return the object reference
     */
    private TPDRemoteCopyCluster getWrappedObj() {
        // The cast holds because the only constructor takes a TPDRemoteCopyCluster and passes it
        // to the superclass as apiObject.
        return (TPDRemoteCopyCluster) apiObject;
    }

    @Override
    public String getName() {
        return RemoteCopyUtil.getClName(getWrappedObj());
    }

    @SuppressWarnings("unchecked")
    public List<TPDRemoteCopy> getPrimaryRCList() {
        // Asks the shared remote copy manager for this cluster's source remote copies with all
        // their links; the call result is returned as is.
        TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
        List<TPDRemoteCopy> primaryRCList = rcMgr.getSourcesWithAllLinks(getWrappedObj());
        return primaryRCList;
    }

    /**
     * One row per storage system. All five counters are filled once by countGroups in the
     * constructor, so a row does not follow later changes in the cluster.
     */
    class RCGroupsListWrapperV1 implements RCGroupsListV1 {
        private TPDStorageArray array;
        private TPDRemoteCopy rc;

        private int newCount;
        private int startedCount;
        private int stoppedCount;
        private int failoverCount;
        private int recoverCount;

        public RCGroupsListWrapperV1(final TPDStorageArray array, final TPDRemoteCopy rc) {
            this.array = array;
            this.rc = rc;
            countGroups();
        }

        private void countGroups() {
            // When the cluster reports no group combos, countGroups returns at once and every
            // counter stays at zero.
            final List<TPDRemoteCopyGroupCombo> groupCombos = getWrappedObj().getGroupCombo();
            if (groupCombos == null) {
                return;
            }

            final String rcArrayUID = rc.getArrayUID();
            for (TPDBaseObject obj : groupCombos) {
                final RCViewGroupComboWrapperV1 gcWrap = new RCViewGroupComboWrapperV1((TPDRemoteCopyGroupCombo) obj,
                        getWrappedObj(), CapacityUnit.GiB);
                final String groupSourceArrayUID = gcWrap.getSourceArrayUID();
                final String groupState = gcWrap.getGroupState();
                final String groupDR = gcWrap.getStateDR();
                
                // Only groups whose source array UID matches this row's array are counted.
                // StringUtils.equals treats two nulls as equal, so a null source UID matches a
                // null array UID.
                if (StringUtils.equals(groupSourceArrayUID, rcArrayUID)) {
                    // For SLD groups the state is matched with contains, so a state string holding
                    // both "Started" and "Stopped" adds one to each counter. Other groups must
                    // match a state exactly.
                    if(gcWrap.isSyncLongDistance()) {
                        if(StringUtils.isNotEmpty(groupState) && groupState.contains("New")) {
                            newCount++;
                        }
                        if(StringUtils.isNotEmpty(groupState) && groupState.contains("Started")) {
                            startedCount++;
                        }
                        if(StringUtils.isNotEmpty(groupState) && groupState.contains("Stopped")) {
                            stoppedCount++;
                        }
                    }else {
                        if (StringUtils.equals(groupState, "New")) {
                            newCount++;
                        }
                        if (StringUtils.equals(groupState, "Started")) {
                            startedCount++;
                        }
                        if (StringUtils.equals(groupState, "Stopped")) {
                            stoppedCount++;
                        }
                    }
                    // The disaster recovery counts are taken apart from the state counts, so one
                    // group can add to a state column and to a DR column.
                    if (StringUtils.equals(groupDR, TPDDisasterRecoveryState.FAILOVER.toString())) {
                        failoverCount++;
                    }
                    if (StringUtils.equals(groupDR, TPDDisasterRecoveryState.RECOVER.toString())) {
                        recoverCount++;
                    }
                }
            }
        }

        @Override
        public String getSystemName() {
            return array.getName();
        }

        @Override
        public int getNewCount() {
            return newCount;
        }

        @Override
        public int getStartedCount() {
            return startedCount;
        }

        @Override
        public int getStoppedCount() {
            return stoppedCount;
        }

        @Override
        public int getFailoverCount() {
            return failoverCount;
        }

        @Override
        public int getRecoverCount() {
            return recoverCount;
        }
    }

    @Override
    public List<RCGroupsListV1> getRcGroupsList() {
        List<RCGroupsListV1> wrappers = new ArrayList<RCConfigGroupsV1.RCGroupsListV1>();
        // Null entries are skipped, and a remote copy whose array UID resolves to no storage array
        // yields no row, so the list can be shorter than the cluster's remote copy list.
        final List<TPDRemoteCopy> primaryList = getWrappedObj().getRemoteCopies();

        TPDStorageArray array = null;

        for (TPDBaseObject obj : primaryList) {
            final TPDRemoteCopy rc = (TPDRemoteCopy) obj;
            if (rc == null) {
                continue;
            }
            array = SystemUtil.getStorageArray(rc.getArrayUID());
            if (array != null) {
                wrappers.add((new RCGroupsListWrapperV1(array, rc)));
            }
        }
        return wrappers;
    }

    /**
     * One row per replication mode. getGroupCount and getVolumeCount read the cluster's group
     * combos again on each call, so their values follow the cluster's current state.
     */
    class RCModeListWrapperV1 implements RCModeListV1 {
        private TPDRemoteCopyMode mode;

        public RCModeListWrapperV1(final TPDRemoteCopyMode mode) {
            this.mode = mode;
        }

        @Override
        public String getModeName() {
            // MIXED, UNKNOWN and any other mode fall to "Unknown", although getRcModeList never
            // creates rows for MIXED or UNKNOWN.
            switch (mode) {
                case SYNC:
                    return "Synchronous";
                case PERIODIC:
                    return "Periodic";
                case ASYNC:
                    return "Asynchronous";
                case SLD:
                    return "SLD";
                default:
                    return "Unknown";
            }
        }

        @Override
        public int getGroupCount() {
            // All four mode tallies are computed on every call, and only the one for this row's
            // mode is returned at the end. No group combos gives zero for every mode.
            final List<TPDRemoteCopyGroupCombo> groups = getWrappedObj().getGroupCombo();
            int groupCountSynchronous = 0;
            int groupCountPeriodic = 0;
            int groupCountAsync = 0;
            int groupCountSLD = 0;

            if (groups == null) {
                return 0;
            }

            for (TPDBaseObject obj : groups) {
                final TPDRemoteCopyGroupCombo group = (TPDRemoteCopyGroupCombo) obj;
                // The flags are tested one by one, not as a chain. Sync and periodic leave out SLD
                // groups, but an SLD group that also reports asynchronous counts under both ASYNC
                // and SLD.
                if (group != null && group.isSynchronous() && !group.isSynchronousLongDistance()) {
                    groupCountSynchronous++;
                }
                if (group != null && group.isPeriodic() && !group.isSynchronousLongDistance()) {
                    groupCountPeriodic++;
                }
                if (group != null && group.isAsynchronous()) {
                    groupCountAsync++;
                }
                if (group != null && group.isSynchronousLongDistance()) {
                    groupCountSLD++;
                }
            }

            if (mode == TPDRemoteCopyMode.SYNC) {
                return groupCountSynchronous;
            } else if (mode == TPDRemoteCopyMode.PERIODIC) {
                return groupCountPeriodic;
            } else if (mode == TPDRemoteCopyMode.ASYNC) {
                return groupCountAsync;
            } else if (mode == TPDRemoteCopyMode.SLD) {
                return groupCountSLD;
            }
            // Reached for any mode other than the four handled above, such as MIXED or UNKNOWN.
            return 0;
        }

        @Override
        public int getVolumeCount() {
            // Volumes are read from the acting primary group of each combo, not from the combo
            // itself. Combos that are null or have no acting primary group add nothing.
            final List<TPDRemoteCopyGroupCombo> groups = getWrappedObj().getGroupCombo();
            int volCountSynchronous = 0;
            int volCountPeriodic = 0;
            int volCountAsync = 0;
            int volCountSLD = 0;
            
            if (groups == null) {
                return 0;
            }

            for (TPDBaseObject obj : groups) {
                final TPDRemoteCopyGroupCombo group = (TPDRemoteCopyGroupCombo) obj;
                if (group == null) {
                    continue;
                }
                final TPDRemoteCopyGroup rcgroup = RemoteCopyUtil.getActingPrimaryGroup(group);
                if (rcgroup == null) {
                    continue;
                }
                final List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
                // Null targets are treated as size zero, so the non-SLD branch skips the group
                // before it calls targets.get(0).
                final int size = targets == null ? 0 : targets.size();
                // For an SLD group, the volumes of every non-null target are added to volCountSLD,
                // so a volume replicated to two targets is added twice.
                if(group.isSynchronousLongDistance()) {
                    if (targets == null) {
                        continue;
                    }
                    List<TPDBaseObject> vvs = null;
                    for(TPDBaseObject tarObj : targets) {
                        TPDRemoteCopyGroupTarget target = (TPDRemoteCopyGroupTarget) tarObj;
                        if (target == null) {
                            continue ;
                        }
                        vvs = target.getVolumes();
                        if(vvs != null && group.isSynchronousLongDistance()) {
                            volCountSLD += vvs.size();
                        }
                        if (vvs != null && target.isSynchronous() && !group.isSynchronousLongDistance()) {
                            volCountSynchronous += vvs.size();
                        } else if (vvs != null && target.isPeriodic() && !group.isSynchronousLongDistance()) {
                            volCountPeriodic += vvs.size();
                        } else if (vvs != null && target.isAsynchronous()) {
                            volCountAsync += vvs.size();
                        }
                    }
                }else {
                    // A non-SLD group is counted only when it has exactly one target. For example,
                    // a group with two targets, or with none, adds no volumes to any mode.
                    if (size != 1) {
                        continue;
                    }
                    TPDRemoteCopyGroupTarget target = targets.get(0);
                    if (target == null) {
                        continue;
                    }
                    final List<TPDBaseObject> vvs = target.getVolumes();
                    // The else-if chain puts each group's volumes under only the first mode flag
                    // it reports, checked in the order sync, periodic, async.
                    if (vvs != null && group.isSynchronous()) {
                        volCountSynchronous += vvs.size();
                    } else if (vvs != null && group.isPeriodic()) {
                        volCountPeriodic += vvs.size();
                    } else if (vvs != null && group.isAsynchronous()) {
                        volCountAsync += vvs.size();
                    }
                }
            }

            // Only the total for this row's mode is returned. The SLD halving uses integer
            // division: 10 per-target volumes yield 5, and an odd total of 7 yields 3.
            if (mode == TPDRemoteCopyMode.SYNC) {
                return volCountSynchronous;
            } else if (mode == TPDRemoteCopyMode.PERIODIC) {
                return volCountPeriodic;
            } else if (mode == TPDRemoteCopyMode.ASYNC) {
                return volCountAsync;
            } else if (mode == TPDRemoteCopyMode.SLD) {
                // SLD volumes are counted once per target, i.e. twice per volume
                return volCountSLD / 2;
            }

            return 0;
        }

        @Override
        public String getClusterName() {
            // Gives the same cluster name as the outer getName.
            return RemoteCopyUtil.getClName(getWrappedObj());
        }
    }

    /**
     * Fill mode list.
     */
    @Override
    public List<RCModeListV1> getRcModeList() {
        // Rows follow the enum's declaration order. An SLD cluster gets every mode except MIXED,
        // UNKNOWN and ASYNC. Any other cluster gets every mode except MIXED, UNKNOWN and SLD,
        // since the else-if test is the exact opposite of the if test.
        final List<RCModeListV1> wrappers = new ArrayList<RCConfigGroupsV1.RCModeListV1>();
        // take this from the enum but remove mixed and unknown
        for (TPDRemoteCopyMode mode : TPDRemoteCopyMode.values()) {
            if (mode != TPDRemoteCopyMode.MIXED && mode != TPDRemoteCopyMode.UNKNOWN) {
                if (getWrappedObj().isSynchronousLongDistance()) {
                    if(mode != TPDRemoteCopyMode.ASYNC) {
                        wrappers.add(new RCModeListWrapperV1(mode));
                    }
                } else if (!getWrappedObj().isSynchronousLongDistance()) {
                    if(mode != TPDRemoteCopyMode.SLD) {
                        wrappers.add(new RCModeListWrapperV1(mode));
                    }
                }
            }
        }
        return wrappers;
    }

    @Override
    public void setGraphData(RCClusterTopologyGraphV1 graphWrapper) {
        // Stores the reference given, null included, with no copy or check.
        this.graphData = graphWrapper;
    }

    @Override
    public RCClusterTopologyGraphV1 getGraphData() {
        return this.graphData;
    }
}
