// Stand-in for the storage array client API: features of the arrays, each there from an OS version on.
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;

import java.util.Collection;

public enum TPDFeature {
    /** Remote copy ports on a node pair stand in for each other. */
    VIRTUAL_PORTS("3.2.1", null),
    /** A quorum witness can decide failovers of peer persistence pairs. */
    QUORUM_WITNESS("3.2.1", null),
    /** The MTU of an RCIP port is picked from a list. */
    MTU_COMBOBOX("3.2.2", null),
    /** A volume pair can be added without a full initial sync. */
    NO_SYNC_VV("3.2.2", null),
    /** Peer persistence with several targets (synchronous long distance). */
    RC_MT_PP("3.3.1", null),
    /** Volumes can be added to and removed from a started group. */
    RC_ONLINE_ADDRM_VV("3.3.1", null),
    /** The links of a target tune themselves (the project names build 3.3.1.153 as the first). */
    RC_LINK_AUTOTUNE("3.3.1", "153");

    private final TPDVersion version;

    TPDFeature(String base, String build) {
        this.version = TPDVersion.newBuilder().setBase(base).setBuild(build).build();
    }

    /** True when the array is known and its OS version has the feature. */
    public boolean isEnabled(String arrayUID) {
        TPDVersion arrayVersion = getArrayVersion(arrayUID);
        return arrayVersion != null && arrayVersion.greaterThanEquals(version);
    }

    /** True when there are arrays and every one of them has the feature. */
    public boolean isAllEnabled(Collection<String> arrayUIDs) {
        if (arrayUIDs == null || arrayUIDs.isEmpty()) {
            return false;
        }
        for (String arrayUID : arrayUIDs) {
            if (!isEnabled(arrayUID)) {
                return false;
            }
        }
        return true;
    }

    /** True when at least one of the arrays has the feature. */
    public boolean isAnyEnabled(Collection<String> arrayUIDs) {
        if (arrayUIDs == null) {
            return false;
        }
        for (String arrayUID : arrayUIDs) {
            if (isEnabled(arrayUID)) {
                return true;
            }
        }
        return false;
    }

    /** The OS version of the array with the given UID, or null when there is no such array. */
    public static TPDVersion getArrayVersion(String arrayUID) {
        if (arrayUID == null) {
            return null;
        }
        TPDBaseObject array = TPDApi.getInstance().getArrayManager().getObject(arrayUID);
        return array instanceof TPDStorageArray ? ((TPDStorageArray) array).getVersion() : null;
    }
}
