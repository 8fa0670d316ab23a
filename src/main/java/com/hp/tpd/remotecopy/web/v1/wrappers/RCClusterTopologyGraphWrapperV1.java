/*
 * Builds a two-column topology graph of a remote copy cluster: systems placed left or right, and
 * connections between them that carry a link state and a transport type. The constructor first
 * derives physical connections from each remote copy's target links. It then splits the systems
 * into two sides and folds each connection's state and type onto the systems at its ends. For a
 * synchronous-long-distance cluster with exactly three systems, both lists are rebuilt around the
 * source system, and group-level connections with a second target replace the physical ones while
 * reusing their state and type. setGroupDirectionality can then mark which way replication flows
 * on each connection.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterTopologyGraphV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDArrayManagerIfc;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyComponent;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.util.TPDStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.resteasy.spi.touri.URITemplate;

@URITemplate("{UID}")
public class RCClusterTopologyGraphWrapperV1 extends DeviceGetWrapper implements RCClusterTopologyGraphV1 {

    /**
     * Graph nodes; replaced by the SLD layout when the constructor takes the three-system SLD
     * path.
     */
    public List<RCClusterGraphSystem> systems;
    /**
     * Graph edges; before the SLD rebuild these are physical array-to-array connections,
     * afterwards group-level connections that may carry a second target in to2.
     */
    public List<RCClusterGraphConnection> connections;
    /**
     * Copied from the cluster; it switches the lists to the SLD form only when exactly three
     * systems were found.
     */
    public boolean sld;
    /**
     * When true, setSldConnections keeps at most one connection: the first SLD primary group whose
     * array is the left-hand system.
     */
    public boolean overview;

    private TPDRemoteCopyManagerIfc rcIfc;
    private TPDArrayManagerIfc arrayIfc;
    /**
     * Arrays marked as selected; systemIsSelected matches their UID against each graph system's
     * array UID.
     */
    private List<TPDStorageArray> selectedSystems;

    /**
     * Layout values stored on each graph system; setSldConnections finds the SLD source by looking
     * for LEFT.
     */
    private static final String LEFT = "left";
    private static final String RIGHT = "right";

    /**
     * The managers and selectedSystems must be assigned before the builders below run, since
     * setConnections and getGraphSystemsMapFromTargets use rcIfc and systemIsSelected.
     */
    public RCClusterTopologyGraphWrapperV1(TPDRemoteCopyCluster remoteCopy, List<TPDStorageArray> selectedSystems, boolean overview) {
        this.apiObject = remoteCopy;
        this.overview = overview;

        rcIfc = TPDApi.getInstance().getRemoteCopyManager();
        arrayIfc = TPDApi.getInstance().getArrayManager();
        this.selectedSystems = selectedSystems;

        // Connections must exist before setSystems runs, because setSystems copies each
        // connection's state and type onto the systems at its two ends.
        this.connections = setConnections();
        this.systems = setSystems();

        this.sld = remoteCopy.isSynchronousLongDistance();

        // setSldSystems must run first: it clears and re-lays out the systems. setSldConnections
        // then reads the new LEFT system and refills the system states, while getConnections still
        // returns the physical list because this.connections is only replaced after that call
        // returns.
        if (sld && this.systems.size() == 3) {
            this.systems = setSldSystems();
            this.connections = setSldConnections();
        }
    }

    /**
     * Marks replication direction on the existing connections from the groups of the given remote
     * copies. Only groups that are started on some target and hold the primary role count, and
     * stopped targets are skipped. For a non-SLD link, a group from A to B sets the A-B connection
     * FORWARD, a group from B to A sets it BACKWARD, and once both are seen it becomes BOTH.
     * Example: groups A→B then B→A on a connection with from=A, to=B give NONE, then FORWARD, then
     * BOTH.
     */
    @Override
    public void setGroupDirectionality(List<TPDRemoteCopy> primaryRCList) {

        for (TPDRemoteCopy rc : primaryRCList) {

            if (rc.getGroups() != null) {

                for (TPDRemoteCopyGroup rcGroup : rc.getGroups()) {

                    if (rcGroup.isStartedOnAnyTarget() && rcGroup.isPrimaryRole()) {

                        for (TPDRemoteCopyComponent targetOb : rcGroup.getTargets()) {
                            TPDRemoteCopyGroupTarget target = (TPDRemoteCopyGroupTarget) targetOb;

                            if (target.isStopped()) {
                                continue;
                            }

                            // The group target carries only a numeric system ID, so the array UID
                            // is found by scanning every array; it stays null if no array has that
                            // ID.
                            String groupSourceArrayUID = rcGroup.getArrayUID();
                            long targetArrayId = target.getTargetSystemID();
                            String groupTargetArrayUID = null;

                            for (TPDStorageArray targetArray : arrayIfc.getAllArrays()) {

                                if (targetArray.getID() == targetArrayId) {
                                    groupTargetArrayUID = targetArray.getUID();
                                    break;
                                }
                            }

                            for (RCClusterGraphConnection conn : connections) {

                                String connSourceArrayUID = conn.getFrom();
                                String connTargetArrayUID = conn.getTo();
                                String connTarget2ArrayUID = conn.getTo2();

                                // SLD groups only touch SLD connections and vice versa, and a
                                // mixed pair is skipped. For an SLD pair, a match on the first
                                // target sets directional and a match on to2 sets directional2,
                                // and the scan continues without breaking.
                                if (rcGroup.isSynchronousLongDistance() || conn.isSld()) {
                                    if (rcGroup.isSynchronousLongDistance() && conn.isSld()) {
                                        if (TPDStringUtil.nonNullEquals(connSourceArrayUID, groupSourceArrayUID)
                                                && TPDStringUtil.nonNullEquals(connTargetArrayUID, groupTargetArrayUID)) {
                                            conn.setDirectional(RCClusterGraphConnection.DIRECTIONALITY.FORWARD);
                                        } else if (connSourceArrayUID.equals(groupSourceArrayUID)
                                                && TPDStringUtil.nonNullEquals(connTarget2ArrayUID, groupTargetArrayUID)) {
                                            conn.setDirectional2(RCClusterGraphConnection.DIRECTIONALITY.FORWARD);
                                        }

                                    }
                                } else if (TPDStringUtil.nonNullEquals(connSourceArrayUID, groupSourceArrayUID)
                                        && TPDStringUtil.nonNullEquals(connTargetArrayUID, groupTargetArrayUID)) {

                                    // Same orientation as the group: a connection already BACKWARD
                                    // now carries traffic both ways. The break ends the scan after
                                    // the first change; a connection already BOTH is left alone
                                    // and the scan continues.
                                    if (conn.getDirectional() == RCClusterGraphConnection.DIRECTIONALITY.BACKWARD) {
                                        conn.setDirectional(RCClusterGraphConnection.DIRECTIONALITY.BOTH);
                                        break;
                                    } else if (conn.getDirectional() != RCClusterGraphConnection.DIRECTIONALITY.BOTH) {
                                        conn.setDirectional(RCClusterGraphConnection.DIRECTIONALITY.FORWARD);
                                        break;
                                    }
                                } else if (TPDStringUtil.nonNullEquals(connSourceArrayUID, groupTargetArrayUID)
                                        && TPDStringUtil.nonNullEquals(connTargetArrayUID, groupSourceArrayUID)) {

                                    // Reverse orientation: the group flows from the connection's
                                    // to side to its from side, so FORWARD upgrades to BOTH and
                                    // anything other than BOTH becomes BACKWARD.
                                    if (conn.getDirectional() == RCClusterGraphConnection.DIRECTIONALITY.FORWARD) {
                                        conn.setDirectional(RCClusterGraphConnection.DIRECTIONALITY.BOTH);
                                        break;
                                    } else if (conn.getDirectional() != RCClusterGraphConnection.DIRECTIONALITY.BOTH) {
                                        conn.setDirectional(RCClusterGraphConnection.DIRECTIONALITY.BACKWARD);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<RCClusterGraphSystem> getSystems() {
        return this.systems;
    }

    @Override
    public List<RCClusterGraphConnection> getConnections() {
        return this.connections;
    }

    @Override
    public boolean isSld() {
        return this.sld;
    }

    private TPDRemoteCopyCluster getWrappedObj() {
        return (TPDRemoteCopyCluster) apiObject;
    }

    /**
     * Returns an empty list when no cluster is wrapped, so the builders below simply produce empty
     * results.
     */
    private List<TPDRemoteCopy> getRemoteCopiesObjs() {

        if (getWrappedObj() != null) {
            return getWrappedObj().getRemoteCopies();
        }
        return new ArrayList<>();
    }

    /**
     * For each remote copy target, finds the remote copy on the other side and its parent array,
     * and makes a graph system for that array keyed by array UID, so several targets on one array
     * yield one entry. Targets whose remote copy or array cannot be found are left out.
     */
    private Map<String, RCClusterGraphSystem> getGraphSystemsMapFromTargets(List<TPDRemoteCopyTarget> targetsObjs) {
        // Map of target RCClusterGraphSystem Arrays, so we can
        // continue building out our system map.
        Map<String, RCClusterGraphSystem> targetSystems = new HashMap<String, RCClusterGraphSystem>();

        for (TPDBaseObject targetObj : targetsObjs) {

            TPDRemoteCopyTarget target = (TPDRemoteCopyTarget) targetObj;
            String targetRCName = target.getName();
            TPDRemoteCopy targetRC = rcIfc.findTargetRemoteCopy(target);

            if (targetRC != null) {

                TPDStorageArray remoteSys = SystemUtil.getStorageArray(targetRC.getParentUID());

                if (remoteSys == null) {
                    continue;
                }

                RCClusterGraphSystemWrapper targetSystem = new RCClusterGraphSystemWrapper(
                        remoteSys.getName(),
                        remoteSys.getArrayUID(),
                        systemIsSelected(remoteSys.getArrayUID()));

                targetSystems.put(targetSystem.getUid(), (RCClusterGraphSystem) targetSystem);
            }
        }
        return targetSystems;
    }

    /**
     * Stamps one layout value on every system in the map, casting each to
     * RCClusterGraphSystemWrapper, which is what the builders here put into the maps.
     */
    private void setSystemsLayout(Map<String, RCClusterGraphSystem> map, String layout) {
        for (RCClusterGraphSystem system : map.values()) {
            ((RCClusterGraphSystemWrapper) system).setLayout(layout);
        }
    }

    /**
     * Linear search over the selected arrays comparing getUID with the given array UID; returns
     * false when the list is empty.
     */
    private boolean systemIsSelected(String uid) {
        for (TPDStorageArray selectedSystem : selectedSystems) {
            if (selectedSystem.getUID().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-lays out the existing systems for SLD. The array of the first remote copy that owns a
     * naturally sourced group with exactly two targets goes LEFT, and every other system goes
     * RIGHT. Connection state and type are cleared so setSldConnections can recompute them from
     * the SLD connections. If no such group exists, sourceUid stays null and all systems go RIGHT.
     * The result comes from a HashMap, so its order is not the input order.
     */
    private List<RCClusterGraphSystem> setSldSystems() {

        List<RCClusterGraphSystem> preSystemsList = this.getSystems();
        Map<String, RCClusterGraphSystem> systemsMap = new HashMap<>();

        List<TPDRemoteCopy> remoteCopies = getRemoteCopiesObjs();

        String sourceUid = null;

        // gather source uid
        sourceLoop:
        for (TPDBaseObject rcOb : remoteCopies) {
            TPDRemoteCopy rc = (TPDRemoteCopy) rcOb;

            // get source data
            if (rc.getGroups() != null) {

                for (TPDBaseObject rcGroupOb : rc.getGroups()) {

                    TPDRemoteCopyGroup rcGroup = (TPDRemoteCopyGroup) rcGroupOb;

                    List<TPDRemoteCopyGroup> groupTargetsObs = rcGroup.getTargets();
                    if (groupTargetsObs != null) {

                        if (groupTargetsObs.size() == 2 && rcGroup.isNaturalSource()) {
                            sourceUid = rc.getArrayUID();
                            break sourceLoop;
                        }
                    }
                }
            }
        }

        // mark which systems are sources and which are targets, construct systems
        for (RCClusterGraphSystem preSys : preSystemsList) {

            if (preSys.getUid().equals(sourceUid)) {
                ((RCClusterGraphSystemWrapper) preSys).setLayout(LEFT);
            } else {
                ((RCClusterGraphSystemWrapper) preSys).setLayout(RIGHT);
            }
            preSys.setConnectionState(null);
            preSys.setConnectionType(null);
            systemsMap.put(preSys.getUid(), preSys);
        }

        return new ArrayList<RCClusterGraphSystem>(systemsMap.values());
    }

    /**
     * Splits systems into two facing sides. The first remote copy with targets goes into map A and
     * its target arrays into map B. Each later remote copy that is not yet placed and has targets
     * goes into A if any of its target arrays is already in B, otherwise into B; its own targets
     * are not added. Example: X targets Y, then Z targets Y, giving X in A, Y in B, and Z in A
     * because Y is in B.
     */
    private List<RCClusterGraphSystem> setSystems() {

        Map<String, RCClusterGraphSystem> systemMapA = new HashMap<String, RCClusterGraphSystem>();
        Map<String, RCClusterGraphSystem> systemMapB = new HashMap<String, RCClusterGraphSystem>();

        List<String> sourceUIDs = new ArrayList<>();
        List<String> targetUIDs = new ArrayList<>();

        List<TPDRemoteCopy> remoteCopies = getRemoteCopiesObjs();

        // Find the first system with remote copies and put it in systemMapA
        for (TPDRemoteCopy remoteCopy : remoteCopies) {

            List<TPDRemoteCopyTarget> targetsObj = remoteCopy.getTargets();

            if (targetsObj != null && !targetsObj.isEmpty()) {

                RCClusterGraphSystemWrapper sourceSystem = new RCClusterGraphSystemWrapper(
                        remoteCopy.getName(),
                        remoteCopy.getArrayUID(),
                        systemIsSelected(remoteCopy.getArrayUID()));
                systemMapA.put(sourceSystem.getUid(), (RCClusterGraphSystem) sourceSystem);

                // Map of target RCClusterGraphSystem Arrays, so we can
                // continue building out our system map.
                Map<String, RCClusterGraphSystem> targetSystems = getGraphSystemsMapFromTargets(targetsObj);

                systemMapB.putAll(targetSystems);

                break;
            }
        }

        // Loop through the rest of the remote copies
        for (TPDRemoteCopy remoteCopy : remoteCopies) {

            // Skip the system that we've included already
            if (!systemMapA.containsKey(remoteCopy.getArrayUID()) && !systemMapB.containsKey(remoteCopy.getArrayUID())) {

                List<TPDRemoteCopyTarget> targetsObj = remoteCopy.getTargets();

                if (targetsObj == null || targetsObj.isEmpty()) {
                    continue;
                }

                RCClusterGraphSystemWrapper system = new RCClusterGraphSystemWrapper(
                        remoteCopy.getName(),
                        remoteCopy.getArrayUID(),
                        systemIsSelected(remoteCopy.getArrayUID()));

                Map<String, RCClusterGraphSystem> targetSystems = getGraphSystemsMapFromTargets(targetsObj);

                boolean targetsInMapA = true;

                // If any target is already in map B, put this system in map A, otherwise in map B
                for (String targetUid : targetSystems.keySet()) {

                    if (systemMapB.containsKey(targetUid)) {
                        targetsInMapA = false;
                        break;
                    }
                }

                if (targetsInMapA) {
                    systemMapB.put(system.getUid(), (RCClusterGraphSystem) system);
                } else {
                    systemMapA.put(system.getUid(), (RCClusterGraphSystem) system);
                }
            }
        }
        //Systems must be all on the right or left
        if (systemMapA.size() == 1 && systemMapB.size() == 0) {
            setSystemsLayout(systemMapA, LEFT);
        } else if (systemMapA.size() == 0 && systemMapB.size() == 1) {
            setSystemsLayout(systemMapB, LEFT);
        } else if (systemMapA.size() < systemMapB.size()) {
            setSystemsLayout(systemMapA, LEFT);
            setSystemsLayout(systemMapB, RIGHT);
        } else {
            setSystemsLayout(systemMapA, RIGHT);
            setSystemsLayout(systemMapB, LEFT);
        }

        // combinedMap is map A itself, so A is mutated, and an array UID present in both maps
        // keeps B's entry.
        Map<String, RCClusterGraphSystem> combinedMap = systemMapA;
        combinedMap.putAll(systemMapB);

        // Each endpoint system accumulates the types and the most severe state of all its
        // connections; endpoints not found in the map are ignored by the setters.
        if (connections != null) {
            for (RCClusterGraphConnection connection : connections) {

                RCClusterGraphSystem fromSystem = combinedMap.get(connection.getFrom());
                setSystemConnectionType(fromSystem, connection.getType());
                setSystemConnectionState(fromSystem, connection.getState());

                RCClusterGraphSystem toSystem = combinedMap.get(connection.getTo());
                setSystemConnectionType(toSystem, connection.getType());
                setSystemConnectionState(toSystem, connection.getState());
            }
        }

        return new ArrayList<RCClusterGraphSystem>(combinedMap.values());
    }

    /**
     * Merges a connection's type into the system: the first type is kept as is, and any later
     * different type turns it into IP/FC. Example: FC then IP gives IP/FC; FC then FC stays FC.
     */
    private void setSystemConnectionType(RCClusterGraphSystem system, String type) {

        if (system != null) {

            if (system.getConnectionType() == null) {
                system.setConnectionType(type);
            } else if (!system.getConnectionType().equals(type)) {
                system.setConnectionType("IP/FC");
            }
        }
    }

    /**
     * Keeps the most severe state seen: any state fills an empty one, error overwrites, and
     * warning overwrites only ok. Example: ok, then warning, then ok ends as warning.
     */
    private void setSystemConnectionState(RCClusterGraphSystem system, String state) {

        if (system != null) {

            String curState = system.getConnectionState();

            if (curState == null || state == "error" || (state == "warning" && curState == "ok")) {
                system.setConnectionState(state);
            }
        }
    }

    /**
     * Builds SLD connections from primary, non-shadow groups, running from the group's array to
     * its first target, plus to2 for the second target of an SLD group. Target arrays are resolved
     * by name through RemoteCopyUtil. State and type are copied from the matching physical
     * connections and then pushed onto the endpoint systems, whose values setSldSystems cleared.
     * Duplicates are dropped with connListContains.
     */
    private List<RCClusterGraphConnection> setSldConnections() {

        List<RCClusterGraphConnection> physConns = this.getConnections();

        List<RCClusterGraphConnection> conns = new ArrayList<>();
        List<TPDRemoteCopy> remoteCopies = getRemoteCopiesObjs();

        String leftSysUid = null;

        // The LEFT system is the SLD source chosen by setSldSystems; leftSysUid stays null if no
        // system is LEFT.
        for (RCClusterGraphSystem sys : this.getSystems()) {
            if (sys.getLayout().equals(this.LEFT)) {
                leftSysUid = sys.getUid();
                break;
            }
        }

        // for each of the remote copies
        for (TPDRemoteCopy rc : remoteCopies) {

            // get the groups
            List<TPDRemoteCopyGroup> groupObs = rc.getGroups();
            if (groupObs == null) {
                continue;
            }

            for (TPDRemoteCopyGroup group : groupObs) {
                // Once one connection exists in overview mode, each remaining group loop ends at
                // once, so the result holds a single connection.
                if (overview && !conns.isEmpty()) {   // if overview mode, only get 1 connection
                    break;
                }

                if (group.isShadowObject()) {
                    continue;
                }

                RCClusterGraphConnectionWrapper conn = null;

                // only primary groups build a connection
                if (group.isPrimaryRole()) {

                    // if overview mode, check if sld and from left source
                    if (overview && !group.isSynchronousLongDistance() || overview && !group.getArrayUID().equals(leftSysUid)) {
                        continue;
                    }

                    // build connection and get second target
                    conn = new RCClusterGraphConnectionWrapper();
                    conn.setFrom(group.getArrayUID());

                    // A primary group needs at least one target here, and an SLD group needs at
                    // least two for get(1).
                    TPDRemoteCopyGroupTarget groupTarget = (TPDRemoteCopyGroupTarget) group.getTargets().get(0);
                    String remoteSysUid = RemoteCopyUtil.getStorageUIDFromName(groupTarget.getTargetSystemName());
                    conn.setTo(remoteSysUid);

                    if (group.isSynchronousLongDistance()) {
                        TPDRemoteCopyGroupTarget groupTarget2 = (TPDRemoteCopyGroupTarget) group.getTargets().get(1);
                        String remoteSys2Uid = RemoteCopyUtil.getStorageUIDFromName(groupTarget2.getTargetSystemName());
                        conn.setTo2(remoteSys2Uid);
                    }

                    // get state and type information of connections from system physconn
                    setStateAndTypeOfSldConnFromPhysLink(conn, physConns);

                    // set connection type and state for each system
                    RCClusterGraphSystem fromSystem = getSystemByUid(conn.getFrom());
                    setSystemConnectionType(fromSystem, conn.getType());
                    setSystemConnectionState(fromSystem, conn.getState());

                    RCClusterGraphSystem toSystem1 = getSystemByUid(conn.getTo());
                    setSystemConnectionType(toSystem1, conn.getType());
                    setSystemConnectionState(toSystem1, conn.getState());

                    // The second leg's type and state also count toward the source system, so it
                    // reflects both of its links.
                    if (conn.getTo2() != null) {
                        setSystemConnectionType(fromSystem, conn.getType2());
                        setSystemConnectionState(fromSystem, conn.getState2());

                        RCClusterGraphSystem toSystem2 = getSystemByUid(conn.getTo2());
                        setSystemConnectionType(toSystem2, conn.getType2());
                        setSystemConnectionState(toSystem2, conn.getState2());
                    }
                }

                // add connection if not already on list
                if (conn != null && !connListContains(conn, conns)) {
                    conns.add(conn);
                }
            }
        }
        return conns;
    }

    /**
     * Plain connections are compared only against listed connections that also lack to2. An SLD
     * connection counts as listed only when from, to and to2 all match in the same positions, so
     * swapped targets are treated as different connections.
     */
    private boolean connListContains(RCClusterGraphConnectionWrapper conn, List<RCClusterGraphConnection> conns) {
        // without a second target, a connection matches in either direction

        if (conn.getTo2() == null) {
            for (RCClusterGraphConnection c : conns) {
                if ((c.getTo2() == null && TPDStringUtil.nonNullEquals(c.getFrom(), conn.getFrom()) && TPDStringUtil.nonNullEquals(c.getTo(), conn.getTo()))
                        || (c.getTo2() == null && TPDStringUtil.nonNullEquals(c.getFrom(), conn.getTo()) && TPDStringUtil.nonNullEquals(c.getTo(), conn.getFrom()))) {
                    return true;
                }
            }
        } else {
            for (RCClusterGraphConnection c : conns) {
                if (TPDStringUtil.nonNullEquals(c.getFrom(), conn.getFrom())
                        && TPDStringUtil.nonNullEquals(c.getTo(), conn.getTo())
                        && TPDStringUtil.nonNullEquals(c.getTo2(), conn.getTo2())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Copies state and type from the physical connections. A link joining from and to in either
     * direction fills state and type, and one joining from and to2 fills state2 and type2; later
     * matches overwrite earlier ones. With no to2 the second test never matches, so type2 stays
     * null and isSld stays false.
     */
    private void setStateAndTypeOfSldConnFromPhysLink(RCClusterGraphConnectionWrapper conn, List<RCClusterGraphConnection> nonSldConns) {
        String from = conn.getFrom();
        String to = conn.getTo();
        String to2 = conn.getTo2();

        for (RCClusterGraphConnection nsc : nonSldConns) {

            if ((nsc.getFrom().equals(from) && nsc.getTo().equals(to))
                    || (nsc.getFrom().equals(to) && nsc.getTo().equals(from))) {

                conn.setState(nsc.getState());
                conn.setType(nsc.getType());
            }

            if ((nsc.getFrom().equals(from) && nsc.getTo().equals(to2))
                    || (nsc.getFrom().equals(to2) && nsc.getTo().equals(from))) {

                conn.setState2(nsc.getState());
                conn.setType2(nsc.getType());
            }
        }
    }

    /**
     * Linear search of the current systems field, so after the SLD branch replaces it, this finds
     * the re-laid-out objects; returns null for a null UID or no match.
     */
    private RCClusterGraphSystem getSystemByUid(String uid) {
        if (systems != null && uid != null) {
            for (RCClusterGraphSystem system : systems) {
                if (uid.equals(system.getUid())) {
                    return system;
                }
            }
        }
        return null;
    }

    /**
     * Builds one connection per pair of arrays joined by remote copy links, merging both
     * directions into one entry. For each target, the far array is found through its remote copy;
     * targets whose far side cannot be resolved, or that have no links, add nothing. Link counts
     * set the state and port types set the type, both merged with any earlier direction.
     */
    private List<RCClusterGraphConnection> setConnections() {
        List<RCClusterGraphConnection> conns = new ArrayList<RCClusterGraphConnection>();
        List<TPDRemoteCopy> remoteCopies = getRemoteCopiesObjs();

        // For all remote copies
        for (TPDBaseObject rcObj : remoteCopies) {

            TPDRemoteCopy remoteCopyObj = (TPDRemoteCopy) rcObj;
            List<TPDRemoteCopyTarget> targetsObj = remoteCopyObj.getTargets();
            if (targetsObj == null) {
                continue;
            }

            String from = remoteCopyObj.getArrayUID();

            // For all target relationships in this remote copy
            for (TPDBaseObject targetObj : targetsObj) {

                TPDRemoteCopyTarget target = (TPDRemoteCopyTarget) targetObj;
                String targetRCName = target.getName();

                TPDRemoteCopy targetRC = rcIfc.findTargetRemoteCopy(target);
                TPDStorageArray targetSys = (targetRC == null) ? null : SystemUtil.getStorageArray(targetRC.getParentUID());

                if (targetSys == null) {
                    continue;
                }

                String to = targetSys.getArrayUID();

                boolean alreadyExists = false;
                RCClusterGraphConnectionWrapper existingConn = null;

                // Finds an earlier connection for the same two arrays in either direction; if
                // several match, the last one is used.
                for (RCClusterGraphConnection c : conns) {
                    if ((c.getFrom().equals(from) && c.getTo().equals(to)) || (c.getFrom().equals(to) && c.getTo().equals(from))) {

                        alreadyExists = true;
                        existingConn = (RCClusterGraphConnectionWrapper) c;
                    }
                }

                // Build the connection
                List<TPDRemoteCopyLink> linksObj = remoteCopyObj.getLinks(target);

                int linksUp = 0;
                int totalLinks = 0;
                boolean hasFc = false;
                boolean hasIp = false;

                if (linksObj != null && !linksObj.isEmpty()) {

                    for (TPDBaseObject linkObj : linksObj) {

                        TPDRemoteCopyLink rcLink = (TPDRemoteCopyLink) linkObj;
                        totalLinks++;

                        if (rcLink.isLinkUp()) {
                            linksUp++;
                        }

                        if (rcLink.getPortType() == TPDPortType.RCFC) {
                            hasFc = true;
                        } else if (rcLink.getPortType() == TPDPortType.RCIP) {
                            hasIp = true;
                        }
                    }

                    RCClusterGraphConnectionWrapper conn;

                    if (!alreadyExists) {
                        conn = new RCClusterGraphConnectionWrapper();
                        conn.setFrom(from);
                        conn.setTo(to);
                        conn.setDirectional(RCClusterTopologyGraphV1.RCClusterGraphConnection.DIRECTIONALITY.NONE);
                    } else {
                        conn = existingConn;
                    }

                    // State from this direction's links: all up gives ok only if nothing was set
                    // before, some up gives warning unless the state is already error, and none up
                    // gives error. Example: 3 links with 2 up gives warning, and the reverse
                    // direction then having all links up leaves warning in place.
                    if (linksUp == totalLinks && conn.getState() == null) {
                        conn.setState("ok");
                    } else if (linksUp != totalLinks && linksUp > 0 && conn.getState() != "error") {
                        conn.setState("warning");
                    } else if (linksUp == 0) {
                        conn.setState("error");
                    }

                    String curType = conn.getType();

                    // The type is IP, FC or IP/FC from the port types seen. A type already set
                    // widens to IP/FC when the other port type turns up, and links of neither port
                    // type leave the type unset.
                    if (curType == null) {
                        if (hasIp && !hasFc) {
                            conn.setType("IP");
                        } else if (!hasIp && hasFc) {
                            conn.setType("FC");
                        } else if (hasIp && hasFc) {
                            conn.setType("IP/FC");
                        }
                    } else if ((curType == "IP" && hasFc) || (curType == "FC" && hasIp)) {
                        conn.setType("IP/FC");
                    }

                    // Existing connections were updated in place, so only new ones are added.
                    if (!alreadyExists) {
                        conns.add((RCClusterGraphConnection) conn);
                    }
                }
            }
        }

        return conns;
    }

    /**
     * Graph node for one array. The layout holds LEFT or RIGHT, and connection state and type are
     * aggregated from its connections by the setters in the outer class.
     */
    public class RCClusterGraphSystemWrapper implements RCClusterGraphSystem {

        private String name;
        private String uid;
        private String layout;
        private boolean selected;
        private String connectionState;
        private String connectionType;

        RCClusterGraphSystemWrapper(String name, String uid, boolean selected) {
            this.name = name;
            this.uid = uid;
            this.selected = selected;
        }

        @Override
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public String getLayout() {
            return layout;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public String getConnectionState() {
            return connectionState;
        }

        @Override
        public void setConnectionState(String connState) {
            this.connectionState = connState;
        }

        @Override
        public String getConnectionType() {
            return connectionType;
        }

        @Override
        public void setConnectionType(String connType) {
            this.connectionType = connType;
        }
    }

    /**
     * Graph edge between arrays. to2, state2, type2 and directional2 describe the second target of
     * an SLD group connection and stay null otherwise.
     */
    public class RCClusterGraphConnectionWrapper implements RCClusterGraphConnection {

        private String from;
        private String to;
        private String to2;
        private String state;
        private String state2;
        private String type;
        private String type2;

        private DIRECTIONALITY directional;
        private DIRECTIONALITY directional2;

        @Override
        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        @Override
        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        @Override
        public String getTo2() {
            return to2;
        }

        public void setTo2(String to2) {
            this.to2 = to2;
        }

        @Override
        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        @Override
        public String getState2() {
            return state2;
        }

        public void setState2(String state2) {
            this.state2 = state2;
        }

        @Override
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String getType2() {
            return type2;
        }

        public void setType2(String type2) {
            this.type2 = type2;
        }

        @Override
        public DIRECTIONALITY getDirectional() {
            return directional;
        }

        @Override
        public void setDirectional(DIRECTIONALITY directional) {
            this.directional = directional;

        }

        @Override
        public DIRECTIONALITY getDirectional2() {
            return directional2;
        }

        @Override
        public void setDirectional2(DIRECTIONALITY directional2) {
            this.directional2 = directional2;
        }

        /**
         * True only when type2 is non-null, which the outer class sets only from a physical link
         * matched to to2; setting to2 alone is not enough.
         */
        @Override
        public boolean isSld() {
            return (type2 != null);
        }
    }
}
