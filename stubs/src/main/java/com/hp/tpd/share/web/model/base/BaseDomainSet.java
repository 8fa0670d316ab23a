// Stand-in for the management server's framework: base of the written web models that name a domain.
package com.hp.tpd.share.web.model.base;

public interface BaseDomainSet extends BaseSet {
}
