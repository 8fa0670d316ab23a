/*
 * Enumerates remote-copy group info constants, each mapping to the display string returned by
 * getValue.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

public enum RCGroupInfoEnum {

    RCIP_INTERFACE_1GBPS("1Gbps");

    private String info;

    RCGroupInfoEnum(String name) {
        this.info = name;
    }

    public String getValue() {
        return this.info;
    }
}
