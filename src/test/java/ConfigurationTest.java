/*
 * Exercises the remote copy configuration operations of the REST logic and checks their effect
 * through the inform API or the logic's own readers. The builders port, link, system and systems
 * nest single-quoted JSON request bodies from port up to the list of systems. The readers rc,
 * target, targetNames and linkCount turn the resulting state into strings and counts for the
 * assertions. Each test calls one or more logic operations, passes the returned task to
 * assertDone, then reads the effect back; j21 and j26 issue several requests in an order where
 * each step builds on the one before.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.remotecopy.web.v1.model.RCLinkV1;
import com.hp.tpd.remotecopy.web.v1.model.RCTargetV1;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyJournal;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** J21-J26: the remote copy configuration, its links, targets, journals and quorum witness. */
public class ConfigurationTest extends RemoteCopyTestBase {

    /**
     * UID of sysD's remote copy object, in the form "<wwn>/rcopy:<name>" that target UIDs extend
     * with "/target:<name>".
     */
    static final String RC_D = SYS_D + "/rcopy:sysD";

    /** A port of the request: its UID and position n:s:p. */
    static String port(String wwn, String lpid) {
        // The node number is the first character of lpid, so lpid "1:2:2" on wwn W gives uid
        // "W/node:node1/port:1:2:2"; this assumes a single-digit node and a non-empty lpid, since
        // charAt on an empty string throws.
        return "{'uid':'" + wwn + "/node:node" + lpid.charAt(0) + "/port:" + lpid + "','lpid':'" + lpid + "'}";
    }

    /** A link of the request from a port of one system to a port of another. */
    static String link(String target, String action, String from, String lpid, String to, String remoteLpid) {
        // A null action leaves the 'action' key out entirely, which the create request in j21
        // relies on; edits pass "add" or "remove".
        return "{'targetName':'" + target + "'," + (action == null ? "" : "'action':'" + action + "',")
            + "'localPort':" + port(from, lpid) + ",'remotePort':" + port(to, remoteLpid) + "}";
    }

    /**
     * Any number of links are joined with commas; with none the links array is empty.
     */
    static String system(String name, String wwn, String location, String... links) {
        return "{'systemName':'" + name + "','systemWWN':'" + wwn + "','location':'" + location + "','links':["
            + String.join(",", links) + "]}";
    }

    /**
     * Wraps the systems in the top-level 'systems' array that updateRCConfig and editRCTargetLinks
     * both take.
     */
    static String systems(String... systems) {
        return "{'systems':[" + String.join(",", systems) + "]}";
    }

    /**
     * Reads state straight from the API rather than through the REST logic: the array by WWN
     * first, then that array's remote copy object.
     */
    static TPDRemoteCopy rc(String wwn) {
        return TPDApi.getInstance().getRemoteCopyManager().getRemoteCopy(
            TPDApi.getInstance().getArrayManager().getArray(wwn));
    }

    /**
     * Casts whatever the UID resolves to; j24 expects null here for a target's old UID after a
     * rename.
     */
    static TPDRemoteCopyTarget target(String uid) {
        return (TPDRemoteCopyTarget) TPDApi.getInstance().getRemoteCopyManager().getObject(uid);
    }

    /**
     * Keeps the order in which getTargets returns the targets, so assertions comparing toString(),
     * such as "[sysA, siteC]", depend on that order.
     */
    List<String> targetNames(String rcUID) throws Exception {
        List<String> names = new ArrayList<>();
        for (RCTargetV1 target : logic.getTargets(BASE, EDIT, CLUSTER, rcUID)) {
            names.add(target.getName());
        }
        return names;
    }

    /**
     * Counts only links whose target name equals targetName exactly; a link with a null target
     * counts zero because equals is called on targetName, not on the link's value.
     */
    int linkCount(String rcUID, String targetName) throws Exception {
        int count = 0;
        for (RCLinkV1 link : logic.getLinks(BASE, EDIT, CLUSTER, rcUID)) {
            count += targetName.equals(link.getTarget()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void j21CreateJoinsSysDAndEditAddsTargetsAndLocation() throws Exception {
        // Every link is declared once from each end, and sysD's two FC links mirror sysA's; this
        // create request passes true as its last argument, the edit below passes false.
        assertDone(logic.updateRCConfig(BASE, EDIT, body(systems(
            system("sysA", SYS_A, "Lab 1", link("sysD", null, SYS_A, "0:2:2", SYS_D, "0:2:1"),
                link("sysD", null, SYS_A, "1:2:2", SYS_D, "1:2:1")),
            system("sysD", SYS_D, "Lab 4", link("sysA", null, SYS_D, "0:2:1", SYS_A, "0:2:2"),
                link("sysA", null, SYS_D, "1:2:1", SYS_A, "1:2:2")))), null, true));
        // After the join the cluster name lists all four systems, joined by commas.
        assertEquals("sysA,sysB,sysC,sysD", logic.getCluster(BASE, EDIT, CLUSTER).getName());
        assertEquals("[sysA]", targetNames(RC_D).toString());
        // Two links lead from sysD to sysA, one for each node, on ports 0:2:1 and 1:2:1.
        assertEquals(2, linkCount(RC_D, "sysA"));
        assertEquals("Lab 4", TPDApi.getInstance().getArrayManager().getArray(SYS_D).getDescriptors().getLocation());

        // edit: IP targets between sysA and sysB beside their FC ones, and a new location for sysB
        assertDone(logic.updateRCConfig(BASE, EDIT, body(systems(
            system("sysA", SYS_A, "Lab 1", link("sysB_ip", "add", SYS_A, "0:3:1", SYS_B, "0:3:1"),
                link("sysB_ip", "add", SYS_A, "1:3:1", SYS_B, "1:3:1")),
            system("sysB", SYS_B, "Lab 22", link("sysA_ip", "add", SYS_B, "0:3:1", SYS_A, "0:3:1"),
                link("sysA_ip", "add", SYS_B, "1:3:1", SYS_A, "1:3:1")))), null, false));
        assertTrue(targetNames(RC_A).contains("sysB_ip"));
        // The new target on n:3:1 ports reads back with type IP.
        assertEquals("IP", target(RC_A + "/target:sysB_ip").getType().getDescription());
        assertEquals(2, linkCount(RC_B, "sysA_ip"));
        assertEquals("Lab 22", TPDApi.getInstance().getArrayManager().getArray(SYS_B).getDescriptors().getLocation());
    }

    @Test
    public void j22AddAndRemoveLinks() throws Exception {
        // sysA's FC ports 0:2:3 and 1:2:3 become remote copy ports; linking them initializes them
        String[] fc = new String[2];
        // Node i carries port i:2:3; each pass sets that port to rcfc, point to point, and checks
        // that the port now allows rcfc initialization.
        for (int i = 0; i < 2; i++) {
            fc[i] = SYS_A + "/node:node" + i + "/port:" + i + ":2:3";
            logic.updateRCPorts(BASE, EDIT, body("{'ports':[{'systemWWN':'" + SYS_A + "','portUid':'" + fc[i]
                + "','connectionMode':'rcfc','connectionType':'point','uniqueNodeWWN':'disabled',"
                + "'configuredRate':'auto'}]}"), BASE);
            assertTrue(fc[i], ((TPDFCPort) TPDApi.getInstance().getObject(fc[i])).isRcfcInitAllowed());
        }
        // Adding two links on each side takes the sysA-sysB links to four, as asserted next.
        assertDone(logic.editRCTargetLinks(BASE, EDIT, body(systems(
            system("sysA", SYS_A, "Lab 1", link("sysB", "add", SYS_A, "0:2:3", SYS_B, "0:2:2"),
                link("sysB", "add", SYS_A, "1:2:3", SYS_B, "1:2:2")),
            system("sysB", SYS_B, "Lab 2", link("sysA", "add", SYS_B, "0:2:2", SYS_A, "0:2:3"),
                link("sysA", "add", SYS_B, "1:2:2", SYS_A, "1:2:3")))), null, CLUSTER, true));
        assertEquals(4, linkCount(RC_A, "sysB"));
        assertEquals(4, linkCount(RC_B, "sysA"));
        // Once linked, neither port allows rcfc initialization any more.
        for (String uid : fc) {
            assertFalse(uid, ((TPDFCPort) TPDApi.getInstance().getObject(uid)).isRcfcInitAllowed());
        }

        // the removal form of the request changes no link
        assertDone(logic.editRCTargetLinks(BASE, EDIT, body(systems(
            system("sysA", SYS_A, "Lab 1", link("sysB", "remove", SYS_A, "0:2:2", SYS_B, "0:2:2")),
            system("sysB", SYS_B, "Lab 2", link("sysA", "remove", SYS_B, "0:2:2", SYS_A, "0:2:2")))),
            null, CLUSTER, false));
        // Still four: the remove action sent through editRCTargetLinks leaves every link in place.
        assertEquals(4, linkCount(RC_A, "sysB"));

        // removing a link pair takes the link off both ends
        assertDone(logic.removeRCLinkPair(BASE, EDIT, body("{'fromTargetUID':'" + RC_A + "/target:sysC',"
            + "'toTargetUID':'" + RC_C + "/target:sysA','localPortLpid':'0:3:1','remotePortAddress':'10.10.3.11'}"),
            null, CLUSTER));
        // One link remains in each direction between sysA and sysC.
        assertEquals(1, linkCount(RC_A, "sysC"));
        assertEquals(1, linkCount(RC_C, "sysA"));
    }

    @Test
    public void j23RemoveTargetsWithoutGroups() throws Exception {
        // The sysB-sysC target is removed on both ends in one request.
        assertDone(logic.removeTargets(BASE, EDIT, CLUSTER, null, body("{'targetUIDs':['" + RC_B + "/target:sysC','"
            + RC_C + "/target:sysB']}")));
        assertEquals("[sysA]", targetNames(RC_B).toString());
        assertEquals("[sysA]", targetNames(RC_C).toString());
        // Four targets remain across the cluster.
        assertEquals(4, logic.getAllTargets(BASE, EDIT, CLUSTER).size());
        assertEquals(0, linkCount(RC_B, "sysC"));
    }

    @Test
    public void j24EditTargetRenamesAndSetsThroughputAndTuning() throws Exception {
        // Throughput is stored in bytes per second: 10 MB/s becomes 10 × 1024 × 1024 = 10485760,
        // as asserted below.
        assertDone(logic.editRCTarget(BASE, EDIT, body("{'targetUID':'" + RC_B + "/target:sysC','newName':'siteC',"
            + "'throughput':'10','throughputUnit':'MB/s','isAutomatic':true}"), null, CLUSTER));
        // The rename changes the UID, so the old name no longer resolves.
        assertNull(target(RC_B + "/target:sysC"));
        TPDRemoteCopyTarget renamed = target(RC_B + "/target:siteC");
        assertEquals(10L * 1024 * 1024, renamed.getThroughput());
        assertTrue(renamed.isAutomatic());
        // The renamed target keeps its place after sysA in the listing.
        assertEquals("[sysA, siteC]", targetNames(RC_B).toString());
    }

    @Test
    public void j25ManageJournalsAddSetRemove() throws Exception {
        // One request carries journal edits for several systems: on sysA it adds jnlA2 (4 GB, FC)
        // and renames jnlA1 to jnlA1b while resizing it to 16 GB; on sysC it removes jnlC1.
        assertDone(logic.editRCJournals(BASE, EDIT, body("{'allJournals':[{'systemUID':'" + SYS_A + "',"
            + "'addJournals':[{'journalName':'jnlA2','size':'4','sizeUnit':'GB','devType':'FC'}],"
            + "'setJournals':[{'journalName':'jnlA1','newJournalName':'jnlA1b','size':'16','sizeUnit':'GB'}]},"
            + "{'systemUID':'" + SYS_C + "','removeJournals':[{'journalName':'jnlC1'}]}]}"), null));
        List<String> journals = new ArrayList<>();
        for (TPDRemoteCopyJournal journal : rc(SYS_A).getJournals()) {
            journals.add(journal.getName() + " " + journal.getSize() + " " + journal.getDevType());
        }
        // Sizes read back in MB, 16 × 1024 = 16384 and 4 × 1024 = 4096; jnlA1b still reads SSD
        // although the set entry names no device type.
        assertEquals("[jnlA1b 16384 SSD, jnlA2 4096 FC]", journals.toString());
        assertTrue(rc(SYS_C).getJournals().isEmpty());
    }

    @Test
    public void j26QuorumWitnessStopStartRemoveConfigure() throws Exception {
        // The witness steps run in a fixed order, each starting from the state the previous one
        // left: stop, start, remove, then configure anew.
        assertDone(logic.stopQuorumWitness(BASE, EDIT, CLUSTER, null));
        for (TPDRemoteCopyTarget t : rc(SYS_A).getTargets()) {
            assertFalse(t.isQuorumWitnessStarted());
        }
        assertDone(logic.startQuorumWitness(BASE, EDIT, CLUSTER, null));
        assertTrue(target(RC_B + "/target:sysC").isQuorumWitnessStarted());
        assertDone(logic.removeQuorum(BASE, EDIT, CLUSTER, null));
        for (RCTargetV1 t : logic.getAllTargets(BASE, EDIT, CLUSTER)) {
            // After removal no target in the cluster has a witness IP; each target's name is the
            // failure message.
            assertNull(t.getName(), t.getQwIP());
        }
        // Only the sysA-sysB pair is named, so sysA's target to sysC stays without a witness IP,
        // while autoStart true leaves sysB's target to sysA started.
        assertDone(logic.configureQuorum(BASE, EDIT, CLUSTER, body("{'qwIP':'10.10.9.20','autoStart':true,"
            + "'failoverTimeout':20,'targetUIDs':['" + RC_A + "/target:sysB','" + RC_B + "/target:sysA']}"), null));
        assertEquals("10.10.9.20", target(RC_A + "/target:sysB").getQwIp());
        assertTrue(target(RC_B + "/target:sysA").isQuorumWitnessStarted());
        assertNull(target(RC_A + "/target:sysC").getQwIp());
    }
}
