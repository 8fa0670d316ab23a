// Stand-in for the storage array client API: the parameters of the operation that configures an FC port.
package com.tpd.inform.api.definition.operation.port;

import com.tpd.inform.api.definition.operation.base.TPDOperationDef;
import com.tpd.inform.data.base.op.TPDOpXlatType;
import com.tpd.inform.data.opdef.TPDParamXlatList;

public enum TPDControlPortFCDef implements TPDOperationDef {
    /** What the port is used for. */
    CFG_CONN_MODE("disk", "host", "rcfc", "peer"),
    /** The connection type set together with the mode. */
    CFG_CONN_TYPE("point", "loop"),
    /** Whether the port presents a node WWN of its own. */
    CFG_UNIQUE_NWWN("disabled", "enabled"),
    /** The connection type set on its own. */
    CONN_TYPE("point", "loop"),
    SPEED("auto", "2Gbps", "4Gbps", "8Gbps", "16Gbps");

    /** The mode of remote copy ports, which only take point to point connections. */
    private static final String RCFC_MODE = "rcfc";
    private static final String POINT_TO_POINT = "point";

    private final String[] values;

    TPDControlPortFCDef(String... values) {
        this.values = values;
    }

    @Override
    public Object getAllowedValues(String arrayUID) {
        return isAllowed(arrayUID) ? TPDParamXlatList.of(values) : null;
    }

    /**
     * The values allowed when the other parameter is set to the given value: a remote copy (rcfc)
     * port takes only point to point connection types. Null when the array does not take this
     * parameter or the other parameter does not allow that value.
     */
    public Object getAllowedValues(String arrayUID, TPDControlPortFCDef selectedType, TPDOpXlatType selectedValue) {
        if (!isAllowed(arrayUID)) {
            return null;
        }
        if (selectedType == null || selectedValue == null) {
            return getAllowedValues(arrayUID);
        }
        TPDParamXlatList selectedValues = TPDParamXlatList.of(selectedType.values);
        if (selectedValues.findByCmdOption(selectedValue.getCmdOption()) == null) {
            return null;
        }
        boolean connectionType = this == CFG_CONN_TYPE || this == CONN_TYPE;
        if (connectionType && selectedType == CFG_CONN_MODE && RCFC_MODE.equals(selectedValue.getCmdOption())) {
            return TPDParamXlatList.of(POINT_TO_POINT);
        }
        return getAllowedValues(arrayUID);
    }
}
