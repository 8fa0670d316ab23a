package com.hp.tpd.remotecopy.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.remotecopy.logic.interfaces.RemoteCopyLogic;
import com.hp.tpd.remotecopy.logic.tpd.executors.EditRCTargetExec;
import com.hp.tpd.remotecopy.logic.tpd.executors.UpdateRCJournalExec;
import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.web.v1.model.RCEditTargetV1;
import com.hp.tpd.remotecopy.web.v1.model.journal.RCManageAllJournalsV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.RCEditTargetWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageAllJournalsWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalAddJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalRemoveJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalSetJournalWrapperV1;
import com.hp.tpd.remotecopy.web.v1.wrappers.journal.RCManageJournalWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.ThroughputCapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.api.definition.operation.rc.TPDModifyRemoteCopyTarget;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.opdef.TPDParamRange;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDCreateRCopyJournal;
import com.tpd.inform.data.rc.op.TPDModifyRCopyJournal;
import com.tpd.inform.data.rc.op.TPDModifyRCopyTarget;
import com.tpd.inform.data.rc.op.TPDRemoveRCopyJournal;
import com.tpd.inform.data.rc.op.TPDSetRCopyJournal;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class DeviceRemoteCopyLogicV1
        implements RemoteCopyLogic {

    private TPDRemoteCopyManagerIfc rcMgr = null;

    @Override
    public ApplicationTaskResponse editRCTarget(URI reqBaseURI, String sessionToken,
            JsonActionParameters<RCEditTargetV1> parameters, URI reqAbsolutURI, String clusterUID)
            throws BaseException {
        RCEditTargetWrapperV1 editTargetWrapper;
        editTargetWrapper = (RCEditTargetWrapperV1) parameters.convert(RCEditTargetWrapperV1.class);
        String targetUID = editTargetWrapper.getTargetUID();
        String newName = editTargetWrapper.getNewName();
        String throughputStr = editTargetWrapper.getThroughput();
        String throughputUnitStr = editTargetWrapper.getThroughputUnit();
        String bandwStr = editTargetWrapper.getBandwidth();
        String latencyStr = editTargetWrapper.getLatency();
        boolean isAnyGroupStarted = editTargetWrapper.isAnyGroupStarted();
        boolean isAutomatic = editTargetWrapper.isAutomatic();
        TPDRemoteCopyTarget rcTarget = null;
        String systemWWN = null;
        RemoteCopyUtil.authorizeClusterAccess(reqBaseURI, sessionToken, clusterUID);
        TPDRemoteCopyCluster rcCluster = (TPDRemoteCopyCluster) TPDApi.getInstance()
                .getRemoteCopyManager()
                .getObject(clusterUID);
        if (StringUtils.isNotEmpty(targetUID)) {
            TPDBaseObject targetObj = rcMgr.getObject(targetUID);
            if ((targetObj != null) && targetObj instanceof TPDRemoteCopyTarget) {
                rcTarget = (TPDRemoteCopyTarget) targetObj;
                if ((rcTarget != null)
                        && rcCluster.containsSystem(rcTarget.getArrayUID())) {
                    systemWWN = rcTarget.getArrayUID();

                } else {
                    throw new BaseException(
                            "The action cannot be performed as Remote Copy Target not part of the Remote Copy Cluster.",
                            403)
                                    .setExtendedErrorMessage("RemoteCopy.0119");
                }
            } else {
                throw new BaseException(
                        "Target not found.",
                        403)
                                .setExtendedErrorMessage("RemoteCopy.0062");
            }
        } else {
            throw new BaseException(
                    "The targetUID parameter is required.",
                    403)
                            .setExtendedErrorMessage(
                                    "RemoteCopy.0061",
                                    new String[] { "targetUID" });
        }
        SessionCommunicator.validateSystemAccessible(reqBaseURI, sessionToken, systemWWN);
        SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN,
                null, null, TPDOperation.RC_TARGET_MODIFY);
        String rcTargetName = rcTarget.getName();
        long systemThroughput = rcTarget.getThroughput();
        boolean systemAutomatic = rcTarget.isAutomatic();
        HashMap<TPDRemoteCopyTarget, TPDModifyRCopyTarget> modifiedTargetMap =
                new HashMap<TPDRemoteCopyTarget, TPDModifyRCopyTarget>();
        TPDModifyRCopyTarget tpdModifiedObj = new TPDModifyRCopyTarget();
        tpdModifiedObj.setArrayUID(systemWWN);
        tpdModifiedObj.setName(rcTargetName);
        boolean isTargetModified = false;
        tpdModifiedObj.setPerformanceTuning(false);
        if (StringUtils.isNotEmpty(newName) && !newName.equals(rcTargetName)) {
            if (isAnyGroupStarted) {
                throw new BaseException(
                        "Cannot perform this operation as all the groups on Remote Copy Target are not in stopped state.",
                        403)
                                .setExtendedErrorMessage("RemoteCopy.0126");
            }
            isTargetModified = true;
            tpdModifiedObj.setNewName(newName);
        }
        if (StringUtils.isNotEmpty(throughputStr)) {
            if (StringUtils.isEmpty(throughputUnitStr)) {
                throw new BaseException(
                        "The throughputUnit parameter is required.",
                        403)
                                .setExtendedErrorMessage(
                                        "RemoteCopy.0061",
                                        new String[] { "throughputUnit" });
            } else {
                long throughputVal = -1;
                if (StringUtils.isNumeric(throughputStr)) {
                    throughputVal = Long.parseLong(throughputStr);
                }
                long throughput = ThroughputCapacityUnit.longValueOf(throughputVal,
                        convertToThroughputCapacityUnit(throughputUnitStr),
                        ThroughputCapacityUnit.B);
                if (!validateThroughputField(systemWWN, throughput)) {
                    throw new BaseException(
                            "Allowed range for throughput is 1 MB to 20 GB.",
                            403)
                                    .setExtendedErrorMessage("RemoteCopy.0122");

                }
                if (systemThroughput != throughput) {
                    if (isAnyGroupStarted) {
                        throw new BaseException(
                                "Cannot perform this operation as all the groups on Remote Copy Target are not in stopped state.",
                                403)
                                        .setExtendedErrorMessage("RemoteCopy.0126");
                    }
                    isTargetModified = true;
                    tpdModifiedObj.setThroughput(throughput);
                }
            }
        }
        if (!isAutomatic
                && StringUtils.isNotEmpty(editTargetWrapper.getBandwidth())
                && StringUtils.isEmpty(editTargetWrapper.getLatency())) {
            throw new BaseException(
                    "Latency is required with Bandwidth.",
                    403)
                            .setExtendedErrorMessage("RemoteCopy.0123");
        } else if (!isAutomatic
                && StringUtils.isEmpty(editTargetWrapper.getBandwidth())
                && StringUtils.isNotEmpty(editTargetWrapper.getLatency())) {
            throw new BaseException(
                    "Bandwidth is required with Latency.",
                    403)
                            .setExtendedErrorMessage("RemoteCopy.0124");
        } else if (!isAutomatic && StringUtils.isEmpty(bandwStr)
                && StringUtils.isEmpty(latencyStr) && systemAutomatic) {
            throw new BaseException(
                    "Bandwidth and Latency are required",
                    403)
                            .setExtendedErrorMessage("RemoteCopy.0158");

        } else if (!isAutomatic && StringUtils.isNotEmpty(bandwStr)
                && StringUtils.isNotEmpty(latencyStr)) {
            long bandwidth = 0;
            long latency = 0;
            if (StringUtils.isNumeric(bandwStr)) {
                bandwidth = Long.parseLong(bandwStr);
            }
            if (StringUtils.isNumeric(latencyStr)) {
                latency = Long.parseLong(latencyStr);
            }
            if (!validateBandWidth(systemWWN, bandwidth)) {
                throw new BaseException(
                        "Allowed range for Bandwidth is 1 KB to 1250000 KB.",
                        403)
                                .setExtendedErrorMessage("RemoteCopy.0121");
            }
            if (!validateLatency(systemWWN, latency)) {
                throw new BaseException(
                        "Allowed range for latency is 1 ms to 10000 ms.",
                        403)
                                .setExtendedErrorMessage("RemoteCopy.0120");
            }
            if (RemoteCopyUtil.isAutoTuneFeatureAvailable(systemWWN)) {
                tpdModifiedObj.setPerformanceTuning(true);
            }
            isTargetModified = true;
            tpdModifiedObj.setTuneLinks(bandwidth, latency);
        } else if (isAutomatic && !systemAutomatic) {
            if (RemoteCopyUtil.isAutoTuneFeatureAvailable(systemWWN)) {
                isTargetModified = true;
                tpdModifiedObj.setPerformanceTuning(true);
                tpdModifiedObj.setAutoTuneLinks(true);
            } else {
                throw new BaseException(
                        "Autotuning cannot be performed on Systems with 3PAR OS build lesser than 3.3.1.153.",
                        403)
                                .setExtendedErrorMessage("RemoteCopy.0159");
            }
        }
        if (isTargetModified) {
            modifiedTargetMap.put(rcTarget, tpdModifiedObj);
            EditRCTargetExec exec =
                    new EditRCTargetExec(reqBaseURI, sessionToken, modifiedTargetMap, systemWWN);
            return exec.execute();
        } else {
            throw new BaseException(
                    "Cannot perform this operation as no changes are made to the Remote Copy Target.",
                    403)
                            .setExtendedErrorMessage("RemoteCopy.0125");

        }
    }

    @Override
    public ApplicationTaskResponse editRCJournals(URI reqBaseURI, String sessionToken,
            JsonActionParameters<RCManageAllJournalsV1> parameters, URI reqAbsoluteURI)
            throws BaseException {
        RCManageAllJournalsWrapperV1 modifyWrapper;
        modifyWrapper = (RCManageAllJournalsWrapperV1) parameters.convert(RCManageAllJournalsWrapperV1.class);
        List<RCManageJournalWrapperV1> allJournalsWrapper = modifyWrapper.getAllJournals();
        modifyWrapper.getModifyObject();
        List<TPDModifyRCopyJournal> tmpJournals = new ArrayList<TPDModifyRCopyJournal>();
        if (allJournalsWrapper != null) {

            // Deal with Journals
            for (RCManageJournalWrapperV1 aJournalWrapper : allJournalsWrapper) {

                // getAddJournals
                List<RCManageJournalAddJournalWrapperV1> addJList =
                        aJournalWrapper.getAddJournals();
                if (addJList != null) {
                    List<TPDCreateRCopyJournal> addList =
                            new ArrayList<TPDCreateRCopyJournal>();
                    for (RCManageJournalAddJournalWrapperV1 a : addJList) {
                        TPDCreateRCopyJournal addJ = new TPDCreateRCopyJournal(a.getJournalName());
                        // size
                        if (a.getSize() != null) {
                            addJ.setSize(getJournalSize(a.getSize(), a.getSizeUnit()));
                        }
                        // devType
                        if (a.getDevType() != null) {
                            addJ.setDevType(convertJournalDevType(a.getDevType()));

                        }
                        addList.add(addJ);
                    }
                    if (addList.size() > 0) {
                        aJournalWrapper.getModifyObject().setAddJournals(addList);
                    }
                }

                // getRemoveJournals
                List<RCManageJournalRemoveJournalWrapperV1> removeJList =
                        aJournalWrapper.getRemoveJournals();

                if (removeJList != null) {
                    List<TPDRemoveRCopyJournal> removeList =
                            new ArrayList<TPDRemoveRCopyJournal>();
                    for (RCManageJournalRemoveJournalWrapperV1 r : removeJList) {
                        TPDRemoveRCopyJournal removeJ =
                                new TPDRemoveRCopyJournal(r.getJournalName());
                        removeList.add(removeJ);
                    }
                    if (removeList.size() > 0) {
                        aJournalWrapper.getModifyObject().setRemoveJournals(removeList);
                    }

                }

                // getSetJournals
                List<RCManageJournalSetJournalWrapperV1> setJList =
                        aJournalWrapper.getSetJournals();
                if (setJList != null) {
                    List<TPDSetRCopyJournal> setList = new ArrayList<TPDSetRCopyJournal>();
                    for (RCManageJournalSetJournalWrapperV1 s : setJList) {
                        TPDSetRCopyJournal setJ = new TPDSetRCopyJournal(s.getJournalName());
                        if (s.getSize() != null) {
                            setJ.setSize(getJournalSize(s.getSize(), s.getSizeUnit()));
                        }
                        if (s.getNewJournalName() != null) {
                            setJ.setNewJournalName(s.getNewJournalName());
                        }
                        setList.add(setJ);
                    }
                    if (setList.size() > 0) {
                        aJournalWrapper.getModifyObject().setSetJournals(setList);
                    }

                }
                tmpJournals.add(aJournalWrapper.getModifyObject());

            }
            modifyWrapper.getModifyObject().setAllJournals(tmpJournals);
        } else {
            throw new BaseException(
                    "Unexpected Error",
                    403)
                            .setExtendedErrorMessage("RemoteCopy.0002");
        }
        List<TPDModifyRCopyJournal> allJ =
                modifyWrapper.getModifyObject().getAllJournals();
        UpdateRCJournalExec exec = new UpdateRCJournalExec(reqBaseURI, sessionToken,
                modifyWrapper, allJ.get(0).getSystemUID());
        return exec.execute();
    }

    private long getJournalSize(String sizeStr, String sizeUnitStr)
            throws BaseException {
        long size = -1;
        if (StringUtils.isNotEmpty(sizeStr)) {
            if (StringUtils.isEmpty(sizeUnitStr)) {
                throw new BaseException(
                        "The sizeUnit parameter is required.",
                        403)
                                .setExtendedErrorMessage(
                                        "RemoteCopy.0061",
                                        new String[] { "sizeUnit" });
            } else {

                if (StringUtils.isNumeric(sizeStr)) {
                    size = Long.parseLong(sizeStr);
                }
                long sizeAfter = CapacityUnit.longValueOf(size,
                        convertToJournalCapacityUnit(sizeUnitStr), CapacityUnit.MiB);
                return sizeAfter;
            }
        }
        return size;
    }

    private static CapacityUnit convertToJournalCapacityUnit(String unit) {
        CapacityUnit capUnit = null;
        if (unit == null) {
            return capUnit;
        }

        switch (unit.toLowerCase()) {
            case "mb":
                capUnit = CapacityUnit.MiB;
                break;
            case "gb":
                capUnit = CapacityUnit.GiB;
                break;
            case "tb":
                capUnit = CapacityUnit.TiB;
                break;
            default:
                break;
        }
        return capUnit;
    }

    private int convertJournalDevType(String devType) {
        int devTypeNum = -1;
        if (devType == null) {
            return 4; // default to SSD if null
        }
        // 1 = FC, 2 = NL, 4 = SSD
        switch (devType) {
            case "FC":
                devTypeNum = 1;
                break;
            case "NL":
                devTypeNum = 2;
                break;
            case "SSD":
                devTypeNum = 4;
                break;
            default:
                break;
        }
        return devTypeNum;
    }

    private boolean validateThroughputField(String systemWWN, long size) {
        long minSize = 1048576; // 1 MB in bytes
        long maxSize = 21474836480l; // 20 GB in bytes
        TPDParamRange tputRange = null;
        if (size == 0) {
            return true;
        }
        if (StringUtils.isNotEmpty(systemWWN)) {
            tputRange = (TPDParamRange) TPDModifyRemoteCopyTarget.THROUGHPUT.getAllowedValues(systemWWN);
        }

        if (tputRange != null) {
            if (tputRange.getMin() > 0) {
                minSize = tputRange.getMin();
            }
            if (tputRange.getMax() > 0) {
                maxSize = tputRange.getMax();
            }
        }
        if (size >= minSize && size <= maxSize) {
            return true;
        } else {
            return false;
        }

    }

    private boolean validateBandWidth(String systemWWN, double bandwidthValue) {
        long minSize = 1; // 1 KB
        long maxSize = 1250000; // 1250000 KB
        TPDParamRange bandwRange = null;
        if (StringUtils.isNotEmpty(systemWWN)) {
            bandwRange = (TPDParamRange) TPDModifyRemoteCopyTarget.BANDWIDTH.getAllowedValues(systemWWN);
        }

        if (bandwRange != null) {
            if (bandwRange.getMin() > 0) {
                minSize = bandwRange.getMin();
            }
            if (bandwRange.getMax() > 0) {
                maxSize = bandwRange.getMax();
            }
        }
        if ((bandwidthValue < minSize) || (bandwidthValue > maxSize)) {
            return false;
        } else {
            return true;
        }
    }

    private boolean validateLatency(String systemWWN, long latencyValue) {
        long minSize = 1; // 1 ms
        long maxSize = 10000; // 10000 ms
        if(latencyValue < 1){
            return false;
        }
        TPDParamRange latencyRange = null;
        if (StringUtils.isNotEmpty(systemWWN)) {
            latencyRange = (TPDParamRange) TPDModifyRemoteCopyTarget.LATENCY.getAllowedValues(systemWWN);
        }

        if (latencyRange != null) {
            if (latencyRange.getMin() > 0) {
                minSize = latencyRange.getMin();
            }
            if (latencyRange.getMax() > 0) {
                maxSize = latencyRange.getMax();
            }
        }
        if (latencyValue >= minSize && latencyValue <= maxSize) {
            return true;
        } else {
            return false;
        }
    }

    public static ThroughputCapacityUnit convertToThroughputCapacityUnit(String unit) {
        ThroughputCapacityUnit capUnit = null;
        if (unit == null) {
            return capUnit;
        }

        switch (unit.toLowerCase()) {
            case "b/s":
                capUnit = ThroughputCapacityUnit.B;
                break;
            case "kb/s":
                capUnit = ThroughputCapacityUnit.KB;
                break;
            case "mb/s":
                capUnit = ThroughputCapacityUnit.MB;
                break;
            case "gb/s":
                capUnit = ThroughputCapacityUnit.GB;
                break;
            default:
                break;
        }
        return capUnit;

    }
}
