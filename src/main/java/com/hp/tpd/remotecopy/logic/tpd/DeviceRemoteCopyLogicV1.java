package com.hp.tpd.remotecopy.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.util.GetApiObjects;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.interfaces.RemoteCopyLogic;
import com.hp.tpd.remotecopy.logic.tpd.executors.CreateRCGroupExec;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.model.AvailSysPortCountsV1;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterTopologyGraphV1;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterV1;
import com.hp.tpd.remotecopy.web.v1.model.RCGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.RCLinkV1;
import com.hp.tpd.remotecopy.web.v1.model.RCObjectV1;
import com.hp.tpd.remotecopy.web.v1.model.RCPortV1;
import com.hp.tpd.remotecopy.web.v1.model.RCTargetV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCCreateGroupV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCGroupComboV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.AvailSysPortCountsWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCClusterTopologyGraphWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCClusterWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCLinkWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCObjectWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCPortWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCTargetWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCCreateGroupWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCGroupComboWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDCreateGroupTarget;
import com.tpd.inform.data.util.TPDCalculateUtil;
import com.tpd.inform.datastore.immutable.IList;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Serves the remote copy REST calls from the TPDRemoteCopyManagerIfc snapshot. Each public read
 * checks access to the rcopy or cluster before it loads anything, except where a per-object check
 * is made inside a loop.
 */
public class DeviceRemoteCopyLogicV1 implements RemoteCopyLogic {

    private TPDRemoteCopyManagerIfc rcMgr = null;
    private String createOp = "create";
    private String editOp = "edit";
    
    private TPDVersion FEDERATED_VERSION = TPDCalculateUtil.makeTpdVersion("3.2.2");
    private TPDVersion FUTURED_VERSION = TPDCalculateUtil.makeTpdVersion("3.3.1");

    public DeviceRemoteCopyLogicV1() {
        // The manager is looked up once per instance, so every call on this object uses the same
        // manager.
        this.rcMgr = TPDApi.getInstance().getRemoteCopyManager();
    }

    @Override
    public List getRCGroups(URI reqBaseURI, String sessionToken, String clusterUID, String rcUID) throws BaseException {
    	
    	//authorize rcopy access
    	RemoteCopyUtil.authorizeRCAccess(reqBaseURI, sessionToken, rcUID);
    	
        TPDRemoteCopy rc = (TPDRemoteCopy) this.rcMgr.getObject(rcUID);
        // Groups are gathered through the array that owns this remote copy, and clusterUID is not
        // used. The result holds only groups in domains the session can reach on that array.
        return getRCGroupApiObjects().getWrappers(reqBaseURI, sessionToken, rc.getArrayUID());
    }

    @Override
    public RCGroupV1 getRCGroup(URI reqBaseURI, String sessionToken, String clusterUID, String rcUID, String rcgroupUID) throws BaseException {
    	
    	//authorize rcopy access
    	RemoteCopyUtil.authorizeRCAccess(reqBaseURI, sessionToken, rcUID);
    	
    	// The group is found by its UID alone. rcUID only drives the access check, and clusterUID
    	// is not used.
    	return getRCGroupApiObjects().getWrapperWithUID(reqBaseURI, sessionToken, rcgroupUID);
    }
    
    @Override
    public List<AvailSysPortCountsV1> getAvailSysPortCounts(URI reqBaseURI, String sessionToken, boolean includeConfigured) throws BaseException {
        // There is no check up front. Access is checked per system below, so the result holds only
        // the systems this session can reach.
        List<TPDBaseObject> objs = this.rcMgr.getConfigurableSystems(includeConfigured);
        if (objs == null) {
            return Collections.emptyList();
        }

        final List<AvailSysPortCountsV1> ret = new ArrayList<>( objs.size() );
        for (TPDBaseObject obj : objs) {
        	
            try {
            	// If the check throws, the system is not added and ignoreForbiddenException
            	// handles the error. When that returns normally, the loop goes on with the next
            	// system.
            	SessionCommunicator.validateSystemAccessible(reqBaseURI, sessionToken, obj.getUID());
                // Every object from getConfigurableSystems is cast to TPDStorageArray, so any
                // other type throws ClassCastException.
                ret.add( new AvailSysPortCountsWrapperV1((TPDStorageArray) obj) );
            }
            catch (BaseException e) {
            	SessionCommunicator.ignoreForbiddenException(e);
            }
        }
        return ret;
    }

    @Override
    public List<RCPortV1> getRemoteCopyPorts(URI reqBaseURI, String sessionToken, String rcopyUid, boolean includeCapable) throws BaseException {
    	
    	//authorize rcopy access
    	RemoteCopyUtil.authorizeRCAccess(reqBaseURI, sessionToken, rcopyUid);
    	
    	final TPDStorageArray array = RemoteCopyUtil.getStorageArray(rcopyUid);
    	// An rcopy UID with no storage array gives an empty list rather than an error.
    	if (array == null) return Collections.emptyList();
    	
        final List<TPDPort> objs = array.getRemoteCopyPorts(includeCapable);
        if (objs == null) {
            return Collections.emptyList();
        }

        final List<RCPortV1> ret = new ArrayList<>( objs.size() );
        for (TPDBaseObject obj : objs) {
            ret.add( new RCPortWrapperV1(array, (TPDPort) obj) );
        }
        return ret;
    }

    @Override
    public List<RCClusterV1> getClusters(URI reqBaseURI, String sessionToken) throws BaseException {
        // This goes through the overridden getWrappers below, which lists every cluster and keeps
        // only those the session may access.
        return getApiObjects().getWrappers(reqBaseURI, sessionToken);
    }

    @Override
    public RCClusterV1 getCluster(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	
    	// The accessible arrays are loaded once and given to both the cluster wrapper and its
    	// topology graph, so the two show the same set of systems.
    	List<TPDStorageArray> selectedSystems = SystemUtil.getAccessibleArrays(reqBaseURI, sessionToken, true);
        RCClusterV1 wrapper = getApiObjects().getWrapperWithUID(reqBaseURI, sessionToken, clusterUID);
        wrapper.setSelectedSystems(selectedSystems);
        // The graph is built from the cluster object behind the wrapper, so it shows the same
        // cluster that was just loaded by UID.
        RCClusterTopologyGraphV1 graphWrapper = getOverviewTopologyGraphWrapper(reqBaseURI, sessionToken, (TPDRemoteCopyCluster) wrapper.getApiObject(), selectedSystems);
        wrapper.setGraphData(graphWrapper);
        return wrapper;
    }
    
    @Override
    public RCClusterTopologyGraphV1 getOverviewTopologyGraphWrapper(URI reqBaseURI, String sessionToken, TPDRemoteCopyCluster cluster, List<TPDStorageArray> selectedSystems) {
    	
    	// reqBaseURI and sessionToken are not used here, so callers must check access before they
    	// call this.
    	RCClusterTopologyGraphV1 wrapper = new RCClusterTopologyGraphWrapperV1(cluster, selectedSystems, true);
    	
    	return wrapper;
    }

    @Override
    public RCObjectV1 getRemoteCopy(URI reqBaseURI, String sessionToken, String clusterUID, String rcopyUID) throws BaseException {
    	
    	//authorize rcopy access 
    	RemoteCopyUtil.authorizeRCAccess(reqBaseURI, sessionToken, rcopyUID);
    	
    	final TPDRemoteCopy rc = (TPDRemoteCopy) this.rcMgr.getObject(rcopyUID);
        final RCObjectWrapperV1 wrapper = new RCObjectWrapperV1(clusterUID, rc);
        return wrapper;
    }



    

    @Override
    public List<RCObjectV1> getRemoteCopies(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	
    	//authorize cluster access
    	RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
    	
        final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID);
        final List<TPDRemoteCopy> rcopies = cluster.getRemoteCopies();
        final List<RCObjectV1> rcWrappers = new ArrayList<>();
        for (TPDRemoteCopy rc : rcopies) {
            rcWrappers.add(new RCObjectWrapperV1(clusterUID, rc));
        }
        return rcWrappers;
    }

    @Override
    public RCGroupComboV1 getGroupCombo(URI reqBaseURI, String sessionToken, String clusterUID, String groupComboUID) throws BaseException {
    	
    	//authorize cluster access
    	RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
    	
        final TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) this.rcMgr.getObject(groupComboUID);
        return new RCGroupComboWrapperV1(combo);
    }

    @Override
    public List<RCGroupComboV1> getGroupCombos(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {

    	//authorize cluster access
    	RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
    	
        final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID);
        // An unknown cluster UID gives an empty list, and so does a cluster with no combos.
        if(cluster == null){
            return Collections.emptyList();
        }

        final List<TPDRemoteCopyGroupCombo> combos = cluster.getGroupCombo();
        if(combos == null){
            return Collections.emptyList();
        }

        final List<RCGroupComboV1> gcWrappers = new ArrayList<>();
        for (TPDBaseObject combo : combos) {
            gcWrappers.add(new RCGroupComboWrapperV1((TPDRemoteCopyGroupCombo) combo));
        }
        return gcWrappers;
    }

    @Override
    public List<RCLinkV1> getLinks(URI reqBaseURI, String sessionToken, String clusterUID, String rcUID) throws BaseException {
    	
    	//authorize rcopy access 
    	RemoteCopyUtil.authorizeRCAccess(reqBaseURI, sessionToken, rcUID);
    	
    	final TPDRemoteCopy rc = (TPDRemoteCopy) this.rcMgr.getObject(rcUID);
        // If clusterUID resolves to nothing, the private getLinks finds the cluster from the
        // remote copy instead.
        return getLinks( (TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID), rc );
    }

    private List<RCLinkV1> getLinks(TPDRemoteCopyCluster cluster, TPDRemoteCopy rc) {
        // A missing remote copy gives an empty list, not an exception.
        if (rc == null) return Collections.emptyList();
        
        if (cluster == null) {
            cluster = (TPDRemoteCopyCluster) this.rcMgr.getCluster(rc);
        }
        
        final List<RCLinkV1> ret = new ArrayList<>();
        final List<TPDRemoteCopyLink> links = rc.getLinks();
        if (links != null) {
        	TPDRemoteCopyLink link;
            for (TPDBaseObject linkObj : links) {
            	
                link = (TPDRemoteCopyLink) linkObj;
                // Receive-side links are left out, so only links for which isReceive() is false
                // are returned.
                if (!link.isReceive()) {
                    RCLinkWrapperV1 wr = new RCLinkWrapperV1(cluster, rc, link);
                    ret.add( wr );
                }
            }
        }
        return ret;
    }
    
    @Override
	public List<RCLinkV1> getAllLinks(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	
    	//authorize cluster access 
    	RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
    	
		final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID);
		final List<TPDRemoteCopy> rcopies = cluster.getRemoteCopies();
		TPDRemoteCopy rc;
		final List<RCLinkV1> ret = new ArrayList<>();

		for (TPDBaseObject obj : rcopies) {
			rc = (TPDRemoteCopy) obj;
			// The cluster is looked up again by UID for each remote copy and passed on, so
			// getLinks never has to resolve it from rc.
			ret.addAll(this.getLinks((TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID), rc));
		}
		return ret;
	}
    
    private GetApiObjects<RCClusterV1, TPDRemoteCopyCluster> getApiObjects() {
    	// A new anonymous GetApiObjects is built on each call. The "cluster" key is passed to
    	// GetApiObjects as given.
    	return new GetApiObjects<RCClusterV1, TPDRemoteCopyCluster>("cluster") {
				protected Iterable<TPDRemoteCopyCluster> getApiObjects(TPDStorageArray array, URI baseUri,
						String sessionToken) throws BaseException {

					// The per-array path returns only clusters in the domains the session can
					// reach on that array.
					Set<String> domains = SessionCommunicator.getAccessibleDomains(baseUri, sessionToken,
							array.getUID());

					return TPDApi.getInstance().getRemoteCopyManager().getClustersByDomains(domains);
				}

				@Override
				protected RCClusterV1 newWrapper(TPDRemoteCopyCluster apiObject, TPDStorageArray array, URI baseUri)
						throws BaseException, TPDException {
					final RCClusterV1 wrapper = new RCClusterWrapperV1(apiObject);
					return wrapper;
				}

				/**
				 * Gets the wrappers of all clusters the session may access.
				 *
				 * @param baseUri
				 *            the request base URI
				 * @param sessionToken
				 *            the session token
				 * @return the cluster wrappers
				 * @throws BaseException if unable to get clusters.
				 */
				@Override
				public List<RCClusterV1> getWrappers(URI baseUri, String sessionToken) throws BaseException {
					// This override skips the per-array domain path. It lists every cluster known
					// to the manager and checks access one cluster at a time.
					final IList<TPDRemoteCopyCluster> objs = DeviceRemoteCopyLogicV1.this.rcMgr.getClusters();
					if (objs == null) {
						return Collections.emptyList();
					}

					final List<RCClusterV1> ret = new ArrayList<>(objs.size());
					for (TPDBaseObject obj : objs) {
						try {
							
							//authorize cluster access
							RemoteCopyUtil.authorizeClusterAccess(baseUri, sessionToken, obj.getUID());
							
							ret.add(new RCClusterWrapperV1((TPDRemoteCopyCluster) obj));
						} catch (BaseException e) {
						
							// When the check throws, that cluster is not added and
							// ignoreForbiddenException handles the error.
							SessionCommunicator.ignoreForbiddenException(e);
							
						}
					}
					return ret;
				}
		};
    }

    /**
     * Gets the RC group api objects.
     *
     * @return the RC group api objects
     */
    private GetApiObjects<RCGroupV1, TPDRemoteCopyGroup> getRCGroupApiObjects() {
        return new GetApiObjects<RCGroupV1, TPDRemoteCopyGroup>( "rcGroup" ) {
            protected Iterable<TPDRemoteCopyGroup> getApiObjects(final TPDStorageArray array, final URI baseUri, final String sessionToken) throws BaseException {

            	Set<String> domains = SessionCommunicator.getAccessibleDomains(baseUri, sessionToken, array.getUID());
            	
                // The remote copy is found through the session's accessible domains. When none
                // matches, null is returned in place of a group list.
                final TPDRemoteCopy rc = DeviceRemoteCopyLogicV1.this.rcMgr.getRemoteCopyByDomains(array, domains);
                
                return rc == null ? null : rc.getGroups();
            }

            @Override
            protected RCGroupV1 newWrapper(final TPDRemoteCopyGroup apiObject, final TPDStorageArray array, final URI Uri) throws BaseException {
                // The wrapper's remote copy is resolved from the array alone, without the domain
                // filter used in getApiObjects.
                final TPDRemoteCopy rc = DeviceRemoteCopyLogicV1.this.rcMgr.getRemoteCopy(array);
                final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster)DeviceRemoteCopyLogicV1.this.rcMgr.getCluster( rc );
                RCGroupV1 wrapper = new RCGroupWrapperV1(cluster, rc, apiObject);
                return wrapper;
            }
        };
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<RCTargetV1> getTargets(URI reqBaseURI, String sessionToken, String clusterUID, String rcUID) throws BaseException {
    	
    	//authorize rcopy access 
    	RemoteCopyUtil.authorizeRCAccess(reqBaseURI, sessionToken, rcUID);
    	
    	final TPDRemoteCopy rc = (TPDRemoteCopy) this.rcMgr.getObject(rcUID);
        return getTargets((TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID), rc);
    }

    private List<RCTargetV1> getTargets(TPDRemoteCopyCluster cluster, TPDRemoteCopy rc) {
        if (rc == null) return Collections.emptyList();
        
        // A null cluster, for example from an unknown clusterUID, is resolved from the remote
        // copy.
        if (cluster == null) {
            cluster = (TPDRemoteCopyCluster) this.rcMgr.getCluster(rc);
        }
        
        final List<RCTargetV1> ret = new ArrayList<>();
        final List<TPDRemoteCopyTarget> targets = rc.getTargets();
        RCTargetWrapperV1 wr;
        for (TPDRemoteCopyTarget target : targets) {
            wr = new RCTargetWrapperV1(cluster, rc, target);
            ret.add( wr );
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<RCTargetV1> getAllTargets(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
        final List<RCTargetV1> ret = new ArrayList<>();
        
        //authorize cluster access 
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
        
        final TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) this.rcMgr.getObject(clusterUID);
        final List<TPDRemoteCopy> rCopies = cluster.getRemoteCopies();
        for (TPDRemoteCopy rc : rCopies) {
            // The cluster already loaded is passed in, so the private getTargets never looks it up
            // again.
            ret.addAll(this.getTargets(cluster, rc));
        }
        return ret;
    }
    
    
    @Override
	public ApplicationTaskResponse createRCGroup(URI reqBaseURI, String sessionToken, String clusterUID, String rcopyUID,
			JsonActionParameters<RCCreateGroupV1> parameters, URI reqAbsolutURI) throws BaseException {
	
		// The request body is converted before any access check, so malformed parameters fail
		// first.
		final RCCreateGroupWrapperV1 createWrapper = parameters.convert( RCCreateGroupWrapperV1.class);
		
		// authorize user access to TPDRemoteCopyCluster
		RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
		
		TPDStorageArray array = RemoteCopyUtil.getStorageArray(rcopyUID);
		// This call also checks rcopy access for the session. Its wrapper supplies the system WWN
		// that the domain and permission checks below need.
		RCObjectV1 rcObj = this.getRemoteCopy(reqBaseURI, sessionToken, clusterUID, rcopyUID);
		String systemWWN = rcObj.getSystemWWN();
		// The remote copy handed to the executor is resolved from the array rather than loaded by
		// rcopyUID.
		TPDRemoteCopy rc = (TPDRemoteCopy) this.rcMgr.getRemoteCopy(array);
	
		String domainName = createWrapper.getDomain();
		
		// Validate accessible domain for user
		SessionCommunicator.validateDomainAccessible(reqBaseURI, sessionToken, systemWWN, domainName);
	
		// Validate user permission for operation
		SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, TPDOperation.RC_GROUP_CREATE);
	
		// Validate for 'Target Volume Mapped to another RC group'
		List<TPDCreateGroupTarget> tpdCreateGroupTargetList = createWrapper.getCreateObject().getTargets();
		// A null target list skips the mapping check entirely. An empty list is still passed to
		// the check.
		if(tpdCreateGroupTargetList != null){
			createGroupTargetVolumeValidation(rc, tpdCreateGroupTargetList);
		}
		
		// The executor runs only after every check above has passed. It receives the converted
		// request, the remote copy and the system WWN.
		final CreateRCGroupExec exec = new CreateRCGroupExec(reqBaseURI, sessionToken, createWrapper, rc, systemWWN);
		
		return exec.execute();
	}

    
    
}
