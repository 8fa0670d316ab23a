// Stand-in for the management server's provisioning module: the file storage pools of an array.
package com.hp.tpd.provisioning.intercomm;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.web.v1.model.filestoragepool.FileStoragePoolV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A file storage pool is the set of volumes of an array that name it as their file provisioning group. */
public class FileStoragePoolCommunicator {

    private FileStoragePoolCommunicator() {
    }

    /**
     * The file storage pools backed by volumes of the remote copy group with this name on the
     * system, each with all its volumes; empty when there is no such group.
     */
    public static List<FileStoragePoolV1> getFileStoragePoolByRCGroup(URI baseUri, String sessionToken,
            String systemWWN, String groupName) throws BaseException {
        TPDStorageArray array = SystemUtil.getAccessibleSystem(baseUri, sessionToken, systemWWN);
        TPDRemoteCopyGroup group = TPDDataStore.getInstance().getByName(TPDRemoteCopyGroup.class, systemWWN,
                groupName);
        Map<String, FileStoragePoolV1> pools = new LinkedHashMap<String, FileStoragePoolV1>();
        if (group == null) {
            return new ArrayList<FileStoragePoolV1>();
        }
        for (TPDRemoteCopyGroupVolume gv : group.getAllTargetsVolumes()) {
            TPDBaseObject obj = TPDApi.getInstance().getProvisioningManager().getVolumeByName(array, gv.getName());
            String fpg = obj instanceof TPDVolume ? ((TPDVolume) obj).getFpgName() : null;
            if (fpg != null && !pools.containsKey(fpg)) {
                FileStoragePoolV1 pool = new FileStoragePoolV1();
                for (TPDVolume vol : TPDApi.getInstance().getProvisioningManager().getVolumes(array)) {
                    if (fpg.equals(vol.getFpgName())) {
                        pool.getVvs().add(vol.getName());
                    }
                }
                pools.put(fpg, pool);
            }
        }
        return new ArrayList<FileStoragePoolV1>(pools.values());
    }
}
