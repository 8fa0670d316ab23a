/*
 * Extends the remote copy port wrapper with what port setup needs for one FC or IP port: speeds,
 * MTU and connection-type choices, active IP settings and the ports it may pair with. Getters
 * check the wrapped port's runtime type and return null for settings that belong to the other
 * type. Allowed values are fetched on each call from the array definitions keyed by systemUID, and
 * pairings come from the shared TPDRCopyPortsMap. A connection that is shutting down is logged and
 * treated as no data rather than rethrown.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCAvailPortV1;
import com.hp.tpd.remotecopy.web.v1.model.RCPortV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCPortWrapperV1;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.XlatListEntry;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.api.definition.operation.port.TPDControlPortFCDef;
import com.tpd.inform.api.definition.operation.port.TPDControlPortRCIPDef;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.base.op.TPDOpXlatType;
import com.tpd.inform.data.exception.TPDConnectionShutdownException;
import com.tpd.inform.data.opdef.TPDParamXlatList;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.rc.TPDRCopyPortsMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrapper for available remote copy ports
 * 
 * 
 */
public class RCAvailPortWrapperV1 extends RCPortWrapperV1 implements RCAvailPortV1 {

	/**
	 * Array UID used as the key for every definition, feature and allowed-value lookup.
	 */
	private String systemUID;
	/**
	 * May be null; the pairing getters then return null.
	 */
	private TPDRCopyPortsMap portsMap;
	private static final Logger logger = Logger.getLogger(RCAvailPortWrapperV1.class);
	private TPDStorageArray system;

	/**
	 * Keeps the array itself for log messages and its UID for lookups.
	 */
	public RCAvailPortWrapperV1(TPDStorageArray array, TPDPort apiObject, TPDRCopyPortsMap portsMap) {
		super(array, apiObject);
		this.system = array;
		this.systemUID = array.getArrayUID();
		this.portsMap = portsMap;
	}

	private TPDPort getWrappedObj() {
		return (TPDPort) apiObject;
	}

	@Override
	public XlatGet getConfiguredSpeed() {
		return WrapperUtil.makeXlat(getWrappedObj().getConfiguredSpeed());
	}

	/**
	 * Reports the port's actual speed, while getConfiguredSpeed reports the configured one.
	 */
	@Override
	public XlatGet getEffectiveSpeed() {
		return WrapperUtil.makeXlat(getWrappedObj().getActualSpeed());
	}

	/**
	 * Null for FC ports; for IP ports, lists the system's allowed MTU values with their default
	 * marks, and if the connection is shutting down the list comes back empty rather than null.
	 */
	@Override
	public List<XlatListEntry> getMTUList() {

		if (getWrappedObj() instanceof TPDRCIPPort) {
			List<XlatListEntry> allowedMTUValues = new ArrayList<XlatListEntry>();
			List<TPDOpXlatType> allowedmtus = null;
			try {
			allowedmtus = ((TPDParamXlatList) TPDControlPortRCIPDef.MTU.getAllowedValues(systemUID))
					.getValues();
			} catch (TPDConnectionShutdownException e) {
				logger.warn("The connection to storage system " + system.getName() + " is currently shutting down.");
			}

			if (allowedmtus != null) {
				for (TPDOpXlatType value : allowedmtus) {
					XlatListEntry entry = new XlatListEntry(WrapperUtil.makeXlat(value), value.isDefault());
					allowedMTUValues.add(entry);
				}
			}
			return allowedMTUValues;
		}

		return null;

	}

	@Override
	public List<XlatListEntry> getConfiguredRateList() {
		return WrapperUtil.getRcPortSpeeds(systemUID, getWrappedObj());
	}

	/**
	 * This and the next three active-setting getters return null for any port that is not an RCIP
	 * port.
	 */
	@Override
	public String getActiveIPAddress() {
		String ret = null;

		if (getWrappedObj() instanceof TPDRCIPPort) {
			ret = ((TPDRCIPPort) getWrappedObj()).getActiveIPAddress();
		}

		return ret;
	}

	@Override
	public String getActiveSubnetMask() {
		String ret = null;

		if (getWrappedObj() instanceof TPDRCIPPort) {
			ret = ((TPDRCIPPort) getWrappedObj()).getActiveSubnetMask();
		}

		return ret;
	}

	@Override
	public String getActiveGatewayAddress() {
		String ret = null;

		if (getWrappedObj() instanceof TPDRCIPPort) {
			ret = ((TPDRCIPPort) getWrappedObj()).getActiveGatewayAddress();
		}

		return ret;
	}

	@Override
	public Integer getActiveMTU() {
		Integer ret = null;

		if (getWrappedObj() instanceof TPDRCIPPort) {
			ret = ((TPDRCIPPort) getWrappedObj()).getActiveMTU();
		}

		return ret;
	}

	/**
	 * Follows the MTU_COMBOBOX feature flag of this port's system, whatever the port type.
	 */
	@Override
	public boolean isMTUComboBoxActive() {
		return TPDFeature.MTU_COMBOBOX.isEnabled(systemUID);
	}

	/**
	 * Looks up the one FC port this port may pair with and wraps it with its own array, found
	 * through SystemUtil by that port's array UID; null for IP ports, without a ports map, or when
	 * no pairing exists.
	 */
	@Override
	public RCPortV1 getAllowedRCFCPort() {
		TPDFCPort rcfcPort = null;
		RCPortV1 allowedRCFCPort = null;
		if (getWrappedObj() instanceof TPDFCPort && portsMap != null) {
			rcfcPort = portsMap.getAllowedRcfcPort((TPDFCPort) getWrappedObj());
		}
		if (rcfcPort != null)
			allowedRCFCPort = new RCPortWrapperV1(SystemUtil.getStorageArray(rcfcPort.getArrayUID()), rcfcPort);
		return allowedRCFCPort;
	}

	/**
	 * Same lookup for IP ports, which may have several partners; null means no lookup result,
	 * while an empty result becomes an empty list.
	 */
	@Override
	public List<RCPortV1> getAllowedRCIPPorts() {
		List<TPDRCIPPort> rcipPorts = null;
		List<RCPortV1> allowedRCIPPorts = null;
		if (getWrappedObj() instanceof TPDRCIPPort && portsMap != null) {
			rcipPorts = portsMap.getAllowedRcipPorts((TPDRCIPPort) getWrappedObj());
		}
		if (rcipPorts != null) {
			allowedRCIPPorts = new ArrayList<RCPortV1>();
			for (TPDRCIPPort port : rcipPorts) {
				RCPortWrapperV1 obj = new RCPortWrapperV1(SystemUtil.getStorageArray(port.getArrayUID()), port);
				allowedRCIPPorts.add(obj);
			}
		}
		return allowedRCIPPorts;
	}

	@Override
	public XlatGet getUniqueNodeWWN() {
		XlatGet ret = null;
		if (getWrappedObj() instanceof TPDFCPort) {
			TPDXlatType val = ((TPDFCPort) getWrappedObj()).getUniqueNodeWWN();
			ret = WrapperUtil.makeXlat(val);
		}

		return ret;
	}

	/**
	 * Asks which values CFG_CONN_TYPE allows once CFG_CONN_MODE is set to rcfc.
	 */
	@Override
	public List<XlatListEntry> getConnectionTypes() {

		TPDControlPortFCDef selectedType = TPDControlPortFCDef.CFG_CONN_MODE;
		TPDControlPortFCDef targetType = TPDControlPortFCDef.CFG_CONN_TYPE;

		TPDOpXlatType selectedValue = TPDOpXlatType.newBuilder().setCmdOption("rcfc").build();
		List<XlatListEntry> allowedConnectionTypes = null;
		TPDParamXlatList valueList = null;

		boolean connModeAllowed = false;
		boolean connTypeAllowed = false;
		// If the shutdown exception hits during the isAllowed checks the flags stay false and null
		// is returned; if it hits during the value fetch, valueList stays null and null is
		// returned as well.
		try {
			connTypeAllowed = targetType.isAllowed(systemUID);
			connModeAllowed = selectedType.isAllowed(systemUID);
			if (targetType instanceof TPDControlPortFCDef) {
				valueList = (TPDParamXlatList) ((TPDControlPortFCDef) targetType).getAllowedValues(systemUID,
						selectedType, selectedValue);
			}
		} catch (TPDConnectionShutdownException e) {
			logger.warn("The connection to storage system " + system.getName() + " is currently shutting down.");
		}

		// Either parameter being disallowed on this system means no choice is offered at all.
		if (!connModeAllowed || !connTypeAllowed) {
			return null;
		}

		if (valueList == null || valueList.getValues() == null) {
			return allowedConnectionTypes;
		}

		// Each allowed value becomes an entry, flagged when it is the system default.
		allowedConnectionTypes = new ArrayList<XlatListEntry>();
		for (TPDOpXlatType value : valueList.getValues()) {
			XlatListEntry entry = new XlatListEntry(WrapperUtil.makeXlat(value), value.isDefault());
			allowedConnectionTypes.add(entry);
		}
		return allowedConnectionTypes;
	}

}
