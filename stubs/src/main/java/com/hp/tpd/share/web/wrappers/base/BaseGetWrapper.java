// Stand-in for the management server's framework: base of the wrappers of read web models.
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.BaseGet;

/**
 * A read web model that the server sorts among others of its kind.
 *
 * @param <T> the type it is compared with
 */
public abstract class BaseGetWrapper<T> implements BaseGet, Comparable<T> {

    protected BaseGetWrapper() {
    }
}
