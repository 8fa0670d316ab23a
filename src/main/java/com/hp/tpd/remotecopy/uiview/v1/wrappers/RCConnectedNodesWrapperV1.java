/*
 * Presents one remote copy system as a node in a remote copy connection view. The constructor that
 * takes a remote copy finds its storage array by array UID. When the array is found, it collects
 * the array's remote copy IP ports and then its FC ports, and getRcPorts wraps each of them for
 * hover display. A node counts as connected only when that array lookup succeeded. The no-argument
 * constructor makes a node with no remote copy, which setName can name. Equality, hashing and
 * ordering are based mainly on the wrapped remote copy.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCConnectedNodesV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCPortsGraphV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.rc.TPDRemoteCopy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * The Class RCConnectedNodesWrapperV1.
 */
public class RCConnectedNodesWrapperV1 extends BaseGetWrapper<RCConnectedNodesWrapperV1> implements RCConnectedNodesV1 {
    
    private TPDRemoteCopy apiObject = null;
    /**
     * Returned by getName only when no remote copy is wrapped; setName replaces it.
     */
    private String nodeName = "Unknown"; 
    /**
     * Filled once during construction. It stays empty for no-argument instances and for arrays
     * that are not found or have no remote copy ports.
     */
    private List<TPDPort> rcPorts = new ArrayList<TPDPort>();
    private TPDStorageArray array = null;
    
    /**
     * Instantiates a new RC connected nodes wrapper V1.
     */
    public RCConnectedNodesWrapperV1() {
        
    }

    /**
     * Instantiates a new RC connected nodes wrapper V1.
     * 
     * @param apiObj
     *            the api obj
     */
    public RCConnectedNodesWrapperV1(final TPDRemoteCopy apiObj) {
        apiObject = apiObj;
        // Must come after the assignment above, because setStorageArray reads apiObject through
        // getWrappedObj and does nothing while it is null.
        setStorageArray();
    }
    
    private void setStorageArray() {
        if (getWrappedObj() != null) {
            String arrayUID = getWrappedObj().getArrayUID();
            array = SystemUtil.getStorageArray(arrayUID);
            if (array != null) {
                setPorts(array);
            }
        }
    }
    
    /**
     * Sets the ports.
     * 
     * @param storageArray
     *            the new ports
     */
    @SuppressWarnings("unchecked")
    private void setPorts(final TPDStorageArray storageArray) {
        final List<TPDRCIPPort> ipPortObjs = storageArray.getRCIPPorts();
        final List<TPDFCPort> fcPortObjs = storageArray.getRCFCPorts();

        // IP ports go in before FC ports, and getRcPorts keeps that order. Null or empty port
        // lists add nothing.
        if (ipPortObjs != null && !ipPortObjs.isEmpty()) {
            for (TPDBaseObject ipPortObj : ipPortObjs) {
                final TPDPort ipPort = (TPDPort) ipPortObj;
                rcPorts.add(ipPort);
            }
        }

        if (fcPortObjs != null && !fcPortObjs.isEmpty()) {
            for (TPDBaseObject fcPortObj : fcPortObjs) {
                final TPDPort fcPort = (TPDPort) fcPortObj;
                rcPorts.add(fcPort);
            }
        }
    }

    /**
     * Gets the wrapped obj.
     * 
     * @return the wrapped obj
     */
    private TPDRemoteCopy getWrappedObj() {
        return apiObject;
    }

    @Override
	public void setName(String nodeName) {
		// A null name is ignored, so the last non-null name, or "Unknown", is kept.
		if(nodeName != null) {
			this.nodeName = nodeName;
		}
	}
    
    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.uiview.v1.model.RCConnectedNodesV1#getName()
     */
    @Override
    public String getName() {
        // A wrapped remote copy's own name always wins over any name given through setName.
        if (getWrappedObj() != null) {
            return getWrappedObj().getName();
        }else {
        	return nodeName;
        }
    }

    @Override
    public boolean getConnected() {
        // Reflects only whether the array lookup succeeded during construction. A no-argument
        // instance therefore always reports false.
        if (array != null) {
            return true;
        }
        return false;
    }
 
    @Override
    public int compareTo(final RCConnectedNodesWrapperV1 o) {
        // Orders by hash code, so wrappers around equal remote copies compare as zero. Every
        // wrapper without a remote copy hashes to 31, so those are then ordered by name.
        int result = new Integer(this.hashCode()).compareTo(Integer.valueOf(o.hashCode()));
        if (result == 0 && apiObject == null && o.apiObject == null) {
            result = nodeName.compareTo(o.nodeName);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Only the remote copy feeds the hash. Objects that are equal share that remote copy, so
        // they get equal hashes even though equals checks more fields.
        return Objects.hash(apiObject);
    }

    @Override
    public boolean equals(final Object obj) {

        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }

        final RCConnectedNodesWrapperV1 rhs = (RCConnectedNodesWrapperV1) obj;

        // Two wrappers are equal only when their remote copy, name, port list and resolved array
        // all match.
        return new EqualsBuilder().append(apiObject, rhs.apiObject).append(nodeName, rhs.nodeName)
                .append(rcPorts, rhs.rcPorts).append(array, rhs.array).isEquals();
    }
    
    /**
     * List of ports for hover over.
     * 
     * @return the RC ports
     */
    @Override
    public List<RCPortsGraphV1> getRcPorts() {
        // A new list of new port wrappers is built on every call, so callers can change it without
        // touching rcPorts.
        List<RCPortsGraphV1> portList = new ArrayList<RCPortsGraphV1>();
        for (final TPDPort port : rcPorts) {
            RCPortsGraphV1 portWrapper = new RCPortsGraphWrapperV1(port);
            portList.add(portWrapper);
        }
        return portList;
    }
}
