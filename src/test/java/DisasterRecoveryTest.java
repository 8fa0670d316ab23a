import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.remotecopy.logic.tpd.DeviceRemoteCopyLogicV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCViewGroupComboV1;
import com.hp.tpd.remotecopy.web.v1.model.RCGroupTargetV1;
import com.hp.tpd.remotecopy.web.v1.model.RCGroupV1;
import com.tpd.inform.api.TPDApi;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/** J15-J20: the disaster recovery operations on group combos, each checked by a following read. */
public class DisasterRecoveryTest extends RemoteCopyTestBase {

    static final String SLD_COMBO = CLUSTER + "/combo:sysA.sldGrp";
    static final String PER_GROUP_C = SYS_C + "/rcopy:sysC/group:perGrp.r1001";

    /** Creates sldGrp on sysA, replicating vvA3 synchronously to sysB and periodically to sysC (not started). */
    static void createSld(DeviceRemoteCopyLogicV1 logic) throws Exception {
        String pair = "'policy':{'polAutoRecover':true},'volumePairs':[{'localVolumeUID':'" + SYS_A + "/volume:vvA3',"
                + "'remoteVolumeUID':'";
        assertDone(logic.createRCGroupCombo(BASE, EDIT, body("{'name':'sldGrp','systemWWN':'" + SYS_A
                + "','createGroupTargets':[{'name':'sysB','rcMode':'SYNC','systemWWN':'" + SYS_B + "'," + pair + SYS_B
                + "/volume:vvB3'}]},{'name':'sysC','rcMode':'PERIODIC','period':300,'systemWWN':'" + SYS_C + "'," + pair
                + SYS_C + "/volume:vvC3'}]}]}"), BASE));
    }

    private void stop(String combo) throws Exception {
        assertDone(logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, combo, body("{}"), null));
    }

    /** The group's legs as the REST logic reads them: the target system and state of each. */
    private String legs(String rcUID, String groupName) throws Exception {
        RCGroupV1 g = logic.getRCGroup(BASE, EDIT, CLUSTER, rcUID, rcUID + "/group:" + groupName);
        String out = "";
        for (RCGroupTargetV1 t : new RCGroupTargetV1[] { g.getTarget1(), g.getTarget2() }) {
            out += t == null ? "" : " " + t.getTargetSystemName() + ":" + t.getTargetState().getText();
        }
        return out.trim();
    }

    private void failover(String combo) throws Exception {
        stop(combo);
        assertDone(logic.failoverRCGroupCombo(BASE, EDIT, CLUSTER, combo, body("{}"), null));
    }

    @Test
    public void j15FailoverMakesTheBackupGroupPrimaryRev() throws Exception {
        failover(SYNC_COMBO);
        assertEquals("Failover sysA:Primary sysB:Primary-Rev Stopped sysA,sysB", read(SYNC_COMBO));
        stop(PER_COMBO);
        assertDone(logic.failoverRCGroup(BASE, EDIT, CLUSTER, SYS_C + "/rcopy:sysC", PER_GROUP_C, body("{}"), null));
        assertEquals("Failover sysA:Primary sysC:Primary-Rev Stopped sysA,sysC", read(PER_COMBO));

        TPDApi.load(null);
        stop(SYNC_COMBO);
        stop(PER_COMBO);
        // one request may hold combos of one source with different backups; perGrp's vvA5 backs an
        // FPG, which is forgotten on the source and recovered on the backup around the failover
        ApplicationTaskResponse task = logic.failoverRCGroups(BASE, EDIT,
                body("{'groupUIDS':['" + SYNC_COMBO + "','" + PER_COMBO + "']}"), null);
        assertDone(task);
        assertEquals("[forgetfpg, setrcopygroup failover, recoverfpg]", task.getCommands().toString());
        assertEquals("Failover sysA:Primary sysB:Primary-Rev Stopped sysA,sysB", read(SYNC_COMBO));
        assertEquals("Failover sysA:Primary sysC:Primary-Rev Stopped sysA,sysC", read(PER_COMBO));

        // a synchronous long distance group fails over to sysB alike alone or in a request of several:
        // replication goes on from sysB to sysC
        createSld(logic);
        assertDone(logic.failoverRCGroups(BASE, EDIT, body("{'groupUIDS':['" + SLD_COMBO + "'],'targetName':'sysB'}"),
                null));
        assertEquals("sysA:New sysC:Started", legs(RC_B, "sldGrp.r1001"));
        TPDApi.load(null);
        createSld(logic);
        assertDone(logic.failoverRCGroupCombo(BASE, EDIT, CLUSTER, SLD_COMBO, body("{'targetName':'sysB'}"), null));
        assertEquals("sysA:New sysC:Started", legs(RC_B, "sldGrp.r1001"));
    }

    @Test
    public void j16RevertFailoverMakesTheBackupSecondaryAgain() throws Exception {
        failover(SYNC_COMBO);
        assertDone(logic.revertFailoverRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body("{}"), null));
        assertEquals("Normal sysA:Primary sysB:Secondary Stopped sysA", read(SYNC_COMBO));

        assertDone(logic.failoverRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body("{}"), null));
        assertDone(logic.revertFailoverRCGroups(BASE, EDIT, body("{'groupUIDs':['" + SYNC_COMBO + "']}"), null));
        assertEquals("Normal sysA:Primary sysB:Secondary Stopped sysA", read(SYNC_COMBO));

        // combos failed over to two arrays are started, stopped and reverted together, each wait
        // ending once the groups on both arrays show the change
        stop(PER_COMBO);
        String both = "{'groupUIDs':['" + SYNC_COMBO + "','" + PER_COMBO + "']}";
        assertDone(logic.failoverRCGroups(BASE, EDIT, body(both.replace("UIDs", "UIDS")), null));
        for (ApplicationTaskResponse task : new ApplicationTaskResponse[] { logic.startRCGroups(BASE, EDIT, body(both)),
                logic.stopRCGroups(BASE, EDIT, null, body(both)), logic.revertFailoverRCGroups(BASE, EDIT, body(both), null) }) {
            assertDone(task);
            assertFalse(task.toString(), task.getSteps().toString().contains("few more minutes"));
        }
        assertEquals("Normal sysA:Primary sysC:Secondary Stopped sysA", read(PER_COMBO));
    }

    @Test
    public void j17SwitchoverSwapsSourceAndBackup() throws Exception {
        assertDone(logic.switchoverRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, null));
        assertEquals("Normal sysB:Primary sysA:Secondary Started sysB", read(SYNC_COMBO));
        assertDone(logic.switchoverRCGroups(BASE, EDIT, Arrays.asList(SYNC_COMBO), null));
        assertEquals("Normal sysA:Primary sysB:Secondary Started sysA", read(SYNC_COMBO));
    }

    @Test
    public void j18SwitchFailoverMovesTheFailoverToTheOtherBackup() throws Exception {
        createSld(logic);
        // The REST combo of a synchronous long distance group is read on its synchronous leg.
        assertEquals("Normal sysA:Primary sysB:Secondary New sysA", read(SLD_COMBO));
        assertDone(logic.failoverRCGroupCombo(BASE, EDIT, CLUSTER, SLD_COMBO, body("{'targetName':'sysB'}"), null));
        RCViewGroupComboV1 c = view.getGroupCombo(BASE, EDIT, CLUSTER, SLD_COMBO, null);
        assertEquals("FAILOVER sysA,sysB", c.getStateDR() + " " + c.getWritableLUNs());

        assertDone(logic.switchFailoverRCGroupCombo(BASE, EDIT, CLUSTER, SLD_COMBO, null));
        c = view.getGroupCombo(BASE, EDIT, CLUSTER, SLD_COMBO, null);
        assertEquals("FAILOVER sysA,sysC", c.getStateDR() + " " + c.getWritableLUNs());

        ApplicationTaskResponse task = logic.switchFailoverRCGroupCombos(BASE, EDIT, null, Arrays.asList(SLD_COMBO), null);
        assertDone(task);
        // the wait follows the new failover group
        assertFalse(task.toString(), task.getSteps().toString().contains("few more minutes"));
        c = view.getGroupCombo(BASE, EDIT, CLUSTER, SLD_COMBO, null);
        assertEquals("FAILOVER sysA,sysB", c.getStateDR() + " " + c.getWritableLUNs());
        // the new failover site replicates on to the other backup
        assertEquals("sysA:New sysC:Started", legs(RC_B, "sldGrp.r1001"));
    }

    /** Loads the data with sld1 (vvA3) and sld2 (vvA4) on sysA, synchronous to sysB and periodic to sysC, and fails them over to sysB and sysC. */
    private void failoverSldsToTwoArrays(JSONObject data) throws Exception {
        for (int i = 3; i <= 4; i++) {
            data.getJSONArray("groups").put(new JSONObject("{name:'sld" + (i - 2) + "',system:'sysA',targets:["
                    + "{target:'sysB',mode:'Sync',state:'Stopped',volumes:[{local:'vvA" + i + "',remote:'vvB" + i + "'}]},"
                    + "{target:'sysC',mode:'Periodic',period:300,state:'Stopped',volumes:[{local:'vvA" + i + "',remote:'vvC" + i + "'}]}]}"));
        }
        load(data);
        assertDone(logic.failoverRCGroupCombo(BASE, EDIT, CLUSTER, CLUSTER + "/combo:sysA.sld1", body("{'targetName':'sysB'}"), null));
        assertDone(logic.failoverRCGroupCombo(BASE, EDIT, CLUSTER, CLUSTER + "/combo:sysA.sld2", body("{'targetName':'sysC'}"), null));
    }

    @Test
    public void sldCombosFailedOverToTwoArraysAreRecoveredAndRestoredTogether() throws Exception {
        String both = "{'groupUIDS':['" + CLUSTER + "/combo:sysA.sld1','" + CLUSTER + "/combo:sysA.sld2']}";
        failoverSldsToTwoArrays(model("/arrays.json"));
        // each wait ends once the groups on both arrays show the change
        for (ApplicationTaskResponse task : new ApplicationTaskResponse[] { logic.recoverRCGroups(BASE, EDIT, null, body(both)),
                logic.restoreRCGroupsCombo(BASE, EDIT, body(both), null, null) }) {
            assertDone(task);
            assertFalse(task.toString(), task.getSteps().toString().contains("few more minutes"));
        }

        // one request names one target: combos whose targets toward sysA are named differently are refused
        JSONObject data = model("/arrays.json");
        data.getJSONArray("arrays").getJSONObject(2).getJSONArray("targets").getJSONObject(0).put("name", "AfromC").put("system", "sysA");
        failoverSldsToTwoArrays(data);
        assertFailed(logic.recoverRCGroups(BASE, EDIT, null, body(both)), "same source and target");
        assertDone(logic.recoverRCGroupCombo(BASE, EDIT, CLUSTER, CLUSTER + "/combo:sysA.sld1", body("{}"), null));
        assertDone(logic.recoverRCGroupCombo(BASE, EDIT, CLUSTER, CLUSTER + "/combo:sysA.sld2", body("{}"), null));
        assertFailed(logic.restoreRCGroupsCombo(BASE, EDIT, body(both), null, null), "same source and target");
    }

    @Test
    public void switchFailoverOfAGroupWithTwoTargetsFromTheDataFile() throws Exception {
        JSONObject data = model("/arrays.json");
        data.getJSONArray("groups").getJSONObject(0).getJSONArray("targets").put(new JSONObject(
                "{target:'sysC',mode:'Periodic',state:'Started',period:300,"
                + "volumes:[{local:'vvA1',remote:'vvC4'},{local:'vvA2',remote:'vvC6'}]}"));
        load(data);
        assertDone(logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body("{'targetNames':['sysB','sysC']}"),
                null));
        assertDone(logic.failoverRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body("{'targetName':'sysB'}"), null));
        assertDone(logic.switchFailoverRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, null));
        assertEquals("sysA:Stopped sysB:Started", legs(RC_C, "syncGrp.r1001"));
    }

    @Test
    public void j19RecoverReplicatesBackToTheSource() throws Exception {
        failover(SYNC_COMBO);
        ApplicationTaskResponse task = logic.recoverRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body("{}"), null);
        assertDone(task);
        assertEquals("[setrcopygroup recover]", task.getCommands().toString());
        assertEquals("Recover sysA:Secondary-Rev sysB:Primary-Rev Started sysB", read(SYNC_COMBO));

        failover(PER_COMBO);
        assertDone(logic.recoverRCGroups(BASE, EDIT, null, body("{'groupUIDS':['" + PER_COMBO + "']}")));
        assertEquals("Recover sysA:Secondary-Rev sysC:Primary-Rev Started sysC", read(PER_COMBO));
    }

    @Test
    public void j20RestoreReturnsToTheNaturalDirection() throws Exception {
        failover(SYNC_COMBO);
        assertDone(logic.recoverRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body("{}"), null));
        assertDone(logic.restoreRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body("{}"), null));
        assertEquals("Normal sysA:Primary sysB:Secondary Started sysA", read(SYNC_COMBO));

        failover(PER_COMBO);
        assertDone(logic.recoverRCGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO, body("{}"), null));
        ApplicationTaskResponse task = logic.restoreRCGroupsCombo(BASE, EDIT,
                body("{'groupUIDS':['" + PER_COMBO + "']}"), null, null);
        assertDone(task);
        // perGrp's FPG is forgotten on the failover site before the restore and recovered after it
        assertEquals("[forgetfpg, setrcopygroup restore, recoverfpg]", task.getCommands().toString());
        assertEquals("Normal sysA:Primary sysC:Secondary Started sysA", read(PER_COMBO));

        // without rights on sysA, where the FPG would be recovered, the restore leaves the FPG steps out
        failover(PER_COMBO);
        assertDone(logic.recoverRCGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO, body("{}"), null));
        task = logic.restoreRCGroupsCombo(BASE, "sysC-edit-token", body("{'groupUIDS':['" + PER_COMBO + "']}"), null, null);
        assertEquals("[setrcopygroup restore]", task.getCommands().toString());
    }
}
