// Stand-in for the management server's system module: actions on the ports of an array.
package com.hp.tpd.system.intercomm;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.base.PingPortWrapper;
import com.hp.tpd.share.web.wrappers.base.StateDescriptionWrapper;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.definition.operation.port.TPDControlPortFCDef;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.opdef.TPDParamXlatList;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.port.op.TPDControlPortFC;

import java.net.URI;
import java.util.Collections;

import javax.ws.rs.core.Response;

/**
 * Answers as the system module's REST service would: a Response whose entity is a
 * {@link StateDescriptionWrapper} with the outcome, or the error's text with the error's status.
 */
public class PortsCommunicator {

    private PortsCommunicator() {
    }

    /** Sets an FC port that allows it to remote copy mode (point to point) on the array. */
    public static Response initializeRcfcPort(URI baseUri, String sessionToken, String systemWWN, String portUID) {
        try {
            SessionCommunicator.checkUserPermissions(baseUri, sessionToken, systemWWN, null,
                    Collections.singletonList(portUID), TPDOperation.PORT_CFG);
            TPDBaseObject obj = TPDApi.getInstance().getObject(portUID);
            if (!(obj instanceof TPDFCPort) || !systemWWN.equals(obj.getArrayUID())) {
                return answer(404, "No FC port " + portUID + " on system " + systemWWN + ".");
            }
            TPDFCPort port = (TPDFCPort) obj;
            if (!port.isRcfcInitAllowed()) {
                return answer(400, "The port " + port.getName() + " cannot be initialized for remote copy.");
            }
            TPDControlPortFC control = new TPDControlPortFC();
            control.setName(port.getName());
            control.setMode(((TPDParamXlatList) TPDControlPortFCDef.CFG_CONN_MODE.getAllowedValues(systemWWN))
                    .findByCmdOption("rcfc"));
            control.setConnectionType(((TPDParamXlatList) TPDControlPortFCDef.CFG_CONN_TYPE
                    .getAllowedValues(systemWWN)).findByCmdOption("point"));
            TPDApi.getInstance().getArrayManager().configurePort(port, control);
            port.setRcfcInitAllowed(false);
            return answer(200, "The port " + port.getName() + " is initialized for remote copy.");
        } catch (BaseException e) {
            return answer(e.getStatus(), e.getMessage());
        } catch (TPDException e) {
            return answer(400, e.getMessage());
        } catch (RuntimeException e) {
            return answer(500, String.valueOf(e));
        }
    }

    /** Pings the address from an IP remote copy port; the answer says whether the address replied. */
    public static Response pingRcipPort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            PingPortWrapper params) {
        try {
            SessionCommunicator.validateSystemAccessible(baseUri, sessionToken, systemWWN);
            TPDBaseObject obj = TPDApi.getInstance().getObject(portUID);
            if (!(obj instanceof TPDRCIPPort) || !systemWWN.equals(obj.getArrayUID())) {
                return answer(404, "No IP remote copy port " + portUID + " on system " + systemWWN + ".");
            }
            String from = "Ping from port " + obj.getName() + " to " + params.getIpAddress() + " ("
                    + params.getCount() + " packets of " + params.getPacketSize() + " bytes, wait "
                    + params.getWaitTime() + " s): ";
            try {
                TPDApi.getInstance().getArrayManager().pingPort((TPDRCIPPort) obj, params.getIpAddress());
                return answer(200, from + "replied.");
            } catch (TPDException e) {
                return answer(200, from + "no reply. " + e.getMessage());
            }
        } catch (BaseException e) {
            return answer(e.getStatus(), e.getMessage());
        }
    }

    private static Response answer(int status, String text) {
        return Response.status(status).entity(new StateDescriptionWrapper(text)).build();
    }
}
