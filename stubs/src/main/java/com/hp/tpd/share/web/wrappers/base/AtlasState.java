// Stand-in for the management server's framework: the status an object is shown with.
package com.hp.tpd.share.web.wrappers.base;

public enum AtlasState {
    NORMAL,
    WARNING,
    CRITICAL,
    UNKNOWN
}
