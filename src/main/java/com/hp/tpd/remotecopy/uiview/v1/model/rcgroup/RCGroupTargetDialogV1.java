/*
 * Declares, as a read-only interface, the JSON shape of the dialog that sets up remote copy
 * targets for a group: source-side settings, period limits and journals at the top level, and one
 * RCTargetListV1 entry per target under "targets". Each getter's @JsonProperty fixes its JSON key,
 * so renaming a method leaves the wire format unchanged, while editing an annotation string
 * changes the key for every client.
 */
package com.hp.tpd.remotecopy.uiview.v1.model.rcgroup;

import com.hp.tpd.remotecopy.uiview.v1.model.RCManageJournalGetV1;
import com.hp.tpd.share.view.menu.RCGroupModeMenuItemV1;
import com.hp.tpd.share.view.menu.RCPeriodUnitMenuItemV1;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.Collection;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * V1 model representing remote copy group target dialog UI view.
 *
 */
public interface RCGroupTargetDialogV1 extends BaseGet {

    @JsonProperty("clusterUID")
    String getClusterUID();

    @JsonProperty("sourceSystem")
    String getSourceSystem();

    @JsonProperty("sourceSystemUID")
    String getSourceSystemUID();

    @JsonProperty("domain")
    String getDomain();

    @JsonProperty("autoCreate")
    boolean isAutoCreate();

    /**
     * Serialized under "targets", not "targetList"; each entry carries that target's own policies,
     * allowed modes and journals.
     */
    @JsonProperty("targets")
    List<RCTargetListV1> getTargetList();

    @JsonProperty("rcPeriodUnit")
    Collection<RCPeriodUnitMenuItemV1> getRCPeriodUnit();

    /**
     * Keyed "rcMaxPeriod" although the method name speaks of the unit; the matching minimum below
     * is keyed "rcMinPeriod".
     */
    @JsonProperty("rcMaxPeriod")
    int getMaxRCPeriodUnit();

    @JsonProperty("rcMinPeriod")
    int getMinRCPeriodUnit();

    @JsonProperty("userCPG")
    String getUserCpg();

    @JsonProperty("copyCPG")
    String getCopyCpg();

    @JsonProperty("isQWConfig")
    boolean isQWConfig();

    @JsonProperty("isOneToOneMode")
    boolean isOneToOneMode();

    @JsonProperty("isSyncLongDistance")
    boolean isSyncLongDistance();

    @JsonProperty("isSecondaryBackupAllowed")
    boolean isSecondaryBackupAllowed();

    @JsonProperty("isModeUpdateAllowed")
    boolean isModeUpdateAllowed();

    @JsonProperty("isMTPPAllowed")
    boolean isMTPPAllowed();

    /**
     * hasAdditionalTarget does not follow the get/is getter pattern, so this annotation is what
     * exposes it as a JSON property.
     */
    @JsonProperty("hasAdditionalTarget")
    boolean hasAdditionalTarget();

    @JsonProperty("sourceSystemJournals")
    List<RCManageJournalGetV1> getSourceSystemJournals();

    @JsonProperty("isGroupSyncPeerPersistence")
    boolean isGroupSyncPeerPersistence();

    @JsonProperty("isGroup3DCPeerPersistence")
    boolean isGroup3DCPeerPersistence();

    /**
     * Single journals for the asynchronous leg on the source and target sides, apart from the full
     * source journal list above.
     */
    @JsonProperty("sourceAsyncJournal")
    RCManageJournalGetV1 getSourceAsyncJournal();

    @JsonProperty("targetAsyncJournal")
    RCManageJournalGetV1 getTargetAsyncJournal();

    /**
     * One target of the group as shown in the dialog; its "systemUID" key comes from
     * getTargetSystemUID, and its CPG and journal getters repeat the top-level ones for the target
     * system.
     */
    public interface RCTargetListV1 {

        @JsonProperty("name")
        String getName();

        @JsonProperty("type")
        String getType();

        @JsonProperty("displayName")
        String getDisplayName();

        @JsonProperty("systemName")
        String getSystemName();

        @JsonProperty("systemUID")
        String getTargetSystemUID();

        @JsonProperty("isQWConfigforTarget")
        boolean isQWConfigforTarget();

        @JsonProperty("isPolAutoRecover")
        boolean isPolAutoRecover();

        @JsonProperty("isPolMTPP")
        boolean isPolMTPP();

        @JsonProperty("isPolOverPerAlert")
        boolean isPolOverPerAlert();

        @JsonProperty("isPolPathManagement")
        boolean isPolPathManagement();

        @JsonProperty("isPolAutoFailover")
        boolean isPolAutoFailover();

        /**
         * Both intervals are longs here, whereas RCViewGroupComboV1 exposes syncInterval as a
         * String.
         */
        @JsonProperty("syncInterval")
        long getSyncInterval();

        @JsonProperty("asyncSnapFreq")
        long getAsyncSnapFreq();

        @JsonProperty("isStarted")
        boolean isStarted();

        @JsonProperty("allowedModes")
        List<RCGroupModeMenuItemV1> getAllowedModes();

        @JsonProperty("groupName")
        String getGroupName();

        @JsonProperty("userCPG")
        String getUserCpg();

        @JsonProperty("copyCPG")
        String getCopyCpg();

        @JsonProperty("isVolumesExported")
        boolean isVolumesExported();

        @JsonProperty("isAutoFailoverAllowed")
        boolean isAutoFailoverAllowed();

        @JsonProperty("isAdditionalTarget")
        boolean isAdditionalTarget();

        @JsonProperty("targetSystemJournals")
        List<RCManageJournalGetV1> getTargetSystemJournals();

    }

}
