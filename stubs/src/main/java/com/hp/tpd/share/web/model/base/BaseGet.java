// Stand-in for the management server's framework: base of the web models that are read.
package com.hp.tpd.share.web.model.base;

public interface BaseGet {
}
