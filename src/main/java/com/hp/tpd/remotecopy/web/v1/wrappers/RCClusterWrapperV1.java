/*
 * Wraps one remote copy cluster for the v1 REST layer and derives counts and summaries from its
 * remote copies, group combos, targets and links. Most getters fetch the cluster through
 * getWrappedObj on each call, walk its lists and skip null lists. Three inner classes build
 * per-system or per-mode rows and reach back to the enclosing cluster through getWrappedObj.
 * Selected systems, topology graph data and link performance data are plain fields that callers
 * set and that are returned unchanged. getAtlasStatus folds sending-link up/down tallies into an
 * overall state, and isConfigsAllowed backs the POST configs link with a session permission check.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterTopologyGraphV1;
import com.hp.tpd.remotecopy.web.v1.model.RCClusterV1;
import com.hp.tpd.remotecopy.web.v1.model.SystemPerformanceDataElementViewV1;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.web.annotations.HypermediaLinkDisabler;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.api.direct.TPDApiAdapter;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.exception.TPDConnectionShutdownException;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRCopyConfigType;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDRemoteCopyMode;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.jboss.resteasy.spi.touri.URITemplate;

/**
 * Each instance holds exactly one cluster, given to the constructor; getWrappedObj relies on
 * apiObject still being that cluster when it casts.
 */
@URITemplate("{UID}")
public class RCClusterWrapperV1 extends DeviceGetWrapper implements RCClusterV1 {

   /**
    * Set by callers through setSelectedSystems; nothing in this class reads it apart from the
    * getter.
    */
   private List<TPDStorageArray> selectedSystems;
   /**
    * Topology graph built elsewhere and attached through setGraphData; it stays null until a
    * caller sets it.
    */
   private RCClusterTopologyGraphV1 graphData;
   /**
    * Link performance data attached through setRcLinksPerformanceData; it stays null until a
    * caller sets it.
    */
   private SystemPerformanceDataElementViewV1 rcLinksPerformanceGraphData;

   private static final Logger logger = Logger.getLogger(RCClusterWrapperV1.class);


   public RCClusterWrapperV1(TPDRemoteCopyCluster apiObject) {
      super(apiObject);
   }

   /**
    * The cast holds because the constructor only accepts a TPDRemoteCopyCluster.
    */
   private TPDRemoteCopyCluster getWrappedObj() {
      return (TPDRemoteCopyCluster) apiObject;
   }

   @Override
   public void setSelectedSystems(List<TPDStorageArray> selectedSystems) {
      this.selectedSystems = selectedSystems;
   }

   @Override
   public List<TPDStorageArray> getSelectedSystems() {
      return selectedSystems;
   }

   @Override
   public int getRCCount() {
      return getWrappedObj().getRCopiesCount();
   }

   @Override
   public String getName() {
      return RemoteCopyUtil.getClName(getWrappedObj());
   }

   @Override
   public int getSyncingGroupCount() {

      int count = 0;
      // Counts groups that are both in primary role and syncing, across every remote copy. For
      // example, two copies that each have one primary syncing group and one secondary syncing
      // group give 2. A null copy list returns 0, and a copy with a null group list adds nothing.
      List<TPDRemoteCopy> rcs = getWrappedObj().getRemoteCopies();
      if (rcs == null)
         return 0;
      for (TPDRemoteCopy remoteCopy : rcs) {
         List<TPDRemoteCopyGroup> rcgrps = remoteCopy.getGroups();
         if (rcgrps != null) {
            for (TPDRemoteCopyGroup group : rcgrps) {
               if (group.isPrimaryRole() && group.isSyncing())
                  count++;
            }
         }
      }

      return count;
   }


   @Override
   public int getFailoverGroupCount() {

      int count = 0;
      List<TPDRemoteCopyGroupCombo> groups = getWrappedObj().getGroupCombo();
      if (groups == null)
         return 0;
      for (TPDRemoteCopyGroupCombo group : groups) {
         // Null combos are skipped. equals is called on the constant, so a combo with a null
         // disaster recovery state is simply not counted.
         if (group != null && TPDDisasterRecoveryState.FAILOVER.equals(group.getDisasterRecoveryState())) {
            count++;
         }
      }

      return count;
   }


   @Override
   public int getRecoverGroupCount() {

      int count = 0;
      List<TPDRemoteCopyGroupCombo> groups = getWrappedObj().getGroupCombo();
      if (groups == null)
         return 0;
      for (TPDRemoteCopyGroupCombo group : groups) {
         // Same walk as getFailoverGroupCount, but matches the RECOVER state.
         if (group != null && TPDDisasterRecoveryState.RECOVER.equals(group.getDisasterRecoveryState())) {
            count++;
         }
      }

      return count;
   }


   @Override
   public int getNewGroupCount() {

      int count = 0;
      List<TPDRemoteCopy> rcs = getWrappedObj().getRemoteCopies();
      if (rcs == null)
         return 0;
      for (TPDRemoteCopy remoteCopy : rcs) {
         List<TPDRemoteCopyGroup> rcgrps = remoteCopy.getGroups();
         if (rcgrps != null) {
            for (TPDRemoteCopyGroup group : rcgrps) {
               // Only primary-role groups are counted, the same rule as getSyncingGroupCount.
               if (group.isPrimaryRole() && group.isNew())
                  count++;
            }
         }
      }

      return count;
   }


   @Override
   public int getTargetCount() {

      int count = 0;
      List<TPDRemoteCopy> rcs = getWrappedObj().getRemoteCopies();
      if (rcs == null)
         return 0;
      for (TPDRemoteCopy remoteCopy : rcs) {
         // Sums the sizes of the lists returned by the getTargets(true) overload. A target listed
         // under two copies is therefore counted once for each copy.
         List<TPDRemoteCopyTarget> targets = remoteCopy.getTargets(true);
         if (targets != null) {
            count += targets.size();
         }
      }

      return count;
   }


   @Override
   public int getLinkCount() {

      int count = 0;
      List<TPDRemoteCopy> rcs = getWrappedObj().getRemoteCopies();
      if (rcs == null)
         return 0;
      for (TPDRemoteCopy remoteCopy : rcs) {
         List<TPDRemoteCopyLink> copyLinks = remoteCopy.getLinks();
         if (copyLinks != null) {
            for (TPDRemoteCopyLink copyLink : copyLinks) {
               // Links flagged as receive are excluded; only the other links add to the count.
               if (!copyLink.isReceive())
                  count++;
            }
         }
      }

      return count;
   }

   @Override
   public String getWorstServiceState() {

      // The walk starts from UNKNOWN and keeps any copy state that is worse. A null list returns
      // null, while an empty list returns the text of UNKNOWN.
      TPDOverallState worstState = TPDOverallState.UNKNOWN;
      List<TPDRemoteCopy> rcs = getWrappedObj().getRemoteCopies();
      if (rcs == null)
         return null;
      for (TPDRemoteCopy remoteCopy : rcs) {
         if (remoteCopy.getOverallState().worseThan(worstState))
            worstState = remoteCopy.getOverallState();
      }

      return worstState.toString();
   }

   @Override
   public String getConfigType() {

      return getConfigTypeText(this.getWrappedObj().getConfigType());
   }

   /**
    * Static so callers can map a config type without a wrapper. All four one/many topologies share
    * the "Many to Many" label. Enum values not listed fall through to "Unknown", and a null
    * argument throws NullPointerException at the switch on an enum.
    */
   public static String getConfigTypeText(TPDRCopyConfigType rcConfigType) {

      switch (rcConfigType) {
         case ONE_TO_ONE:
         case ONE_TO_N:
         case N_TO_ONE:
         case MANY_TO_MANY:
            return "Many to Many";
         case SYNC_LONG_DIST:
            return "Synchronous Long Distance";
      }
      return "Unknown";
   }

   /**
    * One row of the general list, pairing a remote copy with the storage array found for its array
    * UID.
    */
   class RCGeneralListWrapperV1 implements RCGeneralListV1 {
      private TPDStorageArray array;
      private TPDRemoteCopy rc;

      public RCGeneralListWrapperV1(TPDStorageArray array, TPDRemoteCopy rc) {
         this.array = array;
         this.rc = rc;
      }

      @Override
      public String getName() {
         return array.getName();
      }

      @Override
      public String getOs() {
         // The OS text is the toString of the array's version object.
         return array.getVersion().toString();
      }

      @Override
      public int getTargetReadyCount() {
         List<TPDRemoteCopyTarget> targets = rc.getTargets();
         int count = 0;
         if (targets == null)
            return 0;
         for (TPDRemoteCopyTarget target : targets) {
            // Only targets whose state description equals "Ready" exactly count; null targets are
            // skipped.
            if (target != null && target.getState().getDescription().equals("Ready")) {
               count++;
            }
         }
         return count;
      }

      @Override
      public int getLinkUpCount() {
         List<TPDRemoteCopyLink> rcLinks = rc.getLinks();
         int count = 0;
         if (rcLinks == null)
            return 0;
         for (TPDRemoteCopyLink link : rcLinks) {
            // A link counts only if it is non-null, up and not a receive link, the same direction
            // rule that getLinkCount uses.
            if (link != null && link.isLinkUp() && !link.isReceive()) {
               count++;
            }
         }
         return count;
      }
   }

   /**
    * Asks the remote copy manager singleton for this cluster's source copies with all their links.
    * getRcGroupsList builds one row per copy from this list.
    */
   public List<TPDRemoteCopy> getPrimaryRCList() {
      TPDRemoteCopyManagerIfc rcMgr = TPDApi.getInstance().getRemoteCopyManager();
      List<TPDRemoteCopy> primaryRCList = rcMgr.getSourcesWithAllLinks(getWrappedObj());
      return primaryRCList;
   }

   /**
    * Keeps only copies whose array permits RC_GROUP_CREATE and preserves input order. A copy whose
    * connection is shutting down is logged and left out, so one closing connection does not fail
    * the whole list. Null or empty input returns a new empty list.
    */
   private List<TPDRemoteCopy> filterByPermission(List<TPDRemoteCopy> allRcopies) {
      TPDApiAdapter apiAdapter = TPDApiAdapter.getInstance();
      List<TPDRemoteCopy> permitted = new ArrayList<>();

      if (allRcopies == null || allRcopies.isEmpty()) {
         return permitted;
      }
      for (TPDRemoteCopy rcopy : allRcopies) {
         try {
            if (apiAdapter.isOperationAllowed(rcopy.getArrayUID(), TPDOperation.RC_GROUP_CREATE)) {
               permitted.add(rcopy);
            }
         } catch (TPDConnectionShutdownException e) {
            logger.warn("The connection to storage system " + rcopy.getName() + " is currently shutting down.");
         }

      }
      return permitted;
   }

   @Override
   public List<RCGeneralListV1> getGeneralList() {
      List<RCGeneralListV1> wrappers = new ArrayList<>();
      List<TPDRemoteCopy> allRcopies = getWrappedObj().getRemoteCopies();
      // Only permitted copies become rows, and only if their array UID resolves to a storage
      // array.
      List<TPDRemoteCopy> permitted = filterByPermission(allRcopies);
      TPDStorageArray array = null;


      for (TPDRemoteCopy rc : permitted) {
         if (rc == null)
            continue;
         array = SystemUtil.getStorageArray(rc.getArrayUID());
         if (array != null) {
            wrappers.add(new RCGeneralListWrapperV1(array, rc));
         }
      }
      return wrappers;
   }

   /**
    * One row of group-state counts for a source copy. Every count is computed once in the
    * constructor, so the row does not reflect later changes to the cluster. All counts stay zero
    * when the cluster has no combo list.
    */
   class RCGroupsListWrapperV1 implements RCGroupsListV1 {
      private TPDStorageArray array;
      private TPDRemoteCopy rc;
      private int newCount;
      private int startedCount;
      private int stoppedCount;
      private int failoverCount;
      private int recoverCount;

      public RCGroupsListWrapperV1(TPDStorageArray array, TPDRemoteCopy rc) {
         this.array = array;
         this.rc = rc;

         countGroups();
      }

      /**
       * Decides whether the primary group is the source side. A present primary answers with its
       * own natural-source flag; otherwise the first present secondary answers inversely. Example:
       * primary null and secondary1 naturally the source gives false, so secondary1 becomes the
       * source. If all three are null the result is true.
       */
      private boolean isPrimaryTheSource(TPDRemoteCopyGroup primary, TPDRemoteCopyGroup secondary1,
            TPDRemoteCopyGroup secondary2) {

         if (primary != null)
            return primary.isNaturalSource();
         if (secondary1 != null)
            return !secondary1.isNaturalSource();
         if (secondary2 != null)
            return !secondary2.isNaturalSource();
         return true;
      }

      /**
       * Returns the target only when the group has exactly one. With zero or several targets it
       * returns null, and the combo then contributes no state text.
       */
      private TPDRemoteCopyGroupTarget getOnlyTarget(TPDRemoteCopyGroup group) {
         if (group == null)
            return null;
         List<TPDRemoteCopyGroupTarget> targets = group.getTargets();
         int size = targets == null ? 0 : targets.size();
         if (size != 1)
            return null;
         return targets.get(0);
      }

      private void countGroups() {
         List<TPDRemoteCopyGroupCombo> groupCombos = getWrappedObj().getGroupCombo();
         if (groupCombos == null)
            return;

         // With a null rc this stays null, and StringUtils.equals treats two nulls as equal. A
         // combo with no source group would then still be counted.
         String rcArrayUID = rc == null ? null : rc.getArrayUID();

         for (TPDRemoteCopyGroupCombo combo : groupCombos) {
            String groupSourceArrayUID = null;
            TPDRemoteCopyGroup source = null;
            TPDRemoteCopyGroup backup = null;
            TPDRemoteCopyGroupTarget sourceTarget = null;
            TPDRemoteCopyGroupTarget backupTarget = null;
            String groupState = null;
            String groupDR = null;

            if (combo == null)
               continue;

            TPDRemoteCopyGroup primary = combo.getPrimary();
            TPDRemoteCopyGroup secondary1 = combo.getSecondary1();

            // Passes null as the third group, so only the primary and secondary1 decide the
            // source.
            if (isPrimaryTheSource(primary, secondary1, null)) {
               source = primary;
               backup = secondary1;
            } else {
               source = secondary1;
               backup = primary;
            }

            sourceTarget = getOnlyTarget(source);
            backupTarget = getOnlyTarget(backup);

            groupDR = combo.getDisasterRecoveryState().toString();

            // The state text comes from the source's single target. When no source group exists,
            // it falls back to the backup's single target, and groupSourceArrayUID stays null.
            if (source != null) {
               groupSourceArrayUID = source.getArrayUID();
               if (sourceTarget != null)
                  groupState = WrapperUtil.makeXlat(sourceTarget.getState()).getText();
            } else if (backupTarget != null) {
               groupState = WrapperUtil.makeXlat(backupTarget.getState()).getText();
            }

            // Only combos whose source group lives on this row's array are counted for this row.
            if (StringUtils.equals(groupSourceArrayUID, rcArrayUID)) {
               // Synchronous long distance groups match the state text loosely.
               if (combo.isSynchronousLongDistance()) {
                  // contains lets one state text raise more than one of these counters.
                  if (StringUtils.isNotEmpty(groupState) && groupState.contains("New"))
                     newCount++;

                  if (StringUtils.isNotEmpty(groupState) && groupState.contains("Started"))
                     startedCount++;

                  if (StringUtils.isNotEmpty(groupState) && groupState.contains("Stopped"))
                     stoppedCount++;
               } else {
                  // Outside synchronous long distance the text must match exactly, so any other
                  // wording is not counted.
                  if (StringUtils.equals(groupState, "New"))
                     newCount++;

                  if (StringUtils.equals(groupState, "Started"))
                     startedCount++;

                  if (StringUtils.equals(groupState, "Stopped"))
                     stoppedCount++;
               }
               // The disaster recovery state is compared by its string form against the constants'
               // string forms.
               if (StringUtils.equals(groupDR, TPDDisasterRecoveryState.FAILOVER.toString()))
                  failoverCount++;

               if (StringUtils.equals(groupDR, TPDDisasterRecoveryState.RECOVER.toString()))
                  recoverCount++;
            }



         }
      }

      @Override
      public String getSystemName() {
         return array.getName();
      }

      @Override
      public int getNewCount() {
         return newCount;
      }

      @Override
      public int getStartedCount() {
         return startedCount;
      }

      @Override
      public int getStoppedCount() {
         return stoppedCount;
      }

      @Override
      public int getFailoverCount() {
         return failoverCount;
      }

      @Override
      public int getRecoverCount() {
         return recoverCount;
      }
   }

   @Override
   public List<RCGroupsListV1> getRcGroupsList() {
      List<RCGroupsListV1> wrappers = new ArrayList<>();
      List<TPDRemoteCopy> primaryList = getPrimaryRCList();

      TPDStorageArray array = null;

      // Rows are only added for copies whose array UID resolves; null entries are skipped.
      for (TPDRemoteCopy remoteCopy : primaryList) {
         if (remoteCopy == null)
            continue;

         array = SystemUtil.getStorageArray(remoteCopy.getArrayUID());

         if (array != null) {
            wrappers.add(new RCGroupsListWrapperV1(array, remoteCopy));
         }
      }

      return wrappers;
   }

   /**
    * One row per replication mode. Group and volume counts are recomputed from the enclosing
    * cluster on every call.
    */
   class RCModeListWrapperV1 implements RCModeListV1 {
      private TPDRemoteCopyMode mode;

      public RCModeListWrapperV1(TPDRemoteCopyMode mode) {
         this.mode = mode;
      }

      @Override
      public String getModeName() {
         // Maps the mode to a display name; any other mode value returns "Unknown".
         switch (mode) {
            case SYNC:
               return "Synchronous";
            case PERIODIC:
               return "Periodic";
            case ASYNC:
               return "Asynchronous";
            case SLD:
               return "SLD";
            default:
               return "Unknown";
         }
      }

      @Override
      public int getGroupCount() {
         List<TPDRemoteCopyGroupCombo> groups = getWrappedObj().getGroupCombo();
         int groupCountSynchronous = 0;
         int groupCountPeriodic = 0;
         int groupCountAsync = 0;
         int groupCountSLD = 0;

         if (groups == null)
            return 0;
         // Tallies every mode for all combos and returns only this row's tally. A combo that
         // reports more than one mode flag is counted in each. Example: two periodic combos and
         // one synchronous combo give 2 for the PERIODIC row.
         for (TPDRemoteCopyGroupCombo group : groups) {
            if (group != null && group.isSynchronous()) {
               groupCountSynchronous++;
            }
            if (group != null && group.isPeriodic()) {
               groupCountPeriodic++;
            }
            if (group != null && group.isAsynchronous()) {
               groupCountAsync++;
            }
            if (group != null && group.isSynchronousLongDistance()) {
               groupCountSLD++;
            }

         }
         if (mode == TPDRemoteCopyMode.SYNC)
            return groupCountSynchronous;
         else
            if (mode == TPDRemoteCopyMode.PERIODIC)
               return groupCountPeriodic;
            else
               if (mode == TPDRemoteCopyMode.ASYNC)
                  return groupCountAsync;
               else
                  if (mode == TPDRemoteCopyMode.SLD)
                     return groupCountSLD;

         return 0;
      }

      @Override
      public int getVolumeCount() {
         List<TPDRemoteCopyGroupCombo> groups = getWrappedObj().getGroupCombo();
         int volCountSynchronous = 0;
         int volCountPeriodic = 0;
         int volCountAsync = 0;
         int volCountSLD = 0;



         if (groups == null)
            return 0;

         for (TPDRemoteCopyGroupCombo group : groups) {
            if (group == null)
               continue;
            // Volumes are read from the acting primary group of each combo; combos without one are
            // skipped.
            TPDRemoteCopyGroup rcgroup = RemoteCopyUtil.getActingPrimaryGroup(group);
            if (rcgroup == null)
               continue;
            List<TPDRemoteCopyGroupTarget> targets = rcgroup.getTargets();
            int size = targets == null ? 0 : targets.size();

            // For synchronous long distance combos, every non-null target with a volume list adds
            // its volume count to the SLD tally.
            if (group.isSynchronousLongDistance() && targets != null) {
               for (TPDRemoteCopyGroupTarget target : targets) {
                  if (target == null)
                     continue;
                  List<TPDBaseObject> vvs = target.getVolumes();
                  if (vvs != null && group.isSynchronousLongDistance())
                     volCountSLD += vvs.size();


                  if (vvs != null && target.isSynchronous() && !group.isSynchronousLongDistance())
                     volCountSynchronous += vvs.size();
                  else
                     if (vvs != null && target.isPeriodic() && !group.isSynchronousLongDistance())
                        volCountPeriodic += vvs.size();
                     else
                        if (vvs != null && target.isAsynchronous())
                           volCountAsync += vvs.size();
               }
            } else {
               // Other combos contribute only when the acting primary has exactly one target. Its
               // volumes go to the first matching mode in the order synchronous, periodic,
               // asynchronous. Example: a periodic group whose single target has 4 volumes adds 4
               // to the periodic tally.
               if (size == 1) {
                  TPDRemoteCopyGroupTarget target = targets.get(0);
                  if (target == null)
                     continue;
                  List<TPDBaseObject> vvs = target.getVolumes();
                  if (vvs != null && group.isSynchronous())
                     volCountSynchronous += vvs.size();
                  else
                     if (vvs != null && group.isPeriodic())
                        volCountPeriodic += vvs.size();
                     else
                        if (vvs != null && group.isAsynchronous())
                           volCountAsync += vvs.size();
               }
            }
         }
         if (mode == TPDRemoteCopyMode.SYNC)
            return volCountSynchronous;
         else
            if (mode == TPDRemoteCopyMode.PERIODIC)
               return volCountPeriodic;
            else
               if (mode == TPDRemoteCopyMode.ASYNC)
                  return volCountAsync;
               else
                  if (mode == TPDRemoteCopyMode.SLD)
                     return volCountSLD;

         return 0;
      }

      @Override
      public String getClusterName() {
         return RemoteCopyUtil.getClName(getWrappedObj());
      }
   }

   @Override
   public List<RCModeListV1> getRcModeList() {
      List<RCModeListV1> wrappers = new ArrayList<>();

      // A synchronous long distance cluster gets every mode except ASYNC; any other cluster gets
      // every mode except SLD.
      for (TPDRemoteCopyMode mode : TPDRemoteCopyMode.values()) {
         if (getWrappedObj().isSynchronousLongDistance() && mode != TPDRemoteCopyMode.ASYNC) {
            wrappers.add(new RCModeListWrapperV1(mode));
         } else if (!getWrappedObj().isSynchronousLongDistance() && mode != TPDRemoteCopyMode.SLD) {
            wrappers.add(new RCModeListWrapperV1(mode));
         }
      }

      return wrappers;
   }

   @Override
   public void setGraphData(RCClusterTopologyGraphV1 graphWrapper) {
      graphData = graphWrapper;
   }

   @Override
   public RCClusterTopologyGraphV1 getGraphData() {
      return graphData;
   }

   /**
    * Counts non-receive links as up or down. No links gives UNKNOWN, all up gives NORMAL, some up
    * gives DEGRADED, and all down gives FAILED; for example, up=3 and down=1 gives DEGRADED. Any
    * RuntimeException during the walk, such as from a null copy list, also yields UNKNOWN.
    */
   public AtlasState getAtlasStatus() {
      try {
         int up = 0, down = 0;
         OverallState state = OverallState.UNKNOWN;
         TPDRemoteCopy rc;
         TPDRemoteCopyLink link;

         List<TPDRemoteCopy> rcList = getWrappedObj().getRemoteCopies();
         for (TPDBaseObject obj : rcList) {
            rc = (TPDRemoteCopy) obj;
            List<TPDRemoteCopyLink> rcLinks = rc.getLinks();
            if (rcLinks == null) {
               continue;
            }
            for (TPDBaseObject lo : rcLinks) {
               link = (TPDRemoteCopyLink) lo;
               if (!link.isReceive()) {
                  if (link.isLinkUp()) {
                     up++;
                  } else {
                     down++;
                  }
               }
            }
         }

         if (0 == down && up == 0) {
            state = OverallState.UNKNOWN;
         } else if (down == 0) {
            state = OverallState.NORMAL;
         } else if (up > 0) {
            state = OverallState.DEGRADED;
         } else {
            state = OverallState.FAILED;
         }

         return WrapperUtil.getAtlasStatus(state);
      } catch (RuntimeException ex) {
         return WrapperUtil.getAtlasStatus(OverallState.UNKNOWN);
      }
   }

   /**
    * Fixed category string for every cluster wrapper.
    */
   public String getCategory() {
      return "rc-configs";
   }

   /**
    * The map name is the same cluster name that getName returns.
    */
   public String getMapName() {
      return getName();
   }

   /**
    * Tied by annotation to the POST configs link. It returns whether the session token is
    * authorized for RC_TARGET_CREATE on any system, checked against the request URI.
    */
   @HypermediaLinkDisabler(rel = "configs", method = "POST")
   public boolean isConfigsAllowed(UriInfo uriInfo, String sessionToken) {
      return SessionCommunicator.isOperationAuthorizedAnySystem(uriInfo.getRequestUri(), sessionToken,
            TPDOperation.RC_TARGET_CREATE);
   }

   /**
    * Returns whatever was last set through setRcLinksPerformanceData, or null if nothing has been
    * set.
    */
   @Override
   public SystemPerformanceDataElementViewV1 getRcLinksPerformanceData() {
      return rcLinksPerformanceGraphData;
   }

   @Override
   public void setRcLinksPerformanceData(SystemPerformanceDataElementViewV1 rcLinksPerformanceGraphData) {
      this.rcLinksPerformanceGraphData = rcLinksPerformanceGraphData;
   }

}
