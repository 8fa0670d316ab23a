/*
 * Holds one remote copy link as a row of the remove-links dialog. The constructor takes the link,
 * its remote copy and its cluster. Ports, addresses, systems and the from-target are set
 * afterwards through setters. toTarget may be set later still, when a reverse link is merged into
 * this row. Several getters also store the names and UIDs they work out in fields.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.remotecopy.logic.util.RemoteCopyOpTracker;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCRemoveLinksV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCRemoveLinksWrapperV1 extends BaseGetWrapper<RCRemoveLinksWrapperV1> implements RCRemoveLinksV1
{
	private TPDRemoteCopyLink apiObj;
	private TPDRemoteCopyTarget toTarget;
	private TPDRemoteCopyTarget fromTarget;
	private TPDStorageArray fromSystem;
	private TPDStorageArray toSystem;
	/**
	 * These name and UID fields are refreshed by their getters whenever the matching system or
	 * target is set; otherwise they keep their last value, or null.
	 */
	private String fromSystemName;
	private String toSystemName;
	private String fromSystemUID;
	private String toSystemUID;
	private String fromTargetUID;
	private String toTargetUID;
	private TPDRemoteCopy rcopy;
	private TPDRemoteCopyCluster rcCluster;
	private TPDPort toPort;
	private TPDPort fromPort;
	/**
	 * Both addresses are stored as given and returned unchanged by the address getters.
	 */
	private String localPortAddress;
	private String remotePortAddress = null;

	public RCRemoveLinksWrapperV1(TPDRemoteCopyLink apiObj, TPDRemoteCopy rcopy, TPDRemoteCopyCluster rcCluster)
	{
		this.apiObj = apiObj;
		this.rcopy = rcopy;
		this.rcCluster = rcCluster;
	}

	public TPDRemoteCopyLink getWrappedObject()
	{
		return apiObj;
	}

	@Override
	public String getToSystemName()
	{
		if (toSystem != null)
		{
			toSystemName = toSystem.getName();
		}
		return toSystemName;
	}

	@Override
	public String getFromSystemName()
	{
		if (fromSystem != null)
		{
			fromSystemName = fromSystem.getName();
		}
		return fromSystemName;
	}

	@Override
	public String getFromSystemUID()
	{
		if (fromSystem != null)
		{
			// The UID is converted with String.valueOf, so whatever type getUID returns is turned
			// into text.
			fromSystemUID = String.valueOf(fromSystem.getUID());
		}
		return fromSystemUID;
	}

	@Override
	public String getToSystemUID()
	{
		if (toSystem != null)
		{
			toSystemUID = String.valueOf(toSystem.getUID());
		}
		return toSystemUID;
	}

	@Override
	public String getFromTargetUID()
	{
		if (fromTarget != null)
		{
			fromTargetUID = fromTarget.getUID();
		}
		return fromTargetUID;
	}

	@Override
	public String getToTargetUID()
	{
		if (toTarget != null)
		{

			toTargetUID = toTarget.getUID();
		}
		return toTargetUID;
	}

	@Override
	public TPDPortType getType()
	{
		// The type comes from the link rather than from either port, so it is available even when
		// no port was resolved.
		return getWrappedObject().getPortType();
	}

	@Override
	public int getGroupCount()
	{
		// Uses both targets; until a reverse link has been merged in, toTarget is passed as null.
		return RemoteCopyUtil.getGroupCountOnTargetPair(this.rcCluster , this.fromTarget , this.toTarget);
	}

	@Override
	public String getFromPort()
	{
		// Returns the lpid text only when both the port and its lpid exist.
		if ((fromPort != null) && (fromPort.getLpid() != null))
		{
			return fromPort.getLpid().toString();
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getFromPortAddress()
	{
		return localPortAddress;
	}

	@Override
	public String getToPort()
	{
		if ((toPort != null) && (toPort.getLpid() != null))
		{
			return toPort.getLpid().toString();
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getToPortAddress()
	{
		return remotePortAddress;
	}

	public void setLocalPort(TPDPort port)
	{
		fromPort = port;
	}

	public void setRemotePort(TPDPort port)
	{
		toPort = port;
	}

	@Override
	public void setLocalPortAddress(String localPortAddress)
	{
		this.localPortAddress = localPortAddress;
	}

	@Override
	public void setRemotePortAddress(String remotePortAddress)
	{
		this.remotePortAddress = remotePortAddress;
	}

	@Override
	public void setToTarget(TPDRemoteCopyTarget toTarget)
	{
		this.toTarget = toTarget;
	}

	@Override
	public void setFromTarget(TPDRemoteCopyTarget fromTarget)
	{
		this.fromTarget = fromTarget;
	}

	@Override
	public TPDRemoteCopyTarget getToTarget()
	{
		return this.toTarget;
	}

	@Override
	public TPDRemoteCopyTarget getFromTarget()
	{
		return this.fromTarget;
	}

	@Override
	public long getTotalLinks()
	{
		// Counts links for the from-target only; toTarget plays no part.
		return RemoteCopyUtil.getTotalRCLinks(this.fromTarget);
	}

	@Override
	public String getRCLinkUID()
	{
		return this.getWrappedObject().getUID();
	}

	@Override
	public boolean isRemoveTaskInProgress()
	{
		// Looked up by the link's UID, so the flag reflects a link-remove operation tracked for
		// this particular link.
		return RemoteCopyOpTracker.getInstance().isOperationInProgress(this.getWrappedObject().getUID() , TPDOperation.RC_LINK_REMOVE);
	}

	public void setFromSystem(TPDStorageArray fromsystem)
	{
		this.fromSystem = fromsystem;
	}

	public void setToSystem(TPDStorageArray toSystem)
	{
		this.toSystem = toSystem;
	}

	@Override
	public int compareTo(RCRemoveLinksWrapperV1 o)
	{
		// Orders by hash code, which comes only from the wrapped link.
		return new Integer(this.hashCode()).compareTo(o.hashCode());
	}

	@Override
	public int hashCode()
	{
		// The wrapped link must be non-null, since its hashCode is called directly.
		return Objects.hash(this.apiObj.hashCode());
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
		RCRemoveLinksWrapperV1 rhs = (RCRemoveLinksWrapperV1) obj;
		// Compares the stored fromSystemName field, which stays null until getFromSystemName has
		// run with a from-system set. Two rows for the same link can therefore compare unequal,
		// depending on whether that getter has been called on each.
		return new EqualsBuilder().append(this.apiObj , rhs.apiObj).append(this.fromSystemName , rhs.fromSystemName).isEquals();
	}
}
