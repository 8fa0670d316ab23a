// Stand-in for the storage array client API: a port position node:slot:port.
package com.tpd.inform.data.base;

import java.io.Serializable;

public class TPDLpid implements Serializable, Comparable<TPDLpid> {

    private static final long serialVersionUID = 1L;

    private Long node;
    private Long slot;
    private Long port;

    public TPDLpid() {
    }

    public static TPDLpid build(long node, long slot, long port) {
        TPDLpid lpid = new TPDLpid();
        lpid.setNode(node);
        lpid.setSlot(slot);
        lpid.setPort(port);
        return lpid;
    }

    /** Parses "node:slot:port"; returns null when the text is not of that form. */
    public static TPDLpid parse(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            return build(Long.parseLong(parts[0].trim()), Long.parseLong(parts[1].trim()),
                    Long.parseLong(parts[2].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Long getNode() {
        return node;
    }

    public void setNode(Long node) {
        this.node = node;
    }

    public Long getSlot() {
        return slot;
    }

    public void setSlot(Long slot) {
        this.slot = slot;
    }

    public Long getPort() {
        return port;
    }

    public void setPort(Long port) {
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TPDLpid)) {
            return false;
        }
        return compareTo((TPDLpid) o) == 0;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int compareTo(TPDLpid o) {
        int c = cmp(node, o.node);
        if (c == 0) {
            c = cmp(slot, o.slot);
        }
        if (c == 0) {
            c = cmp(port, o.port);
        }
        return c;
    }

    private static int cmp(Long a, Long b) {
        long x = a == null ? -1 : a;
        long y = b == null ? -1 : b;
        return Long.compare(x, y);
    }

    /** "node:slot:port", e.g. "0:2:1". */
    @Override
    public String toString() {
        return node + ":" + slot + ":" + port;
    }
}
