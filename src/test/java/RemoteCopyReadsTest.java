/*
 * Checks the read side of the remote copy logic: remote copies, targets, links, ports, free port
 * counts, groups, combos, the overview topology graph and the volumes allowed in a group. Most
 * tests read the loaded model through an edit session. Others first load an edited copy of
 * /arrays.json to set up one case. The refusal tests expect a status and a message key for empty
 * required fields, unknown UIDs and sessions that cannot reach a system. The private helpers turn
 * results into lists of strings so that one assertEquals compares a whole list. systems,
 * connections and volumes sort that list; names keeps the order that logic returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.web.v1.model.AvailSysPortCountsV1;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterTopologyGraphV1;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterTopologyGraphV1.RCClusterGraphConnection;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterTopologyGraphV1.RCClusterGraphSystem;
import com.hp.tpd.remotecopy.web.v1.model.RCGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.RCLinkV1;
import com.hp.tpd.remotecopy.web.v1.model.RCObjectV1;
import com.hp.tpd.remotecopy.web.v1.model.RCPortV1;
import com.hp.tpd.remotecopy.web.v1.model.RCTargetV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCAllowedVolumesV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCGroupComboV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Uses the fixtures inherited from the test base: the logic and its parameters, the session tokens
 * EDIT, BROWSE and SYS_A_ONLY, and the UIDs of the cluster, arrays and combos.
 */
public class RemoteCopyReadsTest extends RemoteCopyTestBase {

    @Test
    public void j2RemoteCopiesOfTheCluster() throws Exception {
        // Because names keeps the order it is given, this also checks that the arrays come back in
        // the order sysA, sysB, sysC.
        List<RCObjectV1> rcs = logic.getRemoteCopies(BASE, EDIT, CLUSTER);
        assertEquals("[sysA, sysB, sysC]", names(rcs).toString());
        assertEquals(CLUSTER, rcs.get(1).getClusterUID());
        RCObjectV1 rc = logic.getRemoteCopy(BASE, EDIT, CLUSTER, RC_B);
        assertEquals("sysB", rc.getName());
        assertEquals(SYS_B, rc.getSystemWWN());
    }

    @Test
    public void j3TargetsOfOneArrayAndOfAll() throws Exception {
        // On sysA the second target is the one toward sysC, and it carries its backup system, its
        // QW address and its QW status.
        List<RCTargetV1> targets = logic.getTargets(BASE, EDIT, CLUSTER, RC_A);
        assertEquals("[sysB, sysC]", names(targets).toString());
        assertEquals("sysC", targets.get(1).getBackupSystem());
        assertEquals("10.10.9.9", targets.get(1).getQwIP());
        assertEquals("Started", targets.get(1).getQWStatus());
        // The whole cluster reads six targets, against the two that sysA has.
        assertEquals(6, logic.getAllTargets(BASE, EDIT, CLUSTER).size());
    }

    @Test
    public void j4LinksOfOneArrayAndOfAll() throws Exception {
        List<RCLinkV1> links = logic.getLinks(BASE, EDIT, CLUSTER, RC_A);
        // A link name joins the target with the local node port, using underscores for colons:
        // local port 0:2:1 toward sysB reads sysB_0_2_1, as the next assertion confirms.
        assertEquals("[sysB_0_2_1, sysB_1_2_1, sysC_0_3_1, sysC_1_3_1]", names(links).toString());
        // an FC link reads the partner port's WWN, an IP link the partner port's address
        assertEquals("sysB 0:2:1 20210002AC010002",
                links.get(0).getTarget() + " " + links.get(0).getLocalNodePort() + " " + links.get(0).getRemoteAddress());
        // The fourth link goes toward sysC over IP, so it reads an address rather than a WWN.
        assertEquals("10.10.3.12", links.get(3).getRemoteAddress());
        assertEquals(12, logic.getAllLinks(BASE, EDIT, CLUSTER).size());
    }

    @Test
    public void j5PortsAndAvailablePortCounts() throws Exception {
        // With false, only ports already set up for remote copy come back: six here, against eight
        // with true.
        List<RCPortV1> ports = logic.getRemoteCopyPorts(BASE, EDIT, RC_A, false);
        List<String> text = new ArrayList<>();
        // IP ports have no WWN, so they print null both for their own WWN and for the partner's.
        for (RCPortV1 p : ports) {
            text.add(p.getPosition() + " " + p.getType() + " " + p.getWwnMac() + " " + p.getPartner() + " "
                    + p.getPartnerWwn() + " " + p.getConnectionType().getText());
        }
        // Each FC port partners the same slot and port on the other node, and its partner WWN is
        // that port's own WWN. For example 0:2:1 partners 1:2:1, and 21210002AC010001 is the WWN
        // listed for 1:2:1.
        assertEquals("[0:2:1 RCFC 20210002AC010001 1:2:1 21210002AC010001 rcfc, 0:2:2 RCFC 20220002AC010001 1:2:2 "
                + "21220002AC010001 rcfc, 0:3:1 RCIP null 1:3:1 null rcip, 1:2:1 RCFC 21210002AC010001 0:2:1 "
                + "20210002AC010001 rcfc, 1:2:2 RCFC 21220002AC010001 0:2:2 20220002AC010001 rcfc, "
                + "1:3:1 RCIP null 0:3:1 null rcip]", text.toString());
        // with the capable ones, the FC ports that may become remote copy ports come too
        assertEquals(8, logic.getRemoteCopyPorts(BASE, EDIT, RC_A, true).size());

        // Without the flag only sysD is listed. Its total of six is the sum of its two FC capable,
        // two FC and two IP ports.
        List<AvailSysPortCountsV1> free = logic.getAvailSysPortCounts(BASE, EDIT, false);
        assertEquals(1, free.size());
        AvailSysPortCountsV1 d = free.get(0);
        assertEquals("sysD 2 2 2 6", d.getName() + " " + d.getRcFcCapableCount() + " " + d.getRcFcCount() + " "
                + d.getRcIpCount() + " " + d.getTotalCount());
        // With the flag, four systems are counted.
        assertEquals(4, logic.getAvailSysPortCounts(BASE, EDIT, true).size());
    }

    @Test
    public void j6GroupsOfAnArray() throws Exception {
        // getRCGroups returns a list of unknown element type, so each group is cast to RCGroupV1
        // before its getters are read.
        List<?> groups = logic.getRCGroups(BASE, EDIT, CLUSTER, RC_A);
        assertEquals(2, groups.size());
        RCGroupV1 sync = (RCGroupV1) groups.get(0);
        RCGroupV1 per = (RCGroupV1) groups.get(1);
        // syncGrp is primary and synchronous toward sysB, and its first target's state is read
        // through the target object rather than from the group.
        assertEquals("syncGrp PRIMARY true sysB FC_r6 Started", sync.getName() + " " + sync.getRole() + " "
                + sync.isSynchronous() + " " + sync.getTargetOneName() + " " + sync.getUserCpgName() + " "
                + sync.getTarget1().getTargetState().getText());
        assertEquals("perGrp true sysC NL_r6", per.getName() + " " + per.isPeriodic() + " "
                + per.getTargetOneName() + " " + per.getRemoteUserCpgName());

        // On sysB the secondary copy of syncGrp carries the .r1001 suffix and is read by its full
        // group UID under RC_B.
        RCGroupV1 secondary = logic.getRCGroup(BASE, EDIT, CLUSTER, RC_B, RC_B + "/group:syncGrp.r1001");
        assertEquals("syncGrp.r1001 SECONDARY", secondary.getName() + " " + secondary.getRole());

        // names are compared without case, and only among the groups whose primary is on the system
        assertTrue(logic.isGroupNameExisting(BASE, EDIT, CLUSTER, "SYNCGRP", SYS_A));
        // syncGrp exists, but its primary is on sysA, so the same name checked against sysB gives
        // false.
        assertFalse(logic.isGroupNameExisting(BASE, EDIT, CLUSTER, "syncGrp", SYS_B));
        assertFalse(logic.isGroupNameExisting(BASE, EDIT, CLUSTER, "newGrp", SYS_A));
    }

    @Test
    public void j7GroupCombos() throws Exception {
        // Combos take the name of the source group, in the order syncGrp, perGrp.
        List<RCGroupComboV1> combos = logic.getGroupCombos(BASE, EDIT, CLUSTER);
        assertEquals("[syncGrp, perGrp]", names(combos).toString());
        RCGroupComboV1 sync = combos.get(0);
        assertEquals("sysA sysB Sync Started", sync.getPrimarySystemName() + " " + sync.getSecondarySystemName()
                + " " + sync.getTargetMode().getText() + " " + sync.getGroupState().getText());
        RCGroupComboV1 per = logic.getGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO);
        assertEquals("perGrp sysA sysC Periodic", per.getSourceGroupName() + " " + per.getSourceSystemName() + " "
                + per.getTargetName() + " " + per.getTargetMode().getText());
    }

    @Test
    public void j8TopologyOfOneSourceWithTwoTargets() throws Exception {
        // sysB and sysC no longer target each other: sysA is the only source
        JSONObject data = model("/arrays.json");
        // The indexes follow the order of the model file: arrays 1 and 2 are taken as sysB and
        // sysC, and target 1 of each as its target toward the other.
        JSONArray arrays = data.getJSONArray("arrays");
        arrays.getJSONObject(1).getJSONArray("targets").remove(1);
        arrays.getJSONObject(2).getJSONArray("targets").remove(1);
        load(data);

        // The sysA-only session is passed both as the token and to the choice of reachable arrays,
        // so only sysA can be selected.
        RCClusterTopologyGraphV1 graph = overview(SYS_A_ONLY);
        assertFalse(graph.isSld());
        // Each row holds name, layout, selected, connection state and connection type. The sole
        // source, sysA, sits on the left with IP/FC because it reaches sysB over FC and sysC over
        // IP.
        assertEquals("[sysA left true ok IP/FC, sysB right false ok FC, sysC right false ok IP]",
                systems(graph).toString());
        // Every connection starts at sysA, is ok and has no direction marked.
        assertEquals("[sysA-sysB ok FC NONE, sysA-sysC ok IP NONE]", connections(graph).toString());
    }

    @Test
    public void topologyOfSynchronousLongDistanceDrawsTheGroupWithTwoTargets() throws Exception {
        // the shipped full mesh has no group with two targets: no source, no connection
        RCClusterTopologyGraphV1 graph = overview(EDIT);
        // The flag comes from the cluster's configuration, so it holds even though no group yet
        // has two targets.
        assertTrue(graph.isSld());
        assertEquals("[sysA right true null null, sysB right true null null, sysC right true null null]",
                systems(graph).toString());
        assertEquals(0, graph.getConnections().size());

        JSONObject data = model("/arrays.json");
        // A periodic target toward sysC, with two volume pairs, is added to the first group of the
        // model, so that group now has two targets.
        data.getJSONArray("groups").getJSONObject(0).getJSONArray("targets").put(new JSONObject(
                "{target:'sysC',mode:'Periodic',state:'Started',period:300,"
                + "volumes:[{local:'vvA1',remote:'vvC4'},{local:'vvA2',remote:'vvC6'}]}"));
        load(data);
        graph = overview(EDIT);
        assertEquals("[sysA left true ok IP/FC, sysB right true ok FC, sysC right true ok IP]",
                systems(graph).toString());
        // One connection draws both legs of that group: to and type for sysB over FC, and to2 and
        // type2 for sysC over IP.
        RCClusterGraphConnection c = graph.getConnections().get(0);
        assertEquals(1, graph.getConnections().size());
        assertEquals(SYS_A + " " + SYS_B + " FC " + SYS_C + " IP",
                c.getFrom() + " " + c.getTo() + " " + c.getType() + " " + c.getTo2() + " " + c.getType2());
    }

    /**
     * After the system, the arguments run: volumes being removed, domain, backup flag, size, path
     * management flag, and a last argument left null here. Sizes print as doubles.
     */
    @Test
    public void j28VolumesAllowedInAGroup() throws Exception {
        // vvA1, vvA2 and vvA5 are in groups already
        assertEquals("[vvA3 10240.0, vvA4 20480.0, vvA6 20480.0, vvA7 10240.0]",
                volumes(logic.getRCAllowedVolumes(BASE, EDIT, CLUSTER, SYS_A, null, null, false, null, false, null)));
    }

    @Test
    public void allowedVolumesFilters() throws Exception {
        // a group volume being removed frees its volume; a backup lists only volumes of the given size
        List<String> removed = Arrays.asList(SYNC_GROUP + "/grouptarget:sysB/groupvolume:vvA1");
        // Removing the group volume frees vvA1, and the size 10240 leaves out vvA4 and vvA6, which
        // are 20480.
        assertEquals("[vvA1 10240.0, vvA3 10240.0, vvA7 10240.0]",
                volumes(logic.getRCAllowedVolumes(BASE, EDIT, CLUSTER, SYS_A, removed, null, true, "10240", false,
                        null)));
        // an unparsable size filters nothing; with path management a backup leaves out exported volumes
        assertEquals("[vvB3 10240.0, vvB4 20480.0]", volumes(logic.getRCAllowedVolumes(BASE, EDIT, CLUSTER, SYS_B,
                Arrays.asList(SYS_B + "/volume:vvB1"), null, true, "big", true, null)));
        // without backup neither filter applies
        assertEquals("[vvB1 10240.0, vvB3 10240.0, vvB4 20480.0]", volumes(logic.getRCAllowedVolumes(BASE, EDIT,
                CLUSTER, SYS_B, Arrays.asList(SYS_B + "/volume:vvB1"), null, false, "20480", true, null)));

        // only volumes of the group's domain
        JSONObject data = model("/arrays.json");
        // Volume 6 of the first array is taken as vvA7, the volume that leaves the default list
        // and alone shows up under dom1.
        data.getJSONArray("arrays").getJSONObject(0).getJSONArray("volumes").getJSONObject(6).put("domain", "dom1");
        load(data);
        // With no domain given, vvA7 is no longer listed now that it is in dom1.
        assertEquals("[vvA3 10240.0, vvA4 20480.0, vvA6 20480.0]",
                volumes(logic.getRCAllowedVolumes(BASE, EDIT, CLUSTER, SYS_A, null, null, false, null, false, null)));
        assertEquals("[vvA7 10240.0]",
                volumes(logic.getRCAllowedVolumes(BASE, EDIT, CLUSTER, SYS_A, null, "dom1", false, null, false, null)));
    }

    @Test
    public void requiredFieldsLeftEmpty() {
        // A null group name, a null system for the name check, and a null system for allowed
        // volumes each get status 400 with the same message key.
        assertRefused(400, "RemoteCopy.0002", () -> logic.isGroupNameExisting(BASE, EDIT, CLUSTER, null, SYS_A));
        assertRefused(400, "RemoteCopy.0002", () -> logic.isGroupNameExisting(BASE, EDIT, CLUSTER, "syncGrp", null));
        assertRefused(400, "RemoteCopy.0002",
                () -> logic.getRCAllowedVolumes(BASE, EDIT, CLUSTER, null, null, null, false, null, false, null));
    }

    @Test
    public void unknownUidsAreRefused() {
        // all reads of a remote copy share one check of its UID, and all reads of a cluster another
        assertRefused(403, "SharedUtil.OBJECT_FORBIDDEN",
                () -> logic.getRemoteCopy(BASE, EDIT, CLUSTER, SYS_A + "/rcopy:sysX"));
        // An unknown cluster UID is refused with the same 403 object key as an unknown remote
        // copy.
        assertRefused(403, "SharedUtil.OBJECT_FORBIDDEN",
                () -> logic.getRemoteCopies(BASE, EDIT, "cluster:2FF70002AC0100FF"));
    }

    @Test
    public void sessionWithoutTheSystemIsRefused() throws Exception {
        // A session that cannot reach sysB gets the system key, not the object key, both for
        // sysB's remote copy and for volumes on sysB.
        assertRefused(403, "SharedUtil.SYSTEM_FORBIDDEN", () -> logic.getRemoteCopy(BASE, SYS_A_ONLY, CLUSTER, RC_B));
        assertRefused(403, "SharedUtil.SYSTEM_FORBIDDEN",
                () -> logic.getRCAllowedVolumes(BASE, SYS_A_ONLY, CLUSTER, SYS_B, null, null, false, null, false, null));
        // one reachable array is enough for the cluster; the port counts leave out unreachable systems
        assertEquals(3, logic.getRemoteCopies(BASE, SYS_A_ONLY, CLUSTER).size());
        assertEquals("[sysA]", names(logic.getAvailSysPortCounts(BASE, SYS_A_ONLY, true)).toString());
        // reads are open to a browse session
        assertTrue(logic.isGroupNameExisting(BASE, BROWSE, CLUSTER, "perGrp", SYS_A));
    }

    /**
     * Looks the cluster object up through the API singleton by its UID and hands over the arrays
     * this token can reach, so the graph follows both the loaded data and the session.
     */
    private RCClusterTopologyGraphV1 overview(String token) throws BaseException {
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) TPDApi.getInstance().getRemoteCopyManager()
                .getObject(CLUSTER);
        return logic.getOverviewTopologyGraphWrapper(BASE, token, cluster,
                SystemUtil.getAccessibleArrays(BASE, token, true));
    }

    /**
     * Sorting with a null comparator uses the natural order of String, so the assertions don't
     * depend on the order in which the graph lists its systems.
     */
    private static List<String> systems(RCClusterTopologyGraphV1 graph) {
        List<String> ret = new ArrayList<>();
        for (RCClusterGraphSystem s : graph.getSystems()) {
            ret.add(s.getName() + " " + s.getLayout() + " " + s.isSelected() + " " + s.getConnectionState() + " "
                    + s.getConnectionType());
        }
        ret.sort(null);
        return ret;
    }

    private static List<String> connections(RCClusterTopologyGraphV1 graph) {
        List<String> ret = new ArrayList<>();
        for (RCClusterGraphConnection c : graph.getConnections()) {
            // Each connection in these cases must have no second leg; the two-target case is
            // checked on its own in the long distance test.
            assertNull(c.getTo2());
            ret.add(name(c.getFrom()) + "-" + name(c.getTo()) + " " + c.getState() + " " + c.getType() + " "
                    + c.getDirectional());
        }
        ret.sort(null);
        return ret;
    }

    /**
     * Turns a system WWN in a connection into the array name through SystemUtil, so expected
     * strings can read sysA-sysB.
     */
    private static String name(String wwn) {
        return SystemUtil.getStorageArray(wwn).getName();
    }

    private static String volumes(List<RCAllowedVolumesV1> vols) {
        List<String> ret = new ArrayList<>();
        for (RCAllowedVolumesV1 v : vols) {
            ret.add(v.getVVName() + " " + v.getVVSize());
        }
        ret.sort(null);
        return ret.toString();
    }

    /**
     * Takes any list of DeviceGet subtypes and keeps their order, so tests that use it also check
     * the order.
     */
    private static List<String> names(List<? extends com.hp.tpd.share.web.model.base.DeviceGet> objs) {
        List<String> ret = new ArrayList<>();
        for (com.hp.tpd.share.web.model.base.DeviceGet o : objs) {
            ret.add(o.getName());
        }
        return ret;
    }
}
