/*
 * Exercises the group operations from start to finish. Each test calls an operation of the
 * inherited logic with a JSON body and asserts the outcome. It then reads the result back two
 * ways: through logic's getters, and straight from the TPDApi singleton's model through group(),
 * volumes() and syncTasks(). The tests expect a starting model with two group combos, SYNC_COMBO
 * and PER_COMBO, backed by the groups SYNC_GROUP and PER_GROUP. Where an operation needs the group
 * in a given state first, the test sets that state directly through rcMgr() rather than through
 * logic.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.remotecopy.web.v1.model.RCGroupV1;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.task.TPDArrayTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Creating, editing, removing, starting, stopping and synchronizing groups (J9 - J14). */
public class GroupOperationsTest extends RemoteCopyTestBase {

    /**
     * UID of the group perGrp on RC_A; the tests pair it with PER_COMBO when they read the group's
     * interval, journal, CPGs and sync tasks.
     */
    static final String PER_GROUP = RC_A + "/group:perGrp";

    /**
     * Looks the UID up in the TPDApi model and casts the result, so a UID naming an object of
     * another type fails with ClassCastException.
     */
    static TPDRemoteCopyGroup group(String uid) {
        return (TPDRemoteCopyGroup) TPDApi.getInstance().getObject(uid);
    }

    /**
     * Used only to start or stop groups directly, which puts them in the state an operation under
     * test expects before logic is called.
     */
    static TPDRemoteCopyManagerIfc rcMgr() {
        return TPDApi.getInstance().getRemoteCopyManager();
    }

    /** The names of the local volumes of the group's first target. */
    static List<String> volumes(String groupUID) {
        // Only the first target's volumes are listed, in the order getGroupVolumes gives them; the
        // assertions compare whole ordered lists, and a group with no targets makes get(0) throw.
        List<String> names = new ArrayList<>();
        for (TPDRemoteCopyGroupVolume v : group(groupUID).getGroupTargets().get(0).getGroupVolumes()) {
            names.add(v.getName());
        }
        return names;
    }

    @Test
    public void j9CreateGroupOnARemoteCopyAndAsCombo() throws Exception {
        // Creates the group directly under the remote copy RC_A (not as a combo): one SYNC target
        // sysB with a single pair vvA3 - vvB3.
        assertDone(logic.createRCGroup(BASE, EDIT, CLUSTER, RC_A, body("{'name':'g1','createGroupTargets':[{'name':'sysB',"
                + "'rcMode':'SYNC','systemWWN':'" + SYS_B + "','policy':{'polAutoRecover':true},'volumePairs':["
                + "{'localVolumeUID':'" + vol(SYS_A, "vvA3") + "','remoteVolumeUID':'" + vol(SYS_B, "vvB3") + "'}]}]}"), null));
        // The group's UID is RC_A plus "/group:" and the requested name.
        RCGroupV1 g1 = logic.getRCGroup(BASE, EDIT, CLUSTER, RC_A, RC_A + "/group:g1");
        assertEquals("sysB", g1.getTargetOneName());
        assertTrue(g1.isSynchronous());
        assertEquals(Arrays.asList("vvA3"), volumes(RC_A + "/group:g1"));

        assertDone(logic.createRCGroupCombo(BASE, EDIT, body("{'name':'g2','systemWWN':'" + SYS_A + "','createGroupTargets':["
                + "{'name':'sysC','rcMode':'PERIODIC','period':600,'systemWWN':'" + SYS_C + "','policy':{'polOverPerAlert':true},"
                + "'volumePairs':[{'localVolumeUID':'" + vol(SYS_A, "vvA4") + "','remoteVolumeUID':'" + vol(SYS_C, "vvC4") + "'}]}]}"),
                null));
        // A combo's UID is CLUSTER plus "/combo:", the source system's name, a dot and the group
        // name.
        String g2 = CLUSTER + "/combo:sysA.g2";
        assertEquals("Periodic", logic.getGroupCombo(BASE, EDIT, CLUSTER, g2).getTargetMode().getText());
        // A created group is not started, so the combo reads "New".
        assertEquals("New", state(g2));
        // The request's period of 600 becomes the target's sync interval.
        assertEquals(600, group(RC_A + "/group:g2").getGroupTargets().get(0).getSyncInterval());
        // Two combos from the starting model plus g1 and g2 make 4.
        assertEquals(4, logic.getGroupCombos(BASE, EDIT, CLUSTER).size());

        // a target may come without a policy
        assertDone(logic.createRCGroupCombo(BASE, EDIT, body("{'name':'g3','systemWWN':'" + SYS_A + "','createGroupTargets':["
                + "{'name':'sysB','rcMode':'SYNC','systemWWN':'" + SYS_B + "','volumePairs':[{'localVolumeUID':'"
                + vol(SYS_A, "vvA6") + "','remoteVolumeUID':'" + vol(SYS_B, "vvB4") + "'}]}]}"), null));
    }

    @Test
    public void j10EditVolumesPoliciesAndCpgs() throws Exception {
        // One edit carries volume, policy, CPG and start changes together, so every part must be
        // applied in the same call.
        assertDone(logic.editRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body("{'addVolumes':[{'localVolumeUID':'"
                + vol(SYS_A, "vvA3") + "','target1':'sysB','remoteVolumeUID1':'" + vol(SYS_B, "vvB3") + "'}],"
                + "'removeVolumes':[{'volumeName':'vvA2'}],"
                + "'policies':[{'targetName':'sysB','mode':'SYNC','polAutoRecover':false}],"
                + "'rcGroupCpg':{'sourceGroupCpg':{'userCpg':'FC_r1','snapCpg':'SSD_r5'},"
                + "'targetOneGroupCpg':{'targetName':'sysB','userCpg':'FC_r1','snapCpg':'FC_r1'}},"
                + "'startTargets':['sysB']}"), null));
        // syncGrp started with vvA1 and vvA2; vvA2 is removed and vvA3 appended, giving vvA1,
        // vvA3.
        assertEquals(Arrays.asList("vvA1", "vvA3"), volumes(SYNC_GROUP));
        assertFalse(group(SYNC_GROUP).getGroupTargets().get(0).isPolAutoRecover());
        RCGroupV1 g = logic.getRCGroup(BASE, EDIT, CLUSTER, RC_A, SYNC_GROUP);
        assertEquals("FC_r1", g.getUserCpgName());
        assertEquals("SSD_r5", g.getSnapCpgName());
        // The remote user CPG comes from targetOneGroupCpg, while the source CPGs come from
        // sourceGroupCpg.
        assertEquals("FC_r1", g.getRemoteUserCpgName());
        // stopped for the change, then started again as asked
        assertEquals("Started", state(SYNC_COMBO));
    }

    @Test
    public void j10EditPeriodModeAndJournals() throws Exception {
        // The period of 1800 is applied, and startTargets restarts sysC afterwards.
        assertDone(logic.editRCGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO,
                body("{'periods':[{'targetName':'sysC','period':1800}],'startTargets':['sysC']}"), null));
        assertEquals(1800, group(PER_GROUP).getGroupTargets().get(0).getSyncInterval());

        // Switching the mode to ASYNC and setting the journals in the same request; the local
        // journal becomes the group's async journal.
        assertDone(logic.editRCGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO, body("{'modes':[{'targetName':'sysC','mode':'ASYNC'}],"
                + "'journals':[{'targetName':'sysC','localJournal':'jnlA1','remoteJournal':'jnlC1'}]}"), null));
        assertEquals("Async", logic.getGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO).getTargetMode().getText());
        assertEquals("jnlA1", group(PER_GROUP).getAsyncJournalName());
        // without startTargets the group stays stopped after the change
        assertEquals("Stopped", state(PER_COMBO));

        // the group's CPGs are unset: the change is seen and the group reads none
        assertDone(logic.editRCGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO,
                body("{'rcGroupCpg':{'unsetUserCpg':true,'unsetSnapCpg':true}}"), null));
        RCGroupV1 g = logic.getRCGroup(BASE, EDIT, CLUSTER, RC_A, PER_GROUP);
        // Joining both names proves each is the empty string: a null in either would add the text
        // "null" and fail.
        assertEquals("", g.getUserCpgName() + g.getSnapCpgName());
    }

    @Test
    public void j10EditAddsAndRemovesTargets() throws Exception {
        // Adds a PERIODIC target sysC beside the SYNC target sysB, with pairs for both of the
        // group's volumes vvA1 and vvA2.
        assertDone(logic.editRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body("{'addTarget':{'targetName':'sysC','mode':'PERIODIC',"
                + "'volumePairs':[{'localVolumeUID':'" + vol(SYS_A, "vvA1") + "','remoteVolumeUID':'" + vol(SYS_C, "vvC3") + "'},"
                + "{'localVolumeUID':'" + vol(SYS_A, "vvA2") + "','remoteVolumeUID':'" + vol(SYS_C, "vvC4") + "'}]}}"), null));
        assertEquals(2, group(SYNC_GROUP).getGroupTargets().size());
        // A group with one sync and one periodic target counts as sync long distance.
        assertTrue(logic.getGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO).isSyncLongDistance());

        // Removing sysB leaves only the sysC target just added.
        assertDone(logic.editRCGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, body("{'removeTarget':'sysB'}"), null));
        List<TPDRemoteCopyGroupTarget> targets = group(SYNC_GROUP).getGroupTargets();
        assertEquals(1, targets.size());
        assertEquals("sysC", targets.get(0).getTargetSystemName());
    }

    @Test
    public void j11RemoveGroupAndGroups() throws Exception {
        // Removing the combo also removes the group's remote copy on sysB, looked up by its UID on
        // SYS_B.
        assertDone(logic.removeRCGroup(BASE, EDIT, CLUSTER, SYNC_COMBO));
        assertNull(TPDApi.getInstance().getObject(SYNC_COMBO));
        assertNull(TPDApi.getInstance().getObject(SYS_B + "/rcopy:sysB/group:syncGrp.r1001"));
        // Of the starting two combos, only PER_COMBO remains.
        assertEquals(1, logic.getGroupCombos(BASE, EDIT, CLUSTER).size());

        // The several-group removal takes a list of combo UIDs.
        assertDone(logic.removeRCGroups(BASE, EDIT, Arrays.asList(PER_COMBO)));
        assertEquals(0, logic.getGroupCombos(BASE, EDIT, CLUSTER).size());
    }

    @Test
    public void j12StartGroupComboAndGroups() throws Exception {
        // Both groups are stopped first so that each start below has a change to make.
        rcMgr().stop(group(SYNC_GROUP), false);
        rcMgr().stop(group(PER_GROUP), false);
        assertDone(logic.startRCGroup(BASE, EDIT, CLUSTER, RC_A, SYNC_GROUP, body("{}"), null));
        assertEquals("Started", state(SYNC_COMBO));
        // The combo start accepts noInitialSync and still leaves the combo started.
        assertDone(logic.startRCGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO, body("{'noInitialSync':true}"), null));
        assertEquals("Started", state(PER_COMBO));

        rcMgr().stop(group(SYNC_GROUP), false);
        rcMgr().stop(group(PER_GROUP), false);
        // The several-group start takes the combo UIDs in groupUIDs and starts both.
        assertDone(logic.startRCGroups(BASE, EDIT, body("{'groupUIDs':['" + SYNC_COMBO + "','" + PER_COMBO + "']}")));
        assertEquals("Started", state(SYNC_COMBO));
        assertEquals("Started", state(PER_COMBO));
    }

    @Test
    public void j13StopGroupComboAndGroups() throws Exception {
        // Stopping the group directly is seen as the combo's state.
        assertDone(logic.stopRCGroup(BASE, EDIT, CLUSTER, RC_A, SYNC_GROUP, body("{}"), null));
        assertEquals("Stopped", state(SYNC_COMBO));
        assertDone(logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO, body("{'noTakeSnapshots':true}"), null));
        assertEquals("Stopped", state(PER_COMBO));

        // Both groups are restarted so that the several-group stop has something to stop.
        rcMgr().start(group(SYNC_GROUP), false);
        rcMgr().start(group(PER_GROUP), false);
        assertDone(logic.stopRCGroups(BASE, EDIT, null, body("{'groupUIDs':['" + SYNC_COMBO + "','" + PER_COMBO + "']}")));
        assertEquals("Stopped", state(SYNC_COMBO));
        assertEquals("Stopped", state(PER_COMBO));
    }

    @Test
    public void j14SyncGroupComboAndGroups() throws Exception {
        // The model already holds one matching task; each of the three sync calls below adds
        // exactly one, giving 2, 3 and 4.
        assertEquals(1, syncTasks());
        assertDone(logic.syncRCGroup(BASE, EDIT, CLUSTER, RC_A, PER_GROUP, body("{}"), null));
        assertEquals(2, syncTasks());
        assertDone(logic.syncRCGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO, body("{'noResyncSave':true}"), null));
        assertEquals(3, syncTasks());
        assertDone(logic.syncRCGroups(BASE, EDIT, null, body("{'groupUIDs':['" + PER_COMBO + "']}")));
        assertEquals(4, syncTasks());
        // Syncing leaves the combo started.
        assertEquals("Started", state(PER_COMBO));
    }

    /** The array's tasks that synchronized perGrp. */
    static int syncTasks() {
        // Tasks are counted by an exact match on their name, so tasks for other groups or targets
        // are not counted.
        int n = 0;
        for (TPDArrayTask task : TPDApi.getInstance().getModel().getTasks()) {
            n += "sync perGrp to sysC".equals(task.getName()) ? 1 : 0;
        }
        return n;
    }
}
