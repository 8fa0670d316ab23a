// Stand-in for the storage array client API: an array OS version (base release and build number).
package com.tpd.inform.data.base;

import java.io.Serializable;

public class TPDVersion implements Serializable, Comparable<TPDVersion> {

    private static final long serialVersionUID = 1L;

    /** The release, e.g. "3.3.1". */
    private String base;
    /** The build number within the release, e.g. "215"; null when unknown. */
    private String build;

    public TPDVersion() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public boolean lessThan(TPDVersion other) {
        return compareTo(other) < 0;
    }

    public boolean lessThanEquals(TPDVersion other) {
        return compareTo(other) <= 0;
    }

    public boolean greaterThanEquals(TPDVersion other) {
        return compareTo(other) >= 0;
    }

    /** Compares the base releases part by part as numbers, then the build numbers (none counts as 0). */
    @Override
    public int compareTo(TPDVersion other) {
        long[] a = numbers(base);
        long[] b = numbers(other == null ? null : other.base);
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? a[i] : 0;
            long y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return Long.compare(number(build), number(other == null ? null : other.build));
    }

    private static long[] numbers(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new long[0];
        }
        String[] parts = text.trim().split("\\.");
        long[] res = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            res[i] = number(parts[i]);
        }
        return res;
    }

    private static long number(String text) {
        if (text == null) {
            return 0;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            if (!Character.isDigit(c)) {
                break;
            }
            digits.append(c);
        }
        return digits.length() == 0 ? 0 : Long.parseLong(digits.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TPDVersion && compareTo((TPDVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** "base" or "base.build", e.g. "3.3.1" or "3.3.1.215". */
    @Override
    public String toString() {
        return build == null || build.isEmpty() ? String.valueOf(base) : base + "." + build;
    }

    /** Builds a TPDVersion step by step. */
    public static class Builder {

        private final TPDVersion version = new TPDVersion();

        public Builder setBase(String base) {
            version.setBase(base);
            return this;
        }

        public Builder setBuild(String build) {
            version.setBuild(build);
            return this;
        }

        public TPDVersion build() {
            TPDVersion res = new TPDVersion();
            res.setBase(version.getBase());
            res.setBuild(version.getBuild());
            return res;
        }
    }
}
