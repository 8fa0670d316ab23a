/*
 * Holds the list of port configuration wrappers for a ports-config request; the list is stored and
 * returned as given, not copied.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.RCPortsConfigV1;

import java.util.List;

public class RCPortsConfigWrapperV1 implements RCPortsConfigV1
{

  List<RCPortConfigWrapperV1> ports;

  @Override
    public void setPorts(List<RCPortConfigWrapperV1> ports)
  {
    this.ports = ports;
  }

  @Override
    public List<RCPortConfigWrapperV1> getPorts()
  {
    return ports;
  }

}
