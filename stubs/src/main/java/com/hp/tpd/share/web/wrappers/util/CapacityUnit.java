// Stand-in for the management server's framework: capacity units (binary multiples of a byte).
package com.hp.tpd.share.web.wrappers.util;

public enum CapacityUnit {
    iB(0),
    KiB(1),
    MiB(2),
    GiB(3),
    TiB(4);

    private final int power;

    CapacityUnit(int power) {
        this.power = power;
    }

    /** The number of bytes in one unit. */
    public long bytes() {
        return 1L << (10 * power);
    }

    /** The value in {@code from} units expressed in {@code to} units. */
    public static double valueOf(long value, CapacityUnit from, CapacityUnit to) {
        return (double) value * from.bytes() / to.bytes();
    }

    /** The value in {@code from} units expressed in whole {@code to} units (rounded down). */
    public static long longValueOf(long value, CapacityUnit from, CapacityUnit to) {
        if (from.power >= to.power) {
            return value << (10 * (from.power - to.power));
        }
        return value >> (10 * (to.power - from.power));
    }
}
