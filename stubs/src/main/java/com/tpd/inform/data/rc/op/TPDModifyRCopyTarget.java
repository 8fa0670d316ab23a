// Stand-in for the storage array client API: the operation that changes a remote copy target (name = target name, arrayUID = its system).
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;

import java.util.ArrayList;
import java.util.List;

public class TPDModifyRCopyTarget extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    /** The new name; null when unchanged. */
    private String newName;
    /** The new throughput in bytes/s, as set; -1 when unchanged. */
    private long throughput = -1;
    /** The performance tuning settings (bandwidth, latency or automatic tuning) change. */
    private boolean performanceTuning;
    private boolean autoTuneLinks;
    private List<TPDRCopyLinkOp> addLinks;
    private List<TPDRCopyLinkOp> removeLinks;

    public TPDModifyRCopyTarget() {
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    /** The new throughput in KiB/s, as the array takes it; -1 when unchanged. */
    public long getThroughput() {
        return throughput < 0 ? throughput : throughput / 1024;
    }

    public void setThroughput(long throughput) {
        this.throughput = throughput;
    }

    public boolean isPerformanceTuningModified() {
        return performanceTuning;
    }

    public void setPerformanceTuning(boolean performanceTuning) {
        this.performanceTuning = performanceTuning;
    }

    /**
     * Sets manual link tuning (bandwidth in KB/s, latency in ms); it turns automatic tuning off.
     * The values are not kept: the array model reads neither.
     */
    public void setTuneLinks(long bandwidth, long latency) {
        this.autoTuneLinks = false;
    }

    public boolean isAutoTuningLinks() {
        return autoTuneLinks;
    }

    public void setAutoTuneLinks(boolean autoTuneLinks) {
        this.autoTuneLinks = autoTuneLinks;
    }

    public List<TPDRCopyLinkOp> getAddLinks() {
        return addLinks;
    }

    public void setAddLinks(List<TPDPortPair> portPairs) {
        if (portPairs == null) {
            addLinks = null;
            return;
        }
        addLinks = new ArrayList<TPDRCopyLinkOp>();
        for (TPDPortPair pair : portPairs) {
            addLinks.add(new TPDRCopyLinkOp(pair));
        }
    }

    public List<TPDRCopyLinkOp> getRemoveLinks() {
        return removeLinks;
    }

    public void setRemoveLinks(List<TPDRemoteCopyLink> links) {
        if (links == null) {
            removeLinks = null;
            return;
        }
        removeLinks = new ArrayList<TPDRCopyLinkOp>();
        for (TPDRemoteCopyLink link : links) {
            removeLinks.add(new TPDRCopyLinkOp(link));
        }
    }

    public boolean isAddingLinks() {
        return addLinks != null && !addLinks.isEmpty();
    }

    public boolean isRemovingLinks() {
        return removeLinks != null && !removeLinks.isEmpty();
    }
}
