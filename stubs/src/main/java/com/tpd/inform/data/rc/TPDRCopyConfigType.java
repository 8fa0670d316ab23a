// Stand-in for the storage array client API: remote copy configuration kinds.
package com.tpd.inform.data.rc;

/**
 * How the arrays of a cluster are joined by targets.
 */
public enum TPDRCopyConfigType {
    /** Two arrays targeting each other. */
    ONE_TO_ONE,
    /** One array targeting several arrays that each target only it; the groups start on the hub. */
    ONE_TO_N,
    /** Several arrays targeting one array that targets only them; the groups start on the spokes. */
    N_TO_ONE,
    /** Three arrays each targeting both others. */
    SYNC_LONG_DIST,
    /** Any other joining of three or more arrays. */
    MANY_TO_MANY,
    /** A single array without targets. */
    UNKNOWN;
}
