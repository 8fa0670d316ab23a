/*
 * Tests RemoteCopyHost. Its run method takes a command of the form "name [JSON arguments]" and
 * returns a string: the result as JSON, or an "error ..." line. Array objects named by UID in the
 * arguments are turned into model objects. One test points the performance report module at a
 * local HttpServer and checks both the request it sends and how the answer is turned into graph
 * data. Others check how refusals are rendered and how allowedActions changes with the session's
 * role and with the arrays' licences.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCViewGroupComboV1;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.sun.net.httpserver.HttpServer;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDLicense;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;

/** The host program: array objects and models as it hands them (J8, J27), and the calls it makes on what the modules return (J40, J41). */
public class HostTest extends RemoteCopyTestBase {

    /**
     * The path the local server answers on; a request to any other path gets no stubbed answer.
     */
    private static final String PERF_PATH = "/performancereports/REST/performancereportsservice/remotecopy/links/perf/historical";

    @Test
    public void j40LinksPerformanceDataComesFromThePerformanceReportModule() throws Exception {
        // Written with single quotes, then turned into double quotes to make valid JSON.
        String answer = ("{'data':[{'system':{'localizedDisplayName':'sysA'},'timezone':{'offset':1},"
                + "'performanceData':[{'dataTransfer':[{'timestamp':120000,'value':7},{'timestamp':60000,'value':5},"
                + "{'timestamp':180000,'value':-1}]}]},"
                + "{'errorMessage':'no data','system':{'localizedDisplayName':'sysB'}},"
                + "{'system':{'localizedDisplayName':'sysC'},'timezone':{'offset':0},"
                + "'performanceData':[{'dataTransfer':[{'timestamp':60000}]}]}]}").replace('\'', '"');
        // Holds the query and token seen by the handler thread, so they can be asserted after run
        // returns.
        String[] query = new String[2];
        // Port 0 lets the system pick a free port, which is read back when building the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PERF_PATH, exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            query[1] = exchange.getRequestHeaders().getFirst("X-Auth-Token");
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The exact length is sent so the body is not chunked.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The module's base URL is taken from this property; the finally block clears it and stops
        // the server even if an assertion fails.
        System.setProperty(ServerConfig.URL_BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // Worked example for sysA: the points 60000→5, 120000→7 and 180000→-1 are sorted by
            // time. The -1 is dropped, and each time is moved by 60000 ms, giving [120000,5] and
            // [180000,7].
            String out = new RemoteCopyHost().run(
                    "RCLinksGraphUtil.getRcLinksPerformanceGraphData [\"systemId=1001\", \"edit-token\"]");
            // Sorted by time, moved by the one-minute offset, the negative value dropped, sysB's
            // error and sysC's point without a value left out.
            assertEquals("{\"systems\":[{\"name\":\"sysA\",\"Send\":[[120000,5],[180000,7]]}]}", out);
            // The system id from the first argument leads the query, followed by the report and
            // metric types.
            assertTrue(query[0], query[0].startsWith("systemId=1001&reportType=VSTIME&metricType=DATA_TRANSFER"));
            // The session token given as the command's second argument is sent in the X-Auth-Token
            // header.
            assertEquals(EDIT, query[1]);
        } finally {
            System.clearProperty(ServerConfig.URL_BASE_PROPERTY);
            server.stop(0);
        }
    }

    @Test
    public void hostSendsTheGroupCombosAsTheirModelWithTheActionsAllowed() throws Exception {
        // The combos come back as a JSON array, followed by text listing each combo's allowed
        // actions.
        String out = new RemoteCopyHost().run("getAllGroupCombos [\"browse-token\", \"GiB\"]");
        assertTrue(out, out.startsWith("[{") && out.contains("\"sourceGroupName\":\"syncGrp\"")
                && out.contains("\"isPeerPersistence\":"));
        assertTrue(out, out.contains("allowed " + SYNC_COMBO + ": {groups=false"));
        // a refusal reaches the client as its status, code and message
        BaseException refusal = refused(() -> logic.stopRCGroupCombo(BASE, BROWSE, CLUSTER, SYNC_COMBO,
                body("{'noTakeSnapshots':false}"), null));
        // A refusal is rendered as "error", the status, the extended code, a colon and the
        // message, the same values the thrown exception carries.
        assertEquals("error " + refusal.getStatus() + " " + refusal.getExtendedErrorCode() + ": " + refusal.getMessage(),
                new RemoteCopyHost().run("stopRCGroupCombo [\"browse-token\", \"" + CLUSTER + "\", \"" + SYNC_COMBO
                        + "\", {\"noTakeSnapshots\": false}]"));
    }

    @Test
    public void arrayObjectsAreHandedInByUidAndModelsWithoutGettersAreSentAsTheyAre() throws Exception {
        RemoteCopyHost host = new RemoteCopyHost();
        // J8: the cluster and the selected arrays are the model's own objects
        String out = host.run("getOverviewTopologyGraphWrapper [\"edit-token\", \"" + CLUSTER + "\", [\"" + SYS_A
                + "\", \"" + SYS_B + "\"]]");
        // A TreeMap keeps the names sorted, so the map's text compares as a fixed string.
        Map<String, Boolean> selected = new TreeMap<>();
        JSONArray systems = new JSONObject(out).getJSONArray("systems");
        for (int i = 0; i < systems.length(); i++) {
            selected.put(systems.getJSONObject(i).getString("name"), systems.getJSONObject(i).getBoolean("selected"));
        }
        assertEquals("{sysA=true, sysB=true, sysC=false}", selected.toString());
        // An unknown UID stops the call, and the error names the argument's position and its
        // target type.
        assertEquals("error: argument 3 cannot be converted to java.util.List<com.tpd.inform.data.array.TPDStorageArray>:"
                + " no TPDStorageArray with UID \"sysZ\"", host.run("getOverviewTopologyGraphWrapper [\"edit-token\", \""
                + CLUSTER + "\", [\"sysZ\"]]"));

        // J27: a ping's answer is sent with its description
        out = host.run("pingRCPorts [\"edit-token\", {\"ports\":[{\"systemWWN\":\"" + SYS_A + "\",\"portUid\":\""
                + SYS_A + "/node:node0/port:0:3:1\",\"ipAddress\":\"10.10.1.11\",\"subnetMask\":\"255.255.255.0\","
                + "\"gateway\":\"10.10.1.1\",\"mtu\":1500,\"configuredRate\":\"auto\",\"duplex\":true,"
                + "\"remoteIPAddress\":\"10.10.3.11\"}]}]");
        // The answer's first element carries a description of the ping from port 0:3:1.
        assertTrue(out, out.startsWith("[{\"description\":\"Ping from port 0:3:1 to 10.10.3.11"));
    }

    @Test
    public void j41AllowedActionsFollowTheSessionsRole() throws Exception {
        RemoteCopyHost host = new RemoteCopyHost();
        RCClusterV1 cluster = logic.getCluster(BASE, EDIT, CLUSTER);
        // The same cluster allows configuration changes to the edit session but not to the browse
        // session.
        assertTrue(host.allowedActions(cluster, EDIT).get("configs"));
        assertFalse(host.allowedActions(cluster, BROWSE).get("configs"));

        RCViewGroupComboV1 combo = view.getGroupCombo(BASE, EDIT, CLUSTER, SYNC_COMBO, CapacityUnit.GiB);
        Map<String, Boolean> edit = host.allowedActions(combo, EDIT);
        Map<String, Boolean> browse = host.allowedActions(combo, BROWSE);
        // Both the group's own action key and the isStopAllowed flag follow the role.
        assertTrue(edit.get("groupstop"));
        assertTrue(edit.get("isStopAllowed"));
        assertFalse(browse.get("groupstop"));
        assertFalse(browse.get("isStopAllowed"));
        // No array holds a licence, so migration is not offered until one does.
        assertFalse(edit.get("migrationsourceitem"));
        // A licence with peer motion enabled on sysB turns the migration action on for edit only.
        TPDLicense license = new TPDLicense();
        license.setPeerMotionEnabled(true);
        TPDApi.getInstance().getArrayManager().getArray(SYS_B).setLicense(license);
        assertTrue(host.allowedActions(combo, EDIT).get("migrationsourceitem"));
        assertFalse(host.allowedActions(combo, BROWSE).get("migrationsourceitem"));
    }
}
