// Stand-in for the storage array client API: the provisioning manager (volumes and CPGs of the arrays).
package com.tpd.inform.api;

import java.math.BigInteger;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.immutable.IList;

public interface TPDProvisioningManagerIfc {

    /** The CPG with the given ID on the array, or null. */
    TPDCpg getCpgByID(TPDStorageArray array, long id);

    /** The volume with the given name on the array, or null. */
    TPDVolume getVolumeByName(TPDStorageArray array, String name);

    /** The volume with the given WWN on the array, or null. */
    TPDVolume getVolumeByWWN(TPDStorageArray array, BigInteger wwn);

    IList<TPDVolume> getVolumes(TPDStorageArray array);

    IList<TPDCpg> getCpgs(TPDStorageArray array);
}
