/*
 * Turns a remote copy cluster into the rows of a remove-links dialog. getRCLinks visits every
 * target of every remote copy and builds one RCRemoveLinksWrapperV1 for each sending link. Each
 * row gets its source and target arrays, ports and addresses. It then merges pairs of rows that
 * describe the same connection seen from both ends. The wrapped cluster must be non-null, since
 * hashCode and getRCLinks use it directly.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCRemoveLinksDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCRemoveLinksV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.comm.tcl.util.TPDTclXlatUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.util.TPDStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * The RC Remove Links Dialog Wrapper
 */
public class RCRemoveLinksDialogWrapperV1 extends BaseGetWrapper<RCRemoveLinksDialogWrapperV1> implements RCRemoveLinksDialogV1
{
	private TPDRemoteCopyCluster apiObject = null;

	public RCRemoveLinksDialogWrapperV1(TPDRemoteCopyCluster apiObj)
	{
		apiObject = apiObj;
	}

	public TPDRemoteCopyCluster getWrappedObj()
	{
		return apiObject;
	}

	@Override
	public int compareTo(RCRemoveLinksDialogWrapperV1 o)
	{
		return new Integer(this.hashCode()).compareTo(o.hashCode());
	}

	@Override
	public int hashCode()
	{
		// Hashes the cluster's own hash code, so compareTo's ordering depends on the cluster
		// alone.
		return Objects.hash(this.apiObject.hashCode());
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

		RCRemoveLinksDialogWrapperV1 rhs = (RCRemoveLinksDialogWrapperV1) obj;
		return new EqualsBuilder().append(this.apiObject , rhs.apiObject).isEquals();
	}

	@Override
	public List<RCRemoveLinksV1> getRCLinks()
	{
		List<TPDRemoteCopy> remoteCopies = this.getWrappedObj().getRemoteCopies();
		final List<RCRemoveLinksV1> linkPortsWrapper = new ArrayList<RCRemoveLinksV1>();
		final List<RCRemoveLinksV1> aggregatedLinks = new ArrayList<RCRemoveLinksV1>();

		for(TPDBaseObject rcObj : remoteCopies)
		{			
			final TPDRemoteCopy remoteCopyObj = (TPDRemoteCopy)rcObj;
			List<TPDRemoteCopyTarget> targetsObj = remoteCopyObj.getTargets();

			for(TPDBaseObject targetObj : targetsObj)
			{				
				final TPDRemoteCopyTarget target = (TPDRemoteCopyTarget)targetObj;							
								
				List<TPDRemoteCopyLink> linksObj = remoteCopyObj.getLinks(target);
				
				// get the source and target systems of the links
				final TPDStorageArray srcSys = SystemUtil.getStorageArray(remoteCopyObj.getParentUID());
				// The target side is found through the remote copy manager. When no matching
				// remote copy exists, targetSys stays null and the row's remote port and to-system
				// are left unset.
				final TPDRemoteCopyManagerIfc rcIfc = TPDApi.getInstance().getRemoteCopyManager();
				
				final TPDRemoteCopy targetRC = rcIfc.findTargetRemoteCopy(target); 				
				TPDStorageArray targetSys = targetRC == null ? null : SystemUtil.getStorageArray(targetRC.getParentUID());

				// if there are no links for this target then skip this target
				if (linksObj == null || linksObj.isEmpty())
				{
					continue;
				}


				for (TPDBaseObject linkObj : linksObj)
				{
					final TPDRemoteCopyLink rcLink = (TPDRemoteCopyLink) linkObj;

					// Receive-side links are dropped, so each connection is first listed only from
					// its sending end.
					if (rcLink.isReceive())
					{
						continue;
					}

					RCRemoveLinksWrapperV1 linkPortWrapper = new RCRemoveLinksWrapperV1(rcLink, remoteCopyObj, this.getWrappedObj());

					String remotePort = null;

					Object portNode = rcLink.getNode();
					String remoteAddress = rcLink.getAddress();
					// The local address comes from the link's node on the source array, while the
					// remote address is taken directly from the link.
					String localAddress = RemoteCopyUtil.getPortAddress(portNode, srcSys, null , null);

					if(remoteAddress != null)
					{
						// The remote port name is worked out from the remote address on the target
						// array, then translated to an lpid below to find the port object.
						remotePort = RemoteCopyUtil.getPortFromAddress(remoteAddress, targetSys, portNode);
					}

					if (srcSys != null)
					{
						TPDLpid fromPortLpid = rcLink.getLpid();
						if (fromPortLpid != null)
						{
							linkPortWrapper.setLocalPort(srcSys.findPort(fromPortLpid));
						}
					}

					if (targetSys != null)
					{
						if(remotePort != null)
						{
							// The translator is obtained for the target array's UID and maps the
							// remote port name to an lpid; a null lpid leaves the remote port
							// unset.
							TPDTclXlatUtil xlatUtil = TPDTclXlatUtil.getInstance(targetSys.getArrayUID());
							TPDLpid toPortLpid = xlatUtil.getLpid(remotePort);

							if (toPortLpid != null)
							{
								linkPortWrapper.setRemotePort(targetSys.findPort(toPortLpid));
							}
						}						
					}
					
					// Addresses, systems and the from-target are set on every row even when ports
					// could not be resolved, because the merge below compares system names and
					// port addresses.
					linkPortWrapper.setLocalPortAddress(localAddress);
					linkPortWrapper.setRemotePortAddress(remoteAddress);
					linkPortWrapper.setToSystem(targetSys);
					linkPortWrapper.setFromSystem(srcSys);
					linkPortWrapper.setFromTarget(target);					
					linkPortsWrapper.add(linkPortWrapper);
					
				}
			}
		}
		
      // Each row is compared only with rows already kept. Example: row 1 goes from A to B with
      // addresses a1 to b1 and is kept. A later row from B to A with b1 to a1 and the same port
      // type matches row 1 swapped, so its from-target becomes row 1's toTarget and the later row
      // is not kept.
      boolean isLinkPresent = false;
      // Aggregate the links based on system names, port addresses and port type in either direction
      for(RCRemoveLinksV1 wrapper : linkPortsWrapper)
      {
         isLinkPresent = false;
         for(RCRemoveLinksV1 tempWrapper : aggregatedLinks)
         {
            if((TPDStringUtil.nonNullEqualsIgnoreCase(wrapper.getFromSystemName(),tempWrapper.getToSystemName()))
               && (TPDStringUtil.nonNullEqualsIgnoreCase(wrapper.getToSystemName(),tempWrapper.getFromSystemName()))
               && (TPDStringUtil.nonNullEqualsIgnoreCase(wrapper.getFromPortAddress(),tempWrapper.getToPortAddress()))
               && (TPDStringUtil.nonNullEqualsIgnoreCase(wrapper.getToPortAddress(),tempWrapper.getFromPortAddress()))
               && wrapper.getType() == tempWrapper.getType())
            {
               // if two links are present in either way mark that as same;
               // stop searching once the reverse target has been filled in
              isLinkPresent = true;
              // Only the first matching kept row that still lacks a toTarget is filled in. If
              // every matching row already has one, the current row is still dropped, because
              // isLinkPresent stays true.
              if(tempWrapper.getToTarget() == null)
              {
                 tempWrapper.setToTarget(wrapper.getFromTarget());
                 break;
              }
            }            
         }
         if(!isLinkPresent)
         {
            aggregatedLinks.add(wrapper);
         }
      }		
		
		return aggregatedLinks;
	}

	
}
