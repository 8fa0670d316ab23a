/*
 * Checks the refusal rules of the remote copy view and graph modules on the model that
 * RemoteCopyTestBase sets up. Each test calls view or graph with a session constant and a cluster,
 * combo or system UID. It then either asserts on the returned dialog data or hands the call to
 * assertRefused with the HTTP status and message code the call must fail with. Three tests change
 * the model held by TPDApi before their last checks: an array is set to FAILED, every quorum
 * witness is stopped and removed, or a new data file is loaded. Within those tests the later
 * refusals depend on the earlier steps having run first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupMultipleGroupOpInfoV1;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import java.util.Arrays;

import org.junit.Test;

/** The rules and error paths of the view and graph modules. */
public class ViewRulesTest extends RemoteCopyTestBase {

    /**
     * A cluster UID in the same form as the others that the tests treat as absent from the model;
     * every cluster of the loaded data must differ from it for the OBJECT_FORBIDDEN checks to
     * hold.
     */
    private static final String NO_CLUSTER = "cluster:2FF70002AC019999";
    /**
     * Keeps the known CLUSTER but names a combo it lacks, so the combo lookup is tested apart from
     * the cluster lookup.
     */
    private static final String NO_COMBO = CLUSTER + "/combo:sysA.noGrp";
    private static final TPDOperation LINK_ADD = TPDOperation.RC_LINK_ADD;

    @Test
    public void browseSessionIsRefusedChangesAndMarkedInDialogs() throws Exception {
        // The BROWSE session may still read: both combos of CLUSTER are listed, while every change
        // asked for below is refused.
        assertEquals(2, view.getGroupCombos(BASE, BROWSE, CLUSTER, MIB).size());
        assertRefused(403, "RemoteCopy.0043", () -> view.getAuthGroupCombo(BASE, BROWSE, CLUSTER, SYNC_COMBO,
                TPDOperation.RC_GROUP_STOP, true, true, MIB));
        // Unlike getAuthGroupCombo, this dialog data is returned to BROWSE; the refusal shows as
        // an empty allowable list and an inhibitor flag on the first group's entry.
        RCGroupMultipleGroupOpInfoV1 stop = view.getDialogDataForGroupsOperation(BASE, BROWSE,
                Arrays.asList(SYNC_COMBO), TPDOperation.RC_GROUP_STOP, MIB);
        assertTrue(stop.getAllowableGroupUids().isEmpty());
        assertTrue(stop.getGroupsOpInfo().get(0).getHasGroupOpInhibitor());
        assertTrue(view.getDialogDataForGroupsDelete(BASE, BROWSE, Arrays.asList(SYNC_COMBO), MIB)
                .getDeletableGroupUids().isEmpty());
        assertRefused(403, "SharedUtil.OPERATION_FORBIDDEN",
                () -> view.getSupportedTargets(BASE, BROWSE, SYS_A, false, false, null));
        assertRefused(403, "RemoteCopy.0052",
                () -> view.getAuthAddLinksDialog(BASE, BROWSE, LINK_ADD, false, CLUSTER));
    }

    @Test
    public void unknownClusterOrComboIsRefused() throws Exception {
        // An unknown combo gives null from the plain getter but a 403 with SharedUtil.0031 from
        // the authorizing one.
        assertNull(view.getGroupCombo(BASE, EDIT, CLUSTER, NO_COMBO, MIB));
        assertRefused(403, "SharedUtil.0031", () -> view.getAuthGroupCombo(BASE, EDIT, CLUSTER, NO_COMBO,
                TPDOperation.RC_GROUP_STOP, true, true, MIB));
        // the graphs, the group combos and the overview share one check of the cluster's UID
        assertRefused(403, "SharedUtil.OBJECT_FORBIDDEN", () -> graph.getClusterGraph(BASE, EDIT, NO_CLUSTER));
        // these check it each on their own
        Call[] forbidden = {
            () -> view.getClusterGroups(BASE, EDIT, NO_CLUSTER),
            () -> view.getDialogDataForRemoveLinks(BASE, EDIT, NO_CLUSTER),
            () -> view.getDialogDataForRemoveTargets(BASE, EDIT, NO_CLUSTER),
            () -> view.getDialogDataForEditTargets(BASE, EDIT, NO_CLUSTER),
            () -> view.getEditConfigAvailSystems(BASE, EDIT, LINK_ADD, false, null, NO_CLUSTER),
            () -> view.getAuthEditConfig(BASE, EDIT, LINK_ADD, false, NO_CLUSTER),
            () -> view.getAuthAddLinksDialog(BASE, EDIT, LINK_ADD, false, NO_CLUSTER) };
        for (Call call : forbidden) {
            assertRefused(403, "SharedUtil.OBJECT_FORBIDDEN", call);
        }
    }

    @Test
    public void dialogsRefuseMissingOrUnknownInput() throws Exception {
        // A null system gives 400 RemoteCopy.0002, while on the next line a system string the test
        // expects the model not to hold gives 400 RemoteCopy.0043.
        assertRefused(400, "RemoteCopy.0002", () -> view.getSystemCpgs(BASE, EDIT, null, null));
        assertRefused(400, "RemoteCopy.0043", () -> view.getSystemCpgs(BASE, EDIT, "2FF70002AC019999", null));
        assertRefused(400, "RemoteCopy.0002",
                () -> view.getSupportedTargets(BASE, EDIT, SYS_A, true, false, NO_COMBO));
        // A null combo list and a list with one unknown combo among known ones are both refused as
        // a whole, with different codes.
        assertRefused(400, "RemoteCopy.0085", () -> view.getDialogDataForGroupsOperation(BASE, EDIT, null,
                TPDOperation.RC_GROUP_STOP, MIB));
        assertRefused(400, "RemoteCopy.0086", () -> view.getDialogDataForGroupsOperation(BASE, EDIT,
                Arrays.asList(SYNC_COMBO, NO_COMBO), TPDOperation.RC_GROUP_STOP, MIB));
        // the delete dialog marks an unknown combo instead of refusing the whole request
        assertEquals(Arrays.asList(PER_COMBO), view.getDialogDataForGroupsDelete(BASE, EDIT,
                Arrays.asList(NO_COMBO, PER_COMBO), MIB).getDeletableGroupUids());
    }

    @Test
    public void groupOperationNeedsTheRightGroupState() throws Exception {
        // Each row holds the operation, the combo it is asked for and the message code of the
        // expected 403; SYNC_COMBO is used for four operations and PER_COMBO only for switchover.
        Object[][] cases = {
            { TPDOperation.RC_GROUP_START, SYNC_COMBO, "RemoteCopy.0095" },
            { TPDOperation.RC_GROUP_FAILOVER, SYNC_COMBO, "RemoteCopy.0097" },
            { TPDOperation.RC_GROUP_RECOVER, SYNC_COMBO, "RemoteCopy.0074" },
            { TPDOperation.RC_GROUP_RESTORE, SYNC_COMBO, "RemoteCopy.0075" },
            { TPDOperation.RC_GROUP_SWITCHOVER, PER_COMBO, "RemoteCopy.0076" } };
        for (Object[] c : cases) {
            // Failover is the only row that passes false for both boolean flags of
            // getAuthGroupCombo; the other rows pass true for both, as the other tests do.
            boolean failover = c[0] == TPDOperation.RC_GROUP_FAILOVER;
            assertRefused(403, (String) c[2], () -> view.getAuthGroupCombo(BASE, EDIT, CLUSTER, (String) c[1],
                    (TPDOperation) c[0], !failover, !failover, MIB));
        }
    }

    @Test
    public void editConfigRefusals() throws Exception {
        // The EDIT session is refused link add on CLUSTER with 0082, and SYS_A_ONLY with 0052, the
        // code BROWSE also gets from getAuthAddLinksDialog.
        assertRefused(403, "RemoteCopy.0082",
                () -> view.getAuthEditConfig(BASE, EDIT, LINK_ADD, false, CLUSTER));
        assertRefused(403, "RemoteCopy.0052",
                () -> view.getAuthEditConfig(BASE, SYS_A_ONLY, LINK_ADD, false, CLUSTER));
        assertRefused(403, "RemoteCopy.0041", () -> view.getAvailSystems(BASE, EDIT,
                TPDOperation.RC_TARGET_CREATE, false, null));

        // a failed array is not connected to the server: the configuration may not be edited
        TPDApi.getInstance().getModel().getArray(SYS_C).setOverallState(TPDOverallState.FAILED);
        // With SYS_C marked FAILED, all three calls give 0051; for the same arguments,
        // getAuthEditConfig gave 0082 above.
        Call[] calls = {
            () -> view.getEditConfigAvailSystems(BASE, EDIT, LINK_ADD, false, null, CLUSTER),
            () -> view.getAuthEditConfig(BASE, EDIT, LINK_ADD, false, CLUSTER),
            () -> view.getAuthAddLinksDialog(BASE, EDIT, LINK_ADD, false, CLUSTER) };
        for (Call call : calls) {
            assertRefused(403, "RemoteCopy.0051", call);
        }
        // while the configuration type still reads from the targets between the arrays
        assertEquals("Synchronous Long Distance", view.getClusterOverview(BASE, EDIT, CLUSTER).getConfigType());
    }

    @Test
    public void peerPersistenceDialogsNeedAllSystemsAndAWitness() throws Exception {
        // Checked before the witnesses are removed, so this refusal comes from the SYS_A_ONLY
        // session and not from a missing witness.
        assertRefused(403, "RemoteCopy.0006",
                () -> view.getPeerPersistenceConfigDialogData(BASE, SYS_A_ONLY, CLUSTER));
        // Every target of every remote copy in CLUSTER loses its quorum witness; each witness is
        // stopped before it is removed.
        TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
        for (TPDRemoteCopy rc : ((TPDRemoteCopyCluster) rcMgr.getObject(CLUSTER)).getRemoteCopies()) {
            for (TPDRemoteCopyTarget target : rc.getTargets()) {
                rcMgr.stopQuorumWitness(target);
                rcMgr.removeQuorumWitness(target);
            }
        }
        // With no witness left on any target, the remove-configuration dialog is refused even for
        // EDIT.
        assertRefused(403, "RemoteCopy.0008",
                () -> view.getPeerPersistenceRemoveConfigDialogData(BASE, EDIT, CLUSTER));
    }

    /** Synchronous long distance configurations p1, q1, r1 and p2, q2, r2, and s3 to t3, see the data file. */
    @Test
    public void groupsOfTwoConfigurationsInOneRequest() throws Exception {
        // Replaces the model for the rest of this test; getResource gives null when the file is
        // missing from the test classpath, and the test then fails with a NullPointerException
        // before any check.
        TPDApi.load(getClass().getResource("/viewRulesClusters.json").getPath());
        String sld1 = "cluster:2FF70002AC020001/combo:p1.sld1";
        String sld2 = "cluster:2FF70002AC020004/combo:p2.sld2";
        // one1 has the same cluster UID as sld1, while sld2 has another.
        String one1 = "cluster:2FF70002AC020001/combo:p1.one1";
        // Groups from two clusters in one request give 0083; sld1 with one1, from the same
        // cluster, gives a different code, 0092.
        assertRefused(403, "RemoteCopy.0083", () -> view.getDialogDataForGroupsOperation(BASE, EDIT,
                Arrays.asList(sld1, sld2), TPDOperation.RC_GROUP_STOP, MIB));
        assertRefused(403, "RemoteCopy.0092", () -> view.getDialogDataForGroupsOperation(BASE, EDIT,
                Arrays.asList(sld1, one1), TPDOperation.RC_GROUP_STOP, MIB));
        // both targets between s3 and t3 are FC targets of a started group
        assertRefused(403, "RemoteCopy.0139", () -> view.getDialogDataForEditTargets(BASE, EDIT,
                "cluster:2FF70002AC020007"));
    }
}
