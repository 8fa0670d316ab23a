// Stand-in for the storage array client API: the provisioning manager over the in-memory model (volumes and CPGs).
package com.tpd.inform.api.internal;

import java.math.BigInteger;

import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDProvisioningManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore.ObjectList;
import com.tpd.inform.datastore.immutable.IList;

public class TPDProvisioningManager implements TPDProvisioningManagerIfc {

    private final TPDApi api;

    public TPDProvisioningManager(TPDApi api) {
        this.api = api;
    }

    @Override
    public TPDCpg getCpgByID(TPDStorageArray array, long id) {
        if (array == null) {
            return null;
        }
        for (TPDCpg cpg : api.getModel().getCpgs(array.getUID())) {
            if (cpg.getID() == id) {
                return cpg;
            }
        }
        return null;
    }

    @Override
    public TPDVolume getVolumeByName(TPDStorageArray array, String name) {
        return array == null ? null : api.getModel().findVolume(array.getUID(), name);
    }

    @Override
    public TPDVolume getVolumeByWWN(TPDStorageArray array, BigInteger wwn) {
        if (array == null || wwn == null) {
            return null;
        }
        for (TPDVolume volume : api.getModel().getVolumes(array.getUID())) {
            if (wwn.equals(volume.getWWN())) {
                return volume;
            }
        }
        return null;
    }

    @Override
    public IList<TPDVolume> getVolumes(TPDStorageArray array) {
        return new ObjectList<>(array == null ? new ObjectList<TPDVolume>() : api.getModel().getVolumes(array.getUID()));
    }

    @Override
    public IList<TPDCpg> getCpgs(TPDStorageArray array) {
        return new ObjectList<>(array == null ? new ObjectList<TPDCpg>() : api.getModel().getCpgs(array.getUID()));
    }
}
