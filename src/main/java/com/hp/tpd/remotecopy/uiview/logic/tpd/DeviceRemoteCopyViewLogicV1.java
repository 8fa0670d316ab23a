/*
 * Supplies the data behind remote copy screens and dialogs. It looks up clusters, group combos,
 * groups, targets and systems through the remote copy manager held in rcMgr, checks the session's
 * access and permissions, and wraps the results in view models. Combo listings are filtered by the
 * user's domains on selected systems before they are wrapped. The delete, disaster recovery and
 * group-operation dialog methods send each combo through getAuthGroupCombo, which picks the source
 * and backup groups, authorizes them and then applies the state rules in
 * isOperationAllowedOnGroupCombo. A combo that fails becomes a denied entry instead of failing the
 * whole request.
 */
package com.hp.tpd.remotecopy.uiview.logic.tpd;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.intercomm.CpgCommunicator;
import com.hp.tpd.provisioning.intercomm.VolumeCommunicator;
import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopyVolumesV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.CpgV1;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.logic.interfaces.RemoteCopyViewLogic;
import com.hp.tpd.remotecopy.uiview.v1.model.AvailSystemsV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCClusterEditV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCClusterOverviewV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCConfigGroupsV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCEditTargetDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCManageJournalsDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCRemoveLinksDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCRemoveTargetDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.quorum.RCQuorumConfigDialogDataV1;
import com.hp.tpd.remotecopy.uiview.v1.model.quorum.RCQuorumRemoveDialogDataV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboVolumeV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupCpgV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupCreateDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupMultipleDeleteInfoV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCViewGroupComboV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.AvailSystemsWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.RCClusterEditWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.RCClusterOverviewWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.RCConfigGroupsWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.RCEditTargetDialogWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.RCManageJournalsDialogWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.RCRemoveLinksDialogWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.RCRemoveTargetDialogWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.quorum.RCQuorumConfigDialogDataWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.quorum.RCQuorumRemoveDialogDataWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupComboTargetVolumeWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupCpgWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupCreateDialogWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupDRInfoWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupDeleteInfoWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupMultipleDRInfoWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupMultipleDeleteInfoWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupMultipleGroupOpInfoWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupOpInfoWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCGroupTargetDialogWrapperV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCViewGroupComboWrapperV1;
import com.hp.tpd.remotecopy.web.v1.model.AvailSystemsConfigV1;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterTopologyGraphV1;
import com.hp.tpd.remotecopy.web.v1.model.RCPrimaryGroupViewV1;
import com.hp.tpd.remotecopy.web.v1.wrapper.RCPrimaryGroupViewWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.AvailSystemsConfigWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCClusterTopologyGraphWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.logic.util.FilterUtil;
import com.hp.tpd.share.web.v1.wrappers.OperationDeniedInfoWrapperV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.array.TPDSysEncryptionStatus;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRCopyPortsMap;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.util.TPDStringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Stateless apart from the manager reference and the logger, so one instance can answer any
 * request; every input arrives as a method argument.
 */
public class DeviceRemoteCopyViewLogicV1 implements RemoteCopyViewLogic {

	/**
	 * Remote Copy Manager
	 */
	private TPDRemoteCopyManagerIfc rcMgr = null;
	/**
	 * Shared by all instances; only filterCombosByDomain writes to it, when session lookups fail.
	 */
	private static Logger log = Logger.getLogger(DeviceRemoteCopyViewLogicV1.class);

	/**
	 * The manager is fetched once here and reused by most methods; getPrimaryGroups and
	 * getAuthGroupCombo instead fetch it again from the TPDApi singleton for some lookups.
	 */
	public DeviceRemoteCopyViewLogicV1() {
		rcMgr = TPDApi.getInstance().getRemoteCopyManager();
	}

	/**
	 * get remote copy group combo
	 */
	@Override
	public RCViewGroupComboV1 getGroupCombo(URI reqBaseURI, String sessionToken, String clusterUID,
			String groupComboUID, CapacityUnit volumeCapacityUnit) throws BaseException {

		// Access is checked before the combo is looked up, so an authorization failure propagates
		// before anything about the combo is read.
		RemoteCopyUtil.authorizeGroupComboAccess(reqBaseURI, sessionToken, clusterUID, groupComboUID);

		TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) rcMgr.getObject(groupComboUID);

		// A missing combo gives the caller null rather than an exception, unlike
		// getAuthGroupCombo, which throws for the same case.
		if (combo == null) {
			return null;
		}

		// The cluster is fetched separately by its own UID and passed with the base URI and token,
		// which the wrapper receives for its own use.
		return new RCViewGroupComboWrapperV1(combo, (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID),
				volumeCapacityUnit, reqBaseURI, sessionToken);
	}

	/**
	 * get all the group combos
	 */
	@Override
	public List<RCViewGroupComboV1> getAllGroupCombos(URI reqBaseURI, String sessionToken,
			CapacityUnit volumeCapacityUnit) throws BaseException {
		// Walks every cluster known to the manager and reuses getGroupCombos, so each cluster gets
		// the same authorization and domain filtering as a single-cluster request.
		IList<TPDRemoteCopyCluster> clusters = rcMgr.getClusters();
		List<RCViewGroupComboV1> gcWrappers = new ArrayList<RCViewGroupComboV1>();

		// Raw iterator: each element is cast first to TPDBaseObject and then to
		// TPDRemoteCopyCluster.
		for (Iterator iterator = clusters.iterator(); iterator.hasNext();) {
			TPDBaseObject obj = (TPDBaseObject) iterator.next();
			try {
				TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) obj;
				List<RCViewGroupComboV1> grps = getGroupCombos(reqBaseURI, sessionToken, cluster.getUID(),
						volumeCapacityUnit);
				if (grps != null && !grps.isEmpty()) {
					gcWrappers.addAll(grps);
				}
			} catch (BaseException e) {
				/*not interested with that don't have access*/
			}
		}

		return gcWrappers;
	}

	/**
	 * get remote copy group combos
	 */
	@Override
	public List<RCViewGroupComboV1> getGroupCombos(URI reqBaseURI, String sessionToken, String clusterUID,
			CapacityUnit volumeCapacityUnit) throws BaseException {
		// Cluster access is checked first; a failure propagates to the caller, which is what
		// getAllGroupCombos catches to skip the cluster.
		RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
		TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);

		if (cluster == null) {
			// An unknown cluster yields an empty list, not an error.
			return Collections.emptyList();
		}
		List<TPDRemoteCopyGroupCombo> unfilteredCombos = cluster.getGroupCombo();
		// Returns null only when the cluster itself reported a null combo list, which is why the
		// null check follows.
		List<TPDRemoteCopyGroupCombo> combos = filterCombosByDomain(reqBaseURI, sessionToken, unfilteredCombos);
		List<RCViewGroupComboV1> gcWrappers = new ArrayList<RCViewGroupComboV1>();

		if (combos == null) {
			return Collections.EMPTY_LIST;
		}

		// Each visible combo is wrapped with the same cluster, unit, base URI and token, keeping
		// the filtered order.
		for (TPDBaseObject combo : combos) {
			gcWrappers.add(new RCViewGroupComboWrapperV1((TPDRemoteCopyGroupCombo) combo, cluster, volumeCapacityUnit,
					reqBaseURI, sessionToken));
		}

		return gcWrappers;
	}

	/**
	 * Gets RCPrimary Remote Copy Groups from the given system (
	 * RCPrimaryGroupV1List).V1 API
	 */
	@Override
	public List<RCPrimaryGroupViewV1> getPrimaryGroups(URI reqBaseURI, String sessionToken, String systemWWN)
			throws BaseException {
		// Builds name/UID entries for the natural primary groups on one system by matching them
		// against the combos of that system's cluster.
		List<RCPrimaryGroupViewV1> rcPrimaryGroupViewV1List = new ArrayList<>();
		TPDStorageArray array = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, systemWWN);
		// Uses a freshly fetched manager rather than rcMgr; a system without remote copy returns
		// an empty list.
		TPDRemoteCopy remoteCopy = TPDApi.getInstance().getRemoteCopyManager().getRemoteCopy(array);

		if (remoteCopy != null) {

			// Pseudo Primary Groups are not required to be showed to user.
			List<TPDRemoteCopyGroup> primaryGroups = remoteCopy.getPrimaryGroups(null);

			// Filter PseudoPrimary Groups.
			primaryGroups = primaryGroups.stream().filter(pri -> pri.isNaturalPrimary()).collect(Collectors.toList());

			// The cluster is resolved from the system's remote copy object; if there is none, or
			// no natural primaries remain, the list stays empty.
			TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) TPDApi.getInstance().getRemoteCopyManager()
					.getCluster(remoteCopy);

			if (null != cluster) {
				if (null != primaryGroups && primaryGroups.size() > 0) {
					List<TPDRemoteCopyGroupCombo> unfilteredCombos = cluster.getGroupCombo();
					if (null != unfilteredCombos) {
						RCPrimaryGroupViewWrapperV1 groupViewV1 = null;
						for (TPDRemoteCopyGroupCombo groupCombo : unfilteredCombos) {
							// A combo is listed only when it has a primary group and one of the
							// two contains checks against the filtered primaryGroups list
							// succeeds.
							if (null != groupCombo.getPrimary()
									&& (primaryGroups.contains(groupCombo.getPrimary())
											|| primaryGroups.contains(groupCombo.getPrimary().getRemoteName()))) {
								// Each entry takes its name from the combo's primary name, its
								// group UID from the combo UID and its cluster UID from the
								// combo's parent UID.
								groupViewV1 = new RCPrimaryGroupViewWrapperV1();
								groupViewV1.setGroupName(groupCombo.getPrimaryName());
								groupViewV1.setGroupUID(groupCombo.getUID());
								groupViewV1.setClusterUID(groupCombo.getParentUID());
								rcPrimaryGroupViewV1List.add(groupViewV1);
							}
						}
					}
				}
			}
		}

		return rcPrimaryGroupViewV1List;
	}


	/**
	 * Get all the group combos
	 */
	@Override
	public List<RCPrimaryGroupViewV1> getGroupCombos(URI reqBaseURI, String sessionToken, String systemWWN)
			throws BaseException {
		// Lists one entry per combo in every cluster that contains the given system, preferring
		// the acting primary group and falling back to the first secondary.
		IList<TPDRemoteCopyCluster> clusters = rcMgr.getClusters();
		List<RCPrimaryGroupViewV1> rcPrimaryGroupViewV1List = new ArrayList<>();
		TPDRemoteCopyGroup remoteCopyGroup = null;
		if (clusters != null && clusters.size() > 0) {
			for (TPDRemoteCopyCluster cluster : clusters) {
					// containsSystem limits the scan to clusters that include systemWWN; the other
					// clusters add nothing.
					if (cluster != null && cluster.containsSystem(systemWWN)) {
						List<TPDRemoteCopyGroupCombo> unfilteredCombos = cluster.getGroupCombo();
						if (null != unfilteredCombos) {
							for (TPDRemoteCopyGroupCombo groupCombo : unfilteredCombos) {
								 // The acting primary is used when it exists and has a name; if it
								 // exists but has no name, the combo is skipped and no secondary
								 // is tried.
								 remoteCopyGroup = RemoteCopyUtil.getActingPrimaryGroup(groupCombo);
								if (null == remoteCopyGroup) {
									List<TPDRemoteCopyGroup> secondariesList = RemoteCopyUtil.getSecondaries(groupCombo);
									if (null != secondariesList && secondariesList.size() > 0) {
										// Only the first secondary is considered. For example, a
										// combo with no acting primary and secondaries [S1, S2]
										// yields one entry built from S1, and only if S1 has a
										// name or a remote name.
										TPDRemoteCopyGroup secRemoteCopyGroup = secondariesList.get(0);
										if (null != secRemoteCopyGroup && (null != secRemoteCopyGroup.getName() || null != secRemoteCopyGroup.getRemoteName())) {
											rcPrimaryGroupViewV1List.add(setGroupCombos(secRemoteCopyGroup, groupCombo));
										}
									}
								} else {
									if (null != remoteCopyGroup.getName()) {
										rcPrimaryGroupViewV1List.add(setGroupCombos(remoteCopyGroup, groupCombo));
									}
								}
							}
						}
				}
			}
		}
		return rcPrimaryGroupViewV1List;
	}

	/**
	 * Copies the group's names together with the combo's UID and parent cluster UID into one view
	 * entry; the remote name is set only when present.
	 */
	private RCPrimaryGroupViewWrapperV1 setGroupCombos(TPDRemoteCopyGroup remoteCopyGroup, TPDRemoteCopyGroupCombo groupCombo) {
		RCPrimaryGroupViewWrapperV1 groupViewV1 = new RCPrimaryGroupViewWrapperV1();
		if (null != remoteCopyGroup.getRemoteName()) {
			groupViewV1.setRemoteName(remoteCopyGroup.getRemoteName());
		}
		// The group name may be null here when the secondary branch accepted the group for its
		// remote name alone.
		groupViewV1.setGroupName(remoteCopyGroup.getName());
		groupViewV1.setGroupUID(groupCombo.getUID());
		groupViewV1.setClusterUID(groupCombo.getParentUID());
		return groupViewV1;
	}

	/**
	 * filter group combo based on user' domain privileges
	 */
	private List<TPDRemoteCopyGroupCombo> filterCombosByDomain(URI baseURI, String sessionToken,
			List<TPDRemoteCopyGroupCombo> unfiltered) {
		// Keeps combos whose groups on selected systems sit in domains the session may access;
		// sides on unselected systems are never checked.
		List<TPDRemoteCopyGroupCombo> filtered = new ArrayList<TPDRemoteCopyGroupCombo>();

		// obtain authorized groups based on system and domain
		Set<String> systemWWNs = new HashSet<String>();
		Map<String, Set<String>> domainMap = new HashMap<String, Set<String>>();

		// A null input gives null and an empty input gives an empty list, both returned before any
		// session lookup is made.
		if (unfiltered == null) {
			return null;
		}
		if (unfiltered.isEmpty()) {
			return filtered;
		}

		// Collects the system WWN of every side so the domain lookup below runs once per system
		// instead of once per group; secondary2 is added only when the combo has one.
		for (TPDRemoteCopyGroupCombo combo : unfiltered) {
			systemWWNs.add(combo.getPrimaryArrayUID());
			systemWWNs.add(combo.getSecondary1ArrayUID());
			if (combo.getSecondary2ArrayUID() != null) {
				systemWWNs.add(combo.getSecondary2ArrayUID());
			}
		}

		// get selected systems
		Set<String> selectedSystemWWNs = new HashSet<>();
		// If the selected systems cannot be fetched, the error is logged and the set stays empty;
		// then no side counts as selected, and every combo passes the filter.
		try {
			Collection<String> selectedSystems = SessionCommunicator.getAccessibleSystems(baseURI, sessionToken, true);
			selectedSystemWWNs.addAll(selectedSystems);
		} catch (BaseException be) {
			log.error("Failed to get selected systems", new Object[] { be.getMessage() });
		}

		// A failed domain lookup is logged and leaves that WWN out of domainMap; groupDomainMatch
		// then returns false for groups on that system, which hides their combos when the system
		// is selected.
		for (Iterator<String> it = systemWWNs.iterator(); it.hasNext();) {
			String systemWWN = it.next();
			try {
				Set<String> systemDomains = SessionCommunicator.getAccessibleDomains(baseURI, sessionToken, systemWWN);
				domainMap.put(systemWWN, systemDomains);
			} catch (BaseException be) {
				log.error("Failed to look up domains for systemWWN %s: %s",
						new Object[] { systemWWN, be.getMessage() });
			}
		}

        // Each side is checked only while match is still true. Example: primary on selected system
        // A with a domain in A's set, and secondary1 on unselected B; the combo stays visible. If
        // B were selected and secondary1's domain were not in B's set, it would be hidden.
        for (TPDRemoteCopyGroupCombo combo : unfiltered) {

            //Default to true (visible) unless one of the sides is not a match (then invisible).
            boolean match = true;

            //If there is not a primary group, this will return true (group is visible).
            //If there is a primary group on a selected system but user domain permissions
            //  do not include the domain assigned to the group, return false (group is not visible).
            if (combo.getPrimary() != null) {

                if (selectedSystemWWNs.contains(combo.getPrimaryArrayUID()) && !groupDomainMatch(combo.getPrimary(), domainMap)) {
                    match = false;
                }
            }

            //The secondary1 group is only checked while the combo is still visible
            //  (no primary group exists or the primary group matched).
            //If there is a secondary1 group on a selected system and user domain permissions
            //  do not include the domain assigned to the secondary group, return false (group is not visible).
            if (combo.getSecondary1() != null) {
                if (selectedSystemWWNs.contains(combo.getSecondary1ArrayUID()) && match
                        && !groupDomainMatch(combo.getSecondary1(), domainMap)) {
                    match = false;
                }
            }


            //Behaves exactly like secondary1, checked after secondary1 so both can be validated.
            if (combo.getSecondary2() != null) {
                if (selectedSystemWWNs.contains(combo.getSecondary2ArrayUID()) && match
                        && !groupDomainMatch(combo.getSecondary2(), domainMap)) {
                    match = false;
                }
            }

            if (match) {
                filtered.add(combo);
            }
        }

        return filtered;
    }

    /**
     * Looks up the domains allowed on the group's own array UID; without an entry the answer is
     * false, otherwise FilterUtil.isPartOf decides from the group's domain.
     */
    private boolean groupDomainMatch(TPDRemoteCopyGroup group, Map<String, Set<String>> accessibleDomainMap) {
        boolean isMatch = false;
        Set<String> accessibleDomains = accessibleDomainMap.get(group.getArrayUID());

        if (accessibleDomains != null) {
            isMatch = FilterUtil.isPartOf(group.getDomain(), accessibleDomains);
        }

        return isMatch;
    }

    /**
     * Returns the volumes of a combo through its view wrapper, provided the combo exists and the
     * relevant group can be found.
     */
    @Override
    public List<RCGroupComboVolumeV1> getRCGroupComboVolumes(URI reqBaseURI, String sessionToken, String clusterUID,
                                                             String groupComboID, CapacityUnit volumeCapacityUnit, Boolean isEdit)
            throws BaseException {

        RemoteCopyUtil.authorizeGroupComboAccess(reqBaseURI, sessionToken, clusterUID, groupComboID);
        TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) rcMgr.getObject(groupComboID);
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
        TPDRemoteCopyGroup rcgroup = null;

        if (combo == null) {
            return Collections.emptyList();
        }
        // isEdit is a Boolean that is unboxed here, so callers must pass a non-null value. Edit
        // mode uses the acting primary and create mode the original source.
        if (isEdit) {
            rcgroup = RemoteCopyUtil.getActingPrimaryGroup(combo);
        } else {
            rcgroup = combo.findOriginalSource();
        }

        // The chosen group only acts as a gate; when it is missing the result is empty, otherwise
        // the volumes come from the wrapper regardless of which group was found.
        if (rcgroup == null) {
            return Collections.emptyList();
        }
        // Built without base URI and token, unlike the other wrapper constructions in this file.
        RCViewGroupComboWrapperV1 wrapper = new RCViewGroupComboWrapperV1(combo, cluster, volumeCapacityUnit);

        return wrapper.getRCVolumes();
    }

    /**
     * Returns the volumes on the target side of the combo's original source group, through
     * VolumeCommunicator.
     */
    @Override
    public List<RCGroupComboTargetVolumeV1> getRCGroupComboTargetVolumes(URI reqBaseURI, String sessionToken,
                                                                         String clusterUID, String groupComboID, boolean remote) throws BaseException {
        RemoteCopyUtil.authorizeGroupComboAccess(reqBaseURI, sessionToken, clusterUID, groupComboID);
        TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) rcMgr.getObject(groupComboID);
        if (combo == null) {
            return Collections.emptyList();
        }
        TPDRemoteCopyGroup rcgroup = combo.findOriginalSource();
        List<RCGroupComboTargetVolumeV1> gcWrappers = new ArrayList<>();
        if (rcgroup == null) {
            return Collections.emptyList();
        }
        List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
        // A null target list counts as zero targets, so it falls into the wrong-count checks below
        // and yields an empty list.
        int size = targets == null ? 0 : targets.size();
        List<RemoteCopyVolumesV1> response = new ArrayList<>();
        // Synchronous long distance groups must have exactly two targets and all others exactly
        // one; any other count yields an empty list rather than an error.
        if (rcgroup.isSynchronousLongDistance()) {
            if (size != 2) {
                return Collections.emptyList();
            }
            for (TPDRemoteCopyGroupTarget trgt : targets) {
                List<TPDBaseObject> vvs = trgt.getVolumes();
                getRCTargetVolumes(reqBaseURI, sessionToken, vvs, remote, response);
                // In local mode only the first target's volumes are queried, because the volumes
                // are looked up by their local names; in remote mode both targets append to the
                // same response list.
                if (!remote) {
                    break;
                }
            }
        } else {
            if (size != 1) {
                return Collections.emptyList();
            }
            TPDRemoteCopyGroupTarget target = targets.get(0);
            List<TPDBaseObject> vvs = target.getVolumes();
            getRCTargetVolumes(reqBaseURI, sessionToken, vvs, remote, response);
        }
        // Every volume returned by the communicator, across all targets, is wrapped in the order
        // received.
        for (RemoteCopyVolumesV1 rcVolume : response) {
            gcWrappers.add(new RCGroupComboTargetVolumeWrapperV1(rcVolume));
        }
        return gcWrappers;
    }

    /**
     * Builds a list of volume names and a list of distinct system names from the group volumes,
     * queries VolumeCommunicator once, and appends the results to response.
     */
    private void getRCTargetVolumes(URI reqBaseURI, String sessionToken, List<TPDBaseObject> vvs, boolean remote,
                                    List<RemoteCopyVolumesV1> response) throws BaseException {
        String arrayName = null;
        List<String> vvNames = new ArrayList<>();
        List<String> targetNames = new ArrayList<>();
        if (vvs != null) {
            for (TPDBaseObject vv : vvs) {
                TPDRemoteCopyGroupVolume rcVolume = (TPDRemoteCopyGroupVolume) vv;
                arrayName = null;
                // Remote mode uses each volume's remote name and target system name; local mode
                // uses its own name and the name of its own array. Example: local volumes v1 and
                // v2 on system X give vvNames [v1, v2] and targetNames [X].
                if(remote) {
                    vvNames.add(rcVolume.getRemoteName());
                    arrayName = rcVolume.getTargetSystemName();
                } else {
                    vvNames.add(rcVolume.getName());
                    arrayName = TPDApi.getInstance().getArrayName(rcVolume.getArrayUID());
                }

                // targetNames keeps each system once, while vvNames keeps every volume, so the two
                // lists are not parallel.
                if (!targetNames.contains(arrayName)) {
                    targetNames.add(arrayName);
                }
            }
            // A null volume list skips the query entirely; an empty list still calls the
            // communicator, with empty name lists.
            response.addAll(VolumeCommunicator.getRCVolumes(reqBaseURI, sessionToken, vvNames, targetNames, remote));
        }
    }

    /* (non-Javadoc)
     * @see com.hp.tpd.remotecopy.uiview.logic.interfaces.RemoteCopyViewLogic#getCreateGroupData(java.net.URI, java.lang.String, boolean, java.lang.String, com.hp.tpd.share.web.wrappers.util.CapacityUnit)
     */
    @Override
    public RCGroupCreateDialogV1 getCreateGroupData(URI reqBaseURI, String sessionToken, boolean isEdit,
            String clusterUID, CapacityUnit volumeCapacityUnit) throws BaseException {
        // Passes every cluster to the dialog wrapper, which receives the session details, edit
        // flag and cluster UID for its own filtering.
        IList<TPDRemoteCopyCluster> clusterObjs = rcMgr.getClusters();
        return new RCGroupCreateDialogWrapperV1(clusterObjs, reqBaseURI, sessionToken, isEdit, clusterUID,
                volumeCapacityUnit);
    }

    /**
     * Checks run in a fixed order: system access, system existence, remote copy present, then
     * create or modify permission, with edit mode also requiring the combo to exist.
     */
    @Override
    public RCGroupTargetDialogWrapperV1 getSupportedTargets(URI reqBaseURI, String sessionToken, String systemUID,
            boolean isEdit, boolean sldChecked, String groupComboUID) throws BaseException {

        // Check if you have access to this system
        SessionCommunicator.validateSystemAccessible(reqBaseURI, sessionToken, systemUID);

        TPDStorageArray strArray = SystemUtil.getStorageArray(systemUID);
        if (strArray == null) {
            // Unknown systems and systems without remote copy both raise object-not-found errors
            // naming the system UID.
            throw ErrorsUtil.makeObjectNotFound("system", systemUID);
        }

        // Check for Remote Copy
        TPDRemoteCopy rcCopy = rcMgr.getRemoteCopy(strArray);
        if (rcCopy == null) {
            throw ErrorsUtil.makeObjectNotFound("Remote Copy", systemUID);
        }
        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getCluster(rcCopy);
        TPDRemoteCopyGroupCombo groupCombo = null;
        List<TPDBaseObject> rcTargets = null;

        boolean isAutoCreate = true;
        // Check the user's permission for the requested group operation
        if (isEdit) {
            // Edit mode checks modify permission on the system before it looks up the combo, so a
            // caller without permission gets the permission failure rather than a missing-combo
            // error.
            SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, strArray.getArrayUID(), null, null,
                    TPDOperation.RC_GROUP_MODIFY);
            groupCombo = (TPDRemoteCopyGroupCombo) rcMgr.getObject(groupComboUID);
            // In edit mode a combo UID that does not resolve gives a 400 error; in create mode
            // groupCombo stays null and is passed to the wrapper as null.
            if (groupCombo == null)
                throw new BaseException("groupCombo may not be null for: " + groupComboUID, 400)
                        .setExtendedErrorMessage("RemoteCopy.0002");
        } else {
            SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, strArray.getArrayUID(), null, null,
                    TPDOperation.RC_GROUP_CREATE);
        }

        // Targets come from the system's remote copy object, and the wrapper receives them
        // together with the cluster, the system and the sldChecked flag.
        List<TPDRemoteCopyTarget> targets = rcCopy.getTargets(true);

        return new RCGroupTargetDialogWrapperV1(reqBaseURI, sessionToken, cluster, rcCopy, strArray, targets,
                groupCombo, isEdit, sldChecked);
    }

    /**
	 * get remote copy cluster overview
	 */
	@Override
	public RCClusterOverviewV1 getClusterOverview(URI reqBaseURI, String sessionToken, String clusterUID)
			throws BaseException {

		// Cluster access is checked before the lookup, and the wrapper is built from whatever
		// object the manager returns for the UID.
		RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);

		TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
		return new RCClusterOverviewWrapperV1(cluster);
	}

	/**
	 * Retrieves the cpg for the given system UID and Target domains (if any)
     */
	@Override
	public List<RCGroupCpgV1> getSystemCpgs(URI reqBaseURI, String sessionToken, String systemUID, String domain)
			throws BaseException {
		// Lists the CPGs of one system whose domain matches the requested domain, each wrapped for
		// the group dialog.
		List<RCGroupCpgV1> rcCpgs = new ArrayList<>();
		if (systemUID == null) {
			// A null system UID gives a 400 error before any lookup is made.
			throw new BaseException("System UID may not be null", 400)
					.setExtendedErrorMessage("RemoteCopy.0002");
		}

		TPDStorageArray array = SystemUtil.getStorageArray(systemUID);
		// A system the storage array lookup does not know gives a 400 error, which is also raised
		// when the system is not connected and selected.
		if (array == null) {
			throw new BaseException(
					"Cannot perform this operation. Source and Backup system in the configuration must be connected and selected in the system selector.",
					400).setExtendedErrorMessage("RemoteCopy.0043");
		}

        List<CpgV1> cpgs = CpgCommunicator.getSystemCpgs(reqBaseURI, sessionToken, systemUID);

        /*Filter CPG List based on domains for Domain User case*/
        for (CpgV1 cpg : cpgs) {
            // Two TPDStringUtil comparisons of the requested domain against the CPG's domain are
            // made; passing either one keeps the CPG.
            if ((TPDStringUtil.nullOrEmptyTrimEquals(domain, cpg.getDomain()) || TPDStringUtil.nonNullEqualsIgnoreCase(domain, cpg.getDomain()))) {
                RCGroupCpgWrapperV1 wrapper = new RCGroupCpgWrapperV1(cpg);
                rcCpgs.add(wrapper);
            }
        }
		return rcCpgs;
	}



	/**
	 * Gets the information of multiple remote copy groups for deletion.
	 */
	@Override
	public RCGroupMultipleDeleteInfoV1 getDialogDataForGroupsDelete(URI reqBaseURI, String sessionToken, List<String> groupComboUids,
			CapacityUnit volumeCapacityUnit) throws BaseException {
		// Produces one entry per requested UID, in request order, even when the combo no longer
		// exists.
		RCGroupMultipleDeleteInfoWrapperV1 deleteInfo = new RCGroupMultipleDeleteInfoWrapperV1();
		for (String groupComboUid : groupComboUids) {
			TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) rcMgr.getObject(groupComboUid);
			RCViewGroupComboWrapperV1 comboWrapper = null;
			String clusterUid = null;

			// For a missing combo, clusterUid stays null and no wrapper is built;
			// getAuthGroupCombo then throws for the missing combo, so the entry is marked
			// inhibited under the raw UID.
			if (combo != null) {
				clusterUid = combo.getParentUID();
				TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUid);
				comboWrapper = new RCViewGroupComboWrapperV1(combo, cluster, volumeCapacityUnit, reqBaseURI, sessionToken);
			}

			RCGroupDeleteInfoWrapperV1 info = new RCGroupDeleteInfoWrapperV1();
			info.setGroupComboUid(groupComboUid);

			try {
				// Check if group operation is authorized or not
				getAuthGroupCombo(reqBaseURI, sessionToken, clusterUid, groupComboUid, TPDOperation.RC_GROUP_REMOVE, true, true, volumeCapacityUnit);
				info.setHasDeleteInhibitor(false);
			} catch (BaseException be) {
				OperationDeniedInfoWrapperV1 deniedInfo = new OperationDeniedInfoWrapperV1(combo != null ? combo.getDisplayName() : groupComboUid);
				deniedInfo.setLocalizedReason(be.getExtendedErrorMessage().getLocalizedMessage());
				info.setDeniedInfo(deniedInfo);
				info.setHasDeleteInhibitor(true);
			}

			// Descriptive fields are filled only when the combo was found, so entries for missing
			// combos carry just the UID and the denial.
			if (comboWrapper != null) {
				info.setGroupComboName(comboWrapper.getName());
				info.setStatus(comboWrapper.getAtlasStatus());
				info.setClusterName(comboWrapper.getClusterName());
				info.setClusterUid(comboWrapper.getClusterUID());
				info.setTargetName(comboWrapper.getTargetName());
				info.setSld(comboWrapper.isSyncLongDistance());
			}
			deleteInfo.addGroupDeleteInfo(info);
		}
		return deleteInfo;
	}

	/**
	 * Gets the information of all selected remote copy groups for a disaster recovery operation.
	 */
	@Override
	public RCGroupMultipleDRInfoWrapperV1 getDialogDataForGroupsDR(URI reqBaseURI, String sessionToken, List<String> groupComboUids, TPDOperation operation, CapacityUnit volumeCapacityUnit)
			throws BaseException {
		// Like the delete dialog, but the authorization flags and the reported target names depend
		// on which disaster recovery operation is requested.
		RCGroupMultipleDRInfoWrapperV1 rcDRInfo = new RCGroupMultipleDRInfoWrapperV1();
		String clusterId = null;
		String sourceName = null;
		String backupName = null;

		for (String groupComboUid : groupComboUids) {
			TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) rcMgr.getObject(groupComboUid);
			RCViewGroupComboWrapperV1 comboWrapper = null;
			String clusterUid = null;

			if (combo != null) {
				clusterUid = combo.getParentUID();
				TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUid);
				comboWrapper = new RCViewGroupComboWrapperV1(combo, cluster, volumeCapacityUnit, reqBaseURI,
						sessionToken);
			}

			RCGroupDRInfoWrapperV1 info = new RCGroupDRInfoWrapperV1();
			info.setGroupComboUid(groupComboUid);

			// Failover checks the backup or acting-primary side and skips the all-systems checks;
			// every other operation checks the source side and all systems.
			boolean checkSource = true;
			boolean checkAllSystems = true;
			if (operation == TPDOperation.RC_GROUP_FAILOVER) {
				checkSource = false;
				checkAllSystems = false;
			}

			try {
				// Check if group operation is authorized or not
				getAuthGroupCombo(reqBaseURI, sessionToken, clusterUid, groupComboUid, operation, checkSource, checkAllSystems, volumeCapacityUnit);
				info.setHasDRInhibitor(false);
			} catch (BaseException be) {
				OperationDeniedInfoWrapperV1 deniedInfo = new OperationDeniedInfoWrapperV1(combo != null ? combo.getDisplayName() : groupComboUid);
				deniedInfo.setLocalizedReason(be.getExtendedErrorMessage().getLocalizedMessage());
				info.setDeniedInfo(deniedInfo);
				info.setHasDRInhibitor(true);
			}

			if (comboWrapper != null) {
				info.setGroupComboName(comboWrapper.getName());
				info.setStatus(comboWrapper.getAtlasStatus());
				info.setClusterName(comboWrapper.getClusterName());
				info.setClusterUid(comboWrapper.getClusterUID());
				// Failover reports the failover action targets; every other operation reports the
				// combo's ordinary target name.
				if (operation != TPDOperation.RC_GROUP_FAILOVER) {
					info.setTargetName(comboWrapper.getTargetName());
				} else {
					info.setTargetName(comboWrapper.getFailoverActionTargets());
				}
				info.setSld(comboWrapper.isSyncLongDistance());
				info.setStateDR(comboWrapper.getStateDR());
				info.setSourceSystemName(comboWrapper.getSourceSystemName());
				info.setWritableLUNs(comboWrapper.getWritableLUNs());
				info.setBackupSystemName(comboWrapper.getBackupSystemName());

				// The synchronous target name comes from the first SYNC-mode target, when there is
				// one.
				List<TPDRemoteCopyGroupTarget> targets = comboWrapper.getTargets(TPDRemoteCopyMode.SYNC);
				if (targets != null && !targets.isEmpty()) {
					TPDRemoteCopyGroupTarget target = targets.get(0);
					info.setSyncTargetName(target.getName());
				}
			}
			rcDRInfo.addGroupDRInfo(info);
		}
		return rcDRInfo;
	}

	/**
	 * Gets the information of all selected remote copy groups for group operation.
	 */
	@Override
	public RCGroupMultipleGroupOpInfoWrapperV1 getDialogDataForGroupsOperation(URI reqBaseURI, String sessionToken, List<String> groupComboUids, TPDOperation operation, CapacityUnit volumeCapacityUnit)
			throws BaseException {
		// Like the delete and disaster recovery dialogs, but every operation checks the source
		// side and all systems, and the entries carry the sync, start and stop action targets.
		RCGroupMultipleGroupOpInfoWrapperV1 rcOpInfo = new RCGroupMultipleGroupOpInfoWrapperV1();
		// Runs before the loop and outside any try block, so a failure here rejects the whole
		// request, whereas per-combo authorization failures below only mark their entry.
		RemoteCopyUtil.validateMultipleSelectionForGroupOperation(reqBaseURI, sessionToken, volumeCapacityUnit, groupComboUids);

		for (String groupComboUid : groupComboUids) {
			TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) rcMgr.getObject(groupComboUid);
			RCViewGroupComboWrapperV1 comboWrapper = null;
			String clusterUid = null;

			if (combo != null) {
				clusterUid = combo.getParentUID();
				TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUid);
				comboWrapper = new RCViewGroupComboWrapperV1(combo, cluster, volumeCapacityUnit, reqBaseURI,
						sessionToken);
			}

			RCGroupOpInfoWrapperV1 info = new RCGroupOpInfoWrapperV1();
			info.setGroupComboUid(groupComboUid);

			try {
				// Check if group operation is authorized or not
				getAuthGroupCombo(reqBaseURI, sessionToken, clusterUid, groupComboUid, operation, true, true, volumeCapacityUnit);
				info.setHasGroupOpInhibitor(false);
			} catch (BaseException be) {
				OperationDeniedInfoWrapperV1 deniedInfo = new OperationDeniedInfoWrapperV1(combo != null ? combo.getDisplayName() : groupComboUid);
				deniedInfo.setLocalizedReason(be.getExtendedErrorMessage().getLocalizedMessage());
				info.setDeniedInfo(deniedInfo);
				info.setHasGroupOpInhibitor(true);
			}

			if (comboWrapper != null) {
				info.setGroupComboName(comboWrapper.getName());
				info.setStatus(comboWrapper.getAtlasStatus());
				info.setClusterName(comboWrapper.getClusterName());
				info.setClusterUid(comboWrapper.getClusterUID());
				info.setTargetName(comboWrapper.getTargetName());

				info.setSld(comboWrapper.isSyncLongDistance());
				info.setStateDR(comboWrapper.getStateDR());
				info.setSourceSystemName(comboWrapper.getSourceSystemName());
				info.setWritableLUNs(comboWrapper.getWritableLUNs());
				info.setBackupSystemName(comboWrapper.getBackupSystemName());

				info.setSyncActionTargets(comboWrapper.getSyncActionTargets());
				info.setStartActionTargets(comboWrapper.getStartActionTargets());
				info.setStopActionTargets(comboWrapper.getStopActionTargets());
			}
			rcOpInfo.addGroupOpInfo(info);
		}
		return rcOpInfo;
	}

	/**
	 * Authorizes one operation on one combo and returns its view, or throws a 403 BaseException.
	 * Checks run in this order: combo exists and is not busy, roles are assigned, systems are
	 * authorized, then the state rules are applied.
	 */
	@Override
	public RCViewGroupComboV1 getAuthGroupCombo(URI reqBaseURI, String sessionToken, String clusterUID,
			String groupComboUID, TPDOperation op, boolean checkSource, boolean checkAllSystems, CapacityUnit volumeCapacityUnit)
			throws BaseException {	
		// The cluster is fetched through a fresh manager; it is used only for
		// authorizeAllClusterAccess calls, while the returned view looks the cluster up again by
		// clusterUID.
		TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) TPDApi.getInstance().getRemoteCopyManager()
				.getObject(clusterUID);
		TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo) rcMgr.getObject(groupComboUID);

		if (combo == null)
			throw new BaseException("Group combo not found for UID :" + groupComboUID, 403)
					.setExtendedErrorMessage("SharedUtil.0031");

		// Running disaster recovery tasks, or a recovery in progress, block every operation,
		// including those that do not change the disaster recovery state.
		if (combo.isAnyDisasterRecoveryTasks() || combo.isRecoverInProgress()) {
			throw new BaseException("Cannot perform this operation on the selected group. Group might have disaster recovery tasks already running.", 403).setExtendedErrorMessage("RemoteCopy.0048");
		}

		// Failover is additionally refused while any remote copy tasks are running.
		if (op == TPDOperation.RC_GROUP_FAILOVER) {
			if (combo.isAnyRemoteCopyTasks())
				throw new BaseException(
						"Cannot perform this operation on the selected group. Group might have sync tasks already running.",
						403).setExtendedErrorMessage("RemoteCopy.0049");
		}

		// A shadow combo accepts only the create operation.
		if (op != TPDOperation.RC_GROUP_CREATE && combo.isShadowObject()) {
			throw new BaseException(
					"Cannot perform this operation on the selected group. The group is being created.",
					403).setExtendedErrorMessage("RemoteCopy.0108");
		}

		TPDRemoteCopyGroup rcGroup = null;
		TPDRemoteCopyGroup source = null;
		TPDRemoteCopyGroup backup_ActingPrimary = null;
		TPDRemoteCopyGroup secondaryBackup = null;

		// Assigns the source and backup roles. Without synchronous long distance, the primary is
		// the source exactly when isPrimaryTheSource says so. Example: primary null and secondary1
		// not a natural source; isPrimaryTheSource returns true, so source is the null primary and
		// backup is secondary1.
		if (!combo.isSynchronousLongDistance()) {
			if (isPrimaryTheSource(combo.getPrimary(), combo.getSecondary1(), null)) {
				source = combo.getPrimary();
				backup_ActingPrimary = combo.getSecondary1();
			} else {
				source = combo.getSecondary1();
				backup_ActingPrimary = combo.getPrimary();
			}
		} else {
			// Tries each of the three groups as the source in turn; if none matches, source,
			// backup_ActingPrimary and secondaryBackup all stay null and the null check below
			// rejects the request.
			if (isPrimaryTheSource(combo.getPrimary(), combo.getSecondary1(), combo.getSecondary2())) {
				source = combo.getPrimary();
				backup_ActingPrimary = combo.getSecondary1();
				secondaryBackup = combo.getSecondary2();
			} else if (isPrimaryTheSource(combo.getSecondary1(), combo.getSecondary2(), combo.getPrimary())) {
				source = combo.getSecondary1();
				backup_ActingPrimary = combo.getPrimary();
				secondaryBackup = combo.getSecondary2();
			} else if (isPrimaryTheSource(combo.getSecondary2(), combo.getPrimary(), combo.getSecondary1())) {
				source = combo.getSecondary2();
				backup_ActingPrimary = combo.getPrimary();
				secondaryBackup = combo.getSecondary1();
			}
		}

		// checkSource selects which role is authorized when checkAllSystems is false; delete and
		// the ordinary group operations pass true, while failover passes false.
		if (checkSource) {
			rcGroup = source;
		} else {
			rcGroup = backup_ActingPrimary;
		}

		// With nothing to authorize, the request is refused; failover gets its own message and
		// code, other operations a generic one.
		if (rcGroup == null && secondaryBackup == null) {
			if (op == TPDOperation.RC_GROUP_FAILOVER) {
				throw new BaseException(
						"Cannot perform Failover operation. Secondary system must be connected and selected in the system selector.",
						403).setExtendedErrorMessage("RemoteCopy.0007");
			}
			throw new BaseException(
					"Cannot perform this operation. Source and Backup system in the configuration must be connected and selected in the system selector.",
					403).setExtendedErrorMessage("RemoteCopy.0043");
		} else if (checkAllSystems) {
			// For synchronous long distance the source must pass. A backup failure is tolerated
			// unless that group has the primary role. A secondaryBackup failure is tolerated only
			// when a backup already passed and secondaryBackup is not primary-role. Example:
			// backup fails while secondary-role, then secondaryBackup fails; the request is
			// refused.
			if (combo.isSynchronousLongDistance()) {
				if (source == null)
					throw new BaseException(
							"Cannot perform this operation. Source and Backup system in the configuration must be connected with required user privilege and selected in the system selector.",
							403).setExtendedErrorMessage("RemoteCopy.0043");

				try {
					RemoteCopyUtil.authorizeAllClusterAccess(reqBaseURI, sessionToken, cluster, source);
					checkUserPermission(reqBaseURI, sessionToken, combo, source, op);
					boolean isAnyBackupAuthorize = false;
					if (backup_ActingPrimary != null) {
						try {
							RemoteCopyUtil.authorizeAllClusterAccess(reqBaseURI, sessionToken, cluster,
									backup_ActingPrimary);
							checkUserPermission(reqBaseURI, sessionToken, combo, backup_ActingPrimary, op);
							isAnyBackupAuthorize = true;
						} catch (BaseException ex) {
							if (backup_ActingPrimary.isPrimaryRole())
								throw ex;
							else
								isAnyBackupAuthorize = false;
						}
					}
					if (secondaryBackup != null) {
						try {
							RemoteCopyUtil.authorizeAllClusterAccess(reqBaseURI, sessionToken, cluster, secondaryBackup);
							checkUserPermission(reqBaseURI, sessionToken, combo, secondaryBackup, op);
							isAnyBackupAuthorize = true;
						} catch (BaseException ex) {
							if (isAnyBackupAuthorize) {
								if (secondaryBackup.isPrimaryRole())
									throw ex;
							} else {
								throw ex;
							}
						}
					} else {
						// When there is no second backup, a modify is refused even if the source
						// and backup passed.
						if (op == TPDOperation.RC_GROUP_MODIFY && (secondaryBackup == null || backup_ActingPrimary == null)) {
							throw new BaseException(
									"Cannot perform this operation. Source and Backup system in the configuration must be connected with required user privilege and selected in the system selector.",
									403).setExtendedErrorMessage("RemoteCopy.0043");
						}
					}

				} catch (BaseException e) {
					throw new BaseException(
							"Cannot perform this operation. Source and Backup system in the configuration must be connected with required user privilege and selected in the system selector.",
							403).setExtendedErrorMessage("RemoteCopy.0043");
				}

			} else {
				// Without synchronous long distance, both the source and the backup must exist and
				// pass the cluster access and permission checks.
				if (source == null || backup_ActingPrimary == null) {
					throw new BaseException(
							"Cannot perform this operation. Source and Backup system in the configuration must be connected with required user privilege and selected in the system selector.",
							403).setExtendedErrorMessage("RemoteCopy.0043");
				}
				try {
					RemoteCopyUtil.authorizeAllClusterAccess(reqBaseURI, sessionToken, cluster, source);
					checkUserPermission(reqBaseURI, sessionToken, combo, source, op);
					RemoteCopyUtil.authorizeAllClusterAccess(reqBaseURI, sessionToken, cluster, backup_ActingPrimary);
					checkUserPermission(reqBaseURI, sessionToken, combo, backup_ActingPrimary, op);
				} catch (BaseException e) {
					throw new BaseException(
							"Cannot perform this operation. Source and Backup system in the configuration must be connected with required user privilege and selected in the system selector.",
							403).setExtendedErrorMessage("RemoteCopy.0043");

				}
			}
		} else {
			// Only the role chosen by checkSource is authorized, and its exceptions propagate
			// unchanged. secondaryBackup is always null without synchronous long distance, so
			// passing the null check above means rcGroup is set.
			if (!combo.isSynchronousLongDistance()) {
				RemoteCopyUtil.authorizeAllClusterAccess(reqBaseURI, sessionToken, cluster, rcGroup);
				checkUserPermission(reqBaseURI, sessionToken, combo, rcGroup, op);
			} else {
				// At least one of rcGroup and secondaryBackup must pass. Failures are otherwise
				// swallowed, except that a reverse operation rethrows when the failing group has
				// the secondary role.
				boolean isAnyBackupSystemAuthorize = false;
				try {
					if (rcGroup != null) {
						RemoteCopyUtil.authorizeAllClusterAccess(reqBaseURI, sessionToken, cluster, rcGroup);
						checkUserPermission(reqBaseURI, sessionToken, combo, rcGroup, op);
						isAnyBackupSystemAuthorize = true;
					}
				} catch (BaseException ex) {
					if (op == TPDOperation.RC_GROUP_REVERSE) {
						if (rcGroup.isSecondaryRole())
							throw ex;
					}
				}

				try {
					if (secondaryBackup != null) {
						RemoteCopyUtil.authorizeAllClusterAccess(reqBaseURI, sessionToken, cluster, secondaryBackup);
						checkUserPermission(reqBaseURI, sessionToken, combo, secondaryBackup, op);
						isAnyBackupSystemAuthorize = true;
					}
				} catch (BaseException ex) {
					if (op == TPDOperation.RC_GROUP_REVERSE) {
						if (secondaryBackup.isSecondaryRole())
							throw ex;
					}
				}
				// Neither candidate passed, so the failover-style refusal is raised whatever the
				// operation.
				if (!isAnyBackupSystemAuthorize) {
					throw new BaseException(
							"Cannot perform Failover operation. Secondary system must be connected and selected in the system selector.",
							403).setExtendedErrorMessage("RemoteCopy.0007");
				}
			}
		}

		boolean autoFailover = true;

		// State rules run only after authorization; specific violations throw from inside the
		// call, and a plain false becomes the generic state-or-links error here.
		if (!isOperationAllowedOnGroupCombo(reqBaseURI, sessionToken, combo, op))
			throw new BaseException(
					"Cannot perform this operation on the selected group. Either incorrect group state or remote copy links are down.",
					403).setExtendedErrorMessage("RemoteCopy.0047");

		// Switchover alone computes auto-failover availability from the primary and secondary1
		// groups and their arrays, and uses the wrapper constructor that takes that flag.
		if (op == TPDOperation.RC_GROUP_SWITCHOVER) {
			TPDStorageArray priArray = (TPDStorageArray) rcMgr.getObject(combo.getPrimaryArrayUID());
			TPDStorageArray secArray = (TPDStorageArray) rcMgr.getObject(combo.getSecondary1ArrayUID());
			autoFailover = RemoteCopyUtil.availableForAutoFailover(combo.getPrimary(), combo.getSecondary1(),
					priArray, secArray);

			return new RCViewGroupComboWrapperV1(combo, (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID),
					autoFailover, volumeCapacityUnit, reqBaseURI, sessionToken);
		} else
			return new RCViewGroupComboWrapperV1(combo, (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID),
					volumeCapacityUnit, reqBaseURI, sessionToken);
	}

	/**
	 * Checks the operation against the group's own system in the combo's domain, so one combo can
	 * pass on one system and fail on another.
	 */
	private void checkUserPermission(URI reqBaseURI, String sessionToken, TPDRemoteCopyGroupCombo combo, TPDRemoteCopyGroup rcGroup, TPDOperation op) throws BaseException {
		String domainName = combo.getDomain();
		String systemWWN = rcGroup.getArrayUID();
		SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, domainName, null, op);
	}

	/**
	 * Applies the state rules for each operation. Specific violations throw with their own codes;
	 * otherwise the combo's own allowed flag is returned. Start, stop and sync read the acting
	 * primary, so they need one to exist.
	 */
	private boolean isOperationAllowedOnGroupCombo(URI reqBaseURI, String sessionToken, TPDRemoteCopyGroupCombo combo,
			TPDOperation op) throws BaseException {
		TPDDisasterRecoveryState drState = combo.getDisasterRecoveryState();
		TPDRemoteCopyGroup actingPrimary = RemoteCopyUtil.getActingPrimaryGroup(combo);
		boolean isAllowed = false;

		switch (op) {
		case RC_GROUP_MODIFY:
			if (drState == TPDDisasterRecoveryState.FAILOVER || drState == TPDDisasterRecoveryState.RECOVER) {
				throw new BaseException(
						"Cannot perform this operation on the selected group. Edit is not allowed when DR state is failover/recover.",
						403).setExtendedErrorMessage("RemoteCopy.0068");
			}
			isAllowed = combo.isEditAllowed();
			break;

		case RC_GROUP_REMOVE:
			if (drState == TPDDisasterRecoveryState.FAILOVER) {
				throw new BaseException("Delete is not allowed when DR state is failover.", 403)
						.setExtendedErrorMessage("RemoteCopy.0069");
			}
			isAllowed = combo.isRemoveAllowed();
			break;

		// In failover, start is refused unless the group uses synchronous long distance; for a
		// synchronous long distance group that has a primary-primary reversed group, that group
		// must be stopped on all its targets.
		case RC_GROUP_START:
			if (drState == TPDDisasterRecoveryState.FAILOVER) {
				if (!combo.isSynchronousLongDistance())
					throw new BaseException("Start is not allowed when DR state is failover.",
							403).setExtendedErrorMessage("RemoteCopy.0070");
				else if (combo.hasPrimaryPrimaryRev()) {
					TPDRemoteCopyGroup primaryRev = combo.findPrimaryRev();
					if (!primaryRev.isStoppedOnAllTargets())
						throw new BaseException("One target is failed over and the other is already started.",
								403).setExtendedErrorMessage("RemoteCopy.0099");
				}
			}
			if (actingPrimary.isStartedOnAllTargets()) {
				throw new BaseException("The group is already started.", 403)
						.setExtendedErrorMessage("RemoteCopy.0095");
			}
			if (!combo.hasVolumes()) {
				throw new BaseException("There are no volumes present in the group.", 403).setExtendedErrorMessage("RemoteCopy.0073");
			}
			isAllowed = combo.isStartAllowed();
			if (isAllowed) {
				// Even when the combo allows start, at least one target the session may start on
				// must exist, or the request is refused.
				List<String> startTargets = RemoteCopyUtil.getTargetNameForCommand(reqBaseURI, sessionToken, combo, op);
				if (null == startTargets || startTargets.isEmpty()) {
					throw new BaseException(
							"Cannot perform this operation on the selected group. No authorized target is available for start operation.",
							403).setExtendedErrorMessage("RemoteCopy.0077");
				}
			}
			break;

		case RC_GROUP_STOP:
			// A group stopped on all targets, or new on all targets, counts as not started for
			// stop.
			if (actingPrimary.isStoppedOnAllTargets() || actingPrimary.isNewOnAllTargets()) {
				throw new BaseException("The group is not started.", 403)
						.setExtendedErrorMessage("RemoteCopy.0096");
			}
			// Unlike start, the failover check for stop comes after the started check, so a
			// non-started group in failover gets the not-started error.
			if (drState == TPDDisasterRecoveryState.FAILOVER && !combo.isSynchronousLongDistance()) {
				throw new BaseException("Stop is not allowed when DR state is failover.", 403)
						.setExtendedErrorMessage("RemoteCopy.0071");
			}
			isAllowed = combo.isStopAllowed();
			if (isAllowed) {
				List<String> stopTargets = RemoteCopyUtil.getTargetNameForCommand(reqBaseURI, sessionToken, combo, op);
				if (null == stopTargets || stopTargets.isEmpty()) {
					throw new BaseException("No authorized target is available for stop operation.",
							403).setExtendedErrorMessage("RemoteCopy.0078");
				}
			}
			break;

		// Sync follows the stop pattern but treats only stopped-on-all-targets as not started, and
		// it also requires volumes.
		case RC_GROUP_SYNC:
			if (drState == TPDDisasterRecoveryState.FAILOVER && !combo.isSynchronousLongDistance()) {
				throw new BaseException("Sync is not allowed when DR state is failover.", 403).setExtendedErrorMessage("RemoteCopy.0098");
			}
			if (actingPrimary.isStoppedOnAllTargets()) {
				throw new BaseException("The group is not started.", 403)
						.setExtendedErrorMessage("RemoteCopy.0096");
			}
			if (!combo.hasVolumes()) {
				throw new BaseException("There are no volumes present in the group.", 403).setExtendedErrorMessage("RemoteCopy.0073");
			}
			isAllowed = combo.isSyncAllowed();
			if (isAllowed) {
				List<String> syncTargets = RemoteCopyUtil.getTargetNameForCommand(reqBaseURI, sessionToken, combo, op);
				if (null == syncTargets || syncTargets.isEmpty()) {
					throw new BaseException("No authorized target is available for sync operation.",
							403).setExtendedErrorMessage("RemoteCopy.0079");
				}
			}
			break;

		case RC_GROUP_FAILOVER:
			// Failover requires that not all backups are started, that the combo is not already in
			// failover, and that it has volumes, before the combo's own flag and the authorized
			// failover targets are checked.
			if (combo.isStartedOnAllBackups()) {
				throw new BaseException("The group is not stopped.", 403)
						.setExtendedErrorMessage("RemoteCopy.0097");
			}
			if (drState == TPDDisasterRecoveryState.FAILOVER) {
				throw new BaseException("Group is already in failover state.", 403)
						.setExtendedErrorMessage("RemoteCopy.0072");
			}
			if (!combo.hasVolumes()) {
				throw new BaseException("There are no volumes present in the group.", 403).setExtendedErrorMessage("RemoteCopy.0073");
			}

			isAllowed = combo.isFailoverAllowed();
			if (isAllowed) {
				List<String> failoverTargets = RemoteCopyUtil.getFailoverActionTargets(reqBaseURI, sessionToken, combo);
				if (null == failoverTargets || failoverTargets.isEmpty()) {
					throw new BaseException("No authorized target is available for failover operation.",
							403).setExtendedErrorMessage("RemoteCopy.0080");
				}
			}
			break;

		case RC_GROUP_RECOVER:
			// Recover and revert failover both require the failover state and share the same
			// message code.
			if (drState != TPDDisasterRecoveryState.FAILOVER) {
				throw new BaseException("Recover is allowed only when DR state is failover.",
						403).setExtendedErrorMessage("RemoteCopy.0074");
			}
			isAllowed = combo.isRecoverAllowed();
			break;

		case RC_GROUP_SWITCHOVER:
			// Switchover applies only to synchronous combos, whatever their disaster recovery
			// state.
			if (!combo.isSynchronous()) {
				throw new BaseException("Switchover is allowed only on synchronous groups.",
						403).setExtendedErrorMessage("RemoteCopy.0076");
			}
			isAllowed = combo.isSwitchoverAllowed();
			break;

		case RC_GROUP_RESTORE:
			// Restore is accepted only in the recover or failover state.
			if ((drState != TPDDisasterRecoveryState.RECOVER) && (drState != TPDDisasterRecoveryState.FAILOVER)) {
				throw new BaseException("Restore is allowed only when DR state is failover or recover.",
						403).setExtendedErrorMessage("RemoteCopy.0075");
			}
			isAllowed = combo.isRestoreAllowed();
			break;

		case RC_GROUP_REVERSE:
			if (drState != TPDDisasterRecoveryState.FAILOVER) {
				throw new BaseException("Revert failover is allowed only when DR state is failover.",
						403).setExtendedErrorMessage("RemoteCopy.0074");
			}

			// Synchronous long distance combos use the switch-failover flag; all others use the
			// reverse-failover flag.
			isAllowed = combo.isSynchronousLongDistance() ? combo.isSwitchFailoverAllowed()
					: combo.isReverseFailoverAllowed();
			break;

		// Operations without a case, such as create, pass without state checks.
		default:
			isAllowed = true;
			break;
		}

		return isAllowed;
	}

	/**
	 * The first non-null argument decides. The first argument answers with its own
	 * isNaturalSource; later ones answer with the negation, since if they are the source the first
	 * is not. With all three null the answer is true.
	 */
	private boolean isPrimaryTheSource(TPDRemoteCopyGroup primary, TPDRemoteCopyGroup secondary1,
			TPDRemoteCopyGroup secondary2) {
		if (primary != null) {
			return primary.isNaturalSource();
		}

		if (secondary1 != null) {
			return !secondary1.isNaturalSource();
		}

		if (secondary2 != null) {
			return !secondary2.isNaturalSource();
		}

		return true;
	}

	@Override
	public RCQuorumConfigDialogDataV1 getPeerPersistenceConfigDialogData(URI reqBaseURI, String sessionToken,
			String clusterUID) throws BaseException {

		// The cluster is authorized with no particular group, then must allow quorum witness and
		// yield at least one system pair; both refusals use the same message.
		TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
		RemoteCopyUtil.authorizeAllClusterAccess(reqBaseURI, sessionToken, cluster, null);

		if (!cluster.isQwAllowed()) {
			throw new BaseException("Quorum Witness is not supported on the selected Remote Copy configuration.",
					403).setExtendedErrorMessage("RemoteCopy.0046");
		}

		RCQuorumConfigDialogDataV1 dialogData = new RCQuorumConfigDialogDataWrapperV1(cluster);

		if (null == dialogData.getSystemPairs() || dialogData.getSystemPairs().isEmpty())
			throw new BaseException("Quorum Witness is not supported on the selected Remote Copy configuration.",
					403).setExtendedErrorMessage("RemoteCopy.0046");

		return dialogData;
	}

	/**
	 * Reports encryption as enabled only when the session may view encryption and the cached
	 * status exists and is enabled; a missing permission, a NoSuchFieldException or a null status
	 * all give false.
	 */
	private boolean isEncryptionEnabled(URI reqBaseURI, String sessionToken, TPDStorageArray array) {
		TPDSysEncryptionStatus encryptionStatus = null;
		if (SessionCommunicator.validateUserPermissions(reqBaseURI, sessionToken, array.getUID(), null, null,
				TPDOperation.CONTROL_ENCRYPTION_VIEW)) {
			try {
				encryptionStatus = TPDApi.getInstance().getArrayManager().getCachedEncryptionStatus(array.getUID());
			} catch (NoSuchFieldException e) {
				// TPDStorageArray is not found in data store/encryption is not supported.
				encryptionStatus = null;
			}
		}
		return (encryptionStatus == null || !encryptionStatus.isEnabled()) ? false : true;
	}

	/**
	 * Get a list of systems that are eligible to become part of an RCFC
	 * configuration.
	 */
	@Override
	public List<AvailSystemsV1> getAvailSystems(URI reqBaseURI, String sessionToken, TPDOperation op,
			boolean includeConfigured, JsonActionParameters<AvailSystemsConfigV1> parameters) throws BaseException {
		AvailSystemsConfigWrapperV1 systemWrapper = null;
		List<TPDBaseObject> selArrays = new ArrayList<TPDBaseObject>();
		List<AvailSystemsV1> availSystems = new ArrayList<AvailSystemsV1>();

		Set<String> authorizedSystems = SessionCommunicator.getAuthorizedSystems(reqBaseURI, sessionToken, op);
		IList<TPDStorageArray> systems = TPDDataStore.getInstance().get(authorizedSystems);
		List<TPDBaseObject> accessibleArrays = rcMgr.getConfigurableSystems(includeConfigured, systems);
		TPDRCopyPortsMap portsMap = null;
		boolean excludeRCFC = false;

		// At least two configurable systems are needed, so zero or one gives a 403 error instead
		// of an empty list.
		if (accessibleArrays == null || accessibleArrays.size() < 2) {
			throw new BaseException(
					"Unable to create remote copy configuration. You either do not have sufficient permissions on available systems or available systems are not accessible.",
					403).setExtendedErrorMessage("RemoteCopy.0041");
		} else {
			// get the list of selected arrays
			if (parameters != null) {
				systemWrapper = (AvailSystemsConfigWrapperV1) parameters.convert(AvailSystemsConfigWrapperV1.class);
				List<String> systemIdList = systemWrapper.getSelectedSystemIds();
				excludeRCFC = systemWrapper.isExcludeRCFC();

				for (String arrayUID : systemIdList) {
					try {
						TPDBaseObject arrayObj = TPDApi.getStorageArrayByUID(arrayUID);
						selArrays.add(arrayObj);
					} catch (TPDException e) {
						/*Systems that can no longer be found are skipped.*/
					}
				}
			}

			// The ports map is computed once for all systems and shared by every wrapper, so each
			// system's ports are seen in view of the current selection.
			portsMap = rcMgr.getAvailableRCPorts(accessibleArrays, selArrays, excludeRCFC);
			for (TPDBaseObject array : accessibleArrays) {
				AvailSystemsV1 wrapper = new AvailSystemsWrapperV1((TPDStorageArray) array, portsMap);
				wrapper.setEncrypted(isEncryptionEnabled(reqBaseURI, sessionToken, (TPDStorageArray) array));
				availSystems.add(wrapper);
			}

		}
		return availSystems;
	}


	/**
	 * Gets dialog data for Remove Peer Persistence Configuration wizard
	 */
	@Override
	public List<RCQuorumRemoveDialogDataV1> getPeerPersistenceRemoveConfigDialogData(URI reqBaseURI,
			String sessionToken, String clusterUID) throws BaseException {
		List<RCQuorumRemoveDialogDataV1> clusterTargets = new ArrayList<>();

		TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
		RemoteCopyUtil.authorizeAllClusterAccess(reqBaseURI, sessionToken, cluster, null);

		if (!RemoteCopyUtil.hasQWConfiguration(cluster)) {
			throw new BaseException("Quorum witness is not configured on the selected remote copy cluster",
					403).setExtendedErrorMessage("RemoteCopy.0008");
		}

		List<TPDRemoteCopyTarget> targets = RemoteCopyUtil.getTargetsWithQWConfigured(cluster);

		for (TPDBaseObject targetObj : targets) {
			TPDRemoteCopyTarget target = (TPDRemoteCopyTarget) targetObj;
			clusterTargets.add(new RCQuorumRemoveDialogDataWrapperV1(cluster, target));
		}

		return clusterTargets;
	}

	/**
	 * Get a managed cluster.
	 */
    @Override    
    public RCConfigGroupsV1 getClusterGroups(URI baseUri, String sessionToken, String clusterUID)
            throws BaseException {        
    	// A missing cluster is reported as forbidden rather than not found.
    	TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
       
        if (cluster == null) {
            throw ErrorsUtil.reportObjectForbidden();
        }
     
        RCConfigGroupsV1 groupsView = new RCConfigGroupsWrapperV1(cluster);
          
        List<TPDStorageArray> selectedSystems = SystemUtil.getAccessibleArrays(baseUri, sessionToken, true);
        // The topology graph is built against the session's selected systems and attached to the
        // view before its group directionality is set from the cluster's remote copies.
        RCClusterTopologyGraphV1 graphWrapper = new RCClusterTopologyGraphWrapperV1(cluster, selectedSystems,false);  
        
        groupsView.setGraphData(graphWrapper);
        List<TPDRemoteCopy> primaryRCList = cluster.getRemoteCopies();
        graphWrapper.setGroupDirectionality(primaryRCList);
        
        return groupsView;
	}
    
    
    /**
     * Like getAvailSystems, but requires a cluster that is connected to all its systems, adds the
     * cluster's own arrays to the list, and returns the systems inside an edit wrapper.
     */
    @Override
    public RCClusterEditV1 getEditConfigAvailSystems(URI reqBaseURI, String sessionToken, TPDOperation op,
            boolean includeConfigured, JsonActionParameters<AvailSystemsConfigV1> parameters, String clusterUid)
            throws BaseException {
        AvailSystemsConfigWrapperV1 systemWrapper = null;
        List<TPDBaseObject> selArrays = new ArrayList<TPDBaseObject>();
        List<AvailSystemsV1> availSystems = new ArrayList<AvailSystemsV1>();

        Set<String> authorizedSystems = SessionCommunicator.getAuthorizedSystems(reqBaseURI, sessionToken, op);
        IList<TPDStorageArray> systems = TPDDataStore.getInstance().get(authorizedSystems);
        List<TPDBaseObject> accessibleArrays = rcMgr.getConfigurableSystems(includeConfigured, systems);
        TPDRCopyPortsMap portsMap = null;
        boolean excludeRCFC = false;

        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUid);

        if (cluster == null) {
            throw ErrorsUtil.reportObjectForbidden();
        } else if (cluster.isConnectedToAll() == false) {
            throw new BaseException(
                    "Unable to edit remote copy configuration. All the systems in the configuration are not connected.",
                    403).setExtendedErrorMessage("RemoteCopy.0051");
        } else {
            // add the arrays of the configuration
            for (String arrayUId : cluster.getArrayUIDs()) {
                // Every array of the cluster must resolve; one that does not fails the whole
                // request, unlike selected IDs, which are skipped.
                try {
                    TPDStorageArray array = TPDApi.getStorageArrayByUID(arrayUId);
                    accessibleArrays.add(array);
                } catch (TPDException e) {
                    throw new BaseException(
                            "Unable to edit remote copy configuration. All the systems in the configuration are not accessible.",
                            403).setExtendedErrorMessage("RemoteCopy.0052");
                }
            }

            if (parameters != null) {
                systemWrapper = (AvailSystemsConfigWrapperV1) parameters.convert(AvailSystemsConfigWrapperV1.class);
                List<String> systemIdList = systemWrapper.getSelectedSystemIds();
                excludeRCFC = systemWrapper.isExcludeRCFC();
                // An empty or missing selection defaults to the cluster's current arrays, so the
                // ports map reflects the existing configuration.
                if (null == systemIdList || systemIdList.isEmpty()) {
                    systemIdList = cluster.getArrayUIDs();
                }
                for (String arrayUID : systemIdList) {
                    try {
                        TPDBaseObject arrayObj = TPDApi.getStorageArrayByUID(arrayUID);
                        selArrays.add(arrayObj);
                    } catch (TPDException e) {
                        /*Systems that can no longer be found are skipped.*/
                    }
                }
            }
            // Unlike getAvailSystems, no minimum system count is enforced, since the cluster's own
            // arrays have already been added.
            portsMap = rcMgr.getAvailableRCPorts(accessibleArrays, selArrays, excludeRCFC);

            for (TPDBaseObject array : accessibleArrays) {
                AvailSystemsV1 wrapper = new AvailSystemsWrapperV1((TPDStorageArray) array, portsMap);
                wrapper.setEncrypted(isEncryptionEnabled(reqBaseURI, sessionToken, (TPDStorageArray) array));
                availSystems.add(wrapper);
            }
            RCClusterEditV1 editSystemWrapper = new RCClusterEditWrapperV1(cluster, availSystems);
            return editSystemWrapper;
        }
    }

    /**
     * Admits the edit only for an existing cluster connected to all its systems, where every
     * system passes the link-add permission check and the cluster is not synchronous long
     * distance; the wrapper gets an empty system list.
     */
    @Override
    public RCClusterEditV1 getAuthEditConfig(URI reqBaseURI, String sessionToken, TPDOperation op,
            boolean includeConfigured, String clusterUid) throws BaseException {
        List<AvailSystemsV1> availSystems = new ArrayList<AvailSystemsV1>();

        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUid);

        if (cluster == null) {
            throw ErrorsUtil.reportObjectForbidden();
        } else if (cluster.isConnectedToAll() == false) {
            throw new BaseException(
                    "Unable to edit remote copy configuration. All the systems in the configuration are not connected.",
                    403).setExtendedErrorMessage("RemoteCopy.0051");
        } else {
            try {
                // The first system that fails the permission check ends the loop, and its error is
                // replaced by a generic one about unselected systems.
                for (String arrayUId : cluster.getArrayUIDs()) {
                    SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, arrayUId, null, null,
                            TPDOperation.RC_LINK_ADD);
                }
            } catch (BaseException e) {
                throw new BaseException(
                        "Unable to edit remote copy configuration. All the systems in the configuration are not selected.",
                        403).setExtendedErrorMessage("RemoteCopy.0052");
            }

            // The synchronous long distance refusal comes after the permission checks, so a caller
            // without permission sees the permission error first.
            if (cluster.isSynchronousLongDistance()) {
                throw new BaseException(
                        "Synchronous Long Distance configuration cannot be edited.", 403)
                                .setExtendedErrorMessage("RemoteCopy.0082");
            }

            RCClusterEditV1 editSystemWrapper = new RCClusterEditWrapperV1(cluster, availSystems);
            return editSystemWrapper;
        }
    }

    @Override
    public RCClusterEditV1 getAuthAddLinksDialog(URI reqBaseURI, String sessionToken, TPDOperation op,
            boolean includeConfigured, String clusterUid) throws BaseException {
        // Same cluster, connection and link-add permission checks as getAuthEditConfig, but
        // synchronous long distance clusters are accepted.
        List<AvailSystemsV1> availSystems = new ArrayList<AvailSystemsV1>();

        TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUid);

        if (cluster == null) {
            throw ErrorsUtil.reportObjectForbidden();
        } else if (cluster.isConnectedToAll() == false) {
            throw new BaseException(
                    "Unable to edit remote copy configuration. All the systems in the configuration are not connected.",
                    403).setExtendedErrorMessage("RemoteCopy.0051");
        } else {
            try {
                for (String arrayUId : cluster.getArrayUIDs()) {
                    SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, arrayUId, null, null,
                            TPDOperation.RC_LINK_ADD);
                }
            } catch (BaseException e) {
                throw new BaseException(
                        "Unable to edit remote copy configuration. All the systems in the configuration are not selected.",
                        403).setExtendedErrorMessage("RemoteCopy.0052");
            }

            RCClusterEditV1 editSystemWrapper = new RCClusterEditWrapperV1(cluster, availSystems);
            return editSystemWrapper;
        }
    }    
    
    /**
	 * Gets the data for Remove Links dialog.
	 */
    @Override
	public RCRemoveLinksDialogV1 getDialogDataForRemoveLinks(URI baseUri, String sessionToken, String clusterUID)
			throws BaseException {
    	// A missing cluster is reported as forbidden; otherwise the dialog data comes entirely
    	// from the wrapper.
    	TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
    	
        if (cluster == null) {
            throw ErrorsUtil.reportObjectForbidden();
        }
        
        RCRemoveLinksDialogV1 dialogData = new RCRemoveLinksDialogWrapperV1(cluster);

		return dialogData;
	}

	/**
	 * Gets the data for Remove Target dialog.
	 */
    @Override
	public RCRemoveTargetDialogV1 getDialogDataForRemoveTargets(URI reqBaseURI, String sessionToken, String clusterUID)
			throws BaseException {

    	// Same pattern as the remove links dialog: forbidden for a missing cluster, otherwise the
    	// wrapper builds the data.
    	TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
        
        if (cluster == null) {
            throw ErrorsUtil.reportObjectForbidden();
        }
        
        RCRemoveTargetDialogV1 dialogData = new RCRemoveTargetDialogWrapperV1(cluster);

		return dialogData;
	}

	/**
	 * Gets the data for Edit Target dialog.
	 */
    @Override
	public RCEditTargetDialogV1 getDialogDataForEditTargets(URI reqBaseURI, String sessionToken, String clusterUID)
			throws BaseException {
       
    	TPDRemoteCopyCluster cluster = (TPDRemoteCopyCluster) rcMgr.getObject(clusterUID);
        
        if (cluster == null) {
            throw ErrorsUtil.reportObjectForbidden();
        }
        
        RCEditTargetDialogV1 dialogData = new RCEditTargetDialogWrapperV1(cluster);
		// An empty target list from the wrapper is turned into an error saying targets used by
		// started groups cannot be edited, instead of an empty dialog.
		if (dialogData.getTargets().size() == 0) {
			throw new BaseException("RCFC targets cannot be edited while they are in use by started groups.",
					403)
					.setExtendedErrorMessage("RemoteCopy.0139");
		}

		return dialogData;
	}

	@Override
	public RCManageJournalsDialogV1 getDialogDataForManageJournals(URI reqBaseURI, String sessionToken,
                                                                   CapacityUnit volumeCapacityUnit) throws BaseException {
		// Every cluster known to the manager is passed to the journal dialog wrapper, together
		// with the session details and capacity unit.
		IList<TPDRemoteCopyCluster> clusterObjs = rcMgr.getClusters();
		return new RCManageJournalsDialogWrapperV1(clusterObjs, reqBaseURI, sessionToken, volumeCapacityUnit);

	}

}
