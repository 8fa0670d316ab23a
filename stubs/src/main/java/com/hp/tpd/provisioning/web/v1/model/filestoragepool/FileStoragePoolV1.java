// Stand-in for the management server's provisioning module: a file storage pool (file provisioning group) and its volumes.
package com.hp.tpd.provisioning.web.v1.model.filestoragepool;

import java.util.ArrayList;
import java.util.List;

public class FileStoragePoolV1 {

    /** Names of the volumes that back the pool. */
    private List<String> vvs = new ArrayList<String>();

    public List<String> getVvs() {
        return vvs;
    }
}
