// Stand-in for the storage array client API: the operation that configures an FC port (name = port name); a null value is left unchanged.
package com.tpd.inform.data.port.op;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.op.TPDOpXlatType;

public class TPDControlPortFC extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** The connection mode (what the port is used for). */
    private TPDOpXlatType mode;
    private TPDOpXlatType connectionType;
    private TPDOpXlatType uniqueNodeWWN;
    private TPDOpXlatType speed;

    public TPDControlPortFC() {
    }

    public TPDOpXlatType getMode() {
        return mode;
    }

    public void setMode(TPDOpXlatType mode) {
        this.mode = mode;
    }

    public TPDOpXlatType getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(TPDOpXlatType connectionType) {
        this.connectionType = connectionType;
    }

    public TPDOpXlatType getUniqueNodeWWN() {
        return uniqueNodeWWN;
    }

    public void setUniqueNodeWWN(TPDOpXlatType uniqueNodeWWN) {
        this.uniqueNodeWWN = uniqueNodeWWN;
    }

    public TPDOpXlatType getSpeed() {
        return speed;
    }

    public void setSpeed(TPDOpXlatType speed) {
        this.speed = speed;
    }
}
