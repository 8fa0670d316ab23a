// Stand-in for the management server's framework: base of the web models that are written (request bodies).
package com.hp.tpd.share.web.model.base;

public interface BaseSet {
}
