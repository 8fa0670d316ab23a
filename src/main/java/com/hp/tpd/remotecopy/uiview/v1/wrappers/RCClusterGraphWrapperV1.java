/*
 * Builds the UI graph of a remote copy cluster: its nodes, its targets and its links, all taken
 * from the cluster's remote copies. getNodes, getTargets and getRCLinks each walk the list from
 * getRemoteCopiesObjs and each copy's targets again on every call, and nothing is cached between
 * calls. getTargets and getRCLinks first build one entry per remote copy and target pair. They
 * then merge pairs that mirror each other, so A to B and B to A become one entry. Link entries
 * combine port state read from both the source and the target system, and mark each end as
 * selected using the systems given to the constructor.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCClusterGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCConnectedNodesV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCLinkGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCLinkPortGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCTargetGraphV1;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.comm.tcl.util.TPDTclXlatUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.rc.TPDRCopyConfigType;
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
 * Wrapper class for {@link RCClusterGraphV1}
 */
public class RCClusterGraphWrapperV1 extends BaseGetWrapper<RCClusterGraphWrapperV1>
		implements RCClusterGraphV1 {

	private TPDRemoteCopyCluster apiObject = null;
	/**
	 * When true, getRCLinks skips receive links, so they neither count toward totalLinks nor
	 * appear among the ports of a link entry.
	 */
	private boolean ignoreReceive = true;
	/**
	 * UIDs of these systems mark a link end as selected; when this list is null, isSystemSelected
	 * treats every end as selected.
	 */
	private List<TPDStorageArray> selectedSystems;

	/**
	 * Class constructor
	 */
	public RCClusterGraphWrapperV1() {
	}

	/**
	 * Wrap an API scheme.
	 * 
	 * @param apiObj API scheme.
	 * @param selectedSystems List of TPDStorageArray systems, which are selected
	 */
	public RCClusterGraphWrapperV1(TPDRemoteCopyCluster apiObj, List<TPDStorageArray> selectedSystems) {
		apiObject = apiObj;
		this.selectedSystems = selectedSystems;
	}
	
	private TPDRemoteCopyCluster getWrappedObj() {
		return apiObject;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public TPDRCopyConfigType getRCConfiguration() {
		return getWrappedObj().getConfigType();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<RCConnectedNodesV1> getNodes() {
		List<TPDRemoteCopy> remoteCopies = getRemoteCopiesObjs();
		getRCConfiguration();
		TPDRemoteCopy mostTargetedNode =  (TPDRemoteCopy) apiObject.getMostTargetsRemoteCopy();
		// Distinct target system names across all remote copies, compared case-sensitively;
		// matched names are removed below, so whatever remains has no remote copy of its own.
		List<String> nodeNames = new ArrayList<String> ();
		
		for(TPDBaseObject rcObj : remoteCopies) {
			TPDRemoteCopy remoteCopyObj = (TPDRemoteCopy) rcObj;
			List<TPDRemoteCopyTarget> targetsObj = remoteCopyObj.getTargets();
			for(TPDBaseObject targetObj : targetsObj) {
				TPDRemoteCopyTarget target = (TPDRemoteCopyTarget) targetObj;
				if(!nodeNames.contains(target.getSystemName())) {
					nodeNames.add(target.getSystemName());
				}
			}
		}
		
		List<RCConnectedNodesV1> wrappers = new ArrayList<RCConnectedNodesV1>();
		// The most targeted remote copy is always placed first. Its name is matched
		// case-insensitively, but it is removed from nodeNames by exact name.
		if(mostTargetedNode!=null) {
			for(TPDBaseObject rcObj : remoteCopies) {
				TPDRemoteCopy rcopy = (TPDRemoteCopy) rcObj;
				String remoteCopyName=rcopy.getName();
				if(mostTargetedNode.getName().equalsIgnoreCase(remoteCopyName)) {
					nodeNames.remove(remoteCopyName);
					RCConnectedNodesV1  nodeWrapper = new RCConnectedNodesWrapperV1(rcopy);
					wrappers.add(nodeWrapper);
					break;	
				}
			}
		}
		// Other remote copies become nodes only if some copy targets them. Example: A targets B
		// and C, B targets A, A is most targeted; nodeNames is [B, C, A], A is added first, then
		// B, leaving [C].
		for(TPDBaseObject rcObj : remoteCopies) {
			TPDRemoteCopy rcopy = (TPDRemoteCopy) rcObj;
			String remoteCopyName=rcopy.getName();
			if(nodeNames.contains(remoteCopyName)) {
				nodeNames.remove(remoteCopyName);
				RCConnectedNodesV1  nodeWrapper = new RCConnectedNodesWrapperV1(rcopy);
				wrappers.add(nodeWrapper);
			}
		}
		
		// Leftover names, such as C in the example, become name-only nodes with no wrapped remote
		// copy.
		if(nodeNames != null && !nodeNames.isEmpty()) {
			for(String nodeName : nodeNames) {
				RCConnectedNodesV1  nodeWrapper = new RCConnectedNodesWrapperV1();
				nodeWrapper.setName(nodeName);
				wrappers.add(nodeWrapper);
			}
		}
		return wrappers;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<RCTargetGraphV1> getTargets() {
		List<TPDRemoteCopy> remoteCopies = getRemoteCopiesObjs();
		List<RCTargetGraphV1> perNodeTargets = new ArrayList<>();
		List<RCTargetGraphV1> aggregatedTargets = new ArrayList<>();
		for(TPDBaseObject rcObj : remoteCopies) {
			TPDRemoteCopy remoteCopyObj = (TPDRemoteCopy) rcObj;
			List<TPDRemoteCopyTarget> targetsObj = remoteCopyObj.getTargets();
			for(TPDBaseObject targetObj : targetsObj) {
				RCTargetGraphV1 targetWrapper = new RCTargetGraphWrapperV1((TPDRemoteCopyTarget) targetObj);
				// The wrapper's system name is the owning remote copy, not the target.
				targetWrapper.setSystemName(remoteCopyObj.getName());
				perNodeTargets.add(targetWrapper);
			}
		}
		// A wrapper is dropped when a kept wrapper runs the opposite way (its to equals this from,
		// ignoring case), so of A to B and B to A only the first seen is kept; two identical A to
		// B pairs are both kept.
		for(RCTargetGraphV1 wrapper : perNodeTargets) {
			boolean isTargetPresent = false;
			for(RCTargetGraphV1 tempWrapper: aggregatedTargets) {
				if(TPDStringUtil.nonNullEqualsIgnoreCase(wrapper.getFrom(), tempWrapper.getTo())
						&& TPDStringUtil.nonNullEqualsIgnoreCase(wrapper.getTo(), tempWrapper.getFrom())) {
					isTargetPresent = true;
					break;
				}
			}
			if(!isTargetPresent) {
				aggregatedTargets.add(wrapper);
			}
		}
		return aggregatedTargets;
	}

	private List<TPDRemoteCopy> getRemoteCopiesObjs() {
		TPDRemoteCopyCluster clusterObj = getWrappedObj();
		if (clusterObj != null) {
			return getWrappedObj().getRemoteCopies();
		}
		return null;
	}
	
	
	/**
	 * Returns true when either wwn or selectedSystems is null; otherwise true only if a non-null
	 * selected system's UID equals wwn exactly.
	 */
	private boolean isSystemSelected(String wwn) {
		if(wwn != null && selectedSystems != null) {
			for(TPDStorageArray selectedSystem : selectedSystems) {
				if(selectedSystem != null && wwn.equals(selectedSystem.getUID())) {
					return true;
				}
			}
		} else {
			return true;
		}
		
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<RCLinkGraphV1> getRCLinks() {
		List<TPDRemoteCopy> remoteCopies = getRemoteCopiesObjs();
		List<RCLinkGraphV1> perNodeLinks = new ArrayList<>();
		List<RCLinkGraphV1> aggregatedLinks = new ArrayList<>();
		for(TPDBaseObject rcObj : remoteCopies) {
			TPDRemoteCopy remoteCopyObj = (TPDRemoteCopy) rcObj;
			List<TPDRemoteCopyTarget> targetsObj = remoteCopyObj.getTargets();
			for(TPDBaseObject targetObj : targetsObj) {
				long totalLinks = 0;
				long upLinks = 0;
				TPDRemoteCopyTarget target = (TPDRemoteCopyTarget) targetObj;
				List<TPDRemoteCopyLink> linksObj = remoteCopyObj.getLinks(target);
				// If the source array cannot be resolved, srcSys is null and the local port is
				// left unset below.
				TPDStorageArray srcSys = SystemUtil.getStorageArray(remoteCopyObj.getParentUID());
				
				//get target system from Remote copy
				String targetName = target.getName();
				TPDRemoteCopyManagerIfc rcIfc = TPDApi.getInstance().getRemoteCopyManager();
				// The remote copy on the far side; without it targetSys is null, and up-link
				// counting relies on the local link state alone.
				TPDRemoteCopy targetRC = rcIfc.findTargetRemoteCopy(target);
				TPDStorageArray targetSys = (targetRC == null) ? null : SystemUtil.getStorageArray(targetRC.getParentUID());
				
				if(linksObj != null && !linksObj.isEmpty()) {
					List<RCLinkPortGraphV1> linkPortsWrapper = new ArrayList<RCLinkPortGraphV1>();
					for(TPDBaseObject linkObj : linksObj) {
						TPDRemoteCopyLink rcLink = (TPDRemoteCopyLink) linkObj;
						//Receive links are skipped when ignoreReceive is set
						if(ignoreReceive && rcLink.isReceive()) {
							continue;
						}
						totalLinks++;
						RCLinkPortGraphWrapperV1 linkPortWrapper = new RCLinkPortGraphWrapperV1(rcLink);

						String remotePort = null;
						Object portNode = rcLink.getNode();
						String remoteAddress = rcLink.getAddress();
						// The local address is also the key used below to find the matching link
						// on the target side.
						String localAddress = RemoteCopyUtil.getPortAddress(portNode, srcSys, null, null);
						if (remoteAddress != null) {
							remotePort = RemoteCopyUtil.getPortFromAddress(remoteAddress, targetSys, portNode);
						}
							
						if(srcSys != null) {
							TPDLpid fromPortLpid = rcLink.getLpid();
							if(fromPortLpid != null) {
								linkPortWrapper.setLocalPort(srcSys.findPort(fromPortLpid));
							}
						}
						// The raw port string is set first and is replaced below only when the
						// target system can translate it to a port.
						linkPortWrapper.setRemotePort(remotePort);
						linkPortWrapper.setFromLinkStatus(WrapperUtil.makeXlat(rcLink.getState()).getText());
						
						// if targetSystem is present, then port needs to be translated
						// and remoteCopyLink needs to be found
						if(targetSys != null && remotePort != null) {
							TPDLpid toPortLpid = null;
							if(targetSys.getArrayUID() != null) {
								TPDTclXlatUtil xlatUtil = TPDTclXlatUtil.getInstance(targetSys.getArrayUID());
								toPortLpid = xlatUtil.getLpid(remotePort);
							}
							if(toPortLpid != null) {
								linkPortWrapper.setRemotePort(targetSys.findPort(toPortLpid));
							}
							// targetRC is non-null here, because targetSys is only non-null when
							// targetRC was found.
							TPDRemoteCopyLink remoteLink = targetRC.findLink(localAddress);
							if(remoteLink != null) {
								// With a target system, a link counts as up only when both ends
								// report up; if no matching remote link exists, it never counts.
								if(rcLink.isLinkUp() && remoteLink.isLinkUp()) {
									upLinks++;
								}
								XlatGet state = WrapperUtil.makeXlat(remoteLink.getState());
								linkPortWrapper.setToLinkStatus((state == null) ? null : state.getText());
							}
						} else {
							if(rcLink.isLinkUp()) {
								upLinks++;
							}
						}
						
						linkPortWrapper.setLocalAddess(localAddress);
						linkPortsWrapper.add(linkPortWrapper);
					}
					
					// Link-level fields come from the first link, even when that link was skipped
					// as a receive link; an entry is still built if every link was skipped, with
					// totalLinks 0.
					RCLinkGraphWrapperV1 linkWrapper = new RCLinkGraphWrapperV1(linksObj.get(0));
					linkWrapper.setTotalLinks(totalLinks);
					linkWrapper.setUpLinks(upLinks);
					linkWrapper.setPorts(linkPortsWrapper);
					linkWrapper.setToSystem(targetSys);
					linkWrapper.setFromSelected(isSystemSelected(linkWrapper.getFromWWN())); 
					linkWrapper.setToSelected(isSystemSelected(linkWrapper.getToWWN()));
					linkWrapper.setFromTarget(targetName);
					perNodeLinks.add(linkWrapper);
				}
			}
		}
		
		// Mirrored links of the same type are merged, and the kept entry takes the reverse entry's
		// source target as its toTarget if none is set yet. Example: A to B via tA is kept, B to A
		// via tB then sets toTarget to tB and is discarded.
		for(RCLinkGraphV1 wrapper : perNodeLinks) {
			boolean isLinkPresent = false;
			for(RCLinkGraphV1 tempWrapper: aggregatedLinks) {
				if(TPDStringUtil.nonNullEqualsIgnoreCase(wrapper.getFrom(), tempWrapper.getTo())
						&& TPDStringUtil.nonNullEqualsIgnoreCase(wrapper.getTo(), tempWrapper.getFrom())
						&& wrapper.getType() == tempWrapper.getType()) {
					isLinkPresent = true;
					if(tempWrapper.getToTarget() == null) {
						tempWrapper.setToTarget(wrapper.getFromTarget());
						break;
					}
				}
			}
			if(!isLinkPresent) {
				aggregatedLinks.add(wrapper);
			}
		}
		return aggregatedLinks;
	}

	@Override
	public int compareTo(RCClusterGraphWrapperV1 o) {
		// Orders by hash code, so two wrappers with equal hash codes compare as 0.
		return new Integer(hashCode()).compareTo(o.hashCode());
	}

	@Override
	public int hashCode() {
		return Objects.hash(apiObject.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		final RCClusterGraphWrapperV1 rhs = (RCClusterGraphWrapperV1) obj;
		// Equality depends only on the wrapped cluster's equals, which matches hashCode's use of
		// that cluster.
		return new EqualsBuilder().append(apiObject, rhs.apiObject).isEquals();
	}
}
