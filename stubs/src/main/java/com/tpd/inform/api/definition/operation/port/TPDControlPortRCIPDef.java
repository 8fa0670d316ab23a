// Stand-in for the storage array client API: the parameters of the operation that configures an RCIP port.
package com.tpd.inform.api.definition.operation.port;

import com.tpd.inform.api.definition.operation.base.TPDOperationDef;
import com.tpd.inform.data.opdef.TPDParamXlatList;

public enum TPDControlPortRCIPDef implements TPDOperationDef {
    SPEED("auto", "10Mbps", "100Mbps", "1Gbps", "10Gbps"),
    /** The MTU in bytes; the first value is the default. */
    MTU("1500", "9000");

    private final String[] values;

    TPDControlPortRCIPDef(String... values) {
        this.values = values;
    }

    @Override
    public Object getAllowedValues(String arrayUID) {
        return isAllowed(arrayUID) ? TPDParamXlatList.of(values) : null;
    }
}
