/*
 * Reads the cluster graph and one group combo graph from the graph module and checks node, target,
 * link and combo fields against the loaded data. Each comparison folds several getters into one
 * string, so a mismatch shows every field at once. The combo test then loads a second
 * configuration and checks that a session limited to sysA is refused a combo of it on two read
 * paths.
 */
import static org.junit.Assert.assertEquals;

import com.hp.tpd.remotecopy.uiview.v1.model.RCClusterGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCConnectedNodesV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCLinkGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCTargetGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupGraphV1;
import com.tpd.inform.data.rc.TPDRCopyConfigType;

import org.junit.Test;

/** The graph module (J38, J39), on the shipped data. */
public class GraphLogicTest extends RemoteCopyTestBase {

    @Test
    public void j38ClusterGraph() throws Exception {
        // The local variable named graph shadows the inherited graph module, so the module has to
        // be reached through this.
        RCClusterGraphV1 graph = this.graph.getClusterGraph(BASE, EDIT, CLUSTER);
        assertEquals(TPDRCopyConfigType.SYNC_LONG_DIST, graph.getRCConfiguration());
        assertEquals(3, graph.getNodes().size());
        // Takes the third node as sysC, which the next line confirms, before counting its four
        // remote copy ports.
        RCConnectedNodesV1 sysC = graph.getNodes().get(2);
        assertEquals("sysC", sysC.getName());
        assertEquals(4, sysC.getRcPorts().size());

        assertEquals(3, graph.getTargets().size());
        RCTargetGraphV1 bc = graph.getTargets().get(2);
        // From, to, type and status are joined into one string, so the sysB to sysC target must be
        // third in the list.
        assertEquals("sysB>sysC IP Ready", bc.getFrom() + ">" + bc.getTo() + " " + bc.getType() + " " + bc.getStatus());

        // The first link is expected to run from sysA to sysB, with two links up and the WWN of
        // the partner port as the first port's remote address.
        RCLinkGraphV1 ab = graph.getRCLinks().get(0);
        assertEquals("sysA>sysB", ab.getFrom() + ">" + ab.getTo());
        assertEquals(2, ab.getUpLinks());
        assertEquals("20210002AC010002", ab.getPorts().get(0).getRemoteAddress());
    }

    @Test
    public void j39GroupComboGraph() throws Exception {
        // The combo graph of perGrp still reports the configuration type of the whole cluster and
        // all three of its nodes.
        RCGroupComboGraphV1 graph = this.graph.getGroupComboGraph(BASE, EDIT, CLUSTER, PER_COMBO);
        assertEquals(TPDRCopyConfigType.SYNC_LONG_DIST, graph.getRCConfiguration());
        RCGroupGraphV1 combo = graph.getGroupCombo();
        assertEquals("perGrp sysA>sysC Periodic Started 1", combo.getName() + " " + combo.getFrom() + ">"
                + combo.getSecondary() + " " + combo.getMode() + " " + combo.getState() + " "
                + combo.getVolumesCount());
        assertEquals(3, graph.getNodes().size());

        // a combo of a configuration the session cannot reach is not read through another one
        GroupRulesTest.loadSecondConfig();
        // Both refusals expect status 403 with the object key, one from the graph module and one
        // from the plain logic read of the same combo.
        assertRefused(403, "SharedUtil.OBJECT_FORBIDDEN",
                () -> this.graph.getGroupComboGraph(BASE, SYS_A_ONLY, CLUSTER, GroupRulesTest.SLD_E));
        assertRefused(403, "SharedUtil.OBJECT_FORBIDDEN",
                () -> logic.getGroupCombo(BASE, SYS_A_ONLY, CLUSTER, GroupRulesTest.SLD_E));
    }
}
