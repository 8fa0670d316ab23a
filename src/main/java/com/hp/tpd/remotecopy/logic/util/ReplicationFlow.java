/*
 * Replication flow directions whose toString gives a prefixed key, such as
 * RCG_REPLICATION_FLOW_LEFT, and which convert to and from their ordinal or text.
 */
package com.hp.tpd.remotecopy.logic.util;

public enum ReplicationFlow {
    UNKNOWN,    
	LEFT,
    RIGHT,
    UP,
    NONE,
    NONE_DR;

    private String fullNameText = null;
    private final String root = "RCG_REPLICATION_FLOW_";
    ReplicationFlow() {
        fullNameText = root + this.name();
    }
	
    public String toString() {
    	return fullNameText;
    }
    
    public int toInt() {
        return ordinal();
    }
    /**
     * Ordinals follow declaration order, so reordering the constants changes every stored int; an
     * out-of-range value gives UNKNOWN.
     */
    public static ReplicationFlow getState(int value) {
        for(ReplicationFlow state :ReplicationFlow.values()) {
            if (state.ordinal() == value) {
                return state;
            }
        }
        return ReplicationFlow.UNKNOWN;
    }
    public static ReplicationFlow getState(String text) {
        // Matches either the bare name, such as UP, or the prefixed string; null, empty or
        // unmatched text gives UNKNOWN.
        if (text == null || text.isEmpty()) return ReplicationFlow.UNKNOWN;
        for(ReplicationFlow state :ReplicationFlow.values()) {
            if ((state.name().equals(text)) || (state.toString().equals(text))) return state;
        }
        return ReplicationFlow.UNKNOWN;
    }
}
