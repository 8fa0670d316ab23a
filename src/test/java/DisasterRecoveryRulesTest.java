/*
 * Checks the refusals that guard disaster recovery operations on remote copy group combos. Each
 * refusal is identified by the HTTP status and message key that assertRefused is given. Refused or
 * failed requests must leave the combo unchanged, which the tests show by reading it back as
 * NORMAL. loadModel builds variants of the shipped arrays.json, replacing or adding arrays and
 * appending groups before loading, so a test can add a second configuration or fifty extra groups.
 * The rules covered are a group's failover state, the need for a synchronous long distance group,
 * the array whose permission is checked, and the limits on multi-group requests.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The checks that the disaster recovery operations (J15-J20) rest on. */
public class DisasterRecoveryRulesTest extends RemoteCopyTestBase {

    /**
     * Shared with DisasterRecoveryTest, whose createSld builds the sldGrp behind this combo.
     */
    private static final String SLD_COMBO = DisasterRecoveryTest.SLD_COMBO;
    /**
     * The read form of syncGrp's combo before any operation; tests compare against it to show that
     * a refused or failed request changed nothing.
     */
    private static final String NORMAL = "Normal sysA:Primary sysB:Secondary Started sysA";

    /** Loads the shipped model with the given arrays replaced or added and the given groups added. */
    private static void loadModel(String arrays, String groups) throws Exception {
        JSONObject root = model("/arrays.json");
        JSONArray list = root.getJSONArray("arrays");
        // Single quotes become double quotes throughout, so no name or value passed in may contain
        // an apostrophe.
        JSONArray add = new JSONArray(arrays.replace('\'', '"'));
        for (int i = 0; i < add.length(); i++) {
            // Scanning backwards lets remove(j) drop every array of the same name without skipping
            // an index; the replacement is then appended at the end of the list.
            for (int j = list.length() - 1; j >= 0; j--) {
                if (list.getJSONObject(j).getString("name").equals(add.getJSONObject(i).getString("name"))) {
                    list.remove(j);
                }
            }
            list.put(add.get(i));
        }
        // Groups are only appended, never matched by name.
        add = new JSONArray(groups.replace('\'', '"'));
        for (int i = 0; i < add.length(); i++) {
            root.getJSONArray("groups").put(add.get(i));
        }
        load(root);
    }

    @Test
    public void failoverStateDecidesFailoverSwitchoverAndRevert() throws Exception {
        // An unknown group is refused with 0015; reverting a combo that was never failed over is
        // refused with 0003.
        assertRefused(400, "RemoteCopy.0015", () -> logic.failoverRCGroup(BASE, EDIT, CLUSTER, RC_A, RC_A + "/group:nope",
                body("{}"), null));
        assertRefused(400, "RemoteCopy.0003", () -> logic.revertFailoverRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO,
                body("{}"), null));
        assertEquals(NORMAL, read(SYNC_COMBO));

        // Once stopped and failed over, a second failover is refused with 0004 and a switchover
        // with 0011.
        assertDone(logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body("{}"), null));
        assertDone(logic.failoverRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body("{}"), null));
        assertRefused(400, "RemoteCopy.0004", () -> logic.failoverRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body("{}"), null));
        assertRefused(400, "RemoteCopy.0011", () -> logic.switchoverRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, null));
    }

    @Test
    public void switchoverRefusesAGroupThatMayNotSwitchOverAndAnUnknownOne() throws Exception {
        // perGrp's combo may not switch over (0016); an unknown combo under the cluster gets 0015,
        // the same key as an unknown group.
        assertRefused(400, "RemoteCopy.0016", () -> logic.switchoverRCGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO, null));
        assertRefused(400, "RemoteCopy.0015", () -> logic.switchoverRCGroupCombo(BASE, EDIT, CLUSTER,
                CLUSTER + "/combo:sysA.nope", null));
    }

    @Test
    public void switchFailoverAndTargetedFailoverNeedASynchronousLongDistanceGroup() throws Exception {
        // Before sldGrp exists, syncGrp is refused with 0047 on the single-combo route and with
        // 0055 on the multi-combo route.
        assertRefused(403, "RemoteCopy.0047", () -> logic.switchFailoverRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, null));
        assertRefused(400, "RemoteCopy.0055", () -> logic.switchFailoverRCGroupCombos(BASE, EDIT, null,
                Arrays.asList(SYNC_COMBO), null));

        DisasterRecoveryTest.createSld(logic);
        assertRefused(403, "RemoteCopy.0047", () -> logic.switchFailoverRCGroupCombo(BASE, EDIT, CLUSTER, SLD_COMBO, null));
        // Failing over the sldGrp combo without a targetName is refused with 0053.
        assertRefused(403, "RemoteCopy.0053", () -> logic.failoverRCGroupCombo(BASE, EDIT, CLUSTER, SLD_COMBO, body("{}"), null));
        // the target must be a backup system replicating from the primary
        assertRefused(403, "RemoteCopy.0044", () -> logic.failoverRCGroupCombo(BASE, EDIT, CLUSTER, SLD_COMBO,
                body("{'targetName':'sysA'}"), null));
    }

    @Test
    public void permissionIsCheckedOnTheArrayActedOn() throws Exception {
        // the multi-group failover checks each group in its task
        assertFailed(logic.failoverRCGroups(BASE, BROWSE, body("{'groupUIDS':['" + SYNC_COMBO + "']}"), null));
        assertEquals(NORMAL, read(SYNC_COMBO));

        // failover acts on the backup array (sysB), switchover on the primary's (sysA)
        assertRefused(403, "SharedUtil.SYSTEM_FORBIDDEN", () -> logic.failoverRCGroupCombo(BASE, SYS_A_ONLY,
                CLUSTER, SYNC_COMBO, body("{}"), null));
        assertDone(logic.switchoverRCGroupCombo(BASE, SYS_A_ONLY, CLUSTER, SYNC_COMBO, null));
    }

    @Test
    public void multiGroupRequestsNeedCombosOfOneSourceAndBackup() throws Exception {
        // An empty body or an empty list is refused with 0085 on every multi-group route.
        assertRefused(400, "RemoteCopy.0085", () -> logic.failoverRCGroups(BASE, EDIT, body("{}"), null));
        assertRefused(400, "RemoteCopy.0085", () -> logic.revertFailoverRCGroups(BASE, EDIT, body("{}"), null));
        assertRefused(400, "RemoteCopy.0085", () -> logic.recoverRCGroups(BASE, EDIT, null, body("{}")));
        assertRefused(400, "RemoteCopy.0085", () -> logic.restoreRCGroupsCombo(BASE, EDIT, body("{}"), null, null));
        assertRefused(400, "RemoteCopy.0085", () -> logic.switchFailoverRCGroupCombos(BASE, EDIT, null,
                Collections.<String>emptyList(), null));
        // a group is not a group combo
        assertRefused(400, "RemoteCopy.0086", () -> logic.failoverRCGroups(BASE, EDIT,
                body("{'groupUIDS':['" + SYNC_GROUP + "']}"), null));
        assertRefused(400, "RemoteCopy.0086", () -> logic.switchoverRCGroups(BASE, EDIT, Arrays.asList(SYNC_GROUP), null));
        // syncGrp and perGrp share the source but not the backup
        final List<String> both = Arrays.asList(SYNC_COMBO, PER_COMBO);
        // syncGrp backs up to sysB and perGrp to sysC, so switchover, recover and restore refuse
        // the pair with 0084, whereas failover accepts different backups, as DisasterRecoveryTest
        // shows.
        assertRefused(403, "RemoteCopy.0084", () -> logic.switchoverRCGroups(BASE, EDIT, both, null));
        assertRefused(403, "RemoteCopy.0084", () -> logic.recoverRCGroups(BASE, EDIT, null,
                body("{'groupUIDS':['" + SYNC_COMBO + "','" + PER_COMBO + "']}")));
        assertRefused(403, "RemoteCopy.0084", () -> logic.restoreRCGroupsCombo(BASE, EDIT,
                body("{'groupUIDS':['" + SYNC_COMBO + "','" + PER_COMBO + "']}"), null, null));
    }

    @Test
    public void multiGroupRequestsNeedCombosOfOneConfiguration() throws Exception {
        // a second configuration: sysD replicating dGrp to a fifth array sysE
        loadModel("[{'name':'sysD','wwn':'" + SYS_D + "','id':1004,'version':'3.3.1','volumes':[{'id':1,'name':'vvD1',"
                + "'wwn':'D1'}],'targets':[{'name':'sysE','system':'sysE','links':[]}]},{'name':'sysE',"
                + "'wwn':'2FF70002AC010005','id':1005,'version':'3.3.1','volumes':[{'id':1,'name':'vvE1','wwn':'E1'}],"
                + "'targets':[{'name':'sysD','system':'sysD','links':[]}]}]",
                "[{'name':'dGrp','system':'sysD','targets':[{'target':'sysE','state':'Started',"
                + "'volumes':[{'local':'vvD1','remote':'vvE1'}]}]}]");
        // Both spellings of the key carry the same two combos, so each route finds them whichever
        // key it reads.
        final String uids = "{'groupUIDS':['" + SYNC_COMBO + "','cluster:" + SYS_D + "/combo:sysD.dGrp'],'groupUIDs':['"
                + SYNC_COMBO + "','cluster:" + SYS_D + "/combo:sysD.dGrp']}";
        assertRefused(403, "RemoteCopy.0083", () -> logic.failoverRCGroups(BASE, EDIT, body(uids), null));
        assertRefused(403, "RemoteCopy.0083", () -> logic.revertFailoverRCGroups(BASE, EDIT, body(uids), null));
        assertRefused(403, "RemoteCopy.0083", () -> logic.recoverRCGroups(BASE, EDIT, null, body(uids)));
        assertRefused(403, "RemoteCopy.0083", () -> logic.restoreRCGroupsCombo(BASE, EDIT, body(uids), null, null));
        assertRefused(403, "RemoteCopy.0083", () -> logic.switchoverRCGroups(BASE, EDIT,
                Arrays.asList(SYNC_COMBO, "cluster:" + SYS_D + "/combo:sysD.dGrp"), null));
    }

    @Test
    public void switchoverTakesAtMostFiftyPeerPersistenceGroups() throws Exception {
        // Fifty peer persistence groups, pp0 to pp49, run from sysA to sysB with pathManagement
        // true; with syncGrp in front the list holds fifty-one combos.
        StringBuilder groups = new StringBuilder("[");
        final List<String> combos = new ArrayList<>(Arrays.asList(SYNC_COMBO));
        for (int i = 0; i < 50; i++) {
            groups.append(i == 0 ? "" : ",").append("{'name':'pp").append(i)
                    .append("','system':'sysA','targets':[{'target':'sysB','policies':{'pathManagement':true}}]}");
            combos.add(CLUSTER + "/combo:sysA.pp" + i);
        }
        loadModel("[]", groups.append("]").toString());
        // Fifty-one combos exceed the limit and are refused with 0114.
        assertRefused(403, "RemoteCopy.0114", () -> logic.switchoverRCGroups(BASE, EDIT, combos, null));
        // fifty pass the limit (the new groups are then refused as not started)
        combos.remove(SYNC_COMBO);
        // With syncGrp removed, exactly fifty remain; the limit check passes and the refusal
        // becomes 0016.
        assertRefused(400, "RemoteCopy.0016", () -> logic.switchoverRCGroups(BASE, EDIT, combos, null));
    }
}
