// Stand-in for the management server's framework: throughput units (binary multiples of a byte per second).
package com.hp.tpd.share.web.wrappers.util;

public enum ThroughputCapacityUnit {
    B(0),
    KB(1),
    MB(2),
    GB(3);

    private final int power;

    ThroughputCapacityUnit(int power) {
        this.power = power;
    }

    /** The value in {@code from} units expressed in whole {@code to} units (rounded down). */
    public static long valueOf(long value, ThroughputCapacityUnit from, ThroughputCapacityUnit to) {
        return longValueOf(value, from, to);
    }

    /** The value in {@code from} units expressed in whole {@code to} units (rounded down). */
    public static long longValueOf(long value, ThroughputCapacityUnit from, ThroughputCapacityUnit to) {
        if (from.power >= to.power) {
            return value << (10 * (from.power - to.power));
        }
        return value >> (10 * (to.power - from.power));
    }
}
