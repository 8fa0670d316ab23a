/*
 * Exposes a remote-copy target as a read-only view, passing the remote-copy object, optionally its
 * cluster, and the target to the RCGetWrapper superclass. Each getter reads straight from the
 * wrapped target, so values reflect that object at call time.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.RCTargetV1;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import org.jboss.resteasy.spi.touri.URITemplate;

/**
 * The resource URI for a target is built from its UID property.
 */
@URITemplate("{UID}")

public class RCTargetWrapperV1 extends RCGetWrapper implements RCTargetV1
{

  public RCTargetWrapperV1()
  {
  }

  public RCTargetWrapperV1(TPDRemoteCopy rc, TPDRemoteCopyTarget apiObject)
  {
    super(rc, apiObject);
  }
  
  public RCTargetWrapperV1(TPDRemoteCopyCluster cluster, TPDRemoteCopy rc, TPDRemoteCopyTarget apiObject)
  {
    super(cluster, rc, apiObject);
  }

  private TPDRemoteCopyTarget getWrappedObj()
  {
    return (TPDRemoteCopyTarget) apiObject;
  }

  public String getBackupSystem()
  {
    return getWrappedObj().getSystemName();
  }

  public Long getBackupSystemId()
  {
    return getWrappedObj().getSystemID();
  }

  public Boolean getMirrorPolicy()
  {
    return getWrappedObj().getPolMirrorConfig();
  }

  public XlatGet getType()
  {
    return WrapperUtil.makeXlat(getWrappedObj().getType());

  }

  public String getQwIP()
  {
    return getWrappedObj().getQwIp();
  }

  public String getQWStatusDescription()
  {
    return getWrappedObj().getQuorumStatusQual();
  }

  public String getQWStatus()
  {
    // A target with no quorum status reports null instead of a translated text; when a status
    // exists only the text of its translation is returned, unlike getType, which returns the whole
    // XlatGet.
    if (getWrappedObj().getQuorumStatus() != null)
    {
      XlatGet type = WrapperUtil.makeXlat(getWrappedObj().getQuorumStatus());
      return type.getText();
    }
    else
    {
      return null;
    }

  }

}
