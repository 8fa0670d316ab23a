/*
 * Adapts a single port for a port graph view, exposing its lpid text and port type; both are null
 * when the wrapper was built with the no-argument constructor.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.remotecopy.uiview.v1.model.RCPortsGraphV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;

import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCPortsGraphWrapperV1 extends BaseGetWrapper<RCLinkGraphWrapperV1> implements RCPortsGraphV1
{
	private TPDPort apiObject = null;

	public RCPortsGraphWrapperV1()
	{
	}

	public RCPortsGraphWrapperV1(TPDPort apiObj)
	{
		apiObject = apiObj;
	}

	@Override
	public String getPortName()
	{
		if (apiObject != null)
		{
			// The port name is the lpid's string form, not a separate name field.
			return apiObject.getLpid().toString();
		}
		return null;
	}

	@Override
	public TPDPortType getPortType()
	{
		if (apiObject != null)
		{
			return apiObject.getType();
		}
		return null;
	}

	@Override
	public int compareTo(RCLinkGraphWrapperV1 o)
	{
		// Compares hash codes, which come only from the wrapped port, against a link graph wrapper
		// argument.
		return new Integer(this.hashCode()).compareTo(o.hashCode());
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(this.apiObject);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (obj == this)
		{
			return true;
		}
		if (obj.getClass() != getClass())
		{
			return false;
		}

		RCPortsGraphWrapperV1 rhs = (RCPortsGraphWrapperV1) obj;
		// Two wrappers are equal when their wrapped ports are equal, which includes both being
		// null.
		return new EqualsBuilder().append(this.apiObject , rhs.apiObject).isEquals();
	}

}
