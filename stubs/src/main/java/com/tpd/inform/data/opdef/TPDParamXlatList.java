// Stand-in for the storage array client API: the list of values an operation parameter allows.
package com.tpd.inform.data.opdef;

import com.tpd.inform.data.base.op.TPDOpXlatType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class TPDParamXlatList {

    private List<TPDOpXlatType> values;

    public TPDParamXlatList(List<TPDOpXlatType> values) {
        this.values = values;
    }

    public List<TPDOpXlatType> getValues() {
        return values;
    }

    /** The value with the given CLI option word, or null. */
    public TPDOpXlatType findByCmdOption(String cmdOption) {
        for (TPDOpXlatType value : values) {
            if (value.getCmdOption() != null && value.getCmdOption().equals(cmdOption)) {
                return value;
            }
        }
        return null;
    }

    /**
     * A list of the given CLI words, each its own description, with IDs 1, 2, ...; the first one is
     * the default.
     */
    public static TPDParamXlatList of(String... words) {
        List<TPDOpXlatType> values = new ArrayList<TPDOpXlatType>();
        for (int i = 0; i < words.length; i++) {
            values.add(new TPDOpXlatType(BigInteger.valueOf(i + 1), words[i], words[i], i == 0));
        }
        return new TPDParamXlatList(values);
    }
}
