/*
 * Presents a storage-array port in remote-copy form, reading position, label, address, type,
 * connection kind and mode from the wrapped port each time a getter is called. Partner position,
 * partner address and failover state are instead captured once by the two-argument constructor,
 * and only when an array is given and its virtual-ports feature is enabled; otherwise those three
 * getters return null. The no-argument constructor skips that step, so the partner fields stay
 * null.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.RCPortV1;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.port.TPDCNAPort;
import com.tpd.inform.data.port.TPDEthPort;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDISCSIPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDSASPort;
import com.tpd.inform.util.TPDI18N;
import com.tpd.inform.util.TPDStringUtil;

public class RCPortWrapperV1 extends DeviceGetWrapper implements RCPortV1

{

  public RCPortWrapperV1()
  {
  }

  public RCPortWrapperV1(TPDStorageArray array, TPDPort apiObject)
  {
    super(apiObject);
    // init runs once here, so later changes to the port's partner data are not seen by the partner
    // getters.
    init(array, apiObject);
  }

  private String portFailoverState;

  private String partnerPortWwn;

  private String partnerPortPosition;

  private void init(TPDStorageArray array, TPDPort port)
  {
    // The null check comes first, so a null array skips the feature lookup entirely.
    if (array != null && TPDFeature.VIRTUAL_PORTS.isEnabled(array.getArrayUID()))
    {
      TPDLpid lpid = port.getPartnerLpid();
      // A port without a partner LPID reports the localized invalid text rather than null, the
      // same handling getPosition uses.
      this.partnerPortPosition = (lpid == null) ? TPDI18N.INVALID() : lpid.toString();

      // Only FC and iSCSI ports get a partner address; for any other port type it stays null even
      // with the feature enabled.
      if (port instanceof TPDFCPort)
      {
        this.partnerPortWwn = WrapperUtil.makeWWN(((TPDFCPort) port).getPartnerPortWWN());
      }
      else if (port instanceof TPDISCSIPort)
      {
        this.partnerPortWwn = ((TPDISCSIPort) port).getPartnerIscsiAddress();
      }
      this.portFailoverState = TPDStringUtil.getNonNullString(port.getFailoverState());
    }
  }

  private TPDPort getWrappedObj()
  {
    // The getters below use this result without a null check, so they rely on a port having been
    // wrapped.
    return (TPDPort) apiObject;
  }

  @Override
    public String getPosition()
  {
    TPDLpid lpid = getWrappedObj().getLpid();
    return (lpid == null) ? TPDI18N.INVALID() : lpid.toString();
  }

  @Override
    public String getLabel()
  {
    return getWrappedObj().getLabel();
  }

  @Override
    public String getWwnMac()
  {
    // Only FC, SAS, CNA and Ethernet ports have an address here. Any other port type returns null.
    String ret = null;
    if (apiObject instanceof TPDFCPort)
    {
      ret = WrapperUtil.makeWWN(((TPDFCPort) apiObject).getPortWWN());
    }
    else if (apiObject instanceof TPDSASPort)
    {
      ret = WrapperUtil.makeWWN(((TPDSASPort) apiObject).getPortWWN());
    }
    else if (apiObject instanceof TPDCNAPort)
    {
      ret = WrapperUtil.makeWWN(((TPDCNAPort) apiObject).getPortWWN());
    }
    else if (apiObject instanceof TPDEthPort)
    {
      ret = ((TPDEthPort) apiObject).getMACAddress();
    }
    return ret;
  }

  @Override
    public String getType()
  {
    return getWrappedObj().getType().toString();
  }

  @Override
    public XlatGet getConnectionType()
  {

    return WrapperUtil.makeXlat(getWrappedObj().getDeviceConnected());
  }

  @Override
    public String getMode()
  {
    return TPDStringUtil.getNonNullString(getWrappedObj().getMode());
  }

  @Override
  public String getPartner()
  {
    return partnerPortPosition;
  }

  @Override
  public String getPartnerWwn()
  {
    return partnerPortWwn;
  }

  @Override
  public String getFailoverState()
  {
    return portFailoverState;
  }

}
