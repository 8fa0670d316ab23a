// Stand-in for the storage array client API: the parameters of the operation that configures an FCoE port.
package com.tpd.inform.api.definition.operation.port;

import com.tpd.inform.api.definition.operation.base.TPDOperationDef;
import com.tpd.inform.data.opdef.TPDParamXlatList;

public enum TPDControlPortFCoEDef implements TPDOperationDef {
    SPEED("auto", "10Gbps");

    private final String[] values;

    TPDControlPortFCoEDef(String... values) {
        this.values = values;
    }

    @Override
    public Object getAllowedValues(String arrayUID) {
        return isAllowed(arrayUID) ? TPDParamXlatList.of(values) : null;
    }
}
