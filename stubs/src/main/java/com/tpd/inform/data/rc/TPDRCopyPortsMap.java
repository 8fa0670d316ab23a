// Stand-in for the storage array client API: the remote copy ports of arrays that may be joined.
package com.tpd.inform.data.rc;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDRCIPPort;

/**
 * The free RCFC ports of each array, and which ports of other arrays each port may (or does) connect to.
 */
public class TPDRCopyPortsMap implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Per array UID, its RCFC ports that are free for new links. */
    private Map<String, List<TPDFCPort>> availRcfcPorts = new LinkedHashMap<>();
    /** Per RCFC port, the RCFC port of another array it may be linked to. */
    private Map<TPDFCPort, TPDFCPort> allowedRcfcMapping = new LinkedHashMap<>();
    /** Per RCIP port, the RCIP ports of other arrays it may be linked to. */
    private Map<TPDRCIPPort, List<TPDRCIPPort>> allowedRcipMapping = new LinkedHashMap<>();
    /** Per RCIP port, the RCIP ports of other arrays it is linked to now. */
    private Map<TPDRCIPPort, List<TPDRCIPPort>> usedRcipMapping = new LinkedHashMap<>();

    public TPDRCopyPortsMap() {
    }

    public Map<String, List<TPDFCPort>> getAvailRcfcPorts() {
        return availRcfcPorts;
    }

    public void setAvailRcfcPorts(Map<String, List<TPDFCPort>> availRcfcPorts) {
        this.availRcfcPorts = availRcfcPorts;
    }

    public Map<TPDFCPort, TPDFCPort> getAllowedRcfcMapping() {
        return allowedRcfcMapping;
    }

    public void setAllowedRcfcMapping(Map<TPDFCPort, TPDFCPort> allowedRcfcMapping) {
        this.allowedRcfcMapping = allowedRcfcMapping;
    }

    public void setAllowedRcipMapping(Map<TPDRCIPPort, List<TPDRCIPPort>> allowedRcipMapping) {
        this.allowedRcipMapping = allowedRcipMapping;
    }

    public void setUsedRcipMapping(Map<TPDRCIPPort, List<TPDRCIPPort>> usedRcipMapping) {
        this.usedRcipMapping = usedRcipMapping;
    }

    /** The RCFC port the given one may be linked to, or null. */
    public TPDFCPort getAllowedRcfcPort(TPDFCPort port) {
        return allowedRcfcMapping == null ? null : allowedRcfcMapping.get(port);
    }

    /** The RCIP ports the given one may be linked to, or null. */
    public List<TPDRCIPPort> getAllowedRcipPorts(TPDRCIPPort port) {
        return allowedRcipMapping == null ? null : allowedRcipMapping.get(port);
    }

    /** The RCIP ports the given one is linked to, or null. */
    public List<TPDRCIPPort> getUsedRcipPorts(TPDRCIPPort port) {
        return usedRcipMapping == null ? null : usedRcipMapping.get(port);
    }
}
