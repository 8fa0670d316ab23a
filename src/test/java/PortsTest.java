/*
 * Tests the configuration and pinging of remote copy ports through logic. updateRCPorts,
 * getUpdatedRCPorts and pingRCPorts return mixed lists holding port views, session refusals and
 * state descriptions. text() reduces each list to one string, so a whole result can be compared in
 * order. The ip() and ports() builders write the request bodies, deriving each gateway from its
 * address.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.remotecopy.uiview.v1.model.RCAvailPortV1;
import com.hp.tpd.remotecopy.web.v1.model.RCPortV1;
import com.hp.tpd.share.web.v1.wrappers.OperationDeniedInfoWrapperV1;
import com.hp.tpd.share.web.wrappers.base.StateDescriptionWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PortsTest extends RemoteCopyTestBase {

    /**
     * Port UIDs are the system UID, the node and the port position.
     */
    private static final String A_IP = SYS_A + "/node:node0/port:0:3:1";
    private static final String D_IP = SYS_D + "/node:node0/port:0:3:1";
    private static final String D_FC = SYS_D + "/node:node0/port:0:2:2";

    /** An RCIP port of the system with the given address, mask 255.255.255.0, MTU, gateway (address ending in .1). */
    private static String ip(String system, String port, String address, int mtu) {
        return "{'systemWWN':'" + system + "','portUid':'" + port + "','ipAddress':'" + address
                + "','subnetMask':'255.255.255.0','gateway':'" + address.replaceAll("\\.[0-9]+$", ".1")
                + "','mtu':" + mtu + ",'configuredRate':'auto','duplex':true}";
    }

    private static String ports(String... ports) {
        return "{'ports':[" + String.join(",", ports) + "]}";
    }

    @Test
    public void j27ConfigureAndPingPorts() throws Exception {
        // The result lists the updated port with its new address, gateway and MTU.
        List<Object> out = logic.updateRCPorts(BASE, EDIT, body(ports(ip(SYS_D, D_IP, "10.10.4.21", 9000))), BASE);
        assertEquals("[0:3:1 10.10.4.21 10.10.4.1 9000]", text(out));
        // Takes comma-separated port UIDs and their system UIDs and returns the ports in that
        // order; sysA's node1 port keeps its address 10.10.1.12.
        out = logic.getUpdatedRCPorts(BASE, EDIT, D_IP + "," + SYS_A + "/node:node1/port:1:3:1", SYS_D + "," + SYS_A,
                BASE);
        assertEquals("[0:3:1 10.10.4.21 10.10.4.1 9000, 1:3:1 10.10.1.12 10.10.1.1 1500]", text(out));

        // an IP port pings the remote address with packets of the request's MTU (a new MTU alone changes no port)
        String toC = ip(SYS_A, A_IP, "10.10.1.11", 9000).replace("}", ",'remoteIPAddress':'10.10.3.11'}");
        out = logic.pingRCPorts(BASE, EDIT, body(ports(toC)), BASE);
        assertEquals(1, out.size());
        // A single ping answer names the remote address and the request's 9000-byte MTU.
        assertTrue(text(out), text(out).contains(" to 10.10.3.11 ") && text(out).contains(" 9000 bytes"));
    }

    @Test
    public void fcPortIsSetToRemoteCopyMode() throws Exception {
        String fc = "{'systemWWN':'" + SYS_D + "','portUid':'" + D_FC + "','connectionMode':'rcfc',"
                + "'connectionType':'point','uniqueNodeWWN':'disabled','configuredRate':'auto'}";
        // Setting the connection mode to rcfc makes the port list it as type RCFC.
        logic.updateRCPorts(BASE, EDIT, body(ports(fc)), BASE);
        List<String> rcfc = new ArrayList<>();
        for (RCPortV1 p : logic.getRemoteCopyPorts(BASE, EDIT, SYS_D + "/rcopy:sysD", false)) {
            rcfc.add(p.getPosition() + " " + p.getType());
        }
        assertTrue(rcfc.toString(), rcfc.contains("0:2:2 RCFC"));
        // a request may leave the rate out, which keeps the port's speed
        logic.updateRCPorts(BASE, EDIT, body(ports(fc.replace(",'configuredRate':'auto'", ""))), BASE);
    }

    @Test
    public void portConfigurationChecks() throws Exception {
        // An empty port list, or a body without ports, is refused before any port is looked at.
        assertRefused(403, "RemoteCopy.0029", () -> logic.updateRCPorts(BASE, EDIT, body("{'ports':[]}"), BASE));
        assertRefused(403, "RemoteCopy.0029", () -> logic.pingRCPorts(BASE, EDIT, body("{}"), BASE));

        // each port is checked alone: the good one is set, the refusals are gathered in one reason
        List<Object> out = logic.updateRCPorts(BASE, EDIT, body(ports(
                ip(SYS_D, D_IP, "10.10.4.21", 1500),
                ip(SYS_D, SYS_D + "/node:node1/port:1:3:1", "10.10.4.21", 1500),
                ip(SYS_D, SYS_D + "/node:node1/port:1:3:1", "10.10.4.31", 999),
                ip(SYS_D, SYS_D + "/node:node1/port:1:3:1", "10.10.4.32", 9001),
                ip(SYS_A, A_IP, "10.10.1.1.5", 1500),
                "null")), BASE);
        // (the array's own refusal of the address follows the port it names)
        String text = text(out);
        assertTrue(text, text.startsWith("[0:3:1 10.10.4.21 10.10.4.1 1500, "
                + "IP address 10.10.4.21 has already been used."
                + "Unable to update port 1:3:1 on system sysD"
                + "Unable to update port 1:3:1 on system sysD"
                + "Unable to update port 0:3:1 on system sysA "));
        assertTrue(text, text.endsWith("Cannot perform this operation on invalid port.]"));
        // the refused changes left the ports as they were
        out = logic.getUpdatedRCPorts(BASE, EDIT, SYS_D + "/node:node1/port:1:3:1," + A_IP, SYS_D + "," + SYS_A, BASE);
        assertEquals("[1:3:1 10.10.4.12 10.10.4.1 1500, 0:3:1 10.10.1.11 10.10.1.1 1500]", text(out));
    }

    @Test
    public void portsRefusedToBrowseAndUnknownPorts() throws Exception {
        // the session's refusal comes back as the reason, the port unchanged
        List<Object> out = logic.updateRCPorts(BASE, BROWSE, body(ports(ip(SYS_D, D_IP, "10.10.4.21", 1500))), BASE);
        assertEquals(1, out.size());
        assertTrue(String.valueOf(out.get(0)), out.get(0) instanceof OperationDeniedInfoWrapperV1);
        // The port still has its address from the loaded model, 10.10.4.11.
        assertEquals("[0:3:1 10.10.4.11 10.10.4.1 1500]", text(logic.getUpdatedRCPorts(BASE, EDIT, D_IP, SYS_D, BASE)));

        // Position 9:9:9 does not exist on sysD.
        String unknown = SYS_D + "/node:node0/port:9:9:9";
        assertEquals("[Cannot perform this operation on invalid port.]",
                text(logic.getUpdatedRCPorts(BASE, EDIT, unknown, SYS_D, BASE)));
        // only IP ports ping
        String fc = "{'systemWWN':'" + SYS_D + "','portUid':'" + D_FC + "','connectionMode':'host',"
                + "'connectionType':'point','uniqueNodeWWN':'disabled','configuredRate':'auto'}";
        // The FC port is sent in host mode, and a ping of it is answered as an invalid port.
        assertEquals("[Cannot perform this operation on invalid port.]",
                text(logic.pingRCPorts(BASE, EDIT, body(ports(fc)), BASE)));
    }

    /**
     * Any entry that is neither a port view nor a refusal is cast to StateDescriptionWrapper, so
     * an entry of another type throws ClassCastException.
     */
    private static String text(List<Object> out) {
        List<String> ret = new ArrayList<>();
        for (Object o : out) {
            if (o instanceof RCAvailPortV1) {
                RCAvailPortV1 p = (RCAvailPortV1) o;
                ret.add(p.getName() + " " + p.getActiveIPAddress() + " " + p.getActiveGatewayAddress() + " "
                        + p.getActiveMTU());
            } else if (o instanceof OperationDeniedInfoWrapperV1) {
                ret.add(((OperationDeniedInfoWrapperV1) o).getLocalizedReason());
            } else {
                ret.add(((StateDescriptionWrapper) o).getDescription());
            }
        }
        return ret.toString();
    }
}
