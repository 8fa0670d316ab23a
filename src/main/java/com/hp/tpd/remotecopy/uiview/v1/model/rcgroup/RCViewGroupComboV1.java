/*
 * Declares the JSON shape of one row in the remote copy group view, combining a source group with
 * a primary and two secondary groups, their CPGs, disaster recovery state, policies and the
 * targets each action applies to. The two getters marked @IndexFieldForSearch feed the search
 * index.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.RCGroupV1;
import com.hp.tpd.share.search.IndexFieldForSearch;
import com.hp.tpd.share.web.model.base.DeviceGet;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * v1 model representing RCGroup UI view.
 * 
 */
public interface RCViewGroupComboV1 extends DeviceGet {

	/**
	 * Indexed for Global Search, to allow search by source group name.
	 */
	@JsonProperty("sourceGroupName")
	@IndexFieldForSearch
	String getSourceGroupName();

	@JsonProperty("sourceSystemName")
	String getSourceSystemName();

	@JsonProperty("sourceGroupRole")
	String getSourceGroupRole();

	@JsonProperty("targetDisplayName")
	String getTargetDisplayName();

	@JsonProperty("targetName")
	String getTargetName();

	@JsonProperty("targetMode")
	String getTargetMode();

	@JsonProperty("stateDR")
	String getStateDR();

	@JsonProperty("plainStateDR")
	String getPlainStateDR();

	@JsonProperty("groupState")
	String getGroupState();

	/**
	 * Boxed Boolean here and on several other flags lets a row send null, while primitive booleans
	 * such as canAccessSrcSystem always serialize as true or false.
	 */
	@JsonProperty("hasVolumes")
	Boolean hasVolumes();

	@JsonProperty("isSyncing")
	Boolean isSyncing();

	@JsonProperty("writableLUNs")
	String getWritableLUNs();

	@JsonProperty("replication")
	String getReplicationStatus();

	@JsonProperty("backupSystemName")
	String getBackupSystemName();

	@JsonProperty("peerPersistenceAutoFailover")
	String getPeerPersistenceAutoFailover();

	@JsonProperty("peerPersistence")
	String getPeerPersistence();

	@JsonProperty("isPeerPersistence")
	Boolean isPeerPersistence();

	@JsonProperty("backupGroupRole")
	String getBackupGroupRole();

	@JsonProperty("isSyncLongDistance")
	Boolean isSyncLongDistance();

	@JsonProperty("clusterUID")
	String getClusterUID();

	/**
	 * Indexed like the source group name, so rows can also be found by cluster name.
	 */
	@JsonProperty("clusterName")
	@IndexFieldForSearch
	String getClusterName();

	@JsonProperty("sourceUsrCpg")
	String getSourceUsrCpg();

	@JsonProperty("sourceCopyCpg")
	String getSourceCopyCpg();

	@JsonProperty("backupUsrCpg")
	String getBackupUsrCpg();

	@JsonProperty("backupCopyCpg")
	String getBackupCopyCpg();

	@JsonProperty("sourceArrayUID")
	String getSourceArrayUID();

	@JsonProperty("backupArrayUID")
	String getBackupArrayUID();

	@JsonProperty("backupArray2UID")
	String getBackupArray2UID();

	@JsonProperty("isAutoRecover")
	Boolean isAutoRecover();

	@JsonProperty("isAutoFailover")
	Boolean isAutoFailover();

	@JsonProperty("isOverPeriodAlert")
	Boolean isOverPeriodAlert();

	@JsonProperty("isPolAutoFailover")
	Boolean isPolAutoFailover();

	@JsonProperty("primaryRoleSystemUID")
	String getPrimaryRoleSystemUID();

	@JsonProperty("primaryRoleGroupName")
	String getPrimaryRoleGroupName();

	@JsonProperty("canAccessSrcSystem")
	boolean canAccessSrcSystem();

	@JsonProperty("canAccessTargetSystem")
	Boolean canAccessTargetSystem();

	@JsonProperty("canAccessTargetSystem2")
	Boolean canAccessTargetSystem2();

	@JsonProperty("isDisasterRecovery")
	boolean isDisasterRecovery();
	
	@JsonProperty("isPathManagement")
	boolean isPathManagement();

	/**
	 * A String here, unlike the long syncInterval of the target dialog entries; asyncSnapFreq and
	 * asyncRPO stay numeric.
	 */
	@JsonProperty("syncInterval")
	String getSyncInterval();

	@JsonProperty("asyncSnapFreq")
	long getAsyncSnapFreq();

	@JsonProperty("backLog")
	String getBackLog();

	/**
	 * Keyed "capacityUnit"; it is the unit that goes with the backLog string above.
	 */
	@JsonProperty("capacityUnit")
	String getBackLogCapacityUnit();

	@JsonProperty("asyncRPO")
	long getAsyncRPO();

	RCGroupV1 getPrimary();

	RCGroupV1 getSecondary1();

	RCGroupV1 getSecondary2();

	/**
	 * Each action target getter returns a single String rather than a list.
	 */
	@JsonProperty("failoverActionTargets")
	String getFailoverActionTargets();

	@JsonProperty("startActionTargets")
	String getStartActionTargets();

	@JsonProperty("stopActionTargets")
	String getStopActionTargets();

	@JsonProperty("syncActionTargets")
	String getSyncActionTargets();

	@JsonProperty("isPolMTPeerPersistence")
	boolean isPolMTPeerPersistence();

	@JsonProperty("isOnlineAddRmVVAllowed")
	boolean isOnlineAddRmVVAllowed();

	@JsonProperty("isMTPPFeatureAllowed")
	boolean isMTPPFeatureAllowed();
}
