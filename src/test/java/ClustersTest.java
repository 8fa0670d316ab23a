/*
 * Checks that getClusters reports one cluster holding three remote copies, and that this cluster's
 * name lists sysA, sysB and sysC joined by commas.
 */
import static org.junit.Assert.assertEquals;

import com.hp.tpd.remotecopy.web.v1.model.RCClusterV1;

import java.util.List;

import org.junit.Test;

public class ClustersTest extends RemoteCopyTestBase {

    @Test
    public void j1ClustersReadTheArraysJoinedByTargets() throws Exception {
        List<RCClusterV1> clusters = logic.getClusters(BASE, EDIT);
        assertEquals(1, clusters.size());
        assertEquals(3, clusters.get(0).getRCCount());
        assertEquals("sysA,sysB,sysC", logic.getCluster(BASE, EDIT, CLUSTER).getName());
    }
}
