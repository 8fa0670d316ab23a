/*
 * Checks the data that the view module builds for lists and dialogs, reading it through `view` on
 * the model reloaded before each test. Each test compares a few fields of the rows returned. Group
 * sizes are read with `MIB` passed as the unit. Some tests change the model first. One test
 * starts, stops and fails over a group with two targets through `logic`, and another removes the
 * targets between sysB and sysC directly through the remote copy manager. The later reads then
 * show the changed state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.remotecopy.uiview.v1.model.AvailSystemsV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCClusterEditV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCClusterOverviewV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCConfigGroupsV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCEditTargetV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCManageJournalGetV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCManageJournalsDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCRemoveLinksV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCRemoveTargetV1;
import com.hp.tpd.remotecopy.uiview.v1.model.quorum.RCQuorumClusterSystemPairV1;
import com.hp.tpd.remotecopy.uiview.v1.model.quorum.RCQuorumRemoveDialogDataV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboVolumeV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupCpgV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupCreateDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupDRInfoV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupMultipleDRInfoV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupMultipleDeleteInfoV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupMultipleGroupOpInfoV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupOpInfoV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupTargetDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCViewGroupComboV1;
import com.hp.tpd.remotecopy.web.v1.model.RCPrimaryGroupViewV1;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.rc.TPDRCopyConfigType;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

/** One test a job of the view module (J29-J37), on the shipped data. */
public class ViewLogicTest extends RemoteCopyTestBase {

    @Test
    public void j29GroupCombosView() throws Exception {
        List<String> names = new ArrayList<>();
        // Combos of every array the token reaches, shown as source group > target.
        for (RCViewGroupComboV1 combo : view.getAllGroupCombos(BASE, EDIT, MIB)) {
            names.add(combo.getSourceGroupName() + ">" + combo.getTargetName());
        }
        assertEquals(Arrays.asList("syncGrp>sysB", "perGrp>sysC"), names);
        assertEquals(2, view.getGroupCombos(BASE, EDIT, CLUSTER, MIB).size());

        // The overload without a unit lists the groups seen from sysB: the remote name is sysB's
        // secondary, and the UID is the combo's.
        List<RCPrimaryGroupViewV1> onB = view.getGroupCombos(BASE, EDIT, SYS_B);
        assertEquals("syncGrp.r1001", onB.get(0).getRemoteName());
        assertEquals(SYNC_COMBO, onB.get(0).getGroupUID());
        List<RCPrimaryGroupViewV1> primaries = view.getPrimaryGroups(BASE, EDIT, SYS_A);
        assertEquals("perGrp", primaries.get(1).getGroupName());
        // sysB holds no primary group, so its list is empty.
        assertTrue(view.getPrimaryGroups(BASE, EDIT, SYS_B).isEmpty());

        RCViewGroupComboV1 combo = view.getGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, MIB);
        assertEquals("Started", combo.getGroupState());
        assertEquals("sysB", combo.getBackupSystemName());
        // Read for a stop, the combo lists sysC, perGrp's only target, as the target to stop.
        RCViewGroupComboV1 auth = view.getAuthGroupCombo(BASE, EDIT, CLUSTER, PER_COMBO,
                TPDOperation.RC_GROUP_STOP, true, true, MIB);
        assertEquals("sysC", auth.getStopActionTargets());

        // failed over to sysB, a group with two targets reads both legs: sysA's stopped, sysC's started
        DisasterRecoveryTest.createSld(logic);
        String sld = DisasterRecoveryTest.SLD_COMBO;
        assertDone(logic.startRCGroupCombo(BASE, EDIT, CLUSTER, sld, body("{'targetsToStart':['sysB','sysC']}"), null));
        assertDone(logic.stopRCGroupCombo(BASE, EDIT, CLUSTER, sld, body("{'targetNames':['sysB','sysC']}"), null));
        assertDone(logic.failoverRCGroupCombo(BASE, EDIT, CLUSTER, sld, body("{'targetName':'sysB'}"), null));
        // The state holds one entry per leg, joined by a comma: sysA's leg is stopped and sysC's
        // is started.
        assertEquals("Stopped,Started", view.getGroupCombo(BASE, EDIT, CLUSTER, sld, MIB).getGroupState());
    }

    @Test
    public void j30GroupComboVolumes() throws Exception {
        // The second pair is vvA2 on sysA and vvB2 on sysB, 20480 in size.
        List<RCGroupComboVolumeV1> vols = view.getRCGroupComboVolumes(BASE, EDIT, CLUSTER, SYNC_COMBO, MIB, false);
        assertEquals(2, vols.size());
        assertEquals("vvA2", vols.get(1).getSourceVVName());
        assertEquals("vvB2", vols.get(1).getBackupVVName());
        assertEquals(20480.0, vols.get(1).getVVSize(), 0.0);

        // With true the backup side's volumes are read: vvB1 on sysB, exported to one host.
        List<RCGroupComboTargetVolumeV1> remote =
                view.getRCGroupComboTargetVolumes(BASE, EDIT, CLUSTER, SYNC_COMBO, true);
        RCGroupComboTargetVolumeV1 vvB1 = remote.get(0);
        assertEquals("vvB1 " + SYS_B + " normal RAID 1 1 hostB", vvB1.getVVName() + " " + vvB1.getSystemWWN() + " "
                + vvB1.getState() + " " + vvB1.getRaid() + " " + vvB1.getExportedToCount() + " " + vvB1.getWritableLuns());
        // With false, perGrp's source side is read, and it holds only vvA5.
        List<RCGroupComboTargetVolumeV1> local =
                view.getRCGroupComboTargetVolumes(BASE, EDIT, CLUSTER, PER_COMBO, false);
        assertEquals(1, local.size());
        assertEquals("vvA5", local.get(0).getVVName());
    }

    @Test
    public void j31CreateGroupDialog() throws Exception {
        // The sources are the three cluster arrays. sysD is not offered.
        RCGroupCreateDialogV1 create = view.getCreateGroupData(BASE, EDIT, false, CLUSTER, MIB);
        List<String> sources = new ArrayList<>();
        for (RCGroupCreateDialogV1.RCSystemListV1 system : create.getSourceArrayList()) {
            sources.add(system.getName());
        }
        assertEquals(Arrays.asList("sysA", "sysB", "sysC"), sources);

        // From sysA, two targets are offered. The display name adds the link type in parentheses,
        // and sysB's first allowed mode is SYNC.
        RCGroupTargetDialogV1 targets = view.getSupportedTargets(BASE, EDIT, SYS_A, false, false, null);
        assertEquals("sysA", targets.getSourceSystem());
        assertEquals(2, targets.getTargetList().size());
        RCGroupTargetDialogV1.RCTargetListV1 toB = targets.getTargetList().get(0);
        assertEquals("sysB(FC)", toB.getDisplayName());
        assertEquals("SYNC", toB.getAllowedModes().get(0).getValue());
        // With a combo UID in edit mode, the row is filled from the existing target: perGrp's
        // secondary name and its sync interval of 900.
        RCGroupTargetDialogV1 edit = view.getSupportedTargets(BASE, EDIT, SYS_A, true, false, PER_COMBO);
        assertEquals("perGrp.r1001", edit.getTargetList().get(0).getGroupName());
        assertEquals(900, edit.getTargetList().get(0).getSyncInterval());
        // syncGrp's synchronous target is offered automatic failover
        assertTrue(view.getSupportedTargets(BASE, EDIT, SYS_A, true, false, SYNC_COMBO).getTargetList().get(0)
                .isAutoFailoverAllowed());

        List<String> cpgs = new ArrayList<>();
        for (RCGroupCpgV1 cpg : view.getSystemCpgs(BASE, EDIT, SYS_C, null)) {
            cpgs.add(cpg.getCpgName());
        }
        // The CPGs keep the order in which they are returned. They are not sorted.
        assertEquals(Arrays.asList("NL_r6", "FC_r5"), cpgs);
    }

    @Test
    public void j32ClusterOverviewAndGroups() throws Exception {
        // The full mesh reads as "Synchronous Long Distance". Index 2 of the OS list is read, and
        // the first running task is a sync task.
        RCClusterOverviewV1 overview = view.getClusterOverview(BASE, EDIT, CLUSTER);
        assertEquals("Synchronous Long Distance", overview.getConfigType());
        assertEquals(3, overview.getSystemOsVersionList().size());
        assertEquals("3.3.1.230", overview.getSystemOsVersionList().get(2).getOs());
        assertEquals("REMOTE_COPY_SYNC", overview.getRunningTasks().get(0).getName());

        RCConfigGroupsV1 groups = view.getClusterGroups(BASE, EDIT, CLUSTER);
        RCConfigGroupsV1.RCGroupsListV1 onA = groups.getRcGroupsList().get(0);
        assertEquals("sysA", onA.getSystemName());
        // Both of sysA's primary groups are started.
        assertEquals(2, onA.getStartedCount());
        RCConfigGroupsV1.RCModeListV1 sync = groups.getRcModeList().get(0);
        assertEquals(1, sync.getGroupCount());
        // The synchronous mode counts one group and its two volumes.
        assertEquals(2, sync.getVolumeCount());
        // The graph data's name joins the cluster's array names with commas.
        assertEquals("sysA,sysB,sysC", groups.getGraphData().getName());
    }

    @Test
    public void j33PeerPersistenceDialogs() throws Exception {
        List<RCQuorumClusterSystemPairV1> pairs =
                view.getPeerPersistenceConfigDialogData(BASE, EDIT, CLUSTER).getSystemPairs();
        // Three arrays give three pairs: A-B, A-C and B-C. The first pair's first target has a
        // quorum witness address and a started witness.
        assertEquals(3, pairs.size());
        assertEquals("sysA, sysB", pairs.get(0).getName());
        RCQuorumClusterSystemPairV1.RCQuorumClusterTarget pair = pairs.get(0).getTargetPairs().get(0);
        assertEquals("10.10.9.9", pair.getQwIP());
        assertTrue(pair.isQwStarted());

        List<RCQuorumRemoveDialogDataV1> remove = view.getPeerPersistenceRemoveConfigDialogData(BASE, EDIT, CLUSTER);
        // One removal row per target, 3 × 2 = 6. Each row's UID is the target's UID.
        assertEquals(6, remove.size());
        assertEquals(SYS_A + "/rcopy:sysA/target:sysB", remove.get(0).getUID());
        assertEquals("Started", remove.get(0).getQWStatus());
    }

    @Test
    public void j34AvailableSystemsDialogs() throws Exception {
        // Creating a target with sysA and sysD selected lists all four arrays, with sysD's two
        // RCFC ports.
        List<AvailSystemsV1> avail = view.getAvailSystems(BASE, EDIT, TPDOperation.RC_TARGET_CREATE, true,
                body("{'selectedSystemIds':['" + SYS_A + "','" + SYS_D + "']}"));
        assertEquals(Arrays.asList("sysA", "sysB", "sysC", "sysD"), names(avail));
        assertEquals(2, avail.get(3).getRCFCPorts().size());
        // the free RCFC port 0:2:2 of sysA may be joined with the free one of the selected sysD
        assertEquals(SYS_D, avail.get(0).getRCFCPorts().get(1).getAllowedRCFCPort().getSystemWWN());

        RCClusterEditV1 edit =
                view.getEditConfigAvailSystems(BASE, EDIT, TPDOperation.RC_LINK_ADD, false, null, CLUSTER);
        // sysD comes first and the cluster arrays after it. The full mesh reads as synchronous
        // long distance.
        assertEquals(Arrays.asList("sysD", "sysA", "sysB", "sysC"), names(edit.getAvailSystems()));
        assertEquals(TPDRCopyConfigType.SYNC_LONG_DIST, edit.getRCConfigType());
        assertEquals(3, view.getAuthAddLinksDialog(BASE, EDIT, TPDOperation.RC_LINK_ADD, false, CLUSTER)
                .getRCConfiguredLinks().size());

        // Without the targets between sysB and sysC the configuration is one to N, which may be edited.
        TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
        List<TPDRemoteCopyTarget> bc = Arrays.asList(
                (TPDRemoteCopyTarget) rcMgr.getObject(SYS_B + "/rcopy:sysB/target:sysC"),
                (TPDRemoteCopyTarget) rcMgr.getObject(SYS_C + "/rcopy:sysC/target:sysB"));
        for (TPDRemoteCopyTarget target : bc) {
            // Each target's quorum witness is stopped and then removed before the targets
            // themselves are removed.
            rcMgr.stopQuorumWitness(target);
            rcMgr.removeQuorumWitness(target);
        }
        rcMgr.removeTargets(bc, true, false);
        RCClusterEditV1 auth = view.getAuthEditConfig(BASE, EDIT, TPDOperation.RC_LINK_ADD, false, CLUSTER);
        // With only sysA's targets left, the configuration reads as one to N, with two configured
        // links.
        assertEquals(TPDRCopyConfigType.ONE_TO_N, auth.getRCConfigType());
        assertEquals(2, auth.getRCConfiguredLinks().size());
    }

    /**
     * Keeps the order of the rows, so the tests check order.
     */
    private static List<String> names(List<AvailSystemsV1> systems) {
        List<String> res = new ArrayList<>();
        for (AvailSystemsV1 system : systems) {
            res.add(system.getName());
        }
        return res;
    }

    @Test
    public void j35MultiGroupOperationDialogs() throws Exception {
        List<String> both = Arrays.asList(SYNC_COMBO, PER_COMBO);
        // Both combos may be deleted. The second row is perGrp's, whose target is sysC.
        RCGroupMultipleDeleteInfoV1 delete = view.getDialogDataForGroupsDelete(BASE, EDIT, both, MIB);
        assertEquals(both, delete.getDeletableGroupUids());
        assertEquals("sysC", delete.getGroupsDeleteInfo().get(1).getTargetName());

        RCGroupMultipleDRInfoV1 dr =
                view.getDialogDataForGroupsDR(BASE, EDIT, both, TPDOperation.RC_GROUP_SWITCHOVER, MIB);
        // Switchover is allowed only for syncGrp. perGrp's row carries the denial reason instead.
        assertEquals(Arrays.asList(SYNC_COMBO), dr.getAllowableGroupUids());
        RCGroupDRInfoV1 periodic = dr.getGroupsDRInfo().get(1);
        assertEquals("Switchover is allowed only on synchronous groups.",
                periodic.getDeniedInfo().getLocalizedReason());
        assertEquals("sysB", dr.getGroupsDRInfo().get(0).getSyncTargetName());

        // Read for a stop, both groups are allowed. perGrp stops toward sysC and has no inhibitor.
        RCGroupMultipleGroupOpInfoV1 start = view.getDialogDataForGroupsOperation(BASE, EDIT, both,
                TPDOperation.RC_GROUP_STOP, MIB);
        assertEquals(both, start.getAllowableGroupUids());
        RCGroupOpInfoV1 per = start.getGroupsOpInfo().get(1);
        assertEquals("sysC", per.getStopActionTargets());
        assertFalse(per.getHasGroupOpInhibitor());
    }

    @Test
    public void j36LinksAndTargetsDialogs() throws Exception {
        List<RCRemoveLinksV1> links = view.getDialogDataForRemoveLinks(BASE, EDIT, CLUSTER).getRCLinks();
        // The first row goes from sysA to the port with sysB's partner WWN, as the FC link in the
        // reads test does, and one group uses it.
        assertEquals(6, links.size());
        assertEquals("sysA", links.get(0).getFromSystemName());
        assertEquals("20210002AC010002", links.get(0).getToPortAddress());
        assertEquals(1, links.get(0).getGroupCount());

        List<RCRemoveTargetV1> targets = view.getDialogDataForRemoveTargets(BASE, EDIT, CLUSTER).getTargetPairs();
        // One row per pair of arrays. The second row pairs sysC with sysA and counts one periodic
        // group.
        assertEquals(3, targets.size());
        assertEquals("sysC", targets.get(1).getToSystemName());
        assertEquals(1, targets.get(1).getPeriodicGroupCount());
        // the rows are sent with the server's JSON mapper as they are
        assertTrue(new ObjectMapper().writeValueAsString(targets.get(1)).contains("\"toTarget\":\"sysA\""));

        List<RCEditTargetV1> edit = view.getDialogDataForEditTargets(BASE, EDIT, CLUSTER).getTargets();
        // One row per target. The second row is sysA's target sysC with throughput 50, and the
        // fourth row has no started group.
        assertEquals(6, edit.size());
        assertEquals("sysC", edit.get(1).getTargetName());
        assertEquals(50, edit.get(1).getThroughput());
        assertFalse(edit.get(3).isAnyGroupStarted());
    }

    @Test
    public void j37ManageJournalsDialog() throws Exception {
        RCManageJournalsDialogV1 dialog = view.getDialogDataForManageJournals(BASE, EDIT, MIB);
        // The three arrays are listed, but only sysA and sysC have journals. sysB's entry has no
        // device type.
        assertEquals(3, dialog.getArraysList().size());
        List<String> journals = new ArrayList<>();
        for (RCManageJournalGetV1 journal : dialog.getManageJournals()) {
            journals.add(journal.getArrayName() + ":" + journal.getJournalName() + ":" + journal.getDevType());
        }
        assertEquals(Arrays.asList("sysA:jnlA1:SSD", "sysC:jnlC1:NL"), journals);
        assertNull(dialog.getArraysList().get(1).getDevType());
    }
}
