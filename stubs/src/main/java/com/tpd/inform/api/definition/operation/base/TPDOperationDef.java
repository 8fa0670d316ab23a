// Stand-in for the storage array client API: a parameter of an array operation, with the values each array allows for it.
package com.tpd.inform.api.definition.operation.base;

import com.tpd.inform.api.TPDFeature;

public interface TPDOperationDef {

    /** True when the array with the given UID takes this parameter: by default, when the array is known. */
    default boolean isAllowed(String arrayUID) {
        return TPDFeature.getArrayVersion(arrayUID) != null;
    }

    /**
     * The values the array allows: a TPDParamXlatList for a parameter with a list of values, a
     * TPDParamRange for a numeric one; null when the array does not take the parameter.
     */
    Object getAllowedValues(String arrayUID);
}
