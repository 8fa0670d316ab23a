/*
 * Checks the refusals, error paths and volume limits of the group operations. There are two kinds
 * of check. Refusals thrown before an operation acts are tested with assertRefused, which matches
 * an HTTP status and an extended error code and returns the exception. Failures reported inside a
 * returned task response are tested with assertFailed. The static builders write create and
 * add-volume bodies that repeat one volume pair n times, which reaches a volume limit without n
 * distinct volumes. loadSecondConfig and setVersionOfSysA change the loaded model before the
 * checks that depend on a second configuration or on an older array version.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.util.TPDCalculateUtil;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/** The rules and error paths of the group operations (J9 - J14). */
public class GroupRulesTest extends RemoteCopyTestBase {

    /** Edit role on sysA - sysC and on the second configuration sysE - sysG. */
    static final String TWO_CONFIGS = "two-configs-token";
    /**
     * sldA and sldB are long distance groups whose sources are sysA and sysB; they exist only
     * after loadSecondConfig.
     */
    static final String SLD_A = CLUSTER + "/combo:sysA.sldA";
    static final String SLD_B = CLUSTER + "/combo:sysB.sldB";
    /**
     * A group combo in the second configuration's cluster, not in CLUSTER.
     */
    static final String SLD_E = "cluster:2FF70002AC010005/combo:sysE.sldE";

    /** The shipped model with the groups sldA (sysA), sldB (sysB) and a second configuration of sysE - sysG with sldE. */
    static void loadSecondConfig() throws Exception {
        // Appends every entry of the "arrays" and "groups" lists of the second model to the
        // shipped model's lists, then loads the merged model; other keys of the second model are
        // not copied.
        JSONObject root = model("/arrays.json");
        JSONObject more = model("/second-config.json");
        for (String key : new String[] { "arrays", "groups" }) {
            for (int i = 0; i < more.getJSONArray(key).length(); i++) {
                root.getJSONArray(key).put(more.getJSONArray(key).get(i));
            }
        }
        load(root);
    }

    /** A request to create group g1 on sysA, sync to sysB, with the pair vvA3 - vvB3 given n times. */
    static String create(int n, String policy, String pairExtra) {
        // Joins n copies of the same pair with commas, for example n = 3 gives "p,p,p"; n = 0
        // gives an empty pair list.
        StringBuilder pairs = new StringBuilder();
        for (int i = 0; i < n; i++) {
            pairs.append(i == 0 ? "" : ",").append(pair("vvA3", "vvB3", pairExtra));
        }
        return create(policy, pairs.toString());
    }

    /** A request to create group g1 on sysA, sync to sysB, with the given volume pairs. */
    static String create(String policy, String pairs) {
        // The policy text is placed as is between braces, so an empty string sends an empty policy
        // object.
        return "{'name':'g1','systemWWN':'" + SYS_A + "','createGroupTargets':[{'name':'sysB','rcMode':'SYNC','systemWWN':'"
                + SYS_B + "','policy':{" + policy + "},'volumePairs':[" + pairs + "]}]}";
    }

    /** A volume pair of the create request: a volume of sysA and one of sysB. */
    static String pair(String local, String remote, String extra) {
        // extra is inserted just before the closing brace, so it must begin with a comma, as in
        // ",'autoCreate':true".
        return "{'localVolumeUID':'" + vol(SYS_A, local) + "','remoteVolumeUID':'" + vol(SYS_B, remote) + "'" + extra + "}";
    }

    /** A request to add vvA3 (mirrored to vvB3) n times to a group. */
    static String addVolumes(int n) {
        StringBuilder adds = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each entry mirrors vvA3 to vvB3 through target1 sysB, the form the edit request uses
            // for added volumes.
            adds.append(i == 0 ? "" : ",").append("{'localVolumeUID':'" + vol(SYS_A, "vvA3") + "','target1':'sysB',"
                    + "'remoteVolumeUID1':'" + vol(SYS_B, "vvB3") + "'}");
        }
        return "{'addVolumes':[" + adds + "]}";
    }

    /**
     * Sets sysA's version in the model, which switches the limits checked below to those of that
     * version.
     */
    static void setVersionOfSysA(String version) {
        ((TPDStorageArray) TPDApi.getInstance().getObject(SYS_A)).setVersion(TPDCalculateUtil.makeTpdVersion(version));
    }

    @Test
    public void browseSessionIsRefusedGroupOperations() throws Exception {
        // the operations check the session before they act (create, edit, start, stop and sync alike)
        assertRefused(403, "SharedUtil.OPERATION_FORBIDDEN",
            () -> logic.stopRCGroupCombo(BASE, BROWSE, CLUSTER, SYNC_COMBO, body("{}"), null));
        // the removal checks the session per group inside its task
        assertFailed(logic.removeRCGroups(BASE, BROWSE, Arrays.asList(SYNC_COMBO)), "RC_GROUP_REMOVE");
        assertEquals("Started", state(SYNC_COMBO));
    }

    @Test
    public void unknownObjectsAreRefused() throws Exception {
        String unknown = CLUSTER + "/combo:sysA.nope";
        // An unknown combo is refused with 403 and RemoteCopy.0002, while an unknown group under a
        // remote copy gives OBJECT_FORBIDDEN.
        assertRefused(403, "RemoteCopy.0002", () -> logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, unknown, body("{}"), null));
        assertRefused(403, "SharedUtil.OBJECT_FORBIDDEN",
            () -> logic.syncRCGroup(BASE, EDIT, CLUSTER, RC_A, RC_A + "/group:nope", body("{}"), null));
        // A system WWN absent from the model is a 400 with RemoteCopy.0043.
        assertRefused(400, "RemoteCopy.0043",
            () -> logic.createRCGroupCombo(BASE, EDIT, body("{'name':'g1','systemWWN':'2FF70002AC0100FF'}"), null));
        // a group where a group combo is expected
        assertRefused(400, "RemoteCopy.0086",
            () -> logic.stopRCGroups(BASE, EDIT, null, body("{'groupUIDs':['" + SYNC_GROUP + "']}")));
        // The several-group removal reports the unknown UID in its task, and both starting combos
        // remain.
        assertFailed(logic.removeRCGroups(BASE, EDIT, Arrays.asList(unknown)), "Invalid object");
        assertEquals(2, logic.getGroupCombos(BASE, EDIT, CLUSTER).size());
    }

    @Test
    public void requiredFieldsLeftEmptyAreRefused() throws Exception {
        // A create without its required fields gives 400, but a stop without a body gives 403 with
        // the same code.
        assertRefused(400, "RemoteCopy.0002", () -> logic.createRCGroupCombo(BASE, EDIT, body("{'name':'g1'}"), null));
        assertRefused(403, "RemoteCopy.0002", () -> logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, null, null));
        // the selection of start, stop and sync of several groups is checked alike
        assertRefused(400, "RemoteCopy.0085", () -> logic.stopRCGroups(BASE, EDIT, null, body("{}")));
        // a long distance group (sync and periodic targets) needs the targets named
        loadSecondConfig();
        // Start, stop and sync of the long distance sldA each need targets named.
        assertRefused(400, "RemoteCopy.0061", () -> logic.startRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{}"), null));
        assertRefused(400, "RemoteCopy.0061", () -> logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{}"), null));
        assertRefused(400, "RemoteCopy.0061", () -> logic.syncRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{}"), null));
        // Naming a target the group does not have gives 404 with RemoteCopy.0062.
        assertRefused(404, "RemoteCopy.0062",
            () -> logic.startRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{'targetsToStart':['sysX']}"), null));
    }

    @Test
    public void editWithoutNeedToStopChangesTheGroupWhileItRuns() throws Exception {
        // the arrays add volumes to a started group: the edit neither stops nor restarts it
        assertDone(logic.editRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO,
                body("{'needToStop':false,'addVolumes':[{'localVolumeUID':'" + vol(SYS_A, "vvA3") + "','target1':'sysB',"
                    + "'remoteVolumeUID1':'" + vol(SYS_B, "vvB3") + "'}]}"), null));
        // The new volume is appended after syncGrp's existing vvA1 and vvA2.
        assertEquals(Arrays.asList("vvA1", "vvA2", "vvA3"), GroupOperationsTest.volumes(SYNC_GROUP));
        assertEquals("Started", state(SYNC_COMBO));
    }

    @Test
    public void targetsAlreadyInTheStateAreNotStartedOrStoppedAgain() throws Exception {
        loadSecondConfig();
        // sysB is already started, so starting it alone fails; the expected text keeps the two
        // spaces after the colon exactly.
        ApplicationTaskResponse start = logic.startRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{'targetsToStart':['sysB']}"), null);
        assertFailed(start, "already in Started state:  sysB");
        assertTrue(start.getError().contains("starting RC Group"));

        // Stopping sysB succeeds once; a second stop of the same target fails because it is
        // already stopped.
        assertDone(logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{'targetNames':['sysB']}"), null));
        assertFailed(logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{'targetNames':['sysB']}"), null), "stopping a RC Group");
        // A start naming sysB and sysC together succeeds, and the combo reads Started again.
        assertDone(logic.startRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{'targetsToStart':['sysB','sysC']}"), null));
        assertEquals("Started", state(SLD_A));
    }

    @Test
    public void groupsOfOneSelectionMustShareConfigurationSourceAndKind() throws Exception {
        loadSecondConfig();
        // The groups sit in different configurations, giving RemoteCopy.0083.
        assertRefused(403, "RemoteCopy.0083", () -> logic.stopRCGroups(BASE, TWO_CONFIGS, null,
                body("{'groupUIDs':['" + SLD_A + "','" + SLD_E + "']}")));
        // The groups have different source systems, sysA and sysB, giving RemoteCopy.0084.
        assertRefused(403, "RemoteCopy.0084", () -> logic.syncRCGroups(BASE, TWO_CONFIGS, null,
                body("{'groupUIDs':['" + SLD_A + "','" + SLD_B + "']}")));
        // A long distance combo mixed with a plain sync combo gives RemoteCopy.0092; none of the
        // refused calls changes sldA.
        assertRefused(403, "RemoteCopy.0092", () -> logic.startRCGroups(BASE, TWO_CONFIGS,
                body("{'groupUIDs':['" + SLD_A + "','" + SYNC_COMBO + "']}")));
        assertEquals("Started", state(SLD_A));
    }

    @Test
    public void volumeCountLimitsFrom331() throws Exception {
        // per model series (84xx: 4800 sync volumes), the volumes of the existing groups counted
        BaseException e = assertRefused(403, "RemoteCopy.0118",
            () -> logic.createRCGroupCombo(BASE, EDIT, body(create(4801, "'polAutoRecover':true", "")), null));
        assertEquals("The cumulative maximum number of volumes is 4800 for groups in SYNC mode with a Model 8400 series.",
            e.getMessage());
        // syncGrp already holds 2 volumes, and 2 + 4799 = 4801 is over the limit.
        assertRefused(403, "RemoteCopy.0118", () -> logic.editRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body(addVolumes(4799)), null));
        // 200 volumes per peer persistence (path management) group
        e = assertRefused(403, "RemoteCopy.0111",
            () -> logic.createRCGroupCombo(BASE, EDIT, body(create(201, "'polPathManagement':true", "")), null));
        assertTrue(e.getMessage(), e.getMessage().endsWith("Maximum limit of volumes per Peer Persistence group is 200."));

        // the 300 volume group limit of older systems does not apply: 301 new volume pairs make one group
        JSONObject data = model("/arrays.json");
        StringBuilder pairs = new StringBuilder();
        for (int i = 0; i < 301; i++) {
            for (int array = 0; array < 2; array++) {
                data.getJSONArray("arrays").getJSONObject(array).getJSONArray("volumes").put(new JSONObject()
                    .put("id", 1000 + i).put("name", "vv" + i).put("wwn", String.format("%X%031X", array + 1, i)));
            }
            pairs.append(i == 0 ? "" : ",").append(pair("vv" + i, "vv" + i, ""));
        }
        load(data);
        // All 301 distinct pairs go into one new group, which the rules of this version accept.
        assertDone(logic.createRCGroupCombo(BASE, EDIT, body(create("'polAutoRecover':true", pairs.toString())), null));
    }

    @Test
    public void volumeCountLimitsUpTo322() throws Exception {
        // With sysA at 3.2.2, a group holds at most 300 volumes, so 301 pairs are refused.
        setVersionOfSysA("3.2.2");
        BaseException e = assertRefused(403, "RemoteCopy.0115",
            () -> logic.createRCGroupCombo(BASE, EDIT, body(create(301, "'polAutoRecover':true", "")), null));
        assertEquals("Max count exceeded for RemoteCopy Volumes", e.getMessage());
        // syncGrp holds 2 volumes: 2 + 299 > 300
        assertRefused(403, "RemoteCopy.0115", () -> logic.editRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body(addVolumes(299)), null));
        // The path management limit drops to 100 at this version, so 101 is refused.
        e = assertRefused(403, "RemoteCopy.0111",
            () -> logic.createRCGroupCombo(BASE, EDIT, body(create(101, "'polPathManagement':true", "")), null));
        assertTrue(e.getMessage(), e.getMessage().endsWith("Maximum limit of volumes per Peer Persistence group is 100."));
    }

    @Test
    public void createChecksTheRemoteVolumes() throws Exception {
        // autoCreate asks for the remote volume to be made, but vvB3 already exists on sysB.
        BaseException e = assertRefused(403, "RemoteCopy.0138",
            () -> logic.createRCGroupCombo(BASE, EDIT, body(create(1, "", ",'autoCreate':true")), null));
        assertTrue(e.getMessage(), e.getMessage().contains("(vvB3) already exists on target system sysB"));
        // path management needs the remote volume to take the source's WWN, which vvB4 already has
        TPDVolume vvA3 = (TPDVolume) TPDApi.getInstance().getObject(vol(SYS_A, "vvA3"));
        ((TPDVolume) TPDApi.getInstance().getObject(vol(SYS_B, "vvB4"))).setWWN(vvA3.getWWN());
        e = assertRefused(403, "RemoteCopy.0137",
            () -> logic.createRCGroupCombo(BASE, EDIT, body(create(1, "'polPathManagement':true", "")), null));
        assertTrue(e.getMessage(), e.getMessage().contains("different volume (vvB4) on the remote system (sysB)"));
        // Neither refused create added a combo; the two starting ones remain.
        assertEquals(2, logic.getGroupCombos(BASE, EDIT, CLUSTER).size());
    }
}
