/*
 * Helpers that decide whether a field's value changed and whether its operation is allowed on an
 * array, plus a lookup of a translated value by its description.
 */
package com.hp.tpd.remotecopy.logic.util;

import com.tpd.inform.api.definition.operation.base.TPDOperationDef;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.base.op.TPDOpXlatType;
import com.tpd.inform.data.opdef.TPDParamXlatList;

public class PortUtil {

	/*
	 * Find the matching operationXlatType based on a string
	 */
    
    public static TPDOpXlatType findOpXlatType(TPDOperationDef op, String target, String arrayUid) {
        TPDParamXlatList allowedValues = null;
        // Casts the allowed values to TPDParamXlatList and returns the first entry whose
        // description equals target exactly, or null if none matches.
        allowedValues = (TPDParamXlatList)op.getAllowedValues(arrayUid);
        for (TPDOpXlatType value : allowedValues.getValues()) {
            if (value.getDescription().equals(target))
                return value;
        }
        return null;
    }

    public static String getString(TPDXlatType val) {
        // A null value maps to an empty string rather than to null.
        if (val == null) return "";
        return val.getDescription();
    }

    public static int getNullComparison(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return 0;
        } 
        
        // Reached only when at least one argument is null, so a non-null argument sorts after
        // null: (null, x) gives -1 and (x, null) gives 1.
        if (o1 == null)
            return -1;
        else
            return 1;
    }
    
    public static boolean isObjectChanged(Object o1, Object o2) {
        if (o1 != null && o2 != null) {
            // Translated types are compared by ID only, so two entries with the same ID and
            // different descriptions count as unchanged.
            if (o1 instanceof TPDXlatType && o2 instanceof TPDXlatType)
                return !((TPDXlatType)o1).getID().equals(((TPDXlatType)o2).getID());
            else
                return !(o1.equals(o2));
        }  else {
            // Exactly one null counts as a change, and two nulls count as unchanged.
            int result = getNullComparison(o1, o2);
            if (result != 0) return true;
        }
        return false;
    }

    public static boolean isAllowedAndChanged(TPDOperationDef op, String arrayUID, Object o1, Object o2) {
        // isAllowed is evaluated first, so when it is false isObjectChanged is never called.
        return op.isAllowed(arrayUID) && isObjectChanged(o1, o2);
    }
}
