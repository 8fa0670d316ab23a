/*
 * Builds the lists of storage systems offered when creating or editing a remote copy group, and
 * supplies the dialog's capacity unit and async timing defaults. getStorageArrayList and
 * getSourceArrayList both call getSystems, which uses the single cluster named by clusterUID or
 * else walks the clusters list, and takes one of two lists that getSystemList computes per
 * cluster. A system qualifies when its remote copy has a link up, the session may create groups on
 * it, and it has at least one direct target the session may use. The source list also drops
 * systems whose remote copy isRCopyPeriodic reports as periodic. Nothing is cached: every getter
 * call repeats the lookups and permission checks, and getSystems may set isOneToOneMultiMode as a
 * side effect.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupCreateDialogV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.util.TPDSearchUtil;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.immutable.IList;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * This class provides app level wrapper class for RCGroupCreateDialog.
 *
 */
public class RCGroupCreateDialogWrapperV1 extends BaseGetWrapper<RCGroupCreateDialogWrapperV1>
      implements RCGroupCreateDialogV1 {
   /**
    * Clusters scanned by getSystems when clusterUID is null; also the only field that feeds
    * hashCode and compareTo.
    */
   private IList<TPDRemoteCopyCluster> clusters = null;
   private URI reqBaseURI = null;
   private String sessionToken = null;
   /**
    * When non-null, getSystems looks up only this cluster and ignores clusters; the per-source
    * permission check is then skipped, though targets are still filtered by permission.
    */
   private String clusterUID = null;
   /**
    * When false, getSystems skips clusters that report isOneToOneMultiModeSameTarget.
    */
   private boolean isEdit = false;
   /**
    * Set to true by getSystems or the setter; getSystems never clears it, so once set it stays set
    * for later calls on the same instance.
    */
   private boolean isOneToOneMultiMode = false;
   private boolean isVVNoSync = false;
   private CapacityUnit capacityUnit = null;

   /**
    * Keys of the map from getSystemList: AVAIL_SOURCES holds systems whose remote copy is not
    * periodic, AVAIL_SYSTEMS holds every qualifying system.
    */
   private String AVAIL_SOURCES = "availSources";
   private String AVAIL_SYSTEMS = "availSystems";

   /**
    * Static, so shared by every instance and returned unchanged by getAsyncPeriodDefault.
    */
   static private int ASYNC_PERIOD_DEFAULT_MINUTES = 5; // in minutes

   static private int ASYNC_FREQ_DEFAULT_MINUTES = 60; // in minutes

   /**
    * With this constructor clusters and clusterUID stay null, so both system lists come back empty
    * and getCapacityUnit returns null.
    */
   public RCGroupCreateDialogWrapperV1() {
   }

   public RCGroupCreateDialogWrapperV1(IList<TPDRemoteCopyCluster> clusters, final URI reqBaseURI,
         final String sessionToken, boolean isEdit, String clusterUID, CapacityUnit unit) {
      this.clusters = clusters;
      this.reqBaseURI = reqBaseURI;
      this.sessionToken = sessionToken;
      this.clusterUID = clusterUID;
      this.isEdit = isEdit;
      this.capacityUnit = unit;
   }

   /**
    * Leaves capacityUnit null, so getCapacityUnit returns null for instances built this way.
    */
   public RCGroupCreateDialogWrapperV1(IList<TPDRemoteCopyCluster> clusters, final URI reqBaseURI,
         final String sessionToken, boolean isEdit, String clusterUID) {
      this.clusters = clusters;
      this.reqBaseURI = reqBaseURI;
      this.sessionToken = sessionToken;
      this.clusterUID = clusterUID;
      this.isEdit = isEdit;
   }

   /**
    * One dropdown entry: the storage array, the UID of its remote copy, and the domains the
    * session may create groups in, already sorted by getSystemList.
    */
   class RCSystemListWrapperV1 implements RCGroupCreateDialogV1.RCSystemListV1 {
      private TPDStorageArray array;
      private String rcUID;
      List<String> domains;

      public RCSystemListWrapperV1(TPDStorageArray array, String rcUID, List<String> domains) {
         this.array = array;
         this.rcUID = rcUID;
         this.domains = domains;
      }

      @Override
      public String getRemoteCopyUID() {
         return rcUID;
      }

      @Override
      public List<String> getDomains() {
         return domains;
      }

      @Override
      public String getUID() {
         return array.getArrayUID();
      }

      @Override
      public String getName() {
         return array.getName();
      }

      /**
       * Read from the feature flag for this array on each call rather than stored.
       */
      @Override
      public boolean isVVNoSync() {
         return TPDFeature.NO_SYNC_VV.isEnabled(array.getArrayUID());
      }
   };

   /**
    * Returns the cluster's remote copy list as given; getSystemList treats every entry as a
    * candidate primary system.
    */
   public List<TPDRemoteCopy> getPrimaryRCList(TPDRemoteCopyCluster cluster) {
      TPDApi.getInstance().getRemoteCopyManager();
      List<TPDRemoteCopy> primaryRCList = cluster.getRemoteCopies();
      return primaryRCList;
   }

   /**
    * Returns one of the two lists from getSystemList, chosen by mapKey. With clusterUID set, only
    * that cluster is used and an unknown UID gives an empty list; otherwise each cluster in
    * clusters contributes, concatenated in iteration order. If both are null the list is empty.
    */
   private List<RCGroupCreateDialogV1.RCSystemListV1> getSystems(String mapKey) {
      List<RCGroupCreateDialogV1.RCSystemListV1> wrappers = new ArrayList<RCSystemListV1>();
      TPDRemoteCopyCluster cluster = null;
      if (clusterUID != null) {
         cluster = (TPDRemoteCopyCluster) TPDApi.getInstance().getRemoteCopyManager()
               .getObject(clusterUID);
         if (cluster != null) {
            // get never returns null here because getSystemList always puts both keys.
            wrappers.addAll(getSystemList(cluster, false).get(mapKey));
         }
      } else if (clusters != null) {
         boolean isOneToOneMultiModeSameTargetFound = false;
         for (Iterator iterator = clusters.iterator(); iterator.hasNext();) {
            TPDBaseObject clusterObj = (TPDBaseObject) iterator.next();
            cluster = (TPDRemoteCopyCluster) clusterObj;

            // The skip is remembered so that the mode flag can be set after the loop.
            if (!isEdit && cluster.isOneToOneMultiModeSameTarget()) {
               // Primary system already paired with Backup system and in
               // one to multiple mode.
               if (!isEdit && cluster.isOneToOneMultiModeSameTarget()) {
                  isOneToOneMultiModeSameTargetFound = true;
               }
               continue;
            }
            wrappers.addAll(getSystemList(cluster, true).get(mapKey));
         }
         // Example: with two clusters, one skipped above and the other yielding no systems,
         // wrappers is empty and the flag is set; if the other had yielded one system, the flag
         // would stay as it was.
         if (wrappers.size() == 0 && isOneToOneMultiModeSameTargetFound) {
            isOneToOneMultiMode = true;
         }
      }
      return wrappers;
   }

   @Override
   public List<RCGroupCreateDialogV1.RCSystemListV1> getStorageArrayList() {
      return getSystems(AVAIL_SYSTEMS);
   }

   @Override
   public List<RCGroupCreateDialogV1.RCSystemListV1> getSourceArrayList() {
      return getSystems(AVAIL_SOURCES);
   }

   /**
    * Keeps each target for which checkUserPermissions returns without a BaseException, checked
    * against the cluster's domain; a denial drops only that target. An empty set yields an empty
    * list.
    */
   private List<TPDBaseObject> filterByPermission(TPDRemoteCopyCluster cluster,
         Set<TPDRemoteCopy> targetList) {
      List<TPDBaseObject> permitted = new ArrayList<TPDBaseObject>();
      for (TPDBaseObject obj : targetList) {
         try {
            SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, obj.getArrayUID(),
                  cluster.getDomain(), null, TPDOperation.RC_GROUP_CREATE);
         } catch (BaseException e) {
            continue;
         }
         permitted.add(obj);

      }
      return permitted;
   }

   /**
    * Computes both lists for one cluster in one pass and returns them keyed by AVAIL_SYSTEMS and
    * AVAIL_SOURCES; both keys are present even when the lists are empty, and a null cluster gives
    * two empty lists.
    */
   public Map<String, List<RCGroupCreateDialogV1.RCSystemListV1>> getSystemList(
         TPDRemoteCopyCluster cluster, boolean checkUserPermission) {
      List<RCGroupCreateDialogV1.RCSystemListV1> wrappers = new ArrayList<RCSystemListV1>();
      List<RCGroupCreateDialogV1.RCSystemListV1> allSystemsWrapper = new ArrayList<RCSystemListV1>();
      Map<String, List<RCGroupCreateDialogV1.RCSystemListV1>> systemMap = new HashMap<String, List<RCSystemListV1>>();
      systemMap.put(AVAIL_SYSTEMS, allSystemsWrapper);
      systemMap.put(AVAIL_SOURCES, wrappers);
      // Any BaseException raised outside the per-system permission check ends the scan, and the
      // map is returned holding whatever was added before it; for example, a failed cluster
      // authorization leaves both lists empty.
      try {

         // get all systems of the cluster
         if (cluster != null) {
            RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, cluster.getUID());
            // A cluster with fewer than two remote copies yields two empty lists.
            if (cluster.getRCopiesCount() >= 2) {

               List<TPDRemoteCopy> primaryList = getPrimaryRCList(cluster);
               IList<TPDStorageArray> systems = TPDDataStore.getInstance()
                     .get(cluster.getArrayUIDs());

               for (TPDBaseObject obj : primaryList) {

                  TPDStorageArray array = null;
                  TPDRemoteCopy rc = (TPDRemoteCopy) obj;
                  // Remote copies with no link up are skipped before any array lookup or
                  // permission check.
                  if (!(rc.isAnyLinkUp(true))) {
                     continue;
                  }

                  if (rc != null) {
                     array = SystemUtil.getStorageArray(rc.getArrayUID());
                  }

                  try {

                     // Checked only when the caller asks; a denial skips this system without
                     // adding it to either list.
                     if (checkUserPermission) {
                        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken,
                              rc.getArrayUID(), cluster.getDomain(), null,
                              TPDOperation.RC_GROUP_CREATE);
                     }
                  } catch (BaseException e) {
                     continue;
                  }
                  if (array != null) {
                     // filter out incomplete primary systems
                     //
                     // Partially committed primary systems will have
                     // a RemoteCopy object but
                     // they will not offer any destination systems.

                     Set<TPDRemoteCopy> targets = TPDSearchUtil.findDirectTargets(rc, primaryList,
                           systems);
                     // A system with no direct targets, or with none the session may use, is left
                     // out of both lists.
                     if ((targets == null) || (targets.size() == 0)) {
                        continue;
                     } else {
                        List<TPDBaseObject> permittedTargets = filterByPermission(cluster, targets);
                        if (permittedTargets.size() == 0) {
                           // Can't create a group if there is no
                           // permitted target.
                           continue;
                        }
                     }
                     // Copied into a new list so that the sort below does not reorder the list
                     // returned by SessionCommunicator.
                     List<String> accessibleDomainsList = new ArrayList<String>(
                           SessionCommunicator.getAllAccessibleDomainsList(reqBaseURI,
                                 sessionToken, rc.getArrayUID(), TPDOperation.RC_GROUP_CREATE));

                     // Puts the none-domain entry first and orders the rest case-insensitively,
                     // e.g. "b", "DOMAIN_###_NONE", "A" sorts to "DOMAIN_###_NONE", "A", "b".
                     Collections.sort(accessibleDomainsList, new Comparator<String>() {
                        @Override
                        public int compare(String s1, String s2) {
                           // make NONE appear first in the dropdown
                           if (s1.equals("DOMAIN_###_NONE")) {
                              return -1;
                           }
                           if (s2.equals("DOMAIN_###_NONE")) {
                              return 1;
                           }
                           return s1.compareToIgnoreCase(s2);
                        }
                     });

                     // Do create but only if not a periodic rcopy
                     if (!isRCopyPeriodic(rc)) {
                        // Both entries for this system share the same domain list instance.
                        wrappers.add(
                              new RCSystemListWrapperV1(array, rc.getUID(), accessibleDomainsList));
                     }
                     // store all the systems in allSystemsWrapper
                     allSystemsWrapper
                           .add(new RCSystemListWrapperV1(array, rc.getUID(), accessibleDomainsList));
                  }
               }
            }
         }
      } catch (BaseException e) {
         // NOP - don't add anything.
      }
      return systemMap;

   }

   /**
    * Orders by hashCode, which depends only on clusters, so two wrappers with the same clusters
    * compare as 0 whatever their other fields.
    */
   @Override
   public int compareTo(RCGroupCreateDialogWrapperV1 o) {
      return new Integer(this.hashCode()).compareTo(o.hashCode());
   }

   @Override
   public int hashCode() {
      // Uses clusters only, a subset of the fields equals compares, so equal wrappers get equal
      // hashes.
      return Objects.hash(clusters);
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
      RCGroupCreateDialogWrapperV1 rhs = (RCGroupCreateDialogWrapperV1) obj;
      // Equality covers clusters, reqBaseURI and sessionToken only; clusterUID, isEdit and the
      // other fields are ignored.
      return new EqualsBuilder().append(clusters, rhs.clusters).append(reqBaseURI, rhs.reqBaseURI)
            .append(sessionToken, rhs.sessionToken).isEquals();
   }

   @Override
   public boolean isOneToOneMultiMode() {
      return isOneToOneMultiMode;
   }

   public void setOneToOneMultiMode(boolean isOneToOneMultiMode) {
      this.isOneToOneMultiMode = isOneToOneMultiMode;
   }

   @Override
   public CapacityUnit getCapacityUnit() {
      return capacityUnit;
   }

   @Override
   public int getAsyncPeriodDefault() {
      return ASYNC_PERIOD_DEFAULT_MINUTES;
   }

   @Override
   public int getAsyncFreqDefault() {
      return ASYNC_FREQ_DEFAULT_MINUTES;
   }

   /**
    * True only when the remote copy is synchronous long distance and one of its targets has a
    * synchronous long distance group for which getTarget(true) returns null; every other case,
    * including no targets or no groups, gives false.
    */
   private boolean isRCopyPeriodic(TPDRemoteCopy rcopy) {
      if (rcopy.isSynchronousLongDistance()) {
         for (TPDBaseObject rcTarget : rcopy.getTargets()) {
            final TPDRemoteCopyTarget rcopyTarget = (TPDRemoteCopyTarget) rcTarget;
            List<TPDRemoteCopyGroup> groups = getGroups(rcopyTarget);
            if (groups != null && groups.size() > 0) {
               for (TPDRemoteCopyGroup group : groups) {
                  if (group.isSynchronousLongDistance()) {
                     TPDBaseObject syncTarget = group.getTarget(true);
                     if (syncTarget == null) {
                        return true;
                     }
                  }
               }
            }
         }
      }
      return false;
   }

   /**
    * Fetches the target's parent through the remote copy manager and returns that remote copy's
    * groups for the target; a null target, or a parent that is not a TPDRemoteCopy, gives null,
    * which isRCopyPeriodic treats like an empty list.
    */
   public static List<TPDRemoteCopyGroup> getGroups(TPDRemoteCopyTarget target) {
      if (target == null) {
         return null;
      }
      TPDRemoteCopyManagerIfc rcMan = TPDApi.getInstance().getRemoteCopyManager();
      TPDBaseObject obj = rcMan.getObject(target.getParentUID());
      if (obj instanceof TPDRemoteCopy) {
         return ((TPDRemoteCopy) obj).getGroups(target);
      }
      return null;
   }
}
