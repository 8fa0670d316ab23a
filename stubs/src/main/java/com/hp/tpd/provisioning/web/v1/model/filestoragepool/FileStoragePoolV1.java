// Stand-in for the management server's provisioning module: a file storage pool (file provisioning group) and its volumes.
package com.hp.tpd.provisioning.web.v1.model.filestoragepool;

import java.util.ArrayList;
import java.util.List;

public class FileStoragePoolV1 {

    private String name;
    private String systemWWN;
    /** Names of the volumes that back the pool. */
    private List<String> vvs = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSystemWWN() {
        return systemWWN;
    }

    public void setSystemWWN(String systemWWN) {
        this.systemWWN = systemWWN;
    }

    public List<String> getVvs() {
        return vvs;
    }

    public void setVvs(List<String> vvs) {
        this.vvs = vvs;
    }
}
