// Stand-in for the storage array client API: a controller node of an array, with its ports.
package com.tpd.inform.data.node;

import java.util.ArrayList;
import java.util.List;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;

public class TPDControllerNode extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    private List<TPDPort> ports = new ArrayList<>();

    public TPDControllerNode() {
    }

    public List<TPDPort> getPorts() {
        return ports;
    }

    public void setPorts(List<TPDPort> ports) {
        this.ports = ports;
    }

    /** The node's ports of the given type. */
    @SuppressWarnings("unchecked")
    public <T extends TPDPort> List<T> getPorts(TPDPortType type) {
        List<T> res = new ArrayList<>();
        if (ports != null) {
            for (TPDPort port : ports) {
                if (port.getType() == type) {
                    res.add((T) port);
                }
            }
        }
        return res;
    }
}
