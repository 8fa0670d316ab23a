// Stand-in for the management server's provisioning module: a CPG as the CPG list shows it.
package com.hp.tpd.provisioning.web.v1.model.cpg;

/**
 * Plain holder of a CPG's UID, name, domain and description, read and set through its accessors.
 */
public class CpgV1 {

    private String uid;
    private String name;
    private String domain;
    private String description;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
