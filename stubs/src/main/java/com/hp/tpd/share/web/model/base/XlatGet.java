// Stand-in for the management server's framework: a value shown by its (localized) text.
package com.hp.tpd.share.web.model.base;

public interface XlatGet extends BaseGet {

    String getText();
}
