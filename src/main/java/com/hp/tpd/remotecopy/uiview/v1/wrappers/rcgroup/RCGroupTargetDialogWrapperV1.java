/*
 * Builds the data behind the remote copy group target dialog. The constructor captures a cluster,
 * its source array, the candidate targets and, when editing, an existing group combo. The getters
 * derive everything the view shows from that state. getTargetList pairs each candidate target with
 * a storage array, a mode list from getAllowedMode and, for an existing group, the matching
 * secondary group, and wraps each pairing in the inner RCTargetListWrapperV1. Mode choices flow
 * through isModeAllowed, isModeAllowedForSLD and checkAsyncModeRestrictions, while the check*
 * helpers classify the cluster's existing groups to decide whether a secondary backup or an
 * additional target may be offered.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyOpTracker;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCManageJournalGetV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupTargetDialogV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.RCManageJournalGetWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.view.menu.RCGroupModeMenuEnum;
import com.hp.tpd.share.view.menu.RCGroupModeMenuItemV1;
import com.hp.tpd.share.view.menu.RCPeriodUnitMenuEnum;
import com.hp.tpd.share.view.menu.RCPeriodUnitMenuItemV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDArrayType;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.rc.TPDRCopyConfigType;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyJournal;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.util.TPDStringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * Equality hinges on the captured remote copy: equals compares rc, cluster and config type,
 * hashCode uses only rc, and compareTo orders instances by that hash.
 */
public class RCGroupTargetDialogWrapperV1 extends BaseGetWrapper<RCGroupTargetDialogWrapperV1> implements RCGroupTargetDialogV1
{
	/**
	 * Must be non-null: the constructor reads its config type, and most methods here dereference
	 * it without a check.
	 */
	private TPDRemoteCopyCluster cluster = null;
	/**
	 * Read once in the constructor; getAllowedMode branches on it to choose between the general
	 * rules and the one-to-N or N-to-one link-capability rules.
	 */
	private TPDRCopyConfigType type = null;
	private TPDRemoteCopy rc = null;
	private TPDStorageArray sourceArray = null;
	/**
	 * Targets of the existing primary group. It stays null when no group combo is given, which
	 * makes getTargetList list every candidate target instead of matching existing ones.
	 */
	private List<TPDRemoteCopyGroupTarget> rcTargets = null;
	/**
	 * Candidate targets supplied by the caller. They are iterated without a null check in
	 * getTargetList and checkSLDRestriction, so those paths require a non-null list.
	 */
	private List<TPDRemoteCopyTarget> targets = null;
	/**
	 * Defaults to true for creation; with a combo it is recomputed from the primary group's user
	 * CPG id.
	 */
	private boolean isAutoCreate = true;
	/**
	 * Built on the first getRCPeriodUnit call and reused afterwards.
	 */
	private Collection<RCPeriodUnitMenuItemV1> rcPeriodUnitMenu = null;
	/**
	 * Bounds reported by getMinRCPeriodUnit and getMaxRCPeriodUnit; nothing in this class checks a
	 * value against them.
	 */
	private static final int MIN = 300;
	private static final int MAX = 31536000;
	/**
	 * The three combo members are null without a combo; getTargetList attaches a secondary group
	 * to the row whose array UID matches it.
	 */
	private TPDRemoteCopyGroup secondary1Group = null;
	private TPDRemoteCopyGroup secondary2Group = null;
	private TPDRemoteCopyGroup primaryGroup = null;
	private TPDRemoteCopyGroupCombo groupCombo = null;
	/**
	 * Assigned only when a combo is given, so it stays false in create mode whatever the
	 * constructor argument was.
	 */
	private boolean isEdit;
	/**
	 * Read only in the SLD branch of isModeAllowed, where it enables the natural-backup checks for
	 * targets that have no groups yet.
	 */
	private boolean sldChecked;
	/**
	 * Request URI and session token are passed on to the permission checks in getTargetList and
	 * checkSLDRestriction.
	 */
	private URI reqBaseURI = null;
	private String sessionToken = null;
	/**
	 * Journal names are captured only when editing; getSourceAsyncJournal and
	 * getTargetAsyncJournal resolve them to journal objects.
	 */
	private String sourceAsyncJournalName = null;
	private String targetAsyncJournalName = null;

	public RCGroupTargetDialogWrapperV1(URI reqBaseURI, String sessionToken, TPDRemoteCopyCluster cluster, TPDRemoteCopy rc,
			TPDStorageArray array, List<TPDRemoteCopyTarget> targets, TPDRemoteCopyGroupCombo groupCombo, boolean isEdit,
			boolean sldChecked)
	{
	   this.rc = rc;
	   this.cluster = cluster;
	   this.type = cluster.getConfigType();
	   this.sourceArray = array;
	   this.targets = targets;
	   this.groupCombo = groupCombo;
	   this.reqBaseURI= reqBaseURI;
	   this.sessionToken = sessionToken;
	   this.sldChecked = sldChecked;
	   // Without a combo the dialog is in create mode: the groups, rcTargets and journal names
	   // stay null and isEdit stays false.
	   if(groupCombo != null)
	   {
    	   this.primaryGroup = groupCombo.getPrimary();
    	   this.secondary1Group = groupCombo.getSecondary1();
    	   this.secondary2Group = groupCombo.getSecondary2();
    	   // A negative user CPG id turns auto-create off. For example, id 0 gives true and id -1
    	   // gives false.
    	   isAutoCreate = (primaryGroup.getUserCpgId() > -1) ? true : false;
    	   rcTargets = primaryGroup.getTargets();
    	   this.isEdit = isEdit;
    	   // Only edits read the async journal names from the primary and first secondary groups.
    	   if(isEdit) {
    		   if (primaryGroup != null) this.sourceAsyncJournalName = primaryGroup.getAsyncJournalName();
    		   if (secondary1Group != null) this.targetAsyncJournalName = secondary1Group.getAsyncJournalName();
    	   }
    	}
	}

	/**
	 * One row of the dialog's target list. The class is non-static so that it can read the outer
	 * primaryGroup and sourceArray and call getMatchedJournals. rcGroupTarget and group are null
	 * for targets that are not yet in the group, and each policy getter then falls back to false
	 * or -1.
	 */
	class RCTargetListWrapperV1 implements RCTargetListV1
	{
		 private TPDStorageArray targetSystem;
		 private List<RCGroupModeMenuItemV1> modes;
		 private TPDRemoteCopyTarget target;
		 /**
		  * Placeholder that the system getters return when no array was resolved for the target.
		  */
		 private String UNKNOWN = "unknown";
		 private TPDRemoteCopyGroupTarget rcGroupTarget;
		 private TPDRemoteCopyGroup group;
		 /**
		  * True for rows that getTargetList offers as extra targets of an existing group; those
		  * rows have no group target.
		  */
		 private boolean additionalTarget;

		 public RCTargetListWrapperV1(TPDRemoteCopyTarget target, TPDStorageArray targetSystem, List<RCGroupModeMenuItemV1> modes, TPDRemoteCopyGroupTarget rcGroupTarget, TPDRemoteCopyGroup group, boolean additionalTarget)
		 {
		      this.target = target;
		      this.targetSystem = targetSystem;
		      this.modes = modes;
		      this.rcGroupTarget = rcGroupTarget;
		      this.group = group;
		      this.additionalTarget = additionalTarget;
		 }

		 @Override
		 public String getType()
		 {
		      return target.getType().getShortDescription();
		 }

		 @Override
		 public String getName()
		 {
		      return target.getName();
		 }

		 @Override
		 public String getDisplayName() {
		      // Combines the two getters. For example, name "tgt" with type short description "X"
		      // gives "tgt(X)".
		      return getName() + "(" + getType() + ")";
		 }

		 @Override
		 public String getSystemName()
		 {
		      // Falls back to the placeholder rather than failing when no array is attached.
		      if (targetSystem == null)
		           return UNKNOWN;
		      return targetSystem.getName();
		 }

		 @Override
		 public String getTargetSystemUID()
		 {
		 	 if (targetSystem == null)
				 return UNKNOWN;
			 return targetSystem.getArrayUID();
		 }

		 @Override
		 public List<RCGroupModeMenuItemV1> getAllowedModes()
		 {
		      return modes;
		 }

		 @Override
		 public boolean isQWConfigforTarget()
		 {
		     // Reads the QW configuration from the target itself, independent of any group.
		     return RemoteCopyUtil.hasQWConfiguration(target);
		 }

		@Override
		public boolean isPolAutoRecover()
		{
			// Each policy flag is false when the target is not part of the group yet.
			if (rcGroupTarget != null)
			{
				return rcGroupTarget.isPolAutoRecover();
			}
			return false;
		}

		@Override
		public boolean isPolMTPP()
		{
			if (rcGroupTarget != null)
			{
				return rcGroupTarget.isPolMTPeerPersistent();
			}
			return false;
		}

		@Override
		public boolean isPolOverPerAlert()
		{
			if (rcGroupTarget != null)
			{
				return rcGroupTarget.isPolOverPerAlert();
			}
			return false;
		}

		@Override
		public long getSyncInterval()
		{
			if (rcGroupTarget != null)
			{
				return rcGroupTarget.getSyncInterval();
			}
			// -1 signals that there is no existing group target to read an interval from;
			// getAsyncSnapFreq below uses the same convention.
			return -1;
		}

		@Override
		public long getAsyncSnapFreq()
		{
			if (rcGroupTarget != null)
			{
				return rcGroupTarget.getAsyncSnapFreq();
			}
			return -1;
		}

		@Override
		public boolean isStarted()
		{
			if (rcGroupTarget != null)
			{
				return rcGroupTarget.isStarted();
			}
			return false;
		}

		@Override
		public String getGroupName()
		{
			if(rcGroupTarget != null)
				return rcGroupTarget.getGroupName();
			return null;
		}

		@Override
		public String getUserCpg()
		{
			// The CPG name is resolved on the row's own group array, so a secondary group reports
			// names local to its array.
			if(group != null)
				return RemoteCopyUtil.lookupLocalCpgName(group.getUserCpgId(), group.getArrayUID());
			return null;
		}

		@Override
		public String getCopyCpg()
		{
			if(group != null)
				return RemoteCopyUtil.lookupLocalCpgName(group.getSnapCpgId(), group.getArrayUID());
			return null;
		}

		@Override
		public boolean isPolPathManagement() {
			if (rcGroupTarget != null)
				return rcGroupTarget.isPolPathManagement();
			return false;
		}

		@Override
		public boolean isPolAutoFailover() {
			if (rcGroupTarget != null)
				return rcGroupTarget.isPolAutoFailover();
			return false;
		}

		@Override
		public boolean isVolumesExported() {
			if(this.group != null)
				return RemoteCopyUtil.isVolumesExportedToHost(this.group);
			// Without a secondary group this reports true, unlike the other fallbacks, which
			// report false or null.
			return true;
		}

		@Override
		public boolean isAutoFailoverAllowed() {

			if(this.group != null)
				return RemoteCopyUtil.availableForAutoFailover(primaryGroup, group, sourceArray, this.targetSystem);
			return false;
		}

		public void setAdditionalTarget(boolean additionalTarget) {
			this.additionalTarget = additionalTarget;
		}

		@Override
		public boolean isAdditionalTarget() {
			return this.additionalTarget;
		}

		@Override
		public List<RCManageJournalGetV1> getTargetSystemJournals()
		{
		  // Null when no target array is attached; otherwise this returns the journals of the
		  // first remote copy on that array.
		  if (this.targetSystem == null) return null;
		  return getMatchedJournals(this.targetSystem.getArrayUID());
		}

	}

	/**
	 * Returns the journals of the first remote copy whose array UID equals arrayUID and whose
	 * journal list is non-null, each wrapped with that UID. It returns null when the cluster has
	 * no remote copies or none of them qualifies, and an empty list when the qualifying copy's
	 * journal list is empty. arrayUID must be non-null because equals is called on it.
	 */
	protected List<RCManageJournalGetV1> getMatchedJournals(String arrayUID)
	{
	  List<TPDRemoteCopy> remoteCopies = this.cluster.getRemoteCopies();
	  if (remoteCopies == null || remoteCopies.isEmpty())
		  return null;

		List<RCManageJournalGetV1> journals = new ArrayList<>();
		for (TPDRemoteCopy remoteCopy: remoteCopies)
		{
		  if (!arrayUID.equals(remoteCopy.getArrayUID()))
			  continue;
			List<TPDRemoteCopyJournal> jL = remoteCopy.getJournals();
			if (jL != null) {
			  for (TPDRemoteCopyJournal journal: jL)
			  {
	        RCManageJournalGetWrapperV1 j = new RCManageJournalGetWrapperV1(remoteCopy.getArrayUID(), journal);
	        journals.add(j);
			  }
			  return journals;
			}
		}
		return null;
	}

	/**
	 * Finds one journal by exact name on the given array; the first match across the matching
	 * remote copies wins. The result is null when nothing matches, which includes a null
	 * journalName.
	 */
	protected RCManageJournalGetV1 getSystemJournal(String arrayUID, String journalName)
	{
	  List<TPDRemoteCopy> remoteCopies = this.cluster.getRemoteCopies();
	  if (remoteCopies == null || remoteCopies.isEmpty())
		  return null;

		for (TPDRemoteCopy remoteCopy: remoteCopies)
		{
		  if (!arrayUID.equals(remoteCopy.getArrayUID()))
			  continue;
			List<TPDRemoteCopyJournal> jL = remoteCopy.getJournals();
			if (jL != null) {
			  for (TPDRemoteCopyJournal aJournal: jL)
			  {
			    if (aJournal.getName().equals(journalName))
			    {
			      RCManageJournalGetWrapperV1 j = new RCManageJournalGetWrapperV1(remoteCopy.getArrayUID(), aJournal);
		        return j;
			    }
			  }
			}
		}
		return null;
	}

	@Override
	public String getSourceSystem() {
	    // Requires a non-null source array, unlike the journal getters, which check for null
	    // first.
	    return sourceArray.getDisplayName();
	}

	@Override
	public String getSourceSystemUID() {
	    return sourceArray.getArrayUID();
	}

	@Override
	public String getDomain() {
	    // The literal marker is returned both when there is no primary group and when the group
	    // has no domain.
	    return (primaryGroup != null)?(primaryGroup.getDomain()!= null?primaryGroup.getDomain():"DOMAIN_###_NONE"):"DOMAIN_###_NONE";
	}

	/**
	 * Builds the rows that the dialog lists. In edit mode, each existing group target is matched
	 * to a candidate by name and gets computed modes, while candidates that do not match during
	 * that inner loop become periodic-only additional rows when isTargetAdditionAllowed holds and
	 * the user may create groups on their array. In create mode, every candidate whose array
	 * resolves and passes the permission check is listed.
	 */
	@Override
	public List<RCTargetListV1> getTargetList()
	{
	    List<RCTargetListV1> wrappers = new ArrayList<RCTargetListV1>();
	    TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
	    // Source remote copies with all their links; outside SLD configurations the target's array
	    // is looked up among these by system name.
	    List<TPDRemoteCopy> primaryRCList = rcMgr.getSourcesWithAllLinks(cluster);
	    TPDStorageArray array = null;
	    if(rcTargets != null) {
            for (TPDBaseObject rcTargetObj : rcTargets)
            {
                 TPDRemoteCopyGroupTarget rcGroupTarget = (TPDRemoteCopyGroupTarget)rcTargetObj;
                 if(rcGroupTarget != null)
                 {
                      for (TPDBaseObject targetObj : targets)
                      {
                           TPDRemoteCopyTarget target = (TPDRemoteCopyTarget)targetObj;
                           if(target.getName().equals(rcGroupTarget.getName()))
                           {
                                List<RCGroupModeMenuItemV1> modes = getAllowedMode(target, targets);
                                // In an SLD configuration the array is resolved from the cluster's
                                // array UIDs; otherwise it comes from the source remote copies.
                                if(isSLDConfig())
                                      array = getTargetArray(target);
                                else
                                      array = getStorageArray(primaryRCList, target);
                                if(array != null)
                                {
                                     // Array UIDs are compared case-insensitively to attach the
                                     // secondary group that lives on that array, so the row's CPG
                                     // and export getters read that group. An array that matches
                                     // neither secondary gets no group.
                                     if(secondary1Group!= null && array.getArrayUID().equalsIgnoreCase(secondary1Group.getArrayUID()))
                                           wrappers.add(new RCTargetListWrapperV1(target, array, modes, rcGroupTarget, secondary1Group, false));
                                     else if(secondary2Group != null && array.getArrayUID().equalsIgnoreCase(secondary2Group.getArrayUID()))
                                           wrappers.add(new RCTargetListWrapperV1(target, array, modes, rcGroupTarget, secondary2Group, false));
                                     else
                                           wrappers.add(new RCTargetListWrapperV1(target, array, modes, rcGroupTarget, null, false));
                                }
                                continue;
                           }
                           else if(isTargetAdditionAllowed())
                           {
							   // Additional targets are only offered periodic mode.
							   List<RCGroupModeMenuItemV1> modes = new ArrayList<RCGroupModeMenuItemV1>();
							   modes.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.PERIODIC));
							   array = getTargetArray(target);
							   // A permission failure drops this candidate silently instead of
							   // failing the whole list.
							   try {
								   SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, array.getArrayUID(), cluster.getDomain(), null, TPDOperation.RC_GROUP_CREATE);
							   } catch (BaseException e) {
								   continue;
							   }
							   wrappers.add(new RCTargetListWrapperV1(target, array, modes, null, null, true));
                           }
                      }
                 }
            }
        } else {
        	            for (TPDBaseObject target : this.targets) {
        		          TPDRemoteCopyTarget targetSystem = (TPDRemoteCopyTarget)target;
		                  List<RCGroupModeMenuItemV1> modes = getAllowedMode(targetSystem, targets);
	                      // Unlike edit mode, create mode also resolves the array from the
	                      // cluster's UIDs when the cluster itself is marked SLD.
	                      if (this.isSLDConfig() || this.cluster.isSynchronousLongDistance())
                              array = getTargetArray(targetSystem);
                          else
                              array = this.getStorageArray(primaryRCList, targetSystem);
                        // A target whose array cannot be resolved is left out of the list.
                        if (array != null) {
							try {
								SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, array.getArrayUID(), cluster.getDomain(), null, TPDOperation.RC_GROUP_CREATE);
							} catch (BaseException e) {
								continue;
							}
							wrappers.add(new RCTargetListWrapperV1(targetSystem, array, modes, null, null, false));
                        }
	                }
        }
	    return wrappers;
	}

	/**
	 * Additional targets are allowed only when editing a combo whose cluster passes isMTPPAllowed
	 * and is either SLD or passes checkSLDRestriction. The combo must also be synchronous but not
	 * SLD, and the primary group's target fetched with true (treated as the sync target elsewhere
	 * in this class) must have auto failover enabled.
	 */
	private boolean isTargetAdditionAllowed() {
		if(groupCombo != null) {
			boolean validConfigForTargetAddition = false;
			if(!isMTPPAllowed())
				return false;
			if(cluster.isSynchronousLongDistance())
				validConfigForTargetAddition = true;
			else {
				if(checkSLDRestriction())
					validConfigForTargetAddition = true;
			}
			if(validConfigForTargetAddition) {
				if(!groupCombo.isSynchronousLongDistance() && groupCombo.isSynchronous()) {
					TPDBaseObject baseObj = primaryGroup.getTarget(true);
					if(baseObj != null && baseObj instanceof TPDRemoteCopyGroupTarget && ((TPDRemoteCopyGroupTarget)baseObj).isPolAutoFailover())
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the array of the first source remote copy whose name equals the target's system
	 * name, ignoring case, or null when none does. primaryRCList must be non-null.
	 */
	public static TPDStorageArray getStorageArray(List<TPDRemoteCopy> primaryRCList, TPDRemoteCopyTarget target)
	{
	    for (TPDBaseObject rcObj : primaryRCList)
	    {
	          TPDRemoteCopy tmprc = (TPDRemoteCopy)rcObj;
	          TPDStorageArray rcArray = SystemUtil.getStorageArray(tmprc.getArrayUID());
	          if (rcArray.getName().equalsIgnoreCase(target.getSystemName()))
	                 return rcArray;
	    }
	    return null;
	}

	/**
	 * Looks up the target's parent object through the remote copy manager and asks it for the
	 * groups on this target. The result is null for a null target or when the parent is not a
	 * TPDRemoteCopy.
	 */
	public static List<TPDRemoteCopyGroup> getGroups( TPDRemoteCopyTarget target) {
		if( target == null) return null;
		TPDRemoteCopyManagerIfc rcMan = TPDApi.getInstance().getRemoteCopyManager();
		Object obj = rcMan.getObject(target.getParentUID());
        if( obj instanceof TPDRemoteCopy)  {
           return ((TPDRemoteCopy)obj).getGroups(target);
        }
		return null;
	}

	/**
	 * Chooses the replication modes offered for one target under three regimes. In one-to-one
	 * mixed mode, existing groups on this or other targets decide. In configs other than one-to-N
	 * and N-to-one, isModeUpdateAllowed, QW configuration and the async checks decide. In one-to-N
	 * and N-to-one, the source array's link capability decides. The targets argument is read only
	 * in mixed mode.
	 */
	public List<RCGroupModeMenuItemV1> getAllowedMode(TPDRemoteCopyTarget target,  List<TPDRemoteCopyTarget> targets)
	{
	   List<RCGroupModeMenuItemV1> allowedMode = new ArrayList<RCGroupModeMenuItemV1>();
       if(this.cluster.isOneToOneMixedMode())
       {
              Object selected = target;
              // target is declared as TPDRemoteCopyTarget, so this test fails only when target is
              // null.
              if(selected instanceof TPDRemoteCopyTarget)
              {
                     List<TPDRemoteCopyGroup> groups = getGroups(target);
                     if(groups != null && !groups.isEmpty())
                     {
                           // Only the first group's mode is mirrored, checked as periodic, then
                           // sync, then async. For example, a synchronous first group with SYNC
                           // allowed yields just [SYNC].
                           TPDRemoteCopyGroup group = groups.get(0);
                           if(group.isPeriodic() && isModeAllowed(RCGroupModeMenuEnum.PERIODIC, target))
                           {
                                  allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.PERIODIC));
                           }
                           else if (group.isSynchronous() && isModeAllowed(RCGroupModeMenuEnum.SYNC, target))
                           {
                                 allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.SYNC));
                           }
						   else if (group.isAsynchronous() && isModeAllowed(RCGroupModeMenuEnum.ASYNC, target) && checkAsyncModeRestrictions(target))
                           {
							 allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.ASYNC));
                           }
                     }
                     else
                     {
                           // The target has no groups, so each mode that no other target's first
                           // group already uses is offered. For example, if another target holds a
                           // periodic group, SYNC and possibly ASYNC are offered, but not
                           // PERIODIC.
                           TPDRemoteCopyTarget otherTarget = null;
                           boolean async = false;
                           boolean periodic = false;
                           boolean sync = false;
                           for(TPDBaseObject t : targets)
                           {
                                 // Identity comparison: only the very same target object is
                                 // skipped.
                                 if(t == target)
                                        continue;
                                 otherTarget = (TPDRemoteCopyTarget)t;

                                 List<TPDRemoteCopyGroup> otherGroups = getGroups(otherTarget);
                                 if(otherGroups != null && !otherGroups.isEmpty())
                                 {
                                        TPDRemoteCopyGroup group = otherGroups.get(0);
                                        if(group.isPeriodic())
                                        {
                                               periodic = true;
                                        }
                                        else if (group.isSynchronous())
                                        {
                                               sync = true;
                                        }
                                        else if (group.isAsynchronous())
                                        {
                                               async = true;
                                        }
                                 }
                           }

                           if(!sync && isModeAllowed(RCGroupModeMenuEnum.SYNC, target))
                           {
                                 allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.SYNC));
                           }

                           if(!periodic && isModeAllowed(RCGroupModeMenuEnum.PERIODIC, target))
                           {
                                 allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.PERIODIC));
                           }

                           if(!async && isModeAllowed(RCGroupModeMenuEnum.ASYNC, target) && checkAsyncModeRestrictions(target))
                           {
                                 allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.ASYNC));
                           }

                     }
              }
              else
              {
                     String targetPair = (String) selected;
                     List<TPDRemoteCopyGroup> groups = rc.getGroups();
                     if( targetPair != null && groups != null && !groups.isEmpty() )
                     {
                           TPDRemoteCopyGroup group = null;
                           TPDRemoteCopyTarget targetSys = null;
                           String mode = null;
                           // only the first group is examined
                           for (TPDRemoteCopyGroup groupObj : groups)
                           {
                                  group = groupObj;
                                  targetSys = (TPDRemoteCopyTarget)group.getTargets().get(0);
                                  mode = targetSys.getType().getShortDescription();
                                  if(TPDStringUtil.nonNullEquals(targetPair.substring(targetSys.getSystemName().indexOf(".")), targetSys.getSystemName().substring(targetPair.indexOf("."))))
                                  {
                                        // startsWith treats the first group's target type short
                                        // description as a prefix of the SYNC enum name.
                                        if(RCGroupModeMenuEnum.SYNC.toString().startsWith(mode) && isModeAllowed(RCGroupModeMenuEnum.SYNC, target))
                                        {
                                               allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.SYNC));
                                        }
                                        else if( isModeAllowed(RCGroupModeMenuEnum.PERIODIC, target))
                                        {
                                               allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.PERIODIC));
                                        }
                                  }
                                  break;
                           }
                           // If the first group's pair did not match, the opposite of that group's
                           // mode is offered: a SYNC-type group yields PERIODIC, anything else
                           // SYNC.
                           if(allowedMode.isEmpty())
                           {
                                  if(RCGroupModeMenuEnum.SYNC.toString().startsWith(mode) && isModeAllowed(RCGroupModeMenuEnum.PERIODIC, target))
                                  {
                                        allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.PERIODIC));
                                  }
                                  else if(isModeAllowed(RCGroupModeMenuEnum.SYNC,target))
                                  {
                                        allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.SYNC));
                                  }
                           }
                     }
                     else
                     {
                           // With no pair or no groups on rc, both SYNC and PERIODIC are offered,
                           // each subject to isModeAllowed.
                           if(isModeAllowed(RCGroupModeMenuEnum.SYNC, target))
                           {
                                 allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.SYNC));
                           }
                           if(isModeAllowed(RCGroupModeMenuEnum.PERIODIC, target))
                           {
                                 allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.PERIODIC));
                           }
                     }
              }
       }
       else if(!(TPDRCopyConfigType.ONE_TO_N.equals(type)) && !(TPDRCopyConfigType.N_TO_ONE.equals(type)))
       {
              // While mode updates are blocked, a mode needs both an existing combo and a passing
              // isModeAllowed; PERIODIC additionally needs the target to have no QW configuration.
              if(!isModeUpdateAllowed())
              {
                     if( groupCombo!= null && isModeAllowed(RCGroupModeMenuEnum.SYNC, target) )
                     {
                           allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.SYNC));
                     }
                     if( groupCombo!= null && isModeAllowed(RCGroupModeMenuEnum.PERIODIC, target) && !RemoteCopyUtil.hasQWConfiguration(target))
                     {
                           allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.PERIODIC));
                     }
              }
              else
              {
                     // When updates are allowed, an existing combo bypasses isModeAllowed. SYNC is
                     // then always offered, PERIODIC unless the target has QW configuration, and
                     // ASYNC only in ONE_TO_ONE configs that pass checkAsyncModeRestrictions.
                     if( groupCombo!= null || isModeAllowed(RCGroupModeMenuEnum.SYNC, target) )
                     {
                           allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.SYNC));
                     }
                     if(( groupCombo!= null || isModeAllowed(RCGroupModeMenuEnum.PERIODIC, target)) && !RemoteCopyUtil.hasQWConfiguration(target))
                     {
                           allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.PERIODIC));
                     }
                     if(TPDRCopyConfigType.ONE_TO_ONE.equals(type) && checkAsyncModeRestrictions(target) && ( groupCombo!= null || isModeAllowed(RCGroupModeMenuEnum.ASYNC, target)))
                     {
                           allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.ASYNC));
                     }
              }
       }
       else
       {
              Object selected = target;
              if( sourceArray != null && selected != null)
              {
                     // The FC test compares the target's type short description with the FC port
                     // type name, ignoring case, and selects which link capability
                     // isRCopyLinkAllowed checks; its third argument is true for SYNC and false
                     // for PERIODIC.
                     boolean isFC = TPDPortType.FC.toString().equalsIgnoreCase(((TPDRemoteCopyTarget)selected).getType().getShortDescription());

                     // Edits rely on link capability alone; creation also requires isModeAllowed.
                     if(isEdit)
                     {
                           if(sourceArray.isRCopyLinkAllowed(type, isFC, true)) {
                                  allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.SYNC));
                           }
                           if(sourceArray.isRCopyLinkAllowed(type, isFC, false)){
                                  allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.PERIODIC));
                           }
                     }
                     else
                     {
                           if(sourceArray.isRCopyLinkAllowed(type, isFC, true) && isModeAllowed(RCGroupModeMenuEnum.SYNC, target)) {
                                  allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.SYNC));
                           }
                           if(sourceArray.isRCopyLinkAllowed(type, isFC, false) && isModeAllowed(RCGroupModeMenuEnum.PERIODIC, target)){
                                  allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.PERIODIC));
                           }
                     }
              }
              else
              {
                     // Without a source array or target, both modes are offered unfiltered.
                     allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.SYNC));
                     allowedMode.add(new RCGroupModeMenuItemV1(RCGroupModeMenuEnum.PERIODIC));
              }
       }
	   return allowedMode;
	}

	/**
	 * Decides whether ASYNC may be offered for a target. It refuses a null target, a target with
	 * QW configuration, and a cluster with no source remote copies. Every source then has to pass
	 * the version, array type and node count checks. Finally, the sending RCIP links to the target
	 * are checked for port speed.
	 */
	private boolean checkAsyncModeRestrictions(TPDRemoteCopyTarget target) {
		if(target == null)
			return false;
		if(RemoteCopyUtil.hasQWConfiguration(target))
			return false;

		TPDVersion minFileVersion =  TPDVersion.newBuilder().setBase("3.2.2").build();
		TPDVersion rmVersion = TPDVersion.newBuilder().setBase("3.3.1").build();
		TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
		List<TPDRemoteCopy> primaryRCList = rcMgr.getSourcesWithAllLinks(cluster);
		// A null or empty source list refuses async.
		if(primaryRCList == null || primaryRCList.isEmpty())
			return false;
		TPDRemoteCopy firstrc = primaryRCList.get(0);
		if(firstrc == null)
			return false;
		TPDStorageArray firstrcArray = SystemUtil.getStorageArray(firstrc.getArrayUID());
		// The first source's node count is the reference. For example, if the first source has 4
		// nodes and a later one has 2, the method returns false.
		int firstRcNodeCount = firstrcArray.getNodesCount();
		for ( final TPDBaseObject rcObj : primaryRCList )
		{
			final TPDRemoteCopy tmprc = (TPDRemoteCopy)rcObj;
			final TPDStorageArray rcArray = SystemUtil.getStorageArray(tmprc.getArrayUID());
			rcArray.getModel();
			final String systemTypeDescription = rcArray.getSystemType().getDescription();
			// A source without async enabled refuses at once through the else branch below.
			if (tmprc.isAsyncEnabled())
			{
				// Sources below 3.2.2 refuse. Sources of type INSERV_A_72xx refuse, as do IP
				// targets when a source is below 3.3.1.
				if(rcArray.getVersion().lessThan(minFileVersion))
					return false;
				else {
					if(TPDArrayType.INSERV_A_72xx.containsArrayType(systemTypeDescription))
						return false;
					else if(rcArray.getNodesCount() != firstRcNodeCount)
						return false;
					else if(rcArray.getVersion().lessThan(rmVersion) && TPDStringUtil.nonNullEquals(target.getType().getDescription(), "IP") )
					{
						return false;
					}
					else {
						if (TPDArrayType.INSERV_A_74xx.containsArrayType(systemTypeDescription) ||
							TPDArrayType.INSERV_A_10xxx.containsArrayType(systemTypeDescription))
						{
							String versionString = rcArray.getVersion().toString();
							// A substring test on the version string: any version string that
							// contains "3.3.1" requires an async combo already present in the
							// cluster.
							if(versionString.contains(rmVersion.toString()))
							{
								List<TPDRemoteCopyGroupCombo> groups = cluster.getGroupCombo();
								boolean hasAsyncGroup = false;
								if(groups != null && !groups.isEmpty()) {
									for(TPDBaseObject obj : groups) {
										if(obj instanceof TPDRemoteCopyGroupCombo) {
											TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo)obj;
											if(combo.isAsynchronous()) {
												hasAsyncGroup = true;
												break;
											}
										}
									}
								}
								if(!hasAsyncGroup) {
									return false;
								}
							}
						}
					}

				}
			}
			else
				return false;
		}

		if(target != null) {
			TPDStorageArray storageArray = SystemUtil.getStorageArray(target.getArrayUID());
			if(storageArray != null) {
				TPDRemoteCopy remoteCopy = rcMgr.getRemoteCopy(storageArray);
				if(remoteCopy != null) {
					// RCIP ports of the array resolved from target.getArrayUID() are keyed by
					// LPID, so each link can reach its port through the node LPID it carries.
					Map<TPDLpid, TPDPort> rcipPortMap = new HashMap<TPDLpid, TPDPort>();
					List<TPDControllerNode> nodes = storageArray.getNodes();
					if(nodes != null) {
						for(TPDControllerNode node : nodes) {
							List<TPDPort> ports = node.getPorts(TPDPortType.RCIP);
							if(ports != null) {
								for(TPDPort port : ports) {
									rcipPortMap.put(port.getLpid(), port);
								}
							}
						}
					}
					List<TPDRemoteCopyLink> rcLinks = remoteCopy.getLinks(target);
					String targetName = target.getName();
					if(rcLinks != null) {
						boolean isAsyncModeAllowed = true;
						for (final TPDBaseObject obj : rcLinks) {
							TPDRemoteCopyLink rcLink = (TPDRemoteCopyLink) obj;
							// Only sending links with no removal in progress count; links to other
							// targets are ignored.
							if (!rcLink.isReceive() &&
								!RemoteCopyOpTracker.getInstance().isOperationInProgress(rcLink.getUID(), TPDOperation.RC_LINK_REMOVE)) {
								if (targetName.equals(rcLink.getTarget())) {
									// Non-RCIP links and links without a node leave async allowed
									// and move on to the next link.
									if(!TPDPortType.RCIP.equals(rcLink.getPortType())) {
										isAsyncModeAllowed= true;
										continue;
									} else if(rcLink.getNode() == null) {
										isAsyncModeAllowed= true;
										continue;
									}

									TPDLpid portNode = (TPDLpid) rcLink.getNode();
									// A matching RCIP link whose port max speed short description
									// equals the 1 Gbps enum value, ignoring case, refuses async.
									// The break keeps later links from resetting the flag.
									if(RCGroupInfoEnum.RCIP_INTERFACE_1GBPS.getValue().equalsIgnoreCase(rcipPortMap.get(portNode).getMaxSpeed().getShortDescription())){
										isAsyncModeAllowed = false;
										break;
									}else {
										isAsyncModeAllowed = true;
									}
								}
							}
						}

						// With a non-null link list, the result is whether no 1 Gbps link was
						// found; an empty list gives true.
						if(!isAsyncModeAllowed)
							return false;
						else
							return true;
					}
				}
			}
		}
		// Reached when the target array, its remote copy or its link list is null, in which case
		// async stays allowed.
		return true;
    }


   /**
    * Refuses a mode that differs from an existing non-SLD combo linking the source array and the
    * target's array in either direction. For example, with a periodic combo between source S and
    * the target's array T, SYNC gives false while PERIODIC passes. The first SLD combo met
    * delegates to isModeAllowedForSLD and ends the scan.
    */
   protected boolean isModeAllowed(RCGroupModeMenuEnum mode , TPDRemoteCopyTarget target)
   {
          // A null source array, a null target or mixed mode always allows the mode.
          if( sourceArray == null)
                 return true;
          if( target == null)
                 return true;
          if(this.cluster.isOneToOneMixedMode())
                 return true;

          boolean isSync = (RCGroupModeMenuEnum.SYNC.equals(mode))? true : false ;
          boolean isAsync = (RCGroupModeMenuEnum.ASYNC.equals(mode))? true : false ;
          boolean isPeriodic = (RCGroupModeMenuEnum.PERIODIC.equals(mode))? true : false ;
          List<TPDRemoteCopyGroupCombo> groups = cluster.getGroupCombo();
          // In an SLD configuration async is ignored by the conflict test, and targets with an
          // empty group list get extra natural-backup checks when sldChecked is set.
          if(isSLDConfig()) {
        	 if(groups != null && ! groups.isEmpty()) {
        		 for(TPDBaseObject obj: groups) {
        			 if(obj instanceof TPDRemoteCopyGroupCombo) {
        				 TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo)obj;
        				 if (combo.isSynchronousLongDistance())
        					return isModeAllowedForSLD(combo, mode, target);
        				 else if((combo.isPeriodic() && !isPeriodic) || (combo.isSynchronous() && !isSync)) {
        					 if(combo.getPrimary() != null && combo.getSecondary1() != null) {
        						// The target's array UID is derived from its system name, while
        						// the source side uses sourceArray.getUID().
        						if(combo.getPrimary().getArrayUID().equals(sourceArray.getUID()) && combo.getSecondary1().getArrayUID().equals(RemoteCopyUtil.getStorageUIDFromName(target.getSystemName())))
        						 return false;
        						else if(combo.getPrimary().getArrayUID().equals(RemoteCopyUtil.getStorageUIDFromName(target.getSystemName())) && combo.getSecondary1().getArrayUID().equals(sourceArray.getUID()))
        						 return false;
        						List<TPDRemoteCopyGroup> targetGroups = getGroups(target);
	        					// The checks apply only when the group list is non-null but empty,
	        					// meaning the target exists but carries no groups.
	        					if(targetGroups != null && targetGroups.size() == 0 && sldChecked) {
	        						if(combo.isPeriodic() && !isPeriodic) {
	        							// Refuses when the target's array holds the combo's
	        							// natural-backup secondary and the source is not the
	        							// combo's primary.
	        							if(combo.getSecondary1().isNaturalBackup() && combo.getSecondary1().getArrayUID().equals(RemoteCopyUtil.getStorageUIDFromName(target.getSystemName())) && !combo.getPrimary().getArrayUID().equals(sourceArray.getUID()))
			        						 return false;
	        							// Refuses when the target's array is the natural-backup
	        							// primary and the source is not that primary.
	        							if(combo.getPrimary().isNaturalBackup() && combo.getPrimary().getArrayUID().equals(RemoteCopyUtil.getStorageUIDFromName(target.getSystemName())) && !combo.getPrimary().getArrayUID().equals(sourceArray.getUID()))
			        						 return false;
	        						}
	        					}
        					}
        				 }
        			 }
        		 }
        	 }
        	 return true;
          }
          else {
	    	  if(groups != null && ! groups.isEmpty()) {
	    		  for(TPDBaseObject obj: groups) {
	    			  if(obj instanceof TPDRemoteCopyGroupCombo) {
	    				  TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo)obj;
	    				  if(!combo.isSynchronousLongDistance()) {
	    					  if((combo.isPeriodic() && !isPeriodic) || (combo.isSynchronous() && !isSync) || (combo.isAsynchronous() && !isAsync)) {
	    						  if(combo.getPrimary() != null && combo.getSecondary1() != null) {
		    						  if(combo.getPrimary().getArrayUID().equals(sourceArray.getUID()) && combo.getSecondary1().getArrayUID().equals(RemoteCopyUtil.getStorageUIDFromName(target.getSystemName())))
				        				 return false;
				        			  else if(combo.getPrimary().getArrayUID().equals(RemoteCopyUtil.getStorageUIDFromName(target.getSystemName())) && combo.getSecondary1().getArrayUID().equals(sourceArray.getUID()))
				        				 return false;
		    					  }
	    					  }
	    				  } else {
	    					  return isModeAllowedForSLD(combo, mode, target);
	    				  }
	    			  }
	    		  }
	    	  }
	    	  return true;
          }
   }

	@Override
	public int getMaxRCPeriodUnit() {
		return MAX;
	}

	@Override
	public int getMinRCPeriodUnit() {
		return MIN;
	}

	@Override
	public Collection<RCPeriodUnitMenuItemV1> getRCPeriodUnit() {
		// Built once with one item per RCPeriodUnitMenuEnum value, in declaration order; later
		// calls return the same collection.
		if(rcPeriodUnitMenu == null) {
			 rcPeriodUnitMenu = new ArrayList<RCPeriodUnitMenuItemV1>();
			 for(RCPeriodUnitMenuEnum item :  RCPeriodUnitMenuEnum.values())
			 {
				 rcPeriodUnitMenu.add(new RCPeriodUnitMenuItemV1(item));
			 }
		}
		return rcPeriodUnitMenu;
	}

	@Override
	public String getUserCpg() {
	    // CPG names are resolved on the primary group's array; the result is null without a combo.
	    if(primaryGroup != null)
		    return RemoteCopyUtil.lookupLocalCpgName(primaryGroup.getUserCpgId(), primaryGroup.getArrayUID());
		return null;
	}

	@Override
	public String getCopyCpg() {
	    if(primaryGroup != null)
		    return RemoteCopyUtil.lookupLocalCpgName(primaryGroup.getSnapCpgId(), primaryGroup.getArrayUID());
		return null;
	}

	@Override
	public boolean isAutoCreate() {
		return isAutoCreate;
	}

	@Override
	public String getClusterUID() {
	    return cluster.getUID();
	}

	@Override
	public boolean isQWConfig() {
		return RemoteCopyUtil.isQWConfigured(cluster);
	}

	@Override
	public int compareTo(RCGroupTargetDialogWrapperV1 o)
	{
		// Orders by hash code alone, so two wrappers over the same rc compare as 0 even when other
		// fields differ.
		return new Integer(hashCode()).compareTo(o.hashCode());
	}

	@Override
	public int hashCode()
	{
		// Objects.hash of one value is 31 plus that value's hash. For example, an rc hash of 10
		// gives 41.
		return  Objects.hash(rc.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		if(obj == this)
			return true;
		if(obj.getClass() != this.getClass())
			return false;

		RCGroupTargetDialogWrapperV1 rhs = (RCGroupTargetDialogWrapperV1)obj;
		// Only rc, cluster and config type take part; the groups, targets and flags are ignored.
		return new EqualsBuilder().append(rc, rhs.rc).append(cluster, rhs.cluster).append(type, rhs.type).isEquals();
	}

	@Override
	public boolean isOneToOneMode() {

		// True only for a one-to-one cluster that is not in mixed mode.
		if(cluster != null && cluster.getConfigType() == TPDRCopyConfigType.ONE_TO_ONE && !cluster.isOneToOneMixedMode())
			return true;
		return false;
	}

	@Override
	public boolean isSyncLongDistance() {
		if(cluster != null && cluster.isSynchronousLongDistance())
			return true;
		return false;
	}

	@Override
	public boolean isModeUpdateAllowed() {
		// Creation always allows mode updates. Edits block them on an SLD cluster, or on an
		// UNKNOWN config type when any remote copy has SLD groups on either side.
		if(isEdit) {
    		if(cluster.isSynchronousLongDistance())
    			return false;
	    	else if ((TPDRCopyConfigType.UNKNOWN).equals(type)) {
	    			if(hasSynchLongDistanceGroups()) {
	    				return false;
	    			}
	    	}
		}
		return true;
	}

   @Override
   public boolean isMTPPAllowed() {
	   // Requires an SLD configuration or SLD cluster, a non-null array UID list, and RC_MT_PP
	   // enabled on every array; an empty UID list passes.
	   if(cluster != null  && (this.isSLDConfig() || cluster.isSynchronousLongDistance())) {
		   if (cluster.getArrayUIDs() == null) return false;
		   for (String arrayUID : cluster.getArrayUIDs()) {
			   if(!TPDFeature.RC_MT_PP.isEnabled(arrayUID)) {
				   return false;
			   }
		   }
		   return true;
	   }
	   return false;
   }

   @Override
   public boolean hasAdditionalTarget() {
		// Mirrors isTargetAdditionAllowed, which already returns false in create mode.
		if(cluster != null && isTargetAdditionAllowed())
			return true;
		return false;

   }

   private boolean hasSynchLongDistanceGroups() {
     // True as soon as any remote copy reports a non-empty SLD group list as primary or as
     // secondary.
     for (TPDBaseObject rcopyObj : cluster.getRemoteCopies()) {
       TPDRemoteCopy rcopy = (TPDRemoteCopy)rcopyObj;
       List<TPDBaseObject> sldPriGroups = rcopy.getSynchLongDistanceGroups(true);
       List<TPDBaseObject> sldSecGroups = rcopy.getSynchLongDistanceGroups(false);
       if (sldPriGroups != null && sldPriGroups.size() > 0) {
    	   return true;
       }
       if (sldSecGroups != null && sldSecGroups.size() > 0) {
    	   return true;
       }
     }
     return false;
   }

    @Override
    public boolean isSecondaryBackupAllowed() {
    	// Edits allow a secondary backup for an SLD combo or when additional targets are allowed;
    	// creation defers to checkSLDRestriction.
    	if (isEdit) {
    		if(groupCombo != null && groupCombo.isSynchronousLongDistance())
    			return true;
    		if(isTargetAdditionAllowed())
    			return true;
    		return false;
    	} else {
    		return checkSLDRestriction();
    	}
    }

    @Override
    public List<RCManageJournalGetV1> getSourceSystemJournals()
    {
      // Null without a source array; otherwise this returns the journals of the first qualifying
      // remote copy on that array.
      if (this.sourceArray == null) return null;
	  return getMatchedJournals(this.sourceArray.getArrayUID());
    }

    @Override
    public RCManageJournalGetV1 getSourceAsyncJournal()
    {
    	// Returns null in create mode; otherwise the journal name captured from the primary group
    	// is looked up on that group's array.
    	if(groupCombo == null || !isEdit)
    		return null;

    	if (primaryGroup == null) return null;
  		return getSystemJournal(primaryGroup.getArrayUID(), this.sourceAsyncJournalName);
    }

    @Override
    public RCManageJournalGetV1 getTargetAsyncJournal()
    {
    	// Like the source variant, but uses the first secondary group's array and journal name.
    	if(groupCombo == null || !isEdit) {
    		return null;
    	}

    	if (this.secondary1Group == null) return null;
  		return getSystemJournal(this.secondary1Group.getArrayUID(), targetAsyncJournalName);
    }

    private boolean isSLDConfig() {
   	  // The SLD shape is exactly three remote copies, each with exactly two targets. For example,
   	  // target counts 2, 2, 1 or a cluster of two copies give false.
   	  if(cluster.getRCopiesCount() == 3) {
   		  for (TPDBaseObject rcopyObj : cluster.getRemoteCopies()) {
	   		   TPDRemoteCopy rcopy = (TPDRemoteCopy)rcopyObj;
	   		   if(rcopy.getTargetsCount() != 2)
	   		       return false;
	   	  }
   		  return true;
   	  }
   	  return false;
    }

    //returns true if 2 or more systems are configured with periodic natural backup combination.
    private boolean checkMultiplePeriodicBackupTargets() {
   	  // Each remote copy adds at most one to the count, because the target loop breaks on its
   	  // first periodic natural-backup hit. The count is checked after each copy, so the method
   	  // returns as soon as a second copy qualifies.
   	  int periodicTargetCount = 0;
   	  for (TPDBaseObject rcopyObj : cluster.getRemoteCopies()) {
   		  TPDRemoteCopy rcopy = (TPDRemoteCopy)rcopyObj;
   		  for(TPDBaseObject rcTarget: rcopy.getTargets()) {
   			  TPDRemoteCopyTarget rcopyTarget = (TPDRemoteCopyTarget)rcTarget;
   			  List<TPDRemoteCopyGroup> groups = getGroups(rcopyTarget);
   			  if(groups != null && groups.size() > 0) {
   				  boolean hasPeriodic = false;
   				  for(TPDRemoteCopyGroup group : groups) {
   					  if(!group.isSynchronousLongDistance()) {
   						if(group.isPeriodic() && group.isNaturalBackup()) {
   							hasPeriodic = true;
   							break;
   						}
   					  }
   				  }

   				  if(hasPeriodic) {
	   				  periodicTargetCount++;
	   				  break;
   				  }
   			  }
   		  }
   		  if(periodicTargetCount > 1)
   			  return true;
   	  }
   	  return false;
    }

    // returns true if all the synch system or all the periodic natural source systems
    private boolean checkSameModeRestriction() {
       // Per remote copy, the first target with a deciding group counts as sync or as periodic
       // natural source, and within a target the first non-SLD group that is sync or periodic
       // natural source decides. The result is true once either count equals the number of remote
       // copies; for example, three copies that all have sync targets give 3 == 3.
       int syncTargetCount = 0;
       int periodicTargetCount = 0;
       int rCopyCount = cluster.getRCopiesCount();
    	  for (TPDBaseObject rcopyObj : cluster.getRemoteCopies()) {
	        TPDRemoteCopy rcopy = (TPDRemoteCopy)rcopyObj;
	        for(TPDBaseObject rcTarget: rcopy.getTargets()) {
	          TPDRemoteCopyTarget rcopyTarget = (TPDRemoteCopyTarget)rcTarget;
	          List<TPDRemoteCopyGroup> groups = getGroups(rcopyTarget);
	          if(groups != null && groups.size() > 0) {
	             boolean hasSync = false;
	             boolean hasPeriodic = false;
	             for(TPDRemoteCopyGroup group : groups) {
	                if(!group.isSynchronousLongDistance()) {
	                    if(group.isSynchronous()) {
	                       hasSync = true;
	                       break;
		                }else if(group.isPeriodic() && group.isNaturalSource()) {
			               hasPeriodic = true;
			               break;
		                }
	                 }
	              }
	              if(hasSync) {
	                 syncTargetCount++;
	                 break;
		          } else if(hasPeriodic) {
		             periodicTargetCount++;
		             break;
	              }
	          }
	        }
	        if(syncTargetCount == rCopyCount || periodicTargetCount == rCopyCount)
	          return true;
          }
          return false;
    }

    //does a sync target exists in the cluster config
    private boolean checkSyncTargetExists() {
      // Returns on the first non-SLD synchronous group found on any target of any remote copy.
      for (TPDBaseObject rcopyObj : cluster.getRemoteCopies()) {
    	  TPDRemoteCopy rcopy = (TPDRemoteCopy)rcopyObj;
	      for(TPDBaseObject rcTarget: rcopy.getTargets()) {
	          TPDRemoteCopyTarget rcopyTarget = (TPDRemoteCopyTarget)rcTarget;
	          List<TPDRemoteCopyGroup> groups = getGroups(rcopyTarget);
	          if(groups != null && groups.size() > 0) {
	        	  for(TPDRemoteCopyGroup group : groups) {
	        		  if(!group.isSynchronousLongDistance()) {
	        			  if(group.isSynchronous())
	        				  return true;
	        		  }
	        	  }
	          }
	      }
      }
      return false;
    }

    /**
     * True when a single remote copy has both a target whose deciding group is synchronous and a
     * target whose deciding group is a periodic natural backup. The flags reset for each remote
     * copy.
     */
    private boolean checkInvalidSLDTarget() {
    	  for (TPDBaseObject rcopyObj : cluster.getRemoteCopies()) {
  	        TPDRemoteCopy rcopy = (TPDRemoteCopy)rcopyObj;
  	        boolean syncTarget = false;
  	        boolean periodicBackup = false;
  	        for(TPDBaseObject rcTarget: rcopy.getTargets()) {
  	           TPDRemoteCopyTarget rcopyTarget = (TPDRemoteCopyTarget)rcTarget;
  	           List<TPDRemoteCopyGroup> groups = getGroups(rcopyTarget);
  	           if(groups != null && groups.size() > 0) {
  	        	   for(TPDRemoteCopyGroup group : groups) {
  	        		 if(!group.isSynchronousLongDistance()) {
	  	                if(group.isSynchronous()) {
	  	                   syncTarget = true;
	  	                   break;
	  	                } else if(group.isPeriodic() && group.isNaturalBackup()) {
	  	                   periodicBackup = true;
	  	                   break;
	  	                }
  	        		 }
  	        	   }
  	           }
  	         }
  	         if(syncTarget && periodicBackup)
  	        	 return true;
  	    }
  	    return false;
      }

    /**
     * Returns false unless the user may access every array of the cluster and the cluster has the
     * SLD shape. It also returns false when all copies share one mode, when two copies hold
     * periodic natural backups, or when one copy mixes sync and periodic-backup targets. Otherwise
     * the candidate targets decide.
     */
    private boolean checkSLDRestriction() {
    	  int syncTargetCount = 0;
    	  int periodicTargetCount = 0;
    	  int targetsWithouGroups = 0;
    	  try {
	    	  RemoteCopyUtil.authorizeAllClusterAccess(reqBaseURI, sessionToken, cluster, null);
		  } catch(BaseException e) {
			  return false;
		  }
    	  if(isSLDConfig()) {
    		  try {
    	    	  RemoteCopyUtil.authorizeAllClusterAccess(reqBaseURI, sessionToken, cluster, null);
    		  } catch(BaseException e) {
    			  return false;
    		  }

    		  if(checkSameModeRestriction())
    			  return false;

    		  if(checkMultiplePeriodicBackupTargets())
        			  return false;

    		  if(checkInvalidSLDTarget())
    			  return false;

    		  // The first SLD group on a target decides at once: a natural source gives true, and
    		  // otherwise the result is true only when both its sync and periodic targets exist.
    		  // Non-SLD sync and periodic non-backup groups are counted, and a periodic natural
    		  // backup refuses.
    		  for(TPDBaseObject rcTarget: targets) {
    			  TPDRemoteCopyTarget rcopyTarget = (TPDRemoteCopyTarget)rcTarget;
    			  List<TPDRemoteCopyGroup> groups = getGroups(rcopyTarget);
	              if(groups != null && groups.size() > 0) {
	            	  for(TPDRemoteCopyGroup group : groups) {
	            		  if(group.isSynchronousLongDistance()) {
	            			  if(group.isNaturalSource()) {
	            				  return true;
	            			  } else {
	            				  TPDBaseObject syncTarget = group.getTarget(true);
	                			  TPDBaseObject periodicTarget = group.getTarget(false);
	                			  if(syncTarget != null && periodicTarget != null)
	                				  return true;
	                			 else
	                				  return false;
	            			  }
	            		  }
	            		  else if(group.isSynchronous()) {
			            	  syncTargetCount++;
			                  break;
			               } else if(group.isPeriodic()) {
				              if(group.isNaturalBackup()) {
			            	     return false;
				              }
				              else {
					              periodicTargetCount++;
					              break;
				              }
			               }
	            	  }

	              }
	              else {
			            // Targets whose group list is null or empty are counted separately.
			            targetsWithouGroups++;
	              }
    		  }
    		  // For example, one sync target plus one periodic target gives true. Otherwise, two
    		  // targets without groups give true unless a sync group exists anywhere in the
    		  // cluster, and a single target without groups gives true.
    		  if(syncTargetCount == 1 && periodicTargetCount == 1)
    			  return true;
    		  else if (targetsWithouGroups > 0) {
    			  if (targetsWithouGroups == 2) {
    				  if(checkSyncTargetExists())
    					  return false;
    			  }
    			  return true;
    		  }
    	  }
    	  return false;
      }

	    /**
	     * Returns the first cluster array whose name equals the target's system name, ignoring
	     * case, or null when none does.
	     */
	    private TPDStorageArray getTargetArray(final TPDRemoteCopyTarget target)
	    {
	    	for (String arrayUid : this.cluster.getArrayUIDs()) {
		          TPDStorageArray rcArray = SystemUtil.getStorageArray(arrayUid);
		          if (rcArray.getName().equalsIgnoreCase(target.getSystemName()))
		    	         return rcArray;
		    }
		    return null;
	    }

	   /**
	    * Finds the combo member on the source array, checking primary, then secondary1, then
	    * secondary2, and reads its sync and periodic targets. If no member matches, both stay
	    * null, so SYNC and PERIODIC give false while ASYNC gives true.
	    */
	   private boolean isModeAllowedForSLD(TPDRemoteCopyGroupCombo combo, RCGroupModeMenuEnum mode, TPDRemoteCopyTarget target ) {
		   boolean isSync = (RCGroupModeMenuEnum.SYNC.equals(mode))? true : false ;
		   boolean isPeriodic = (RCGroupModeMenuEnum.PERIODIC.equals(mode))? true : false ;
		   TPDRemoteCopyGroupTarget syncTarget = null;
		   TPDRemoteCopyGroupTarget periodicTarget = null;
		   String comboArrayUid = null;
		   if(combo.getPrimary() != null && combo.getPrimary().getArrayUID().equals(sourceArray.getUID())) {
			   syncTarget = (TPDRemoteCopyGroupTarget)combo.getPrimary().getTarget(true);
			   periodicTarget = (TPDRemoteCopyGroupTarget)combo.getPrimary().getTarget(false);
			   comboArrayUid = combo.getPrimary().getArrayUID();
		   } else if(combo.getSecondary1() != null && combo.getSecondary1().getArrayUID().equals(sourceArray.getUID())) {
			   syncTarget = (TPDRemoteCopyGroupTarget)combo.getSecondary1().getTarget(true);
			   periodicTarget = (TPDRemoteCopyGroupTarget)combo.getSecondary1().getTarget(false);
			   comboArrayUid = combo.getSecondary1().getArrayUID();
		   } else if(combo.getSecondary2() != null && combo.getSecondary2().getArrayUID().equals(sourceArray.getUID())) {
			   syncTarget = (TPDRemoteCopyGroupTarget)combo.getSecondary2().getTarget(true);
			   periodicTarget = (TPDRemoteCopyGroupTarget)combo.getSecondary2().getTarget(false);
			   comboArrayUid = combo.getSecondary2().getArrayUID();
		   }

		   // A SYNC request needs a sync target and a PERIODIC request needs a periodic target;
		   // ASYNC requests skip this check.
		   if ((syncTarget == null && isSync)
				   || (periodicTarget == null && isPeriodic)) {
			   return false;
		   }

		   if(syncTarget != null && isPeriodic) {
			   // comboArrayUid is set only when it equals the source UID, so the first test
			   // reduces to whether the sync target's system name equals the target's. The second
			   // test covers the reverse direction by UIDs derived from system names.
			   if(comboArrayUid.equals(sourceArray.getUID()) && syncTarget.getTargetSystemName().equals(target.getSystemName()))
				   return false;
			   else if(comboArrayUid.equals(RemoteCopyUtil.getStorageUIDFromName(target.getSystemName())) && RemoteCopyUtil.getStorageUIDFromName(syncTarget.getTargetSystemName()).equals(sourceArray.getUID()))
				   return false;
		   }

		   // SYNC requests mirror the periodic check against the member's periodic target.
		   if(periodicTarget != null && isSync) {
			   if(comboArrayUid.equals(sourceArray.getUID()) && periodicTarget.getTargetSystemName().equals(target.getSystemName()))
				   return false;
			   else if(comboArrayUid.equals(RemoteCopyUtil.getStorageUIDFromName(target.getSystemName())) && RemoteCopyUtil.getStorageUIDFromName(periodicTarget.getTargetSystemName()).equals(sourceArray.getUID()))
				   return false;
		   }
		   return true;
	   }

	@Override
	public boolean isGroupSyncPeerPersistence() {
		// True for a synchronous non-SLD combo when any existing group target has both auto
		// failover and path management enabled.
		if(groupCombo != null && groupCombo.isSynchronous() && !groupCombo.isSynchronousLongDistance() && rcTargets != null) {
			for (TPDBaseObject rcTargetObj : rcTargets)
		     {
		           TPDRemoteCopyGroupTarget rcGroupTarget = (TPDRemoteCopyGroupTarget)rcTargetObj;
		           if( rcGroupTarget.isPolAutoFailover() && rcGroupTarget.isPolPathManagement())
		        	   return true;
		     }
		 }
		return false;
	}

	@Override
	public boolean isGroup3DCPeerPersistence() {
		// True for an SLD combo when any existing group target has MT peer persistence enabled.
		if(groupCombo != null && groupCombo.isSynchronousLongDistance() && rcTargets != null) {
			for (TPDBaseObject rcTargetObj : rcTargets)
		     {
		           TPDRemoteCopyGroupTarget rcGroupTarget = (TPDRemoteCopyGroupTarget)rcTargetObj;
		           if( rcGroupTarget.isPolMTPeerPersistent())
		        	   return true;
		     }
		 }
		return false;
	}

}
