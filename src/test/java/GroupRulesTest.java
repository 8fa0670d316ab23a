import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.util.TPDCalculateUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The rules and error paths of the group operations (J9 - J14). */
public class GroupRulesTest extends RemoteCopyTestBase {

    /** Edit role on sysA - sysC and on the second configuration sysE - sysG. */
    static final String TWO_CONFIGS = "two-configs-token";
    static final String SLD_A = CLUSTER + "/combo:sysA.sldA";
    static final String SLD_B = CLUSTER + "/combo:sysB.sldB";
    static final String SLD_E = "cluster:2FF70002AC010005/combo:sysE.sldE";

    static void assertRefused(int status, String code, Call call) {
        BaseException e = refused(call);
        assertEquals(e.toString(), status, e.getStatus());
        assertEquals(e.toString(), code, e.getExtendedErrorCode());
    }

    static void assertArgs(BaseException e, String... args) {
        assertEquals(Arrays.asList(args), Arrays.asList(e.getExtendedErrorMessage().getArgs()));
    }

    static void assertFailed(String text, ApplicationTaskResponse task) {
        assertEquals(String.valueOf(task), ApplicationTaskResponse.State.FAILED, task.getState());
        assertTrue(String.valueOf(task), task.getMessages().toString().contains(text));
    }

    /** The shipped model with the groups sldA (sysA), sldB (sysB) and a second configuration of sysE - sysG with sldE. */
    static void loadSecondConfig() throws Exception {
        JSONObject root = new JSONObject(text("/arrays.json"));
        JSONObject more = new JSONObject(text("/second-config.json"));
        for (String key : new String[] { "arrays", "groups" }) {
            for (int i = 0; i < more.getJSONArray(key).length(); i++) {
                root.getJSONArray(key).put(more.getJSONArray(key).get(i));
            }
        }
        File file = File.createTempFile("second-config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), root.toString().getBytes("UTF-8"));
        TPDApi.load(file.getPath());
    }

    static String text(String resource) {
        return new Scanner(GroupRulesTest.class.getResourceAsStream(resource), "UTF-8").useDelimiter("\\A").next();
    }

    static String vol(String arrayUID, String name) {
        return arrayUID + "/volume:" + name;
    }

    /** A request to create group g1 on sysA, sync to sysB, with the pair vvA3 - vvB3 given n times. */
    static String create(int n, String policy, String pairExtra) {
        StringBuilder pairs = new StringBuilder();
        for (int i = 0; i < n; i++) {
            pairs.append(i == 0 ? "" : ",").append("{'localVolumeUID':'" + vol(SYS_A, "vvA3") + "','remoteVolumeUID':'"
                    + vol(SYS_B, "vvB3") + "'" + pairExtra + "}");
        }
        return "{'name':'g1','systemWWN':'" + SYS_A + "','createGroupTargets':[{'name':'sysB','rcMode':'SYNC','systemWWN':'"
                + SYS_B + "','policy':{" + policy + "},'volumePairs':[" + pairs + "]}]}";
    }

    /** A request to add vvA3 (mirrored to vvB3) n times to a group. */
    static String addVolumes(int n) {
        StringBuilder adds = new StringBuilder();
        for (int i = 0; i < n; i++) {
            adds.append(i == 0 ? "" : ",").append("{'localVolumeUID':'" + vol(SYS_A, "vvA3") + "','target1':'sysB',"
                    + "'remoteVolumeUID1':'" + vol(SYS_B, "vvB3") + "'}");
        }
        return "{'addVolumes':[" + adds + "]}";
    }

    static void setVersionOfSysA(String version) {
        ((TPDStorageArray) TPDApi.getInstance().getObject(SYS_A)).setVersion(TPDCalculateUtil.makeTpdVersion(version));
    }

    String state(String comboUID) throws Exception {
        return logic.getGroupCombo(BASE, EDIT, CLUSTER, comboUID).getGroupState().getText();
    }

    @Test
    public void browseSessionIsRefusedGroupOperations() throws Exception {
        String forbidden = "SharedUtil.OPERATION_FORBIDDEN";
        assertRefused(403, forbidden, () -> logic.createRCGroupCombo(BASE, BROWSE, body(create(1, "", "")), null));
        assertRefused(403, forbidden, () -> logic.createRCGroup(BASE, BROWSE, CLUSTER, RC_A, body(create(1, "", "")), null));
        assertRefused(403, forbidden, () -> logic.editRCGroupCombo(BASE, BROWSE, CLUSTER, PER_COMBO,
                body("{'periods':[{'targetName':'sysC','period':60}]}"), null));
        assertRefused(403, forbidden, () -> logic.startRCGroup(BASE, BROWSE, CLUSTER, RC_A, SYNC_GROUP, body("{}"), null));
        assertRefused(403, forbidden, () -> logic.startRCGroupCombo(BASE, BROWSE, CLUSTER, SYNC_COMBO, body("{}"), null));
        assertRefused(403, forbidden, () -> logic.stopRCGroup(BASE, BROWSE, CLUSTER, RC_A, SYNC_GROUP, body("{}"), null));
        assertRefused(403, forbidden, () -> logic.stopRCGroupCombo(BASE, BROWSE, CLUSTER, SYNC_COMBO, body("{}"), null));
        assertRefused(403, forbidden, () -> logic.syncRCGroup(BASE, BROWSE, CLUSTER, RC_A, RC_A + "/group:perGrp", body("{}"), null));
        assertRefused(403, forbidden, () -> logic.syncRCGroupCombo(BASE, BROWSE, CLUSTER, PER_COMBO, body("{}"), null));
        // the removal checks the session per group inside its task
        assertFailed("not authorized", logic.removeRCGroups(BASE, BROWSE, Arrays.asList(SYNC_COMBO)));
        assertEquals("Started", state(SYNC_COMBO));
    }

    @Test
    public void unknownObjectsAreRefused() throws Exception {
        String unknown = CLUSTER + "/combo:sysA.nope";
        assertEquals(403, refused(() -> logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, unknown, body("{}"), null)).getStatus());
        assertRefused(403, "SharedUtil.OBJECT_FORBIDDEN",
            () -> logic.syncRCGroup(BASE, EDIT, CLUSTER, RC_A, RC_A + "/group:nope", body("{}"), null));
        assertRefused(400, "RemoteCopy.0043",
            () -> logic.createRCGroupCombo(BASE, EDIT, body("{'name':'g1','systemWWN':'2FF70002AC0100FF'}"), null));
        // a group where a group combo is expected
        assertRefused(400, "RemoteCopy.0086",
            () -> logic.stopRCGroups(BASE, EDIT, null, body("{'groupUIDs':['" + SYNC_GROUP + "']}")));
        assertFailed("Invalid object", logic.removeRCGroups(BASE, EDIT, Arrays.asList(unknown)));
        assertEquals(2, logic.getGroupCombos(BASE, EDIT, CLUSTER).size());
    }

    @Test
    public void requiredFieldsLeftEmptyAreRefused() throws Exception {
        assertRefused(400, "RemoteCopy.0002", () -> logic.createRCGroupCombo(BASE, EDIT, body("{'name':'g1'}"), null));
        assertEquals(403, refused(() -> logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, null, null)).getStatus());
        assertRefused(400, "RemoteCopy.0085", () -> logic.startRCGroups(BASE, EDIT, body("{}")));
        assertRefused(400, "RemoteCopy.0085", () -> logic.stopRCGroups(BASE, EDIT, null, body("{}")));
        assertRefused(400, "RemoteCopy.0085", () -> logic.syncRCGroups(BASE, EDIT, null, body("{}")));
        // a long distance group (sync and periodic targets) needs the targets named
        loadSecondConfig();
        assertRefused(400, "RemoteCopy.0061", () -> logic.startRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{}"), null));
        assertRefused(400, "RemoteCopy.0061", () -> logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{}"), null));
        assertRefused(400, "RemoteCopy.0061", () -> logic.syncRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{}"), null));
        assertRefused(404, "RemoteCopy.0062",
            () -> logic.startRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{'targetsToStart':['sysX']}"), null));
    }

    @Test
    public void startedGroupMustBeStoppedForAModeChange() throws Exception {
        // needToStop false keeps the group running, and the array refuses the mode change
        assertFailed("must be stopped first", logic.editRCGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO,
                body("{'needToStop':false,'modes':[{'targetName':'sysC','mode':'ASYNC'}]}"), null));
        assertEquals("Periodic", logic.getGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO).getTargetMode().getText());
        assertEquals("Started", state(PER_COMBO));
    }

    @Test
    public void targetsAlreadyInTheStateAreNotStartedOrStoppedAgain() throws Exception {
        loadSecondConfig();
        ApplicationTaskResponse start = logic.startRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{'targetsToStart':['sysB']}"), null);
        assertFailed("already in Started state:  sysB", start);
        assertTrue(start.getError().contains("starting RC Group"));

        assertDone(logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{'targetNames':['sysB']}"), null));
        assertFailed("stopping a RC Group", logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{'targetNames':['sysB']}"), null));
        assertDone(logic.startRCGroupCombo(BASE, EDIT, CLUSTER, SLD_A, body("{'targetsToStart':['sysB','sysC']}"), null));
        assertEquals("Started", state(SLD_A));
    }

    @Test
    public void groupsOfOneSelectionMustShareConfigurationSourceAndKind() throws Exception {
        loadSecondConfig();
        assertRefused(403, "RemoteCopy.0083", () -> logic.stopRCGroups(BASE, TWO_CONFIGS, null,
                body("{'groupUIDs':['" + SLD_A + "','" + SLD_E + "']}")));
        assertRefused(403, "RemoteCopy.0084", () -> logic.syncRCGroups(BASE, TWO_CONFIGS, null,
                body("{'groupUIDs':['" + SLD_A + "','" + SLD_B + "']}")));
        assertRefused(403, "RemoteCopy.0092", () -> logic.startRCGroups(BASE, TWO_CONFIGS,
                body("{'groupUIDs':['" + SLD_A + "','" + SYNC_COMBO + "']}")));
        assertEquals("Started", state(SLD_A));
    }

    @Test
    public void volumeCountLimitsFrom331() throws Exception {
        // per model series (84xx: 4800 sync volumes), the volumes of the existing groups counted
        BaseException e = refused(() -> logic.createRCGroupCombo(BASE, EDIT, body(create(4801, "'polAutoRecover':true", "")), null));
        assertEquals("RemoteCopy.0118", e.getExtendedErrorCode());
        assertArgs(e, "4800", "SYNC", "Model 8400");
        assertRefused(403, "RemoteCopy.0118", () -> logic.editRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body(addVolumes(4799)), null));
        // 200 volumes per peer persistence (path management) group
        e = refused(() -> logic.createRCGroupCombo(BASE, EDIT, body(create(201, "'polPathManagement':true", "")), null));
        assertEquals("RemoteCopy.0111", e.getExtendedErrorCode());
        assertArgs(e, "200");
        // the 300 volume group limit of older systems does not apply: the request reaches the array
        assertNotNull(logic.createRCGroupCombo(BASE, EDIT, body(create(301, "'polAutoRecover':true", "")), null));
    }

    @Test
    public void volumeCountLimitsUpTo322() throws Exception {
        setVersionOfSysA("3.2.2");
        BaseException e = refused(() -> logic.createRCGroupCombo(BASE, EDIT, body(create(301, "'polAutoRecover':true", "")), null));
        assertEquals("RemoteCopy.0115", e.getExtendedErrorCode());
        assertArgs(e, "300", "2");
        // syncGrp holds 2 volumes: 2 + 299 > 300
        assertRefused(403, "RemoteCopy.0115", () -> logic.editRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body(addVolumes(299)), null));
        e = refused(() -> logic.createRCGroupCombo(BASE, EDIT, body(create(101, "'polPathManagement':true", "")), null));
        assertEquals("RemoteCopy.0111", e.getExtendedErrorCode());
        assertArgs(e, "100");
    }

    @Test
    public void createChecksTheRemoteVolumes() throws Exception {
        BaseException e = refused(() -> logic.createRCGroupCombo(BASE, EDIT, body(create(1, "", ",'autoCreate':true")), null));
        assertEquals("RemoteCopy.0138", e.getExtendedErrorCode());
        assertArgs(e, "vvB3", "sysB");
        // path management needs the remote volume to take the source's WWN, which vvB4 already has
        TPDVolume vvA3 = (TPDVolume) TPDApi.getInstance().getObject(vol(SYS_A, "vvA3"));
        ((TPDVolume) TPDApi.getInstance().getObject(vol(SYS_B, "vvB4"))).setWWN(vvA3.getWWN());
        e = refused(() -> logic.createRCGroupCombo(BASE, EDIT, body(create(1, "'polPathManagement':true", "")), null));
        assertEquals("RemoteCopy.0137", e.getExtendedErrorCode());
        assertArgs(e, "vvB4", "sysB");
        assertEquals(2, logic.getGroupCombos(BASE, EDIT, CLUSTER).size());
    }
}
