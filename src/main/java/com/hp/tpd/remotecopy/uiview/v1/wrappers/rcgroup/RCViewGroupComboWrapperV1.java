/*
 * Builds a read-only view of one remote-copy group combo, which is a primary group plus up to two
 * secondary groups on other arrays, for the REST UI layer. The main constructor sorts the combo
 * into shadow, synchronous long distance or one-to-one and runs initShadow, initSLD or
 * initOneToOne. Each of these decides which group is the data source and which are backups, picks
 * the matching targets, and copies mode, state, policies, intervals, backlog and volume lists into
 * fields. The getters then read those fields, and the long-distance case joins its two legs with
 * commas. getRCVolumes turns the stored volume lists into RCGroupComboVolumeV1 wrappers through
 * the convert overloads. The isXAllowed methods answer permission questions either through
 * SessionCommunicator or through an AuthorizationCommand on the source or backup group.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.remotecopy.logic.util.AuthorizationCommand;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.logic.util.ReplicationFlow;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboVolumeV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCViewGroupComboV1;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterV1;
import com.hp.tpd.remotecopy.web.v1.model.RCGroupV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCClusterWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup.RCGroupWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.web.annotations.HypermediaLinkDisabler;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDArrayManagerIfc;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRCopyGroupRole;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyComponent;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.util.TPDI18N;
import com.tpd.inform.util.TPDStringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.core.UriInfo;

import org.jboss.resteasy.spi.touri.URITemplate;

/**
 * The resource address template is the wrapped object's UID, so each combo is addressed by its own
 * identifier.
 */
@URITemplate("{UID}")
public class RCViewGroupComboWrapperV1 extends DeviceGetWrapper implements RCViewGroupComboV1 {
  private String                      sourceSystemName     = null;                                      // the name of the element system
  private TPDRCopyGroupRole           sourceGroupRole      = null;                                      // the local role of the element
  private String                      targetName           = null;                                      // the names of targets for this element
                                                                                                        // without displayName change
  private String                      targetDisplayName    = null;                                      // the displayNames of targets for this element
  private TPDXlatType                 targetMode           = null;                                      // the mode of the target corresponding to replication 1
  private TPDXlatType                 targetMode2          = null;                                      // the mode of the target corresponding to replication 2, case SLD

  private TPDXlatType                 groupState           = null;                                      // the state of the target corresponding to replication 1
  private TPDXlatType                 groupState2          = null;                                      // the state of the target case SLD
  private ReplicationFlow             replication          = null;                                      // the replication status of the element
  private ReplicationFlow             replication2         = null;                                      // 2nd replication status of element, case SLD
  private String                      backupSystemName     = null;                                      // the system name for backup, in case SLD it is left component
  private TPDRCopyGroupRole           backupGroupRole      = null;                                      // the remote role of the element in case SLD the left component
  private TPDRCopyGroupRole           backupGroupRole2     = null;                                      // the 2nd remote role of the element, case SLD
  private RCClusterV1                 cluster;                                                          // the cluster of the element
  boolean                             hasVol               = false;                                     // indicates of there are at least one volume in the group
  boolean                             isSyncing            = false;                                     // indicates if the group is syncing
  boolean                             isAutoRecover        = false;                                     // indicates if the group has auto recover
  boolean                             isOverPeriodAlert    = false;                                     // indicates if the group has over-due period alert
  boolean                             srcAccessible;                                                    // indicates if the source system is accessible (network)
  Boolean                             targetAccessible;                                                 // indicates if the target system  is accessible (network)
  Boolean                             target2Accessible;                                                // indicates if the extra target system is accessible (network) 
  boolean                             isAutoFailover       = false;                                     // indicates if the element was created for a switchover
  boolean                             isPathManagement     = false;                                     // path management
  private boolean                     isVVreversed         = false;                                     // indicates if the default VV links are inverted
  long                                syncInterval         = -1;                                        // synchronous snapfreq time
  long                                syncInterval2        = -1;                                        // the 2nd period field in case of SLD for sync case ONLY
  long                                snapFreq             = -1;                                        // the snapfreq for async
  Double                              backLog              = 0.0;                                       // backlog
  Double                              backLog2             = 0.0;                                       // backlog for the second leg, case SLD
  private List<TPDBaseObject>         vvList               = null;                                      // here is a list of all volume pairs on sourceTarget
  private List<TPDBaseObject>         vvList2              = null;                                      // once again the other volume list for SLD
  private List<TPDBaseObject>         vvListExtra          = null;                                      // extra relations for SLD groups
  /**
   * The unit that getUnitForBackLog converts MiB backlog values into, and the unit that
   * getBackLogCapacityUnit reports, so both must be set before the init methods run.
   */
  CapacityUnit                        volumeCapacityUnit   = null;
  /**
   * Only initOneToOne writes this, and only when the chosen target reports a positive RPO; every
   * other case keeps 0.
   */
  long                                asyncRPO             = 0;
  /**
   * Text filled by setGroupPolicies: "--" for async targets, for periodic targets outside long
   * distance, and when RemoteCopyUtil.isAnyQWConfigured is false; otherwise localized yes/no. It
   * stays null if no target was applied.
   */
  private String                      peerPersistenceAutoFailover = null;
  /**
   * Holds PeerPersistenceEnum's localized YES or NO text; isPeerPersistence compares against the
   * YES text, so the two must come from the same enum.
   */
  private String                      peerPersistence      = null;
  /**
   * The raw cluster object, kept for the RemoteCopyUtil checks and handed to each volume wrapper;
   * the cluster field holds the REST wrapper of the same object.
   */
  private TPDRemoteCopyCluster        clusterObj          = null;
  boolean                             isPolAutoFailover    = false;   // indicates if the group has auto-failover on
  /**
   * True when the combo's primary group was chosen as the data source, false when a secondary (or
   * nothing) was.
   */
  private boolean                     isSourcePrimary          = false;
  boolean                             isPolMTPeerPersitence = false;
  /**
   * Created fresh by getRCVolumes before the convert overloads append to it; the convert methods
   * do not create it themselves.
   */
  List<RCGroupComboVolumeV1>          vvSuperList          = null;

  

  /**
   * The group chosen as data source; null when no group could be chosen, which sends the init
   * methods down their backup-side branches.
   */
  private TPDRemoteCopyGroup          source               = null;
  /**
   * First and second backup groups; backup2 is only set by initSLD, and
   * getBackupUsrCpg/getBackupCopyCpg add it only for long-distance combos.
   */
  private TPDRemoteCopyGroup          backup               = null;
  private TPDRemoteCopyGroup          backup2              = null;
  /**
   * The single target of the source and backup groups; set only by initOneToOne and initShadow,
   * through getOnlyTarget, so it is null whenever a group has zero or several targets.
   */
  private TPDRemoteCopyGroupTarget    sourceTarget         = null;
  private TPDRemoteCopyGroupTarget    backupTarget         = null;
  private String                      sourceArrayUID       = null;
  
  private String                      backupArrayUID       = null;
  private String                      backupArray2UID      = null;
  
  /**
   * Request base URI and session token, set only by the two long constructors; if either is null
   * every get*ActionTargets method returns null.
   */
  private URI                         reqBaseURI           = null;
  private String                      sessionToken         = null;
  
  /**
   * Keeps only the raw combo: no init method runs, so every derived field keeps its default and
   * cluster stays null.
   */
  public RCViewGroupComboWrapperV1( TPDRemoteCopyGroupCombo apiObject ) {
    super( apiObject );
  }

  /**
   * Passes null URI and token, which makes the action-target getters return null for wrappers
   * built this way.
   */
  public RCViewGroupComboWrapperV1( TPDRemoteCopyGroupCombo apiObject, TPDRemoteCopyCluster cluster, CapacityUnit volumeCapacityUnit ) {
  	this(apiObject, cluster, volumeCapacityUnit, null, null);
  }
  
  /**
   * The unit, cluster and clusterObj are assigned before the init call because the init methods
   * use them: backlog conversion reads volumeCapacityUnit and setGroupPolicies reads clusterObj.
   */
  public RCViewGroupComboWrapperV1( TPDRemoteCopyGroupCombo apiObject, TPDRemoteCopyCluster cluster, CapacityUnit volumeCapacityUnit, URI reqBaseURI, String sessionToken ) {
    super( apiObject );
    this.reqBaseURI=reqBaseURI;
    this.sessionToken=sessionToken;
    this.volumeCapacityUnit =  volumeCapacityUnit;
    this.cluster = new RCClusterWrapperV1( cluster );
    clusterObj = cluster;
    // A null combo leaves every derived field at its default.
    if( apiObject != null ) {
      // The shadow test comes first, so a shadow combo is never sent to initSLD even if it also
      // reports long distance.
      if( apiObject.isShadowObject() ) {
        initShadow( apiObject );
      } else if( apiObject.isSynchronousLongDistance() ) {
        initSLD( apiObject );
      } else {
        initOneToOne( apiObject );
      }
    }
  }

  /**
   * Variant used for switchover views: it has no shadow branch, and isSwitchover is unboxed into
   * isAutoFailover, so it must not be null.
   */
  public RCViewGroupComboWrapperV1( TPDRemoteCopyGroupCombo apiObject, TPDRemoteCopyCluster cluster, Boolean isSwitchover, CapacityUnit volumeCapacityUnit, URI reqBaseURI, String sessionToken ) {
    super( apiObject );
    this.reqBaseURI=reqBaseURI;
    this.sessionToken=sessionToken;
    this.cluster = new RCClusterWrapperV1( cluster );
    isAutoFailover = isSwitchover;
    clusterObj = cluster;
    this.volumeCapacityUnit =  volumeCapacityUnit;
    if( apiObject != null ) {
      if( apiObject.isSynchronousLongDistance() ) {
        initSLD( apiObject );
      } else {
        initOneToOne( apiObject );
      }
    }
  }

  /**
   * Treats value as MiB and converts it with CapacityUnit.valueOf into toUnit; a null value yields
   * null so callers can pass boxed sizes straight through.
   */
  private final Double getUnitForBackLog(Long value, CapacityUnit toUnit)
  {
    if (value == null){
      return null;
    }
    Double capacity = CapacityUnit.valueOf(value, CapacityUnit.MiB, toUnit);
    return capacity;
  }
  
  /**
   * Handles a primary with a single secondary: chooses source and backup, then fills the display
   * fields from the source's only target, or from the backup's only target when no source exists.
   */
  private void initOneToOne( TPDRemoteCopyGroupCombo combo ) {
    TPDRemoteCopyGroup primary = combo.getPrimary();
    TPDRemoteCopyGroup secondary1 = combo.getSecondary1();

    // secondary2 is passed as null because a one-to-one combo has no second secondary; the
    // decision rests on primary.isNaturalSource, or the inverse of secondary1's when the primary
    // is missing.
    if( isPrimaryTheSource( primary, secondary1, null ) ) {
      source = primary;
      isSourcePrimary = true;
      backup = secondary1;
      // RIGHT marks replication from primary to secondary1; the else branch uses LEFT for the
      // opposite direction.
      replication = ReplicationFlow.RIGHT;
    } else {
      source = secondary1;
      isSourcePrimary = false;
      backup = primary;
      replication = ReplicationFlow.LEFT;
    }

    // getOnlyTarget returns null unless the group has exactly one target, so a group with two
    // targets contributes no target here.
    sourceTarget = getOnlyTarget( source );
    backupTarget = getOnlyTarget( backup );

    if( source != null ) {
      sourceSystemName = TPDApi.getInstance().getArrayName( source.getArrayUID() );
      sourceGroupRole = source.getRole();
      sourceArrayUID = source.getArrayUID();
      if( sourceTarget != null ) {
        targetMode = sourceTarget.getMode();
        groupState = sourceTarget.getState();
        targetName = sourceTarget.getName();
        targetDisplayName = sourceTarget.getDisplayName();
        setGroupPolicies( sourceTarget, false );
        backupSystemName = sourceTarget.getTargetSystemName();
        replication = adjustedReplication( sourceTarget, replication );
        hasVol = sourceTarget.hasVolumes();
        isSyncing = sourceTarget.isSyncing();
        isPathManagement = sourceTarget.isPolPathManagement();
        syncInterval = sourceTarget.getSyncInterval();
        snapFreq = sourceTarget.getAsyncSnapFreq();
        // The backlog is only overwritten when something is pending; with a pending size of 0 the
        // field keeps its 0.0 default instead of a converted value.
        if( sourceTarget.getAsyncPendingSize() > 0 ) {
          backLog = getUnitForBackLog( sourceTarget.getAsyncPendingSize(), volumeCapacityUnit );
        }
        if( sourceTarget.getAsyncRPO() > 0) {
          asyncRPO = sourceTarget.getAsyncRPO();
        }
        // false means vvList came from the source side, so convert treats each entry's own UID as
        // the source volume.
        isVVreversed = false;
        vvList = sourceTarget.getVolumes();
      }
    } else { // source null
      if( backup != null ) {
        backupSystemName = TPDApi.getInstance().getArrayName( backup.getArrayUID() );
      }
      if( backupTarget != null ) {
        targetMode = backupTarget.getMode();
        // The backup's target points at the missing source array, so its target system name stands
        // in as the source system name.
        sourceSystemName = backupTarget.getTargetSystemName();
        groupState = backupTarget.getState();
        replication = adjustedReplication( backupTarget, replication );
        hasVol = backupTarget.hasVolumes();
        isSyncing = backupTarget.isSyncing();
        syncInterval = backupTarget.getSyncInterval();
        snapFreq = backupTarget.getAsyncSnapFreq();
        if( backupTarget.getAsyncPendingSize() > 0 ) {
          backLog = getUnitForBackLog( backupTarget.getAsyncPendingSize(), volumeCapacityUnit );
        }
        if( backupTarget.getAsyncRPO() > 0) {
          asyncRPO = backupTarget.getAsyncRPO();
        }
        setGroupPolicies( backupTarget, false );
        // true means vvList came from the backup side; convert then finds the source volume
        // through each entry's remote ID.
        isVVreversed = true;
        vvList = backupTarget.getVolumes();
      }
    }
    // Backup role and array are taken whichever branch ran, as long as a backup group exists.
    if( backup != null ) {
      backupGroupRole = backup.getRole();
      backupArrayUID =backup.getArrayUID();
    }
  }

  /**
   * Handles a long-distance combo where the source replicates to two backups: picks source, backup
   * and backup2, matches their targets through getMatchedTargets, and fills paired fields such as
   * targetMode/targetMode2, with comma-joined names for both legs.
   */
  private void initSLD( TPDRemoteCopyGroupCombo combo ) {
    TPDRemoteCopyGroup primary = combo.getPrimary();
    TPDRemoteCopyGroup secondary1 = combo.getSecondary1();
    TPDRemoteCopyGroup secondary2 = combo.getSecondary2();

    // decide which group is the data source and which ones are the backups
    boolean processed = false;
    // Set only in the branch where the primary's targets are stopped, secondary1 has a started
    // target and the primary is the natural source; it changes both target matching and the second
    // name reported for each leg.
    boolean missingGroupIsDataSource = false;
    
    boolean reversed  = false; // true when the source is not the primary group
    TPDRemoteCopyGroupTarget lTarget    = null;  // use local and remote as handles to the objects as required to have sync be local
    TPDRemoteCopyGroupTarget lTarget2   = null;
    TPDRemoteCopyGroupTarget rTarget    = null;
    TPDRemoteCopyGroupTarget rTarget2   = null;
    // The fifth and sixth slots from getMatchedTargets: the targets on the backup groups that are
    // not the ones pointing back at the source.
    TPDRemoteCopyGroupTarget extraTarget    = null;
    TPDRemoteCopyGroupTarget extraRTarget2   = null;
    
    //if secondary1 (i.e. not primary) is PRIMARY_REV, that is the source
    if (secondary1 != null && TPDRCopyGroupRole.PRIMARY_REV.equals(secondary1.getRole())) {
      	// A secondary holding the PRIMARY_REV role is treated as the primary for the rest of this
      	// method, and the old primary takes its place; only local variables change, not the combo.
      	TPDRemoteCopyGroup tempRCG = primary;
      	primary = secondary1;
      	secondary1 = tempRCG;
    } else
    //if secondary2 (i.e. not primary) is PRIMARY_REV, that is the source
    if (secondary2 != null && TPDRCopyGroupRole.PRIMARY_REV.equals(secondary2.getRole())) {
      	// Same swap for secondary2, reached only when secondary1 is not PRIMARY_REV.
      	TPDRemoteCopyGroup tempRCG = primary;
      	primary = secondary2;
      	secondary2 = tempRCG;
    } else
    if (primary != null) {
    	// No secondary is PRIMARY_REV: the primary's targets are checked to see whether
    	// replication has moved off the primary.
    	List<TPDRemoteCopyGroupTarget> targetList = primary.getTargets();
    	if (targetList != null && targetList.size() == 2) {
    		// Both of the primary's targets are stopped, so secondary1's targets decide whether
    		// another group is actively replicating.
    		if (!targetList.get(0).isStarted() && !targetList.get(1).isStarted()) {

    			if ((secondary1 != null || secondary2 != null) && secondary1 != null) {
    				targetList = secondary1.getTargets();
    				if (targetList != null && targetList.size() == 2) {
    		    		if (targetList.get(0).isStarted() || targetList.get(1).isStarted()) {
    		    	// the primary targets are stopped while secondary1 has a started target
    		    			processed = true;
    		    			// With the primary as natural source, secondary2 becomes backup and
    		    			// secondary1 backup2; otherwise the naturally sourcing secondary
    		    			// becomes source and the primary becomes backup.
    		    			if (primary.isNaturalSource()) {
    		    				missingGroupIsDataSource = true;
    		    	        	source = primary;
    		    	        	isSourcePrimary = true;
    		    				backup = secondary2;
    		    				backup2 = secondary1;
    		    			} else {
    		    	        	isSourcePrimary = false;
    		    				if (secondary1.isNaturalSource()) {
    		    					source = secondary1;
    		    					backup = primary;
    		    					backup2 = secondary2;
    		    				} else {
    		    					source = secondary2;
    		    					backup = primary;
    		    					backup2 = secondary1;
    		    				}
    		    			}
    		    	        // In this stopped-primary case the flows are fixed to LEFT and UP,
    		    	        // whatever group was picked as source.
    		    	        replication = ReplicationFlow.LEFT;
    		    	        replication2 = ReplicationFlow.UP;

    		    		}
    				} else {
    					// A secondary1 without exactly two targets is dropped from the local
    					// variable, so the later steps treat it as absent.
    					secondary1 = null;
    				}
    			}
    		}
    	} else {
    		// A primary without exactly two targets is likewise dropped, so isLocalFirst then
    		// decides from the secondaries.
    		primary = null;
    	}
    } 
		
      // Default decision, used whenever the stopped-primary case above did not set processed.
      if (!processed) {
    	// isLocalFirst gives the primary's natural-source flag, or the inverse of the first
    	// present secondary's; with no groups at all it returns true.
    	if( isLocalFirst( primary, secondary1, secondary2 ) ) {
    		source = primary;
    		isSourcePrimary = true;
	        // A secondary2 with the PRIMARY_REV role is placed first as backup so that it lines up
	        // with backup in getMatchedTargets and in the role pairing at the end.
	        if( secondary2 != null && (TPDRCopyGroupRole.PRIMARY_REV.equals(secondary2.getRole())) ) {
	        	backup = secondary2;
	        	backup2 = secondary1;
	        } else {
	          backup = secondary1;
	          backup2 = secondary2;
	        }
	        replication = ReplicationFlow.RIGHT;
	        replication2 = ReplicationFlow.RIGHT;
    	} else {
    		// reversed tells getMatchedTargets and the state code below to read the second leg
    		// from the extra targets rather than from lTarget2.
    		reversed = true;
    		isSourcePrimary = false;
    		backup = primary;
    		TPDRemoteCopyGroup localSEC1 = secondary1;
    		TPDRemoteCopyGroup localSEC2 = secondary2;

    		// With no secondaries present, no source can be chosen and the method falls through to
    		// the source == null branch with only the primary as backup.
    		if( localSEC1 == null && localSEC2 == null ) {
    			source = null;
    			backup2 = null;
    		} else if( localSEC1 != null ) {
    			// The secondary that is the natural source becomes source and the other becomes
    			// backup2; if that other one is missing, backup2 is null.
    			if( localSEC1.isNaturalSource() ) {
    				source = localSEC1;
    				backup2 = localSEC2;
    			} else {
    				source = localSEC2;
    				backup2 = localSEC1;
    			}
    		} else { // only sec2 is present
    			// Only secondary2 exists here, so when it is not the natural source, source is set
    			// to the null secondary1.
    			if( localSEC2.isNaturalSource() ) {
    				source = localSEC2;
    				backup2 = localSEC1;
    			} else {
    				source = localSEC1;
    				backup2 = localSEC2;
    			}
    		}
    		replication = ReplicationFlow.LEFT;
    		replication2 = ReplicationFlow.UP;
    	}
	}
	
    // Slots 0 and 1 are the source's two targets, 2 to 5 are targets on the backup groups, and the
    // whole result is null when any present group lacks exactly two targets or a required match
    // fails, which leaves every target variable null.
    Object[] mT = getMatchedTargets(source, backup, backup2, reversed, missingGroupIsDataSource);
    if(mT !=null)
    {
      TPDRemoteCopyGroupTarget resTarget1 = (TPDRemoteCopyGroupTarget)mT[0];
      TPDRemoteCopyGroupTarget resTarget2 = (TPDRemoteCopyGroupTarget)mT[1];
      TPDRemoteCopyGroupTarget resTarget3 = (TPDRemoteCopyGroupTarget)mT[2];
      TPDRemoteCopyGroupTarget resTarget4 = (TPDRemoteCopyGroupTarget)mT[3];
      TPDRemoteCopyGroupTarget resTarget5 = (TPDRemoteCopyGroupTarget)mT[4];
      TPDRemoteCopyGroupTarget resTarget6 = (TPDRemoteCopyGroupTarget)mT[5];
      
      // lets adjust target matching so sync comes first
      if(resTarget1 != null && resTarget1.isSynchronous()) {
        // A null or non-synchronous first slot swaps the pair, so when slot 0 is null, lTarget
        // takes slot 1 and lTarget2 becomes null.
        lTarget = resTarget1;
        lTarget2 = resTarget2;
      } else {
        lTarget = resTarget2;
        lTarget2 = resTarget1;
      }
    
      // The same sync-first ordering is applied to the remote pair and the extra pair below.
      if(resTarget3 != null && resTarget3.isSynchronous()) {
        rTarget = resTarget3;
        rTarget2 = resTarget4;
      } else {
        rTarget = resTarget4;
        rTarget2 = resTarget3;
      }

      if(resTarget5 != null && resTarget5.isSynchronous()) {
        extraTarget = resTarget5;
        extraRTarget2 = resTarget6;
      } else {
        extraTarget = resTarget6;
        extraRTarget2 = resTarget5;
      }
    }
    
    // Source known: both legs are described from the source's own two targets, but only when both
    // were matched.
    if( source != null ) {
      sourceSystemName = TPDApi.getInstance().getArrayName( source.getArrayUID() );
      sourceGroupRole = source.getRole();
      sourceArrayUID = source.getArrayUID();
      if( lTarget != null && lTarget2 != null) {
        targetMode = lTarget.getMode();
        targetMode2 = lTarget2.getMode();
        // For targets named "t1" and "t2" this gives "t1,t2"; in the missing-group case the second
        // name comes from rTarget instead, and a null rTarget yields the text "null".
        targetName = lTarget.getName() + "," + (missingGroupIsDataSource?((rTarget==null)?null:rTarget.getName()):lTarget2.getName());
        targetDisplayName = lTarget.getDisplayName() + "," + (missingGroupIsDataSource?((rTarget==null)?null:rTarget.getDisplayName()):lTarget2.getDisplayName());
        setGroupPolicies( lTarget, true );
        setGroupPolicies( lTarget2, true );
        // In the missing-group case the second name is the name of lTarget2's own array rather
        // than that target's remote system.
        backupSystemName = lTarget.getTargetSystemName() + "," + (missingGroupIsDataSource?TPDApi.getInstance().getArrayName( lTarget2.getArrayUID() ):lTarget2.getTargetSystemName());
        groupState = lTarget.getState();

        // check if replication setting needs to be adjusted
        replication = adjustedReplication( lTarget, replication );
        // When reversed, the second leg's state and flow come from whichever extra target is not a
        // backup; extraTarget is checked first, so it wins if both qualify.
        if(reversed) {
        	if( extraTarget != null && !extraTarget.isBackup() ) {
                groupState2 = extraTarget.getState();
                replication2 = adjustedReplication( extraTarget, replication2 );
                vvListExtra = extraTarget.getVolumes();
				 setGroupPolicies( extraTarget, true );
        	}else if(extraRTarget2 != null && !extraRTarget2.isBackup()) {
                groupState2 =  extraRTarget2.getState();
                replication2 = adjustedReplication( extraRTarget2, replication2 );
                vvListExtra = extraRTarget2.getVolumes();
				 setGroupPolicies( extraRTarget2, true );
        	}

        } else {
        // check if replication setting needs to be adjusted
        	groupState2 = lTarget2.getState();
        	// Not reversed: the second leg is simply the source's other target.
        	replication2 = adjustedReplication( lTarget2, replication2 );
        }
        hasVol = lTarget.hasVolumes();
        isSyncing = lTarget.isSyncing();
        syncInterval = lTarget.getSyncInterval();
        // The second interval is only meaningful for the synchronous second leg; getSyncInterval
        // prints it next to the first.
        syncInterval2 = lTarget2.getSyncInterval();
        snapFreq = lTarget.getAsyncSnapFreq();
        if( lTarget.getAsyncPendingSize() > 0 ) {
          backLog = getUnitForBackLog( lTarget.getAsyncPendingSize(), volumeCapacityUnit );
        }
        // Each leg's backlog is converted separately and only when positive, so a leg with nothing
        // pending keeps 0.0.
        if( lTarget2.getAsyncPendingSize() > 0 ) {
          backLog2 = getUnitForBackLog( lTarget2.getAsyncPendingSize(), volumeCapacityUnit );
        }
        vvList = lTarget.getVolumes();
        vvList2 = lTarget2.getVolumes();
        isVVreversed = false;
      }

    } else { // source == null 

      // No source group: everything below is gathered from targets on the backup groups, falling
      // back to TPDI18N.INVALID() text where a target is missing.
      sourceGroupRole = null;
      // The source system is whatever system the backup-side targets replicate to: rTarget first,
      // then rTarget2, else the invalid marker.
      sourceSystemName = ( rTarget == null ) ? ( rTarget2 == null ? TPDI18N.INVALID() : rTarget2.getTargetSystemName() ) : rTarget.getTargetSystemName();
      // Names are built as two comma-joined parts; for example, a usable extraTarget "a" and a
      // backup-flagged extraRTarget2 give "a," followed by the invalid marker.
      if (extraTarget != null && !extraTarget.isBackup()) {
          targetName = extraTarget.getName();
          targetDisplayName = extraTarget.getDisplayName();
  	  } else {
  		  targetName = TPDI18N.INVALID();
  		  targetDisplayName = TPDI18N.INVALID();
  	  }
  	  if (extraRTarget2 != null && !extraRTarget2.isBackup()) {
          targetName = targetName + "," + extraRTarget2.getName();
          targetDisplayName = targetDisplayName + "," + extraRTarget2.getDisplayName();
  	  } else {
		  targetName = targetName + "," + TPDI18N.INVALID();
		  targetDisplayName = targetDisplayName + "," + TPDI18N.INVALID();
	  }
      // First backup system: backup's array name, else the remote system of extraRTarget2, else
      // the invalid marker.
      String systemName1 = TPDI18N.INVALID();
      if (backup != null ) {
    	  systemName1 = TPDApi.getInstance().getArrayName( backup.getArrayUID() );
      } else if (extraRTarget2 != null) {
    	  systemName1 = extraRTarget2.getTargetSystemName();
      }
      
      // Second backup system, with the same fallback through extraTarget.
      String systemName2 = TPDI18N.INVALID();
      if (backup2 != null ) {
    	  systemName2 = TPDApi.getInstance().getArrayName( backup2.getArrayUID() );
      } else if (extraTarget != null) {
    	  systemName2 = extraTarget.getTargetSystemName();
      }
      backupSystemName = systemName1 + "," + systemName2;
      if (rTarget != null) {
          groupState = rTarget.getState();
          replication = adjustedReplication( rTarget, replication );
          setGroupPolicies( rTarget, true );
      }
      // As in the source branch, reversed reads state and flow from the non-backup extra target;
      // groupState is overwritten here, so it reflects the extra target rather than rTarget.
      if (reversed) {
    	  if (extraTarget != null && !extraTarget.isBackup()) {
    		  groupState = extraTarget.getState();
    		  replication2 = adjustedReplication(extraTarget, replication2);
    		  vvListExtra = extraTarget.getVolumes();
			  setGroupPolicies( extraTarget, true );
    	  }else if (extraRTarget2 != null && !extraRTarget2.isBackup()) {
    		  groupState = extraRTarget2.getState();
    		  replication2 = adjustedReplication(extraRTarget2, replication2);
    		  vvListExtra = extraRTarget2.getVolumes();
			  setGroupPolicies( extraRTarget2, true );
    	  } 
      } else {
		  // Not reversed: rTarget2's state overwrites groupState, and its auto-recover flag is
		  // copied before setGroupPolicies sets the same flag again from rTarget2.
		  if( rTarget2 != null ) {
			  groupState = rTarget2.getState();
			  replication2 = adjustedReplication( rTarget2, replication2 );
			  isAutoRecover = rTarget2.isPolAutoRecover();
			  setGroupPolicies( rTarget2, true );
		  } 
      } 
      // Either mode may be null, and getTargetMode then shows only the first mode or nothing.
      targetMode = ( rTarget == null ) ? null : rTarget.getMode();
      targetMode2 = ( rTarget2 == null ) ? null : rTarget2.getMode();

      if( rTarget != null ) {
        hasVol = rTarget.hasVolumes();
        isSyncing = rTarget.isSyncing();
        syncInterval = rTarget.getSyncInterval();
        snapFreq = rTarget.getAsyncSnapFreq();
        if( rTarget.getAsyncPendingSize() > 0 ) {
          backLog = getUnitForBackLog( rTarget.getAsyncPendingSize(), volumeCapacityUnit );
        }
        vvList = rTarget.getVolumes();
      }

      // rTarget2 is read after rTarget, so its volume, syncing, snapshot-frequency and backlog
      // values replace those of rTarget when both exist.
      if( rTarget2 != null ) {
        hasVol = rTarget2.hasVolumes();
        isSyncing = rTarget2.isSyncing();
        snapFreq = rTarget2.getAsyncSnapFreq();
        syncInterval2 = rTarget2.getSyncInterval();
        if( rTarget2.getAsyncPendingSize() > 0 ) {
          backLog=getUnitForBackLog( rTarget2.getAsyncPendingSize(), volumeCapacityUnit );
        }

        vvList2 = rTarget2.getVolumes();
      }
      // The volume lists here come from the backup side, so convert must resolve source volumes
      // through remote IDs.
      isVVreversed = true;
    }
    
    // The rest of the method lines up backupArrayUID/backupGroupRole with the first name in
    // backupSystemName and backupArray2UID/backupGroupRole2 with the second.
    String backuparrayName = null;
    String backupSrcArrayName = null;
    String backupSubArray1Name = null;
    String backupSubArray2Name = null;
    // Only a comma-joined value is split, so a single name leaves both parts null, neither
    // comparison can succeed, and the UIDs stay null with UNKNOWN roles.
    if (backupSystemName != null && backupSystemName.contains(",")) {
    	  String[] s = backupSystemName.split(",");
    	  if (s.length > 0 ) {
    		  backuparrayName = s[0];
    		  }

    	  if (s.length > 1 ) {
    		  backupSrcArrayName = s[1];
    		  }
      }
      if (backup != null) {
          backupSubArray1Name = TPDApi.getInstance().getArrayName( backup.getArrayUID() );
      }
      if (backup2 != null) {
          backupSubArray2Name = TPDApi.getInstance().getArrayName( backup2.getArrayUID() );
      }
      // Reset before matching, so a failed match reports null UIDs and UNKNOWN roles rather than
      // earlier values.
      backupArrayUID=null;
      backupArray2UID=null;
      backupGroupRole=TPDRCopyGroupRole.UNKNOWN;
      backupGroupRole2=TPDRCopyGroupRole.UNKNOWN;
      // Kept in order when backup's array is the first listed name or backup2's the second; for
      // example, "B,C" with backup on B keeps backup first.
      if ((backupSubArray1Name != null && backupSubArray1Name.equals(backuparrayName))
  		  ||  (backupSubArray2Name != null && backupSubArray2Name.equals(backupSrcArrayName))) {
    	  backupArrayUID = backup == null ? null : backup.getArrayUID();
          backupArray2UID = backup2 == null ? null : backup2.getArrayUID();
          backupGroupRole = backup == null ? TPDRCopyGroupRole.UNKNOWN : backup.getRole();
          backupGroupRole2 = backup2 == null ? TPDRCopyGroupRole.UNKNOWN : backup2.getRole();
      } else if ((backupSubArray2Name != null && backupSubArray2Name.equals(backuparrayName))
      		  ||  (backupSubArray1Name != null && backupSubArray1Name.equals(backupSrcArrayName))) {
    	  // Swapped when the arrays appear in the other order; for example, "B,C" with backup on C
    	  // and backup2 on B makes backupArrayUID the UID of backup2's array B.
    	  backupArrayUID = backup2 == null ? null : backup2.getArrayUID();
          backupArray2UID = backup == null ? null : backup.getArrayUID();
          backupGroupRole = backup2 == null ? TPDRCopyGroupRole.UNKNOWN : backup2.getRole();
          backupGroupRole2 = backup == null ? TPDRCopyGroupRole.UNKNOWN : backup.getRole();
   }
   
  }
  
  /**
   * Copies policy flags from one target into the shared fields; callers apply several targets in
   * turn, so the last one applied wins for each field it touches. isSLD suppresses the periodic
   * peer-persistence defaults and enables the multi-target peer-persistence flag.
   */
  private void setGroupPolicies(TPDRemoteCopyGroupTarget groupTarget, boolean isSLD) {
	  if(groupTarget != null) {
		  // Auto-recover is copied from every target, whatever its mode.
		  isAutoRecover = groupTarget.isPolAutoRecover();
		if (groupTarget.isPeriodic()) {
			isOverPeriodAlert = groupTarget.isPolOverPerAlert();
			// In long-distance mode a periodic leg does not reset the peer-persistence texts, so a
			// synchronous leg applied earlier keeps its values.
			if(!isSLD) {
				peerPersistenceAutoFailover = "--";
				peerPersistence = PeerPersistenceEnum.NO.getLocalizedString();
			}
		}
  		
		// Synchronous targets set path management and auto-failover; the peer-persistence texts
		// then depend on whether RemoteCopyUtil.isAnyQWConfigured reports one for the cluster.
		if(groupTarget.isSynchronous()) {
			isPathManagement = groupTarget.isPolPathManagement();
	         isPolAutoFailover    = groupTarget.isPolAutoFailover(); 
	         if(isSLD) {
	        	 isPolMTPeerPersitence = groupTarget.isPolMTPeerPersistent();
	         }
	         if(RemoteCopyUtil.isAnyQWConfigured(clusterObj)) {
					// Auto-failover together with path management gives localized yes, path
					// management alone gives no, and neither leaves peerPersistenceAutoFailover
					// untouched.
					if(isPolAutoFailover && isPathManagement) {
						peerPersistenceAutoFailover = TPDI18N.getString("LOCALIZED_API", "common.data.yes");
					} else if(isPathManagement) {
						peerPersistenceAutoFailover = TPDI18N.getString("LOCALIZED_API", "common.data.no");
					}
		        	
					if(isPathManagement) {
						peerPersistence = PeerPersistenceEnum.YES.getLocalizedString();
					} else {
						peerPersistence = PeerPersistenceEnum.NO.getLocalizedString();
					}
				} else {
					peerPersistenceAutoFailover = "--";
					peerPersistence = PeerPersistenceEnum.NO.getLocalizedString();
				}   
		}
		    	  
		// Asynchronous targets always reset both peer-persistence texts, even after a synchronous
		// target set them.
		if(groupTarget.isAsynchronous()) {
			peerPersistenceAutoFailover = "--";
			peerPersistence = PeerPersistenceEnum.NO.getLocalizedString();
		} 
	  }
  }
  
  /**
   * Handles shadow combos: the primary becomes source with RIGHT flow, but no mode, state or
   * policy fields are read from targets, so getTargetMode falls back to
   * source.getShadowObjectTargetMode.
   */
  private void initShadow( TPDRemoteCopyGroupCombo combo ) {
    TPDRemoteCopyGroup primary = combo.getPrimary();
    TPDRemoteCopyGroup secondary1 = combo.getSecondary1();

    // The constructor only calls this for shadow combos, so the second test normally holds and the
    // primary is taken as source.
    if( isPrimaryTheSource( primary, secondary1, null ) || 
            combo.isShadowObject() ) {
      source = primary;
      isSourcePrimary = true;
      backup = secondary1;
      replication = ReplicationFlow.RIGHT;
    }

    sourceTarget = getOnlyTarget( source );
    backupTarget = getOnlyTarget( backup );

    if( source != null ) {
      sourceSystemName = TPDApi.getInstance().getArrayName( source.getArrayUID() );
      sourceGroupRole = source.getRole();
      sourceArrayUID = source.getArrayUID();
    }

  }

  /**
   * Same rule as isPrimaryTheSource: the primary's natural-source flag when present, else the
   * inverse of the first present secondary's, and true when all three are null.
   */
  private boolean isLocalFirst( TPDRemoteCopyGroup primary, TPDRemoteCopyGroup secondary1, TPDRemoteCopyGroup secondary2 ) {
    if( primary != null ) {
      return primary.isNaturalSource();
    } else if( secondary1 != null ) {
      return !secondary1.isNaturalSource();
    } else if( secondary2 != null ) {
      return !secondary2.isNaturalSource();
    }
    return true;

  }
  
  /**
   * A target that is not started reports NONE, whatever direction the caller worked out.
   */
  private ReplicationFlow adjustedReplication( TPDRemoteCopyGroupTarget target, ReplicationFlow replication ) {
    return target.isStarted() ? replication : ReplicationFlow.NONE;
  }

  private TPDRemoteCopyGroupCombo getWrappedObj() {
    return (TPDRemoteCopyGroupCombo)apiObject;
  }

  /**
   * Name and source group name both come from the combo's primary name, even when a secondary was
   * chosen as source.
   */
  @Override
  public String getName() {
    return getSourceGroupName();
  }

  @Override
  public String getSourceGroupName() {
    return getWrappedObj().getPrimaryName();
  }

  @Override
  public String getSourceSystemName()
  {
    return sourceSystemName;
  }
  
  public String getSystemName()
  {
    return getSourceSystemName();
  }

  @Override
  public String getSourceGroupRole() {
    return WrapperUtil.getRCGroupRole( sourceGroupRole );
  }

  @Override
  public String getTargetMode() {
    // Shadow combos report the mode stored on the source group, because initShadow never fills
    // targetMode.
    if( isShadowObject() && (source != null)) {
      return source.getShadowObjectTargetMode();
    } else {
      // Two modes join as "A,B", the first alone returns just its text, and a second without a
      // first returns null.
      if(WrapperUtil.makeXlat( targetMode )==null && WrapperUtil.makeXlat( targetMode2 )==null){
        return null;
      }else if(WrapperUtil.makeXlat( targetMode )!=null && WrapperUtil.makeXlat( targetMode2 )!=null){
          return WrapperUtil.makeXlat( targetMode ).getText()+","+WrapperUtil.makeXlat( targetMode2 ).getText();
      }else if(WrapperUtil.makeXlat( targetMode )!=null){
        return WrapperUtil.makeXlat( targetMode ).getText();
      }else{
        return null;
      }
    }
  }

  /**
   * Shadow combos always report UNKNOWN without asking the combo for its disaster-recovery state;
   * getPlainStateDR applies the same rule.
   */
  @Override
  public String getStateDR()
  {
    TPDDisasterRecoveryState state = TPDDisasterRecoveryState.UNKNOWN;
    if(!isShadowObject()){
      state = getWrappedObj().getDisasterRecoveryState();
    }
    return state.toString();
  }
  @Override
  public String getPlainStateDR()
  {
    TPDDisasterRecoveryState state = TPDDisasterRecoveryState.UNKNOWN;
    if(!isShadowObject()){
      state = getWrappedObj().getDisasterRecoveryState();
    }
    return state.toPlainString();
  }
  
  @Override
  public String getGroupState() {
	  // Same joining rule as getTargetMode: both states give "A,B", only the first gives "A", only
	  // the second gives null.
	  if(WrapperUtil.makeXlat( groupState ) == null && WrapperUtil.makeXlat( groupState2 ) == null) {
		  return null;
	  } else if(WrapperUtil.makeXlat( groupState ) != null && WrapperUtil.makeXlat( groupState2 ) != null) {
		  return WrapperUtil.makeXlat( groupState ).getText() + "," + WrapperUtil.makeXlat( groupState2 ).getText();
	  } else if(WrapperUtil.makeXlat( groupState ) != null) {
		  return WrapperUtil.makeXlat( groupState ).getText();
	  }
	  return null;
  }

  @Override
  public Boolean hasVolumes() {
    return hasVol;
  }

  @Override
  public Boolean isSyncing() {
    return isSyncing;
  }

  @Override
  public String getWritableLUNs() {
    // Maps each writable-LUN array UID to its system name and joins the names with
    // TPDStringUtil.getCSVString, passing the invalid marker as its second argument.
    List<String> arrayUIDs = getWrappedObj().getWritableLunArrayUIDs();
    List<String> systemNames = TPDApi.getInstance().getArrayNames( arrayUIDs );
    return TPDStringUtil.getCSVString( systemNames, TPDI18N.INVALID() );
  }

  @Override
  public String getReplicationStatus()
  {
    // A null first flow reports NONE even when a second flow exists; otherwise long-distance
    // combos print both flows joined by a comma.
    if(replication == null){
      return  ReplicationFlow.NONE.toString();
    }
    else {
      return (replication2 == null)?replication.toString():(replication.toString()+","+replication2.toString());
    }
 }

  @Override
  public String getBackupSystemName()
  {
    return backupSystemName;
  }

  @Override
  public String getBackupGroupRole()
  {
    // backupGroupRole2 is only set by initSLD, so one-to-one combos report a single role while
    // long-distance combos report two joined by a comma.
    return (backupGroupRole2 != null)?(WrapperUtil.getRCGroupRole( backupGroupRole )+","+WrapperUtil.getRCGroupRole( backupGroupRole2 )):WrapperUtil.getRCGroupRole( backupGroupRole );
  }
  
  @Override
  public String getTargetName()
  {
    return targetName;
  }
  
  @Override
  public String getTargetDisplayName()
  {
    return targetDisplayName;
  }

  @Override
  public Boolean isSyncLongDistance()
  {
    return getWrappedObj().isSynchronousLongDistance();
  }

  @Override
  public String getClusterUID() {
    // cluster is null only for the single-argument constructor, which never wraps a cluster.
    if( cluster == null ) {
      return null;
    }
    return cluster.getUID();
  }

  @Override
  public String getClusterName() {
    if( cluster == null ) {
      return null;
    }
    return cluster.getName();
  }

  /**
   * Looks up each CPG by array and ID and returns its display name, appending ",name" for the
   * optional second pair; a TPDException ends the lookups and returns whatever name was gathered
   * so far, or null.
   */
  private String getCpgNameByIds(String arrayUid, Long cpgId, String arrayUid2, Long cpgId2){
    String cpgName = null;
    TPDCpg cpg1 = null;
    TPDCpg cpg2 = null;
    TPDStorageArray array;
    try
    {
      array = TPDApi.getStorageArrayByUID(arrayUid);
      // A missing first array returns null without trying the second pair.
      if(array != null){
        cpg1 = TPDApi.getInstance().getProvisioningManager().getCpgByID(array,cpgId);
        if(cpg1 != null){
          cpgName = cpg1.getDisplayName();
        }
        if(arrayUid2 != null && cpgId2 != null){
          TPDStorageArray array2 = TPDApi.getStorageArrayByUID(arrayUid2);
          if(array2 != null){
            cpg2 = TPDApi.getInstance().getProvisioningManager().getCpgByID(array2,cpgId2);
            if(cpg2 != null){
              cpgName = cpgName +","+ cpg2.getDisplayName();
            }
          }
        }
      }
    }
    catch( TPDException e )
    {
      
    }
    return cpgName;
  }
  
  @Override
  public String getSourceUsrCpg()
  {
    // The source group's user CPG; null when no source was chosen.
    if( source == null ) {
      return null;
    }else{
       return getCpgNameByIds(source.getArrayUID(), source.getUserCpgId(), null, null );
    }
  }

  @Override
  public String getSourceCopyCpg()
  {
    if( source == null ) {
      return null;
    }else{
      return getCpgNameByIds(source.getArrayUID(), source.getSnapCpgId(), null, null );
   }
  }

  @Override
  public String getBackupUsrCpg()
  {
    if( backup == null ) {
      return null;
    }else{
      // Long-distance combos with a second backup report both backups' CPGs, for example
      // "cpgB,cpgC"; otherwise only backup's.
      if(isSyncLongDistance() && backup2 != null){
        return getCpgNameByIds(backup.getArrayUID(), backup.getUserCpgId(), backup2.getArrayUID(), backup2.getUserCpgId());
      }else{
        return getCpgNameByIds(backup.getArrayUID(), backup.getUserCpgId(), null, null);
      }
    }
  }

  @Override
  public String getBackupCopyCpg()
  {
    if( backup == null ) {
      return null;
    }else{
      // Same two-leg rule as getBackupUsrCpg, using the snapshot CPG IDs.
      if(isSyncLongDistance() && backup2 != null){
        return getCpgNameByIds(backup.getArrayUID(), backup.getSnapCpgId(), backup2.getArrayUID(), backup2.getSnapCpgId());
      }else{ 
        return getCpgNameByIds(backup.getArrayUID(), backup.getSnapCpgId(), null, null);
      }
    }
  }
  
  @Override
  public String getSourceArrayUID() {
   return sourceArrayUID;
  }
  
  @Override
  public String getBackupArrayUID() {
   return backupArrayUID;
  }
  
  @Override
  public String getBackupArray2UID() {
   return backupArray2UID;
  }
  
  @Override
  public Boolean isAutoRecover() {
    return isAutoRecover;
  }
  
  @Override
  public Boolean isAutoFailover() {
    return isAutoFailover;
  }
  
  @Override
  public Boolean isPolAutoFailover() {
    return isPolAutoFailover;
  }
  
  @Override
  public Boolean isOverPeriodAlert() {
	    return isOverPeriodAlert;
	 }

  @Override
  public boolean isPathManagement() {
	return isPathManagement;
  }
  
  @Override
  public String getSyncInterval() {
    // Long-distance combos print both intervals, for example "30,-1" when only the first leg set
    // one; -1 is the default for a field that was never read.
    if(getWrappedObj().isSynchronousLongDistance()){
      return (syncInterval+","+syncInterval2);
    }else{
      return String.valueOf(syncInterval);
    }
  }
  
  @Override
  public long getAsyncSnapFreq() 
  {
    return snapFreq;
  }
    
  @Override
  public String getBackLog() {
    // Long-distance combos print both backlogs, for example "0.0,0.0" when nothing was pending; a
    // null backlog from getUnitForBackLog prints as "null".
    if(getWrappedObj().isSynchronousLongDistance()){
      return (backLog+","+backLog2);
    }else{
      return String.valueOf(backLog);
    }
  }

  @Override
  public long getAsyncRPO() 
  {
    return asyncRPO;
  }
  
  @Override
  public String getBackLogCapacityUnit() {
    return (volumeCapacityUnit != null) ? volumeCapacityUnit.toString() : null;
  }

  @Override
  public RCGroupV1 getPrimary() {
    // Wraps the combo's own primary, secondary1 and secondary2, not the source/backup choice made
    // in the init methods.
    TPDRemoteCopyGroup rcg = getWrappedObj().getPrimary();
    return (rcg != null) ? getWrapperForRCG( rcg ) : null;
  }
  
  @Override
  public RCGroupV1 getSecondary1() {
    TPDRemoteCopyGroup rcg = getWrappedObj().getSecondary1();
    return (rcg != null) ? getWrapperForRCG( rcg ) : null;
  }
  
  @Override
  public RCGroupV1 getSecondary2() {
    TPDRemoteCopyGroup rcg = getWrappedObj().getSecondary2();
    return (rcg != null) ? getWrapperForRCG( rcg ) : null;
  }

  /**
   * Finds the remote-copy object through the group's parent UID, then its cluster, so the group
   * wrapper gets the same context a standalone group view would.
   */
  private RCGroupWrapperV1 getWrapperForRCG( TPDRemoteCopyGroup rcg ) {
    TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
        TPDRemoteCopy rcopy = (TPDRemoteCopy)rcMgr.getObject( rcg.getParentUID() );
        TPDRemoteCopyCluster mycluster = (TPDRemoteCopyCluster)rcMgr.getCluster( rcopy );
        return new RCGroupWrapperV1( mycluster, rcopy, rcg );
  }

  /**
   * Decides the data source for one-to-one and shadow combos; with no groups at all it returns
   * true, which makes the null primary the source.
   */
  private boolean isPrimaryTheSource( TPDRemoteCopyGroup primary, TPDRemoteCopyGroup secondary1, TPDRemoteCopyGroup secondary2 ) {
    if( primary != null ) {
      return primary.isNaturalSource();
    } else if( secondary1 != null ) {
      return !secondary1.isNaturalSource();
    } else if( secondary2 != null ) {
      return !secondary2.isNaturalSource();
    }
    return true;
  }

  /**
   * Returns the target only when the group has exactly one; zero or several give null.
   */
  private TPDRemoteCopyGroupTarget getOnlyTarget( TPDRemoteCopyGroup group ) {
    if( group == null ) {
      return null;
    }
    List<TPDRemoteCopyGroupTarget> targets = group.getTargets();
    int size = (targets == null) ? 0 : targets.size();
    if( size != 1 ) { // there should be only one
      return null;
    }
    return targets.get( 0 );
  }
  
  /**
   * Positional access for two-target groups; any other count gives null.
   */
  private TPDRemoteCopyGroupTarget getTarget( TPDRemoteCopyGroup group , int index) {
    if( group == null ) {
      return null;
    }
    List<TPDRemoteCopyGroupTarget> targets = group.getTargets();
    int size = (targets == null) ? 0 : targets.size();
    if( size != 2 ) { // there should be two
      return null;
    }
    return targets.get( index );
  }
  
  /**
   * Returns the first backup-flagged target of a two-target group, checking index 0 before 1, or
   * null.
   */
  private TPDRemoteCopyGroupTarget getBackUpTarget( TPDRemoteCopyGroup group ) {
    if( group == null ) {
      return null;
    }
    List<TPDRemoteCopyGroupTarget> targets = group.getTargets();
    int size = (targets == null) ? 0 : targets.size();
    if( size != 2 ) { // there should be two
      return null;
    }
    TPDRemoteCopyGroupTarget target = targets.get( 0 );
    if (target.isBackup()) {
      return target;
    }
    target = targets.get(1);
    if (target.isBackup()) {
      return target;
    }
    return null;
  }
  
  /**
   * Returns the first started target of a two-target group, checking index 0 before 1, or null.
   */
  private TPDRemoteCopyGroupTarget getRunningTarget( TPDRemoteCopyGroup group ) {
    if( group == null ) {
      return null;
    }
    List<TPDRemoteCopyGroupTarget> targets = group.getTargets();
    int size = (targets == null) ? 0 : targets.size();
    if( size != 2 ) { // there should be two
      return null;
    }
    
    TPDRemoteCopyGroupTarget target = targets.get( 0 );
    if (target.isStarted()) {
      return target;
    }
    target = targets.get(1);
    if (target.isStarted()) {
      return target;
    }
    return null;
  }
  
  /**
   * Finds the target, among the first two only, whose remote system name equals remoteName, using
   * TPDStringUtil.nonNullEquals for the comparison.
   */
  private TPDRemoteCopyGroupTarget getOneTarget( TPDRemoteCopyGroup group, String remoteName ) {
    if( group == null ) {
      return null;
    }
    List<TPDRemoteCopyGroupTarget> targets = group.getTargets();
    int size = (targets == null) ? 0 : targets.size();
    if( size > 0 ) { 
      TPDRemoteCopyGroupTarget target = targets.get( 0 );
      if (TPDStringUtil.nonNullEquals(target.getTargetSystemName(), remoteName)) {
        return target;
      }
    }
    if( size > 1 ) { 
      TPDRemoteCopyGroupTarget target = targets.get( 1 );
      if (TPDStringUtil.nonNullEquals(target.getTargetSystemName(), remoteName)) {
        return target;
      }
    }
    return null;
  }

  /**
   * Finds the mirror of a target seen from the other side: the target whose local system is
   * remoteName and whose remote system is localName. Callers pass a target's own array name and
   * its remote system name, so the result is the peer target pointing back.
   */
  private TPDRemoteCopyGroupTarget getOneTarget( TPDRemoteCopyGroup group, String localName, String remoteName ) {
    if( group == null ) {
      return null;
    }
    List<TPDRemoteCopyGroupTarget> targets = group.getTargets();
    int size = (targets == null) ? 0 : targets.size();
    if( size > 0 ) { 
      TPDRemoteCopyGroupTarget target = targets.get( 0 );
      if (TPDStringUtil.nonNullEquals(target.getLocalSystemName(), remoteName) && TPDStringUtil.nonNullEquals(target.getTargetSystemName(), localName)) {
        return target;
      }
    }
    if( size > 1 ) { 
      TPDRemoteCopyGroupTarget target = targets.get( 1 );
      if (TPDStringUtil.nonNullEquals(target.getLocalSystemName(), remoteName) && TPDStringUtil.nonNullEquals(target.getTargetSystemName(), localName)) {
        return target;
      }
    }
    return null;
  }
   
  /**
   * Returns the target of a two-target group that is not targetx; if targetx is not one of the
   * two, index 0 is returned.
   */
  private TPDRemoteCopyGroupTarget getOtherTarget( TPDRemoteCopyGroup group, TPDRemoteCopyGroupTarget targetx ) {
    if( group == null || targetx == null) {
      return null;
    }
    List<TPDRemoteCopyGroupTarget> targets = group.getTargets();
    int size = (targets == null) ? 0 : targets.size();
    if( size != 2 ) { // there should be two
      return null;
    }
    TPDRemoteCopyGroupTarget target = targets.get( 0 );
    if (target.equals(targetx)) {
       return targets.get(1);
    } else {
      return target; 
    }
 }

  /**
   * Matches targets across the source group and two backup groups into six slots: 0 and 1 are the
   * source's targets, 2 and 3 their mirrors on group2 and group3, and 4 and 5 the other targets of
   * those backups. Null means the groups could not be matched.
   */
  private Object[] getMatchedTargets(TPDRemoteCopyGroup group1, TPDRemoteCopyGroup group2,
	TPDRemoteCopyGroup group3, boolean reversed, boolean missingGroupIsDataSource) {	  
	
    String group1ArrayName = null;
    String group2ArrayName = null;
    String group3ArrayName = null;
    // Every present group must have exactly two targets; any other count rejects the whole match.
    if (group1 != null && (group1.getTargets() == null || group1.getTargets().size() != 2)) {
  	  return null;
    }
    if (group2 != null && (group2.getTargets() == null || group2.getTargets().size() != 2)) {
  	  return null;
    }
    if (group3 != null && (group3.getTargets() == null || group3.getTargets().size() != 2)) {
  	  return null;
    }

	  if (group1 != null) {
	      group1ArrayName = TPDApi.getInstance().getArrayName( group1.getArrayUID() );
	  }
	  
	  if (group2 != null) {
	      group2ArrayName = TPDApi.getInstance().getArrayName( group2.getArrayUID() );
	  }
	  
	  if (group3 != null) {
	      group3ArrayName = TPDApi.getInstance().getArrayName( group3.getArrayUID() );
	  }
	  
      // Without a source, the slots are filled only from the backups, starting with the pair of
      // backup targets that do not point at each other.
      if (group1 == null) {
  		  Object[] result = getNotMatchedTargets(group2, group3);
  		  if (result != null) {
  			  // Slot 4 is the other target of group3 and slot 5 the other target of group2,
  			  // crossed relative to slots 2 and 3.
  			  return new Object[] {null, null, result[0], result[1], getOtherTarget(group3, (TPDRemoteCopyGroupTarget)result[1]), getOtherTarget(group2, (TPDRemoteCopyGroupTarget)result[0])};
  		  } 
  		  if (!reversed) {
      		   if (group2 != null) {
      			   // Not reversed: a backup's backup-flagged target fills an extra slot and its
      			   // other target fills the remote slot.
      			   TPDRemoteCopyGroupTarget backupTarget = getBackUpTarget(group2);
      			   return new Object[] {null, null, getOtherTarget(group2, backupTarget), null, backupTarget, null};
      		   } else if (group3 != null) {
      			   TPDRemoteCopyGroupTarget backupTarget = getBackUpTarget(group3);
      			   return new Object[] {null, null, null, getOtherTarget(group3, backupTarget), null, backupTarget};
      		   }
  		  } else {
      		   if (group2 != null) {
      			   // Reversed: the backup-flagged target is preferred for the remote slot, then
      			   // the other target of the started one, and as a last resort index 1, with index
      			   // 0 in the extra slot.
      			   TPDRemoteCopyGroupTarget backupTarget = getBackUpTarget(group2);
      			   if (backupTarget != null) {
          			   return new Object[] {null, null, backupTarget, null, null, getOtherTarget(group2, backupTarget)};
      			   }
      			   TPDRemoteCopyGroupTarget runningTarget = getRunningTarget(group2);
      			   if (runningTarget != null) {
          			   return new Object[] {null, null, getOtherTarget(group2, runningTarget), null, null, runningTarget};
      			   }
      			   	return new Object[] {null, null, getTarget(group2, 1), null, null, getTarget(group2, 0) };
      		   } else if (group3 != null) {
      			   TPDRemoteCopyGroupTarget backupTarget = getBackUpTarget(group3);
      			   if (backupTarget != null) {
          			   return new Object[] {null, null, null, backupTarget, getOtherTarget(group3, backupTarget), null};
      			   }
      			   TPDRemoteCopyGroupTarget runningTarget = getRunningTarget(group3);
      			   if (runningTarget != null) {
          			   return new Object[] {null, null, null, getOtherTarget(group3, runningTarget), runningTarget, null};
      			   }
      			   	return new Object[] {null, null, null, getTarget(group3, 1), getTarget(group3, 0), null};
      		   } 
  		  }
  		  return null;                      
      } else {
    	  TPDRemoteCopyGroupTarget groupTarget1 = null;
    	  TPDRemoteCopyGroupTarget groupTarget2 = null;
    	  // group2 present: groupTarget1 is the source target aimed at group2's array and
    	  // groupTarget2 the source's other target; missing either ends the match.
    	  if (group2ArrayName != null) {
          	  groupTarget1 = getOneTarget(group1, group2ArrayName);
          	  if (groupTarget1 == null) {
          		  return null;
          	  }
              groupTarget2 = getOtherTarget(group1, groupTarget1);
      		  if (groupTarget2 == null) {
      			  return null;
      		  }
    	  } else if (group3ArrayName != null) {
    		  if (missingGroupIsDataSource) {
            	  // In the missing-group case the second leg is read from group3: groupTarget2 is
            	  // group3's target that does not point at the source array.
            	  TPDRemoteCopyGroupTarget groupTarget3 = getOneTarget(group3, group1ArrayName);
            	  if (groupTarget3 == null) {
            		  return null;
            	  }
            	  groupTarget2 = getOtherTarget(group3, groupTarget3);
         		  if (groupTarget2 == null) {
         			  return null;
         		  }
            	  // groupTarget1 is then the source target that does not point at group3's array.
            	  groupTarget3 = getOneTarget(group1, group3ArrayName);
            	  if (groupTarget3 == null) {
            		  return null;
            	  }
            	  groupTarget1 = getOtherTarget(group1, groupTarget3);
         		  if (groupTarget1 == null) {
         			  return null;
         		  }
         		  String groupTarget1ArryName = TPDApi.getInstance().getArrayName(groupTarget1.getArrayUID());
         		  getOneTarget(group2, groupTarget1ArryName, groupTarget1.getTargetSystemName());
         		  // groupTarget5 is group3's target pointing back at groupTarget2's array; slot 4
         		  // is left null and slot 5 is group3's other target.
         		  TPDRemoteCopyGroupTarget groupTarget5 = getOneTarget(group3, TPDApi.getInstance().getArrayName(groupTarget2.getArrayUID()), groupTarget2.getTargetSystemName());
         		  return new Object[] {groupTarget1, groupTarget2, groupTarget3, groupTarget5, null, getOtherTarget(group3, groupTarget5)};
           	
    		  } else {
            	  // Only group3 present: groupTarget2 is the source target aimed at group3's array
            	  // and groupTarget1 the other.
            	  groupTarget2 = getOneTarget(group1, group3ArrayName);
            	  if (groupTarget2 == null) {
            		  return null;
            	  }
            	  groupTarget1 = getOtherTarget(group1, groupTarget2);
         		  if (groupTarget1 == null) {
         			  return null;
         		  }
    		  }
    	  } else {
    	      // No backups: the source's two targets are taken in list order.
    	      List<TPDRemoteCopyGroupTarget>  targetGroupList1 = group1.getTargets();
    	      groupTarget1 = targetGroupList1.get(0);
    	      groupTarget2 = targetGroupList1.get(1);
    	  }
    	  
          // Each backup contributes the target that mirrors the matching source target; a missing
          // mirror leaves its slot null, and getOtherTarget then returns null as well.
          TPDRemoteCopyGroupTarget remoteGroupTarget1 = getOneTarget(group2, TPDApi.getInstance().getArrayName( groupTarget1.getArrayUID()), groupTarget1.getTargetSystemName() );
    	  TPDRemoteCopyGroupTarget remoteGroupTarget2 = getOneTarget(group3, TPDApi.getInstance().getArrayName( groupTarget2.getArrayUID()), groupTarget2.getTargetSystemName() );
    	  return new Object[] {groupTarget1, groupTarget2, remoteGroupTarget1, remoteGroupTarget2, getOtherTarget(group2, remoteGroupTarget1), getOtherTarget(group3, remoteGroupTarget2)};
      }
  }
  
  /**
   * Returns the targets of the two groups that are left once their mutually pointing pair is
   * removed; for example, with group1 targets x0, x1 where x1 mirrors one of group2's, result1 is
   * x0.
   */
  private Object[] getNotMatchedTargets(TPDRemoteCopyGroup group1, TPDRemoteCopyGroup group2) {
	 if(group1 != null && group2 != null) {
		Object[] result = getMatchedTargets(group1, group2);
		if (result == null) {
			return null;
		}
		TPDRemoteCopyGroupTarget result1 = null;
		List<TPDRemoteCopyGroupTarget> groupList1 = group1.getTargets();
		if (groupList1.get(0).equals(result[0])) {
			result1 = groupList1.get(1);
		} else {
			result1 = groupList1.get(0);
		}
		TPDRemoteCopyGroupTarget result2 = null;
		List<TPDRemoteCopyGroupTarget> groupList2 = group2.getTargets();
		if (groupList2.get(0).equals(result[1])) {
			result2 = groupList2.get(1);
		} else {
			result2 = groupList2.get(0);
		}
		return new Object[] {result1, result2};
	  }
	  return null;
  }
  
  /**
   * Tries group1's targets in list order and returns the first one with a mirror in group2,
   * together with that mirror; only group1's count is checked here.
   */
  private Object[] getMatchedTargets(TPDRemoteCopyGroup group1, TPDRemoteCopyGroup group2) {
	 if(group1 != null && group2 != null) {
		List<TPDRemoteCopyGroupTarget> groupList1 = group1.getTargets();
		if(groupList1.size() != 2) {
		  return null;
		}
		TPDRemoteCopyGroupTarget result = null;
		TPDRemoteCopyGroupTarget groupTarget = groupList1.get(0);
		if (groupTarget != null) {
			result = getOneTarget(group2, TPDApi.getInstance().getArrayName( groupTarget.getArrayUID()), groupTarget.getTargetSystemName());
			if (result != null) {
				return new Object[] {groupTarget, result};
			}
		}
		groupTarget = groupList1.get(1);
		if (groupTarget != null) {
			result = getOneTarget(group2, TPDApi.getInstance().getArrayName( groupTarget.getArrayUID()), groupTarget.getTargetSystemName());
			if (result != null) {
				return new Object[] {groupTarget, result};
			}
		}
		return null;
	  }
	  return null;
   }
  
  /**
   * Each annotated check asks SessionCommunicator whether the session may run the named operation
   * on any system reachable from the request URI; the annotation ties the answer to the listed
   * link relation and HTTP method.
   */
  @HypermediaLinkDisabler(rel = "groupstart", method = "POST")
  public boolean isStartAllowed(UriInfo uriInfo, String sessionToken) {
    return SessionCommunicator.isOperationAuthorizedAnySystem(uriInfo.getRequestUri(), sessionToken,
        TPDOperation.RC_GROUP_START);
  }
  
  @HypermediaLinkDisabler(rel = "groupstop", method = "POST")
  public boolean isStopAllowed(UriInfo uriInfo, String sessionToken) {
    return SessionCommunicator.isOperationAuthorizedAnySystem(uriInfo.getRequestUri(), sessionToken,
        TPDOperation.RC_GROUP_STOP);
  }
  
  @HypermediaLinkDisabler(rel = "groupsync", method = "POST")
  public boolean isSyncAllowed(UriInfo uriInfo, String sessionToken) {
    return SessionCommunicator.isOperationAuthorizedAnySystem(uriInfo.getRequestUri(), sessionToken,
        TPDOperation.RC_GROUP_SYNC);
  }
  
  @HypermediaLinkDisabler(rel = "groupremove", method = "DELETE")
  public boolean isRemoveAllowed(UriInfo uriInfo, String sessionToken) {
    return SessionCommunicator.isOperationAuthorizedAnySystem(uriInfo.getRequestUri(), sessionToken,
        TPDOperation.RC_GROUP_REMOVE);
  }
  
  @HypermediaLinkDisabler(rel = "groupfailover", method = "POST")
  public boolean isFailoverAllowed(UriInfo uriInfo, String sessionToken) {
    return SessionCommunicator.isOperationAuthorizedAnySystem(uriInfo.getRequestUri(), sessionToken,
        TPDOperation.RC_GROUP_FAILOVER);
  }
  
  @HypermediaLinkDisabler(rel = "groupswitchover", method = "POST")
  public boolean isSwitchoverAllowed(UriInfo uriInfo, String sessionToken) {
    return SessionCommunicator.isOperationAuthorizedAnySystem(uriInfo.getRequestUri(), sessionToken,
        TPDOperation.RC_GROUP_SWITCHOVER);
  }
  
  @HypermediaLinkDisabler(rel = "grouprevert", method = "POST")
  public boolean isRevertFailoverAllowed(UriInfo uriInfo, String sessionToken) {
    return SessionCommunicator.isOperationAuthorizedAnySystem(uriInfo.getRequestUri(), sessionToken,
        TPDOperation.RC_GROUP_REVERSE);
  }
  
  @HypermediaLinkDisabler(rel = "grouprecover", method = "POST")
  public boolean isRecoverAllowed(UriInfo uriInfo, String sessionToken) {
    return SessionCommunicator.isOperationAuthorizedAnySystem(uriInfo.getRequestUri(), sessionToken,
        TPDOperation.RC_GROUP_RECOVER);
  }
  
  @HypermediaLinkDisabler(rel = "grouprestore", method = "POST")
  public boolean isRestoreAllowed(UriInfo uriInfo, String sessionToken) {
    return SessionCommunicator.isOperationAuthorizedAnySystem(uriInfo.getRequestUri(), sessionToken,
        TPDOperation.RC_GROUP_RESTORE);
  }
  
  @HypermediaLinkDisabler(rel = "groupedit", method = "PUT")
  public boolean isEditAllowed(UriInfo uriInfo, String sessionToken) {
    return SessionCommunicator.isOperationAuthorizedAnySystem(uriInfo.getRequestUri(), sessionToken,
        TPDOperation.RC_GROUP_MODIFY);
  }
  
  @HypermediaLinkDisabler(rel = "groups", method = "POST")
  public boolean isCreateAllowed(UriInfo uriInfo, String sessionToken) {
    return SessionCommunicator.isOperationAuthorizedAnySystem(uriInfo.getRequestUri(), sessionToken,
        TPDOperation.RC_GROUP_CREATE);
  }

  /**
   * Requires both USER_CREATE authorization and at least one accessible system with a
   * federation-type license; any exception during the checks yields false. It uses the base URI,
   * unlike the other checks.
   */
  @HypermediaLinkDisabler(rel = "migrationsourceitem", method="POST")
  public boolean isMigrationEnabled(final UriInfo uriInfo, final String sessionToken) throws BaseException {
    boolean result = true;
    try {
      final Collection<String> accessibleSystems = SessionCommunicator.getAccessibleSystems(uriInfo.getBaseUri(), sessionToken, true);
      result = SessionCommunicator.isOperationAuthorizedAnySystem(uriInfo.getBaseUri(), sessionToken, TPDOperation.USER_CREATE)
          && atLeastOneSystemHasFederationLicense(accessibleSystems);
    } catch (Exception ex) {
      result = false;
    }
    return result;
  }
  
  /**
   * Returns true at the first system whose license has peer motion, online import or storage
   * federation enabled.
   */
  private boolean atLeastOneSystemHasFederationLicense(final Collection<String> accessibleSystems) {
    final TPDArrayManagerIfc arrayMgr = TPDApi.getInstance().getArrayManager();
    for (final String systemWWN : accessibleSystems) {
      final TPDStorageArray stArray = (TPDStorageArray) arrayMgr.getObject(systemWWN);
      if (stArray.getLicense() != null
          && (stArray.getLicense().isPeerMotionEnabled() || stArray.getLicense().isOnlineImportEnabled() || stArray.getLicense().isStorageFederationEnabled()))
        return true;
    }
    return false;
  }
  
  /**
   * Asks the AuthorizationCommand about the group's own array and domain; a null group is never
   * authorized.
   */
  private boolean isAuthorized(AuthorizationCommand auth, final TPDOperation op, final TPDRemoteCopyGroup group)  {
    if (group != null) {
      return auth.isAuthorized(group.getArrayUID(), op, group.getDomain(), null);
    }
    return false;
  }
  
  /**
   * The AuthorizationCommand overloads require a complete combo and check start, stop, sync,
   * restore, edit and remove against the source group.
   */
  public boolean isStartAllowed(AuthorizationCommand auth) {
    if(! getWrappedObj().isComplete()) {
      return false;
    }
    final TPDRemoteCopyGroup group=source;
    return isAuthorized(auth, TPDOperation.RC_GROUP_START, group);
  }
  
  public boolean isStopAllowed(AuthorizationCommand auth) {
    if(! getWrappedObj().isComplete()) {
      return false;
    }
    final TPDRemoteCopyGroup group=source;
    return isAuthorized(auth, TPDOperation.RC_GROUP_STOP, group);
  }

  public boolean isSyncAllowed(AuthorizationCommand auth) {
    if(! getWrappedObj().isComplete()) {
      return false;
    }
    final TPDRemoteCopyGroup group=source;
    return isAuthorized(auth, TPDOperation.RC_GROUP_SYNC, group);
  }

  /**
   * Failover skips the completeness test and only needs a backup group, against which the check
   * runs.
   */
  public boolean isFailoverAllowed(AuthorizationCommand auth) {
    if(backup == null) {
      return false;
    }
    final TPDRemoteCopyGroup group=backup;
    return isAuthorized(auth, TPDOperation.RC_GROUP_FAILOVER, group);
  }
  
  public boolean isRevertFailoverAllowed(AuthorizationCommand auth) {
      if(! getWrappedObj().isComplete()) {
        return false;
      }
    // Revert and recover need a complete combo but are checked against the backup group, not the
    // source.
    final TPDRemoteCopyGroup group=backup;
    return isAuthorized(auth, TPDOperation.RC_GROUP_REVERSE, group);
  }
  
  public boolean isRecoverAllowed(AuthorizationCommand auth) {
    if(! getWrappedObj().isComplete()) {
      return false;
    }
    final TPDRemoteCopyGroup group=backup;
    return isAuthorized(auth, TPDOperation.RC_GROUP_RECOVER, group);
  }
  
  public boolean isRestoreAllowed(AuthorizationCommand auth) {
    if(! getWrappedObj().isComplete()) {
      return false;
    }
    final TPDRemoteCopyGroup group=source;
    return isAuthorized(auth, TPDOperation.RC_GROUP_RESTORE, group);
  }
  
  public boolean isEditAllowed(AuthorizationCommand auth) {
    if(! getWrappedObj().isComplete()) {
      return false;
    }
    final TPDRemoteCopyGroup group=source;
    return isAuthorized(auth, TPDOperation.RC_GROUP_MODIFY, group);
  }
  
  public boolean isRemoveAllowed(AuthorizationCommand auth) {
    if(! getWrappedObj().isComplete()) {
      return false;
    }
    final TPDRemoteCopyGroup group=source;
    return isAuthorized(auth, TPDOperation.RC_GROUP_REMOVE, group);
  }

  
  /**
   * The volume-list setters can replace what the init methods found; getRCVolumes reads whatever
   * is stored when it runs.
   */
  public List<TPDBaseObject> getVvList() {
    return vvList;
  }

  public void setVvList(List<TPDBaseObject> vvList) {
    this.vvList = vvList;
  }

  public List<TPDBaseObject> getVvList2() {
    return vvList2;
  }

  public void setVvList2(List<TPDBaseObject> vvList2) {
    this.vvList2 = vvList2;
  }

  public List<TPDBaseObject> getVvListExtra() {
    return vvListExtra;
  }

  public void setVvListExtra(List<TPDBaseObject> vvListExtra) {
	    this.vvListExtra = vvListExtra;
  }
  
  public boolean isVVreversed() {
    return isVVreversed;
  }

  public void setVVreversed(boolean isVVreversed) {
    this.isVVreversed = isVVreversed;
  }

  
  
  public boolean isSourcePrimary() {
    return isSourcePrimary;
  }

  public void setSourcePrimary(boolean isSourcePrimary) {
    this.isSourcePrimary = isSourcePrimary;
  }

  /**
   * Derives the overall status from the combo: UNKNOWN when it is a shadow, the cluster is not
   * connected to all systems, or an expected group is missing. Otherwise the disaster-recovery
   * state is combined with the short state texts, and any RuntimeException, including a
   * dereference of a groupState that was never set, maps to UNKNOWN.
   */
  public AtlasState getAtlasStatus() {
    try {
      
    OverallState state = OverallState.UNKNOWN;
    TPDDisasterRecoveryState drState = getWrappedObj().getDisasterRecoveryState();
    if (getWrappedObj().isShadowObject()) {
      return WrapperUtil.getAtlasStatus( state );
    }  else if (!RemoteCopyUtil.isClusterConnectedToAllSystems(getWrappedObj().getParentUID())) {
      return WrapperUtil.getAtlasStatus( state );
    } else if (getWrappedObj().getPrimary() == null) {
      return WrapperUtil.getAtlasStatus( state );
    } else if (getWrappedObj().getSecondary1() == null && getWrappedObj().getSecondary2() == null) {
      return WrapperUtil.getAtlasStatus( state );
    } else if (getWrappedObj().getPrimary().getTargets().size() == 1 && getWrappedObj().getSecondary1() == null) {
      return WrapperUtil.getAtlasStatus( state );
    } else if (getWrappedObj().getPrimary().getTargets().size() == 2 && 
                    (getWrappedObj().getSecondary1() == null || getWrappedObj().getSecondary2() == null)) {
      return WrapperUtil.getAtlasStatus( state );
    } else {
      String groupStateStr = groupState.getShortDescription();
      String groupStateStr2 = "";
      if (groupState2 != null) {
        groupStateStr2 = groupState2.getShortDescription();
      }
      // In normal DR state, "Stopped" on either leg gives DEGRADED, "Failsafe" on the first gives
      // FAILED, and anything else gives NORMAL.
      if (TPDDisasterRecoveryState.NORMAL == drState) {
        if ("Stopped".equals(groupStateStr) || "Stopped".equals(groupStateStr2)) {
          state = OverallState.DEGRADED;
        }else if ("Failsafe".equals(groupStateStr)) {
          state = OverallState.FAILED;
        }else{
          state = OverallState.NORMAL;
        }
      }else if (TPDDisasterRecoveryState.FAILOVER == drState) {
        // Failover and recover states are at best DEGRADED, and "Failsafe" on the first leg makes
        // them FAILED; other DR states leave UNKNOWN.
        if ("Failsafe".equals(groupStateStr)) {
          state = OverallState.FAILED;
        } else {
          state = OverallState.DEGRADED;
}
      } else if (TPDDisasterRecoveryState.RECOVER == drState) {
        if ("Failsafe".equals(groupStateStr)) {
          state = OverallState.FAILED;
        } else {
          state = OverallState.DEGRADED;
        }
      }
    }
        
    // Applied last: with RemoteCopyUtil.isAnyQWConfigured true but isQWStarted false, an
    // auto-failover group is shown DEGRADED whatever was decided above.
    if (RemoteCopyUtil.isAnyQWConfigured(clusterObj)) {
      if (!RemoteCopyUtil.isQWStarted(clusterObj)) {
          if (isPolAutoFailover) {
            state = OverallState.DEGRADED;
          }
        }
    }
    return WrapperUtil.getAtlasStatus( state );
    } catch(RuntimeException ex) {
      return WrapperUtil.getAtlasStatus( OverallState.UNKNOWN );
    }
  }

  public OverallState getState() {
    return null;
  }

  /**
   * Gives the localized reason behind getAtlasStatus, walking through the same checks in the same
   * order; each key has an English fallback, and a RuntimeException returns the "Unknown" text.
   */
  public String getStateReason() {
    try {
      String stateReason = ViewUtils.localizedString("RemoteCopy.0152", "Unknown", new String[0]);
      TPDDisasterRecoveryState drState = getWrappedObj().getDisasterRecoveryState();
      if (getWrappedObj().isShadowObject()) {
        return stateReason;
      }
      if (!RemoteCopyUtil.isClusterConnectedToAllSystems(getWrappedObj().getParentUID())) {
        return ViewUtils.localizedString("RemoteCopy.0143", "Not connected to all systems", new String[0]);
      }
      if (getWrappedObj().getPrimary() == null) {
        return ViewUtils.localizedString("RemoteCopy.0153", "Group not found on primary system", new String[0]);
      }
      // Unlike getAtlasStatus, a two-target primary missing both secondaries gets its own message
      // before the single-missing case.
      if (getWrappedObj().getPrimary().getTargets().size() == 1) {
        if(getWrappedObj().getSecondary1() == null) {
          return ViewUtils.localizedString("RemoteCopy.0155", "Group not found on remote system", new String[0]);
        }
      } else if (getWrappedObj().getPrimary().getTargets().size() == 2) {
        if (getWrappedObj().getSecondary1() == null && getWrappedObj().getSecondary2() == null) {
          return ViewUtils.localizedString("RemoteCopy.0154", "Group not found on either remote system", new String[0]);
        } else if (getWrappedObj().getSecondary1() == null || getWrappedObj().getSecondary2() == null) {
          return ViewUtils.localizedString("RemoteCopy.0155", "Group not found on remote system", new String[0]);
        }
      }
      String groupStateStr = groupState.getShortDescription();
      String groupStateStr2 = "";
      if (groupState2 != null) {
        groupStateStr2 = groupState2.getShortDescription();
      }
      if (TPDDisasterRecoveryState.NORMAL == drState) {
        if ("Stopped".equals(groupStateStr) || "Stopped".equals(groupStateStr2)) {
          stateReason = ViewUtils.localizedString("RemoteCopy.0144", "Replication stopped", new String[0]);
        } else if ("Failsafe".equals(groupStateStr)) {
          stateReason = ViewUtils.localizedString("RemoteCopy.0145", "Primary volumes are in failsafe", new String[0]);
        } else{
          stateReason = ViewUtils.localizedString("RemoteCopy.0146", "Normal", new String[0]);
        }
      }else if (TPDDisasterRecoveryState.FAILOVER == drState) {
        if ("Failsafe".equals(groupStateStr)) {
          stateReason = ViewUtils.localizedString("RemoteCopy.0147", "Secondary has become primary-rev and primary volumes in failsafe", new String[0]);
        } else {
          stateReason = ViewUtils.localizedString("RemoteCopy.0148", "Secondary has become primary-rev", new String[0]);
        }
      } else if (TPDDisasterRecoveryState.RECOVER == drState) {
        if ("Failsafe".equals(groupStateStr)) {
          stateReason = ViewUtils.localizedString("RemoteCopy.0149", "Direction of replication reversed and primary volumes in failsafe", new String[0]);
        } else {
          stateReason = ViewUtils.localizedString("RemoteCopy.0150", "Direction of replication reversed", new String[0]);
        }
      } 
       
      // As in getAtlasStatus, the stopped-witness reason replaces any earlier reason for
      // auto-failover groups.
      if (RemoteCopyUtil.isAnyQWConfigured(clusterObj)) {
        if (!RemoteCopyUtil.isQWStarted(clusterObj)) {
          if (isPolAutoFailover) {
          stateReason = ViewUtils.localizedString("RemoteCopy.0151", "Quorum Witness unavailable", new String[0]);
          }
        }
      }
      return stateReason;
    } catch (RuntimeException ex) {
      return ViewUtils.localizedString("RemoteCopy.0152", "Unknown", new String[0]);
    }
  }

  
  public String getCategory() {
    return "rc-groups";
  }

  /**
   * The source is checked before the backup, so if both hold the primary role the source's array
   * is returned.
   */
  @Override
  public String getPrimaryRoleSystemUID() {
    String systemUID = null;
    if (source != null && source.isPrimaryRole()) {
      systemUID = source.getArrayUID();
    } else if (backup != null && backup.isPrimaryRole()) {
      systemUID = backup.getArrayUID();
    }
    return systemUID;
  }
  
  public String getMapName() {
    return getName();
  }

  /**
   * Accessibility flags are set from outside after construction; the Boolean target flags stay
   * null until set.
   */
  public void setSourceSystemAccessible(boolean x) {
    srcAccessible = x;
  }
  
  public void setTargetSystemAccessible(Boolean x) {
    targetAccessible = x;
  }
  
  public void setTargetSystem2Accessible(Boolean x) {
    target2Accessible = x;
  }
  
  @Override
  public boolean canAccessSrcSystem() {
    return srcAccessible;
  }

  @Override
  public Boolean canAccessTargetSystem() {
    return targetAccessible;
  }
  
  @Override
  public Boolean canAccessTargetSystem2() {
    return target2Accessible;
  }


  @Override
  public boolean isDisasterRecovery() {
    // Without a backup group the combo never reports disaster recovery.
    if (backup != null) {
      return backup.isDisasterRecovery();
    }
    return false;
  }

  @Override
  public String getPrimaryRoleGroupName() {
    String groupName = null;
    if (source != null && source.isPrimaryRole()) {
      groupName = source.getDisplayName();
    } else if (backup != null && backup.isPrimaryRole()) {
      groupName = backup.getDisplayName();
    }
    return groupName;
  }
  
  @Override
  public String getPeerPersistenceAutoFailover() {
	  return peerPersistenceAutoFailover;
  }
  
  @Override
  public String getPeerPersistence() {
	  return peerPersistence;
  }
  
  /**
   * Null when setGroupPolicies never ran on a target; otherwise true only when the stored text
   * equals the localized YES text.
   */
  @Override
  public Boolean isPeerPersistence() {
	  return (peerPersistence != null) ? Boolean.valueOf(peerPersistence.equals(PeerPersistenceEnum.YES.getLocalizedString())) : null;
  }
  
  @Override
  public String getFailoverActionTargets() {
	  // Without a request URI and session token no target names can be resolved, so null is
	  // returned.
	  if(reqBaseURI == null || sessionToken == null) {
		  return null;
	  }
	  List<String> targets = RemoteCopyUtil.getFailoverActionTargets(reqBaseURI, sessionToken, (TPDRemoteCopyGroupCombo)getApiObject());
	  
	  // Two names join as "A,B"; a list of any other non-empty size returns only its first name.
	  // The start, stop and sync variants below follow the same rule.
	  if(targets != null && !targets.isEmpty()){
		if(targets.size() == 2) {
			return targets.get(0) +","+targets.get(1);
		} else {
			return targets.get(0);			
		}
	  }
	  return null;
  }
  
  @Override
  public String getStartActionTargets() {
	  if(reqBaseURI == null || sessionToken == null) {
		  return null;
	  }
	  List<String> targets = RemoteCopyUtil.getTargetNameForCommand(reqBaseURI, sessionToken, (TPDRemoteCopyGroupCombo)getApiObject(), TPDOperation.RC_GROUP_START );
	  
	  if(targets != null && !targets.isEmpty()){
		if(targets.size() == 2) {
			return targets.get(0) +","+targets.get(1);
		} else {
			return targets.get(0);			
		}
	  }
	  return null;
  }
  
  @Override
  public String getStopActionTargets() {
	  if(reqBaseURI == null || sessionToken == null) {
		  return null;
	  }
	  List<String> targets = RemoteCopyUtil.getTargetNameForCommand(reqBaseURI, sessionToken, (TPDRemoteCopyGroupCombo)getApiObject(), TPDOperation.RC_GROUP_STOP );
	  
	  if(targets != null && !targets.isEmpty()){
		if(targets.size() == 2) {
			return targets.get(0) +","+targets.get(1);
		} else {
			return targets.get(0);			
		}
	  }
	  return null;
  }
  
  @Override
  public String getSyncActionTargets() {
	  if(reqBaseURI == null || sessionToken == null) {
		  return null;
	  }
	  List<String> targets = RemoteCopyUtil.getTargetNameForCommand(reqBaseURI, sessionToken, (TPDRemoteCopyGroupCombo)getApiObject(), TPDOperation.RC_GROUP_SYNC );
	  
	  if(targets != null && !targets.isEmpty()){
		if(targets.size() == 2) {
			return targets.get(0) +","+targets.get(1);
		} else {
			return targets.get(0);			
		}
	  }
	  
	  return null;
  }
  
 /**
  * Filters the primary's targets by mode; a null primary gives an empty list, and a null mode
  * matches nothing.
  */
 public List<TPDRemoteCopyGroupTarget> getTargets(TPDRemoteCopyMode mode) {
	  List<TPDRemoteCopyGroupTarget> targets = new ArrayList<TPDRemoteCopyGroupTarget>();
	  TPDRemoteCopyGroupCombo combo = (TPDRemoteCopyGroupCombo)apiObject;
		TPDRemoteCopyGroup primary = combo.getPrimary();
		if(primary != null) {
			for (TPDRemoteCopyComponent targetComp : primary.getTargets())  { 
			  TPDRemoteCopyGroupTarget target = (TPDRemoteCopyGroupTarget) targetComp;
			  if(mode == TPDRemoteCopyMode.PERIODIC && target.isPeriodic() ||
			       mode == TPDRemoteCopyMode.SYNC && target.isSynchronous() ||
				     mode == TPDRemoteCopyMode.ASYNC && target.isAsynchronous()) {
				  targets.add(target);
			  }
			}
		}
		return targets;
	}
  
  /**
   * One-to-one conversion: wraps each volume entry and appends it to vvSuperList, which
   * getRCVolumes must have created; empty or null input returns null and adds nothing.
   */
  public List<RCGroupComboVolumeV1> convert(List<TPDBaseObject> rcvvs, boolean isReversed) {
    if(rcvvs == null || rcvvs.isEmpty()) {
      return null;
    }

    for(TPDBaseObject object : rcvvs) {
      if(object instanceof TPDRemoteCopyGroupVolume) {
    	  TPDRemoteCopyGroupVolume volume = null;
        TPDRemoteCopyGroupVolume vv = (TPDRemoteCopyGroupVolume)object;
        RCGroupComboVolumesWrapperV1 wrapper  = null;
        // The entries came from the backup side, so the source volume is fetched through the
        // entry's remote ID, and the entry itself supplies the backup ID, name and UID.
        if(isReversed) {
          volume = (TPDRemoteCopyGroupVolume) TPDApi.getInstance().getObject(TPDRemoteCopyGroupVolume.class, String.valueOf(vv.getRemoteID()));
          wrapper = new RCGroupComboVolumesWrapperV1(volume, this, volumeCapacityUnit, clusterObj);
          wrapper.setArrayUID(volume.getArrayUID());
          wrapper.setSourceVVName(vv.getRemoteName());
          wrapper.setBackupVVID(String.valueOf(vv.getID()));
          wrapper.setBackupVVName(vv.getName());
          ArrayList<String> uids = new ArrayList<String>();
          uids.add(vv.getUID());
          wrapper.setBackupVolumeUids(uids);
        } else {
          // The entries came from the source side, so the volume is fetched through the entry's
          // own UID, and the backup volume UID is found by name on the remote system through
          // getVolume.
          volume = (TPDRemoteCopyGroupVolume) TPDApi.getInstance().getObject(TPDRemoteCopyGroupVolume.class, String.valueOf(vv.getUID()));
          wrapper = new RCGroupComboVolumesWrapperV1(volume, this, volumeCapacityUnit, clusterObj);
          wrapper.setArrayUID(volume.getArrayUID());
          wrapper.setSourceVVName(vv.getName());
          wrapper.setBackupVVID(String.valueOf(vv.getRemoteID()));
          wrapper.setBackupVVName(vv.getRemoteName());
          ArrayList<String> uids = new ArrayList<String>();
          TPDVolume vol = getVolume(vv.getTargetSystemName(), vv.getRemoteName());
		  if(vol != null) {
			  uids.add(vol.getUID());
		  }
          wrapper.setBackupVolumeUids(uids);
        }
        // A state that cannot be translated shows as an empty string.
        wrapper.setSyncState(WrapperUtil.makeXlat( vv.getState() ) != null ? WrapperUtil.makeXlat( vv.getState() ).getText() : "");
        wrapper.setSyncPercent(String.valueOf(vv.getSyncPercentage()));
        wrapper.setLastSyncDate(new LocalizedCalendar(vv.getSyncTime()).getLocalizedDatetime());
        
        vvSuperList.add(wrapper);
      }
    }
    return vvSuperList;
  }
  
  /**
   * Long-distance conversion: each first-leg entry is paired with its second-leg match and an
   * extra match, and the pair's values are joined into one wrapper; if the first list is empty the
   * second list is used on its own.
   */
  public void convert(List<TPDBaseObject> rcvvs, List<TPDBaseObject> rcvvs2, List<TPDBaseObject> rcvvsExtra, boolean isReversed) {
    if(rcvvs != null && !rcvvs.isEmpty()) {

      for(TPDBaseObject object : rcvvs) {
        if(object instanceof TPDRemoteCopyGroupVolume) {
          TPDRemoteCopyGroupVolume vv = (TPDRemoteCopyGroupVolume)object;
          TPDRemoteCopyGroupVolume vv2 = getMatchingVV(vv, rcvvs2);
          TPDRemoteCopyGroupVolume volume = null;
          TPDRemoteCopyGroupVolume vvExtra = getRemoteMatchingVV(vv, rcvvsExtra);
          
          RCGroupComboVolumesWrapperV1 wrapper  = null;

          // Without an extra match, the second-leg entry supplies the second state, percentage and
          // sync date.
          if(vvExtra == null) {
        	  vvExtra = vv2;
          }
          
          if(isReversed) {
            volume = (TPDRemoteCopyGroupVolume) TPDApi.getInstance().getObject(TPDRemoteCopyGroupVolume.class, String.valueOf(vv.getRemoteID()));
            wrapper = new RCGroupComboVolumesWrapperV1(volume, this, volumeCapacityUnit, clusterObj);
            wrapper.setArrayUID(volume.getArrayUID());
            wrapper.setSourceVVName(vv.getRemoteName());
            // Backup IDs and names join both legs, for example IDs 12 and 34 give "12,34"; without
            // a second-leg match only the first appears.
            wrapper.setBackupVVID(""+vv.getID()+(vv2==null? "":","+vv2.getID()));
            wrapper.setBackupVVName(vv.getName()+(vv2==null? "":","+vv2.getName()));
            ArrayList<String> uids = new ArrayList<String>();
            uids.add(vv.getUID());
            if(vv2 != null) {
              uids.add(vv2.getUID());
            }
            wrapper.setBackupVolumeUids(uids);
          } else {
            volume = (TPDRemoteCopyGroupVolume) TPDApi.getInstance().getObject(TPDRemoteCopyGroupVolume.class, String.valueOf(vv.getUID()));
            wrapper = new RCGroupComboVolumesWrapperV1(volume, this, volumeCapacityUnit, clusterObj);
            wrapper.setSourceVVName(vv.getName());
            wrapper.setArrayUID(vv.getArrayUID());
            wrapper.setBackupVVID(vv.getRemoteID()+(vv2==null? "":","+vv2.getRemoteID()));
            wrapper.setBackupVVName(vv.getRemoteName()+(vv2==null? "":","+vv2.getRemoteName()));
            ArrayList<String> uids = new ArrayList<String>();
            TPDVolume vol = getVolume(vv.getTargetSystemName(), vv.getRemoteName());
            if(vol != null) {
              uids.add(vol.getUID());
            }
            if(vv2 != null) {
              vol = getVolume(vv2.getTargetSystemName(), vv2.getRemoteName());
              if(vol != null) {
                uids.add(vol.getUID());
              }
            }
            wrapper.setBackupVolumeUids(uids);
          }
          String state1 = (WrapperUtil.makeXlat( vv.getState() ) != null ? WrapperUtil.makeXlat( vv.getState() ).getText() : "");
          // States and percentages are joined with a comma, for example "S1,S2", while the two
          // sync dates below are joined with "|".
          String state2 = (vvExtra == null) ? "" : "," +(WrapperUtil.makeXlat( vvExtra.getState() ) != null ? WrapperUtil.makeXlat( vvExtra.getState() ).getText() : "");
          wrapper.setSyncState(state1+state2);
          wrapper.setSyncPercent((vv.getSyncPercentage()+(vvExtra==null? "":","+vvExtra.getSyncPercentage())));
          wrapper.setLastSyncDate((new LocalizedCalendar(vv.getSyncTime()).getLocalizedDatetime()+(vvExtra==null? "":"|"+new LocalizedCalendar(vvExtra.getSyncTime()).getLocalizedDatetime())));
          
          vvSuperList.add(wrapper);
        }
      }
    } else if(rcvvs2 != null && !rcvvs2.isEmpty()) {
    	
        // Only the second list exists: each entry becomes a wrapper on its own, taking its state
        // and sync data from the extra match or from the entry itself.
        for(TPDBaseObject object : rcvvs2) {
            if(object instanceof TPDRemoteCopyGroupVolume) {
              TPDRemoteCopyGroupVolume vv2 = (TPDRemoteCopyGroupVolume)object;
              TPDRemoteCopyGroupVolume volume = null;
              TPDRemoteCopyGroupVolume vvExtra = getMatchingVV(vv2, rcvvsExtra);
              if(vvExtra == null) {
            	  vvExtra = vv2;
              }
              RCGroupComboVolumesWrapperV1 wrapper  = null;
              if(isReversed) {
                volume = (TPDRemoteCopyGroupVolume) TPDApi.getInstance().getObject(TPDRemoteCopyGroupVolume.class, String.valueOf(vv2.getRemoteID()));
                wrapper = new RCGroupComboVolumesWrapperV1(volume, this, volumeCapacityUnit, clusterObj);
                wrapper.setArrayUID(volume.getArrayUID());
                wrapper.setSourceVVName(vv2.getRemoteName());
                wrapper.setBackupVVID(String.valueOf(vv2.getID()));
                wrapper.setBackupVVName(vv2.getName());
                ArrayList<String> uids = new ArrayList<String>();
                uids.add(vv2.getUID());
                wrapper.setBackupVolumeUids(uids);
              } else {
                volume = (TPDRemoteCopyGroupVolume) TPDApi.getInstance().getObject(TPDRemoteCopyGroupVolume.class, String.valueOf(vv2.getUID()));
                wrapper = new RCGroupComboVolumesWrapperV1(volume, this, volumeCapacityUnit, clusterObj);
                wrapper.setArrayUID(volume.getArrayUID());
                wrapper.setSourceVVName(vv2.getName());
                wrapper.setBackupVVID(String.valueOf(vv2.getRemoteID()));
                wrapper.setBackupVVName(vv2.getRemoteName());
                ArrayList<String> uids = new ArrayList<String>();
                TPDVolume vol = getVolume(vv2.getTargetSystemName(), vv2.getRemoteName());
    			if(vol != null) {
    				uids.add(vol.getUID());
    			}
                wrapper.setBackupVolumeUids(uids);
              }

              wrapper.setSyncState(WrapperUtil.makeXlat( vvExtra.getState() ).getText());
              wrapper.setSyncPercent(""+vvExtra.getSyncPercentage());
              wrapper.setLastSyncDate((new LocalizedCalendar(vvExtra.getSyncTime()).getLocalizedDatetime()));
              
              vvSuperList.add(wrapper);
            }
          }
    	
    }
  }
  
  /**
   * Resolves a volume by name only when exactly one array has the given system name; zero or
   * several matches give null.
   */
  private TPDVolume getVolume(String systemName, String vvName) {
	  IList<TPDStorageArray> systems = TPDDataStore.getInstance().getByName(TPDStorageArray.class, systemName);
	  TPDVolume vol = null;
	  if(systems != null && systems.size() == 1) {
		  vol = (TPDVolume)TPDDataStore.getInstance().getByName(TPDVolume.class, systems.getFirst().getUID(), vvName);
	  }
	  return vol;
  }
  
  /**
   * Entries replicating to the same remote system match on remote ID; entries pointing at
   * different systems match on their own IDs. Every list element is cast to a remote-copy volume.
   */
  public static TPDRemoteCopyGroupVolume getMatchingVV(TPDRemoteCopyGroupVolume vv,  List<TPDBaseObject> rcvvs) {
    if(vv == null || rcvvs == null || rcvvs.isEmpty()) {
      return null;
    }
    for(TPDBaseObject object : rcvvs) {
        TPDRemoteCopyGroupVolume rcvv = (TPDRemoteCopyGroupVolume)object;
        if (TPDStringUtil.nonNullEquals(vv.getTargetSystemName(), rcvv.getTargetSystemName())) {
          if(vv.getRemoteID() == rcvv.getRemoteID()) {
            return rcvv;
          }
        } else {
         if(vv.getID() == rcvv.getID()) {
            return rcvv;
         }
        }
      }
    return null;
  }
  
  /**
   * Like getMatchingVV, but for entries pointing at different systems it also tries cross matches:
   * own ID against remote ID when one entry's array is the other's target, then own IDs when both
   * sit on the same array.
   */
  public static TPDRemoteCopyGroupVolume getRemoteMatchingVV(TPDRemoteCopyGroupVolume vv,  List<TPDBaseObject> rcvvs) {
    if(vv == null || rcvvs == null || rcvvs.isEmpty()) {
      return null;
    }
    for(TPDBaseObject object : rcvvs) {
        TPDRemoteCopyGroupVolume rcvv = (TPDRemoteCopyGroupVolume)object;
        if (TPDStringUtil.nonNullEquals(vv.getTargetSystemName(), rcvv.getTargetSystemName())) {
          if(vv.getRemoteID() == rcvv.getRemoteID()) {
            return rcvv;
          }
        } else {
          String local = TPDApi.getInstance().getArrayName( vv.getArrayUID());
          String local2 = TPDApi.getInstance().getArrayName( rcvv.getArrayUID());
          // vv's array is rcvv's remote system, so vv's own ID is compared with rcvv's remote ID.
          if(TPDStringUtil.nonNullEquals(local, rcvv.getTargetSystemName())) {
            if(vv.getID() == rcvv.getRemoteID()) return rcvv;
          } else if(TPDStringUtil.nonNullEquals(vv.getTargetSystemName(), local2)) {
            if(vv.getRemoteID() == rcvv.getID()) return rcvv;
          }
          // Both entries sit on the same array, so their own IDs are compared.
          if(TPDStringUtil.nonNullEquals(local, local2)) {
            if(vv.getID() == rcvv.getID())  return rcvv;
          }
        }
      }
    return null;
  }

  /**
   * A new list is created on each call, so repeated calls do not accumulate wrappers;
   * long-distance combos use the three-list convert and the rest use the one-list version.
   */
  public List<RCGroupComboVolumeV1> getRCVolumes() {
    if(apiObject != null) {
      vvSuperList = new ArrayList<RCGroupComboVolumeV1>();
      if(((TPDRemoteCopyGroupCombo)getApiObject()).isSynchronousLongDistance()) {
        convert(getVvList(), getVvList2(), getVvListExtra(), isVVreversed());
      } else {
        convert(getVvList(), isVVreversed());
      }
    }
    return vvSuperList;
  }

	  
	  @Override
	  public boolean isPolMTPeerPersistence() {
		  return isPolMTPeerPersitence;
	  }
	  
	  @Override
	  public boolean isOnlineAddRmVVAllowed() {
		  // Depends on clusterObj, which is null for the single-argument constructor.
		  return RemoteCopyUtil.isOnlineAddRmVVAllowed(clusterObj.getUID());
	  }
	  
	  /**
	   * True only when every array in the cluster has the RC_MT_PP feature enabled; a null cluster
	   * or array list gives false, and an empty list gives true.
	   */
	  @Override
	  public boolean isMTPPFeatureAllowed() {
		  if(clusterObj != null) {
			  if(clusterObj.getArrayUIDs() == null)
				  return false;
			  for(String arrayUID : clusterObj.getArrayUIDs()) {
				  if(!TPDFeature.RC_MT_PP.isEnabled(arrayUID))
					  return false;
			  }
			  return true;
		  } else {
			  return false;
		  }
	  }
}
