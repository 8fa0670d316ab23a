/*
 * Carries a port reference from a request as a uid plus an lpid and resolves it to a live TPDPort
 * from the array manager; setUid and setLpid must run before getPort.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigPortV1;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDArrayManagerIfc;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.port.TPDPort;

/**
 * Wrapper class implementing the RCCreateConfigPortV1 interface
 *
 */
public class RCCreateConfigPortWrapperV1 implements RCCreateConfigPortV1 {

    private TPDLpid lpid;
    private String uid;

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void setLpid(String lpid) {
        // Expects exactly three colon-separated numbers, so "1:2:3" builds TPDLpid(1, 2, 3). Any
        // other part count leaves the previous lpid untouched, and a non-numeric part makes
        // Long.valueOf throw NumberFormatException.
        String[] val = lpid.split(":");
        if (val.length == 3) {
            this.lpid = TPDLpid.build(Long.valueOf(val[0]), Long.valueOf(val[1]), Long.valueOf(val[2]));
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigPortV1#getUid()
     */
    @Override
    public String getUid() {
        return uid;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.hp.tpd.remotecopy.web.v1.model.RCCreateConfigPortV1#getLpid()
     */
    @Override
    public TPDLpid getLpid() {
        return lpid;
    }

    @Override
    public TPDPort getPort() {
        TPDArrayManagerIfc arrayMgr = TPDApi.getInstance().getArrayManager();
        TPDBaseObject portObj = arrayMgr.getObject(uid);
        if (portObj instanceof TPDPort) {
            TPDPort port = (TPDPort) portObj;
            // Both checks must pass: the uid must name a TPDPort, and that port's lpid must equal
            // the parsed one. Otherwise the method returns null, including when lpid was never
            // set.
            if (port.getLpid().equals(lpid)) {
                return port;
            }
        }
        return null;
    }
}
