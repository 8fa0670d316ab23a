/*
 * Request bean for editing a remote copy target. It names the target by UID and carries an
 * optional new name, throughput with its unit, bandwidth and latency, plus two flags. Every value
 * is stored and returned exactly as given, and nothing here is parsed, converted or checked.
 * Numeric-looking fields therefore stay strings, and any validation happens in the code that reads
 * them.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1;

/**
 * Wrapper class for the RCEditTargetV1 interface
 * 
 * 
 */
public class RCEditTargetWrapperV1 implements RCEditTargetV1 {
    /**
     * Identifies the target to edit; the other fields describe changes to apply to it.
     */
    private String targetUID;
    private String newName;
    /**
     * Kept as text alongside a separate unit string, so a reader needs both values; the two are
     * never combined here.
     */
    private String throughput;
    private String throughputUnit;
    /**
     * Stored as text, like latency, with no unit field of its own in this wrapper.
     */
    private String bandwidth;
    private String latency;

    /**
     * Both flags default to false when the request omits them.
     */
    private boolean anyGroupStarted;
    private boolean automatic;

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#setTargetUID(java.lang .String)
     */
    @Override
    public void setTargetUID(String targetUID) {
        // No trimming or null check is done, so a null UID is stored as null.
        this.targetUID = targetUID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#setNewName(java.lang.String )
     */
    @Override
    public void setNewName(String newName) {
        // An empty or null value is stored unchanged; this class does not decide whether it means
        // a rename.
        this.newName = newName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#setThroughput(java.
     * lang.String)
     */
    @Override
    public void setThroughput(String throughput) {
        // Set independently of setThroughputUnit, so updating only one of them leaves the other at
        // its earlier value.
        this.throughput = throughput;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#setThroughputUnit(java
     * .lang.String)
     */
    @Override
    public void setThroughputUnit(String throughputUnit) {
        this.throughputUnit = throughputUnit;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#setBandwidth(java.lang
     * .String)
     */
    @Override
    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#setLatency(java.lang. String)
     */
    @Override
    public void setLatency(String latency) {
        this.latency = latency;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#setAnyGroupStarted
     * (boolean)
     */
    @Override
    public void setAnyGroupStarted(boolean anyGroupStarted) {
        // Plain flag storage; this wrapper does not inspect any groups itself.
        this.anyGroupStarted = anyGroupStarted;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#setAutomatic(boolean )
     */
    @Override
    public void setAutomatic(boolean automatic) {
        // Stays false until this is called.
        this.automatic = automatic;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#getNewName()
     */
    @Override
    public String getNewName() {
        return newName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#getThroughput()
     */
    @Override
    public String getThroughput() {
        return throughput;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#getThroughputUnit()
     */
    @Override
    public String getThroughputUnit() {
        return throughputUnit;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#getBandwidth()
     */
    @Override
    public String getBandwidth() {
        return bandwidth;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#getLatency()
     */
    @Override
    public String getLatency() {
        return latency;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#getTargetUID()
     */
    @Override
    public String getTargetUID() {
        return targetUID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1#isAnyGroupStarted()
     */
    @Override
    public boolean isAnyGroupStarted() {
        return anyGroupStarted;
    }

    @Override
    public boolean isAutomatic() {
        return automatic;
    }
}
