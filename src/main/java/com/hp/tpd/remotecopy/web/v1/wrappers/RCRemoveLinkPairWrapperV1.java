/*
 * Carries the parameters of a request to remove a remote-copy link pair: the local port, the
 * source and destination target and system identifiers, the port type, the remote port address and
 * two counts. Each setter stores its argument unchanged and each getter returns the stored value,
 * with no validation or conversion.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.RCRemoveLinkPairV1;

public class RCRemoveLinkPairWrapperV1 implements RCRemoveLinkPairV1
{

  private String localPortLpid;

  private String fromTargetUID;

  private String toTargetUID;

  private String fromSystemUID;

  private String toSystemUID;

  private String portType;

  /**
   * Both counts are primitive longs, so reading one before its setter runs gives 0 rather than
   * null, and an unset count cannot be told apart from an explicit zero; the string fields default
   * to null instead.
   */
  private long groupCount;

  private long rcLinkCount;

  private String remotePortAddress;

  @Override
    public void setLocalPortLpid(String localPortLpid)
  {
    this.localPortLpid = localPortLpid;

  }

  @Override
    public void setFromTargetUID(String fromTargetUID)
  {
    this.fromTargetUID = fromTargetUID;

  }

  @Override
    public void setRemotePortAddress(String remotePortAddress)
  {
    this.remotePortAddress = remotePortAddress;

  }

  @Override
    public void setPortType(String portType)
  {
    this.portType = portType;

  }

  @Override
    public String getLocalPortLpid()
  {
    return localPortLpid;
  }

  @Override
    public String getFromTargetUID()
  {
    return fromTargetUID;
  }

  @Override
    public String getRemotePortAddress()
  {
    return remotePortAddress;
  }

  @Override
    public String getPortType()
  {
    return portType;
  }

  @Override
    public void setToTargetUID(String toTargetUID)
  {
    this.toTargetUID = toTargetUID;

  }

  @Override
    public void setGroupCount(long groupCount)
  {
    this.groupCount = groupCount;

  }

  @Override
    public void setFromSystemUID(String fromSystemUID)
  {
    this.fromSystemUID = fromSystemUID;

  }

  @Override
    public void setToSystemUID(String toSystemUID)
  {
    this.toSystemUID = toSystemUID;

  }

  @Override
    public String getToTargetUID()
  {
    return this.toTargetUID;
  }

  @Override
    public long getGroupCount()
  {
    return this.groupCount;
  }

  @Override
    public String getFromSystemUID()
  {
    return this.fromSystemUID;
  }

  @Override
    public String getToSystemUID()
  {
    return this.toSystemUID;
  }

  @Override
  public void setRCLinkCount(long rcLinkCount)
  {
    this.rcLinkCount = rcLinkCount;
  }

  @Override
  public long getRCLinkCount()
  {
    return this.rcLinkCount;
  }

}
