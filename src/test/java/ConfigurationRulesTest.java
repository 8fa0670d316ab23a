/*
 * Runs the logic's configuration calls, on the state RemoteCopyTestBase sets up, with inputs they
 * must refuse. assertRefused checks the status and error code of each refusal, and assertFailed
 * checks a task that fails. After the refusals each test reads the arrays back to show that
 * nothing changed. Where a call must succeed, assertDone checks its task and the arrays are read
 * for its effect. The helpers build request bodies through ConfigurationTest, and BROWSE or EDIT
 * is passed as the session. Within a test the calls depend on their order, as in the quorum test,
 * where each stop or remove changes what the next call sees.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import org.junit.Test;

/** The checks of J21-J26: required fields, link rules, limits, states and sessions that may not change the arrays. */
public class ConfigurationRulesTest extends RemoteCopyTestBase {

    /**
     * sysA's remote copy UID with /target:sysB appended; B_TO_C is built the same way for sysB
     * toward sysC.
     */
    static final String A_TO_B = RC_A + "/target:sysB";
    static final String B_TO_C = RC_B + "/target:sysC";

    /**
     * Passes through to ConfigurationTest.link; calls here give the target name, an action or
     * null, then the local system WWN and port and the remote system WWN and port.
     */
    static String link(String target, String action, String from, String lpid, String to, String remoteLpid) {
        return ConfigurationTest.link(target, action, from, lpid, to, remoteLpid);
    }

    /**
     * Every system built here gets "Lab" as the third argument of ConfigurationTest.system.
     */
    static String system(String name, String wwn, String... links) {
        return ConfigurationTest.system(name, wwn, "Lab", links);
    }

    static String systems(String... systems) {
        return ConfigurationTest.systems(systems);
    }

    /** sysD on a second system with the two given links from sysA. */
    static String withSysD(String... linksOfA) {
        // sysD's two links back to sysA are always added, so only sysA's side varies between
        // callers.
        return systems(system("sysA", SYS_A, linksOfA), system("sysD", SYS_D,
            link("sysA", "add", SYS_D, "0:2:1", SYS_A, "0:2:2"), link("sysA", "add", SYS_D, "1:2:1", SYS_A, "1:2:2")));
    }

    @Test
    public void browseSessionIsRefusedEveryConfigurationChange() throws Exception {
        // the configuration, link and target changes check the session before they act
        final String config = withSysD(link("sysD", "add", SYS_A, "0:2:2", SYS_D, "0:2:1"),
            link("sysD", "add", SYS_A, "1:2:2", SYS_D, "1:2:1"));
        assertRefused(403, "SharedUtil.OPERATION_FORBIDDEN",
            () -> logic.updateRCConfig(BASE, BROWSE, body(config), null, true));
        // removeTargets checks the permission in its task: the task fails and the target stays
        assertFailed(logic.removeTargets(BASE, BROWSE, CLUSTER, null, body("{'targetUIDs':['" + B_TO_C + "']}")),
            "RC_TARGET_REMOVE");
        // the quorum witness changes need the permission on every array of the configuration
        assertRefused(403, "SharedUtil.OBJECT_FORBIDDEN", () -> logic.stopQuorumWitness(BASE, BROWSE, CLUSTER, null));
        // sysA still has two targets, B_TO_C still exists and A_TO_B's quorum witness is still
        // started, so none of the three calls changed the arrays.
        assertEquals(2, ConfigurationTest.rc(SYS_A).getTargets().size());
        assertTrue(ConfigurationTest.target(B_TO_C) != null);
        assertTrue(ConfigurationTest.target(A_TO_B).isQuorumWitnessStarted());
    }

    @Test
    public void updateRCConfigChecksSystemsAndLinks() throws Exception {
        // A link from sysA port 0:2:2 to sysD port 0:2:1 with no action, reused by the cases
        // below.
        String a1 = link("sysD", null, SYS_A, "0:2:2", SYS_D, "0:2:1");
        // The body holds only sysA with a1, without sysD.
        assertRefused(403, "RemoteCopy.0037", () -> logic.updateRCConfig(BASE, EDIT,
            body(systems(system("sysA", SYS_A, a1))), null, true));
        // two RCIP links from node 0 of sysA to one target
        assertRefused(403, "RemoteCopy.0101", () -> logic.updateRCConfig(BASE, EDIT, body(withSysD(
            link("sysD", null, SYS_A, "0:3:1", SYS_D, "0:3:1"), link("sysD", null, SYS_A, "0:3:1", SYS_D, "1:3:1"))),
            null, true));
        // five FC links on node 0 of sysA
        assertRefused(403, "RemoteCopy.0128", () -> logic.updateRCConfig(BASE, EDIT, body(withSysD(a1, a1, a1, a1,
            a1)), null, true));
        // A single link from sysA toward sysD.
        assertRefused(403, "RemoteCopy.0032", () -> logic.updateRCConfig(BASE, EDIT, body(withSysD(a1)), null, true));
        // The second link goes to sysD port 1:3:1 while its local port is 1:2:2.
        assertRefused(403, "RemoteCopy.0035", () -> logic.updateRCConfig(BASE, EDIT, body(withSysD(a1,
            link("sysD", null, SYS_A, "1:2:2", SYS_D, "1:3:1"))), null, true));
        // the links of one target are all FC or all IP
        assertRefused(403, "RemoteCopy.0033", () -> logic.updateRCConfig(BASE, EDIT, body(withSysD(a1,
            link("sysD", null, SYS_A, "1:3:1", SYS_D, "1:3:1"))), null, true));
        // The second link names sysD port 1:2:9.
        assertRefused(403, "RemoteCopy.0034", () -> logic.updateRCConfig(BASE, EDIT, body(withSysD(a1,
            link("sysD", null, SYS_A, "1:2:2", SYS_D, "1:2:9"))), null, true));
        // an edit may not add links to a target that exists already
        assertRefused(403, "RemoteCopy.0127", () -> logic.updateRCConfig(BASE, EDIT, body(withSysD(
            link("sysB", "add", SYS_A, "0:2:2", SYS_D, "0:2:1"), link("sysB", "add", SYS_A, "1:2:2", SYS_D, "1:2:1"))),
            null, false));
        // The cluster name is unchanged, so no refused call added sysD.
        assertEquals("sysA,sysB,sysC", logic.getCluster(BASE, EDIT, CLUSTER).getName());
    }

    @Test
    public void editRCTargetLinksChecksSystemsAndLinks() throws Exception {
        // b1 and b2 add two links from sysA toward sysB; sysB carries the matching two links back.
        final String b1 = link("sysB", "add", SYS_A, "0:2:2", SYS_B, "0:2:2");
        final String b2 = link("sysB", "add", SYS_A, "1:2:2", SYS_B, "1:2:2");
        final String sysB = system("sysB", SYS_B, link("sysA", "add", SYS_B, "0:2:2", SYS_A, "0:2:2"),
            link("sysA", "add", SYS_B, "1:2:2", SYS_A, "1:2:2"));
        // sysA's two links without sysB in the body.
        assertRefused(403, "RemoteCopy.0106", () -> logic.editRCTargetLinks(BASE, EDIT,
            body(systems(system("sysA", SYS_A, b1, b2))), null, CLUSTER, true));
        // Five copies of b1 on sysA.
        assertRefused(403, "RemoteCopy.0128", () -> logic.editRCTargetLinks(BASE, EDIT,
            body(systems(system("sysA", SYS_A, b1, b1, b1, b1, b1), sysB)), null, CLUSTER, true));
        // One link on sysA against sysB's two.
        assertRefused(403, "RemoteCopy.0107", () -> logic.editRCTargetLinks(BASE, EDIT,
            body(systems(system("sysA", SYS_A, b1), sysB)), null, CLUSTER, true));
        // The second link names target sysX.
        assertRefused(403, "RemoteCopy.0062", () -> logic.editRCTargetLinks(BASE, EDIT,
            body(systems(system("sysA", SYS_A, b1, link("sysX", "add", SYS_A, "1:2:2", SYS_B, "1:2:2")), sysB)),
            null, CLUSTER, true));
        // Both sides repeat the links between sysA and sysB with no action.
        final String none = system("sysA", SYS_A, link("sysB", null, SYS_A, "0:2:2", SYS_B, "0:2:2"),
            link("sysB", null, SYS_A, "1:2:2", SYS_B, "1:2:2"));
        assertRefused(403, "RemoteCopy.0105", () -> logic.editRCTargetLinks(BASE, EDIT,
            body(systems(none, system("sysB", SYS_B, link("sysA", null, SYS_B, "0:2:2", SYS_A, "0:2:2"),
                link("sysA", null, SYS_B, "1:2:2", SYS_A, "1:2:2")))), null, CLUSTER, true));
        // sysA still has two links on A_TO_B after every refusal.
        assertEquals(2, ConfigurationTest.rc(SYS_A).getLinks(ConfigurationTest.target(A_TO_B)).size());
    }

    @Test
    public void removeRCLinkPairChecksAndTheLastLinkRemovesTheTargets() throws Exception {
        // No fromTargetUID.
        assertRefused(403, "RemoteCopy.0061", () -> logic.removeRCLinkPair(BASE, EDIT,
            body("{'localPortLpid':'0:2:1'}"), null, CLUSTER));
        // fromTargetUID names a target that does not exist.
        assertRefused(403, "RemoteCopy.0062", () -> logic.removeRCLinkPair(BASE, EDIT,
            body("{'fromTargetUID':'" + RC_A + "/target:nope','localPortLpid':'0:2:1'}"), null, CLUSTER));
        // localPortLpid is missing.
        assertRefused(403, "RemoteCopy.0061", () -> logic.removeRCLinkPair(BASE, EDIT,
            body("{'fromTargetUID':'" + A_TO_B + "','remotePortAddress':'20210002AC010002'}"), null, CLUSTER));
        // Local port 0:2:2 paired with remote address 20210002AC010002.
        assertRefused(403, "RemoteCopy.0109", () -> logic.removeRCLinkPair(BASE, EDIT, body("{'fromTargetUID':'"
            + A_TO_B + "','localPortLpid':'0:2:2','remotePortAddress':'20210002AC010002'}"), null, CLUSTER));
        // the last link of a target that groups use stays
        assertDone(logic.removeRCLinkPair(BASE, EDIT, body("{'fromTargetUID':'" + A_TO_B + "','toTargetUID':'"
            + RC_B + "/target:sysA','localPortLpid':'0:2:1','remotePortAddress':'20210002AC010002'}"), null, CLUSTER));
        // With one link of A_TO_B left, removing it through port 1:2:1 is refused.
        assertRefused(403, "RemoteCopy.0110", () -> logic.removeRCLinkPair(BASE, EDIT, body("{'fromTargetUID':'"
            + A_TO_B + "','localPortLpid':'1:2:1','remotePortAddress':'21210002AC010002'}"), null, CLUSTER));
        // without groups, removing the last link removes both targets
        String pair = "{'fromTargetUID':'" + B_TO_C + "','toTargetUID':'" + RC_C + "/target:sysB','localPortLpid':'%s',"
            + "'remotePortAddress':'%s'}";
        assertDone(logic.removeRCLinkPair(BASE, EDIT, body(String.format(pair, "0:3:1", "10.10.3.11")), null, CLUSTER));
        assertDone(logic.removeRCLinkPair(BASE, EDIT, body(String.format(pair, "1:3:1", "10.10.3.12")), null, CLUSTER));
        // Neither direction's target remains.
        assertNull(ConfigurationTest.target(B_TO_C));
        assertNull(ConfigurationTest.target(RC_C + "/target:sysB"));
    }

    @Test
    public void removeTargetsChecksAndRemovesTheGroupsOfTheTargetsFirst() throws Exception {
        // A body without targetUIDs.
        assertRefused(403, "RemoteCopy.0061", () -> logic.removeTargets(BASE, EDIT, CLUSTER, null, body("{}")));
        // A target UID that does not exist.
        assertRefused(403, "RemoteCopy.0103", () -> logic.removeTargets(BASE, EDIT, CLUSTER, null,
            body("{'targetUIDs':['" + RC_A + "/target:nope']}")));
        // Removing A_TO_B and its reverse target also removes SYNC_GROUP, while sysA's perGrp
        // group stays.
        assertDone(logic.removeTargets(BASE, EDIT, CLUSTER, null,
            body("{'targetUIDs':['" + A_TO_B + "','" + RC_B + "/target:sysA']}")));
        assertNull(TPDApi.getInstance().getObject(SYNC_GROUP));
        assertNull(ConfigurationTest.target(A_TO_B));
        assertTrue(TPDApi.getInstance().getObject(RC_A + "/group:perGrp") != null);
    }

    @Test
    public void editRCTargetChecksFieldsRangesAndGroupState() throws Exception {
        // Each row pairs the expected code with the body fields sent; every row must be refused
        // with 403, for example throughput 21 GB/s, or bandwidth 1250001 with latency 5.
        String[][] cases = {
            {"RemoteCopy.0061", "'newName':'x'"},
            {"RemoteCopy.0062", "'targetUID':'" + RC_B + "/target:nope','newName':'x'"},
            {"RemoteCopy.0126", "'targetUID':'" + B_TO_C + "','newName':'x','isAnyGroupStarted':true"},
            {"RemoteCopy.0061", "'targetUID':'" + B_TO_C + "','throughput':'10'"},
            {"RemoteCopy.0122", "'targetUID':'" + B_TO_C + "','throughput':'21','throughputUnit':'GB/s'"},
            {"RemoteCopy.0123", "'targetUID':'" + B_TO_C + "','bandwidth':'1000'"},
            {"RemoteCopy.0124", "'targetUID':'" + B_TO_C + "','latency':'5'"},
            {"RemoteCopy.0121", "'targetUID':'" + B_TO_C + "','bandwidth':'1250001','latency':'5'"},
            {"RemoteCopy.0120", "'targetUID':'" + B_TO_C + "','bandwidth':'1000','latency':'10001'"},
            {"RemoteCopy.0125", "'targetUID':'" + B_TO_C + "','newName':'sysC'"},
        };
        for (final String[] c : cases) {
            assertRefused(403, c[0], () -> logic.editRCTarget(BASE, EDIT, body("{" + c[1] + "}"), null, CLUSTER));
        }
        // manual tuning turns automatic tuning off; then it needs its values
        assertDone(logic.editRCTarget(BASE, EDIT, body("{'targetUID':'" + B_TO_C + "','isAutomatic':true}"), null,
            CLUSTER));
        // After isAutomatic was set, a body with only targetUID is refused.
        assertRefused(403, "RemoteCopy.0158", () -> logic.editRCTarget(BASE, EDIT,
            body("{'targetUID':'" + B_TO_C + "'}"), null, CLUSTER));
        // Giving bandwidth and latency then succeeds.
        assertDone(logic.editRCTarget(BASE, EDIT, body("{'targetUID':'" + B_TO_C + "','bandwidth':'1000',"
            + "'latency':'5'}"), null, CLUSTER));
        // Read back after the last edit: isAutomatic is false and throughput is 0.
        TPDRemoteCopyTarget target = ConfigurationTest.target(B_TO_C);
        assertFalse(target.isAutomatic());
        assertEquals(0, target.getThroughput());
    }

    @Test
    public void editRCJournalsChecksTheRequest() throws Exception {
        // An empty body.
        assertRefused(403, "RemoteCopy.0002", () -> logic.editRCJournals(BASE, EDIT, body("{}"), null));
        // A journal jnlA2 of size 4 to add on sysA.
        assertRefused(403, "RemoteCopy.0061", () -> logic.editRCJournals(BASE, EDIT, body("{'allJournals':[{"
            + "'systemUID':'" + SYS_A + "','addJournals':[{'journalName':'jnlA2','size':'4'}]}]}"), null));
        // sysA still has one journal, so jnlA2 was not added.
        assertEquals(1, ConfigurationTest.rc(SYS_A).getJournals().size());
    }

    @Test
    public void quorumWitnessChecksRequestAndState() throws Exception {
        // A_TO_B with its reverse target, used by the rows that list both.
        final String b = "'targetUIDs':['" + A_TO_B + "','" + RC_B + "/target:sysA']";
        // Each row gives the expected status, 400 or 403, the error code and the body fields.
        String[][] cases = {
            {"403", "RemoteCopy.0131", "'qwIP':'10.10.9.20','targetUIDs':['" + A_TO_B + "']"},
            {"400", "RemoteCopy.0002", b},
            {"403", "RemoteCopy.0130", "'qwIP':'10.10.9.20','targetUIDs':['" + A_TO_B + "','" + RC_B + "/target:nope']"},
            {"403", "RemoteCopy.0132", "'qwIP':'10.10.9.20','failoverTimeout':31," + b},
            {"400", "SharedUtil.INVALID_IPV4_ADDRESS", "'qwIP':'10.10.9','failoverTimeout':30," + b},
        };
        for (final String[] c : cases) {
            assertRefused(Integer.parseInt(c[0]), c[1],
                () -> logic.configureQuorum(BASE, EDIT, CLUSTER, body("{" + c[2] + "}"), null));
        }
        // An unknown cluster UID.
        assertRefused(403, "SharedUtil.OBJECT_FORBIDDEN", () -> logic.startQuorumWitness(BASE, EDIT,
            "cluster:nope", null));
        // started everywhere: nothing to start
        assertRefused(403, "RemoteCopy.0014", () -> logic.startQuorumWitness(BASE, EDIT, CLUSTER, null));
        // One stop succeeds; a second stop is then refused.
        assertDone(logic.stopQuorumWitness(BASE, EDIT, CLUSTER, null));
        assertRefused(403, "RemoteCopy.0009", () -> logic.stopQuorumWitness(BASE, EDIT, CLUSTER, null));
        // After removeQuorum, start, stop and remove are each refused with the same code.
        assertDone(logic.removeQuorum(BASE, EDIT, CLUSTER, null));
        assertRefused(403, "RemoteCopy.0008", () -> logic.startQuorumWitness(BASE, EDIT, CLUSTER, null));
        assertRefused(403, "RemoteCopy.0008", () -> logic.stopQuorumWitness(BASE, EDIT, CLUSTER, null));
        assertRefused(403, "RemoteCopy.0008", () -> logic.removeQuorum(BASE, EDIT, CLUSTER, null));
    }
}
