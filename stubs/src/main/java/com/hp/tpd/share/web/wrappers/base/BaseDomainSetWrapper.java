// Stand-in for the management server's framework: base of the wrappers of written web models that name a domain.
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.BaseDomainSet;

public abstract class BaseDomainSetWrapper extends BaseSetWrapper implements BaseDomainSet {

    private String domain;

    protected BaseDomainSetWrapper() {
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
