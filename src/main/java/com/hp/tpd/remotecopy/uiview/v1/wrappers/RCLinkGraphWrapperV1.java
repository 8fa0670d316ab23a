/*
 * Models one link between two storage systems in a remote copy link graph. The source side comes
 * from the wrapped link's array UID. The destination system, link counts, port list, target names
 * and selection flags are all supplied by callers through setters. Each source-side getter
 * resolves the array afresh through SystemUtil, while destination-side getters read the array
 * stored by setToSystem. Status getters turn each array's overall state into an AtlasState,
 * falling back to UNKNOWN when no array is available. Hashing and ordering use the wrapped link,
 * and equality also compares the link counts and port list.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCLinkGraphV1;
import com.hp.tpd.remotecopy.uiview.v1.model.RCLinkPortGraphV1;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCLinkGraphWrapperV1 extends BaseGetWrapper<RCLinkGraphWrapperV1>
        implements RCLinkGraphV1 {

    private TPDRemoteCopyLink apiObject = null;
    /**
     * Both counts are caller-supplied through setters; nothing here derives them from the link.
     */
    private long upLinks = 0;
    private long totalLinks = 0;
    /**
     * Stays null until setPorts is called; equals compares it.
     */
    private List<RCLinkPortGraphV1> portList = null;
    private TPDStorageArray toSystem;
    private boolean fromSelected;
    private boolean toSelected;
    private String toTarget;
    private String fromTarget;

    /**
     * Leaves apiObject null, so getters that read the link, such as the source-side ones, getType
     * and hashCode, need the other constructor.
     */
    public RCLinkGraphWrapperV1() {

    }

    public RCLinkGraphWrapperV1(TPDRemoteCopyLink apiObj) {
        apiObject = apiObj;
    }

    private TPDRemoteCopyLink getWrappedObj() {
        return apiObject;
    }

    @Override
    public String getFrom() {
        TPDStorageArray array = getFromArray();
        return array != null ? array.getName() : null;
    }

    @Override
    public String getFromWWN() {
        TPDStorageArray array = getFromArray();
        return array != null ? array.getUID() : null;
    }

    @Override
    public boolean isFromSelected() {
        return fromSelected;
    }

    @Override
    public void setFromSelected(boolean fromSelected) {
        this.fromSelected = fromSelected;
    }

    /**
     * Not cached: every call to getFrom, getFromWWN or getFromSystemStatus repeats the SystemUtil
     * lookup.
     */
    private TPDStorageArray getFromArray() {
        String arrayUID = getWrappedObj().getArrayUID();

        TPDStorageArray array = SystemUtil.getStorageArray(arrayUID);
        return array;
    }

    @Override
    public String getTo() {
        if (toSystem != null) {
            return toSystem.getName();
        }
        return null;
    }

    @Override
    public String getToWWN() {
        // The destination WWN comes from the array's getArrayUID, whereas the source side uses
        // getUID.
        return toSystem != null ? toSystem.getArrayUID() : null;
    }

    @Override
    public boolean isToSelected() {
        return toSelected;
    }

    @Override
    public void setToSelected(boolean toSelected) {
        this.toSelected = toSelected;
    }

    @Override
    public AtlasState getFromSystemStatus() {
        TPDStorageArray fromArray = getFromArray();
        if (fromArray != null) {
            return WrapperUtil.getAtlasStatus(OverallState.getState(fromArray
                    .getOverallState()));
        }
        // With no source array found the status is UNKNOWN rather than null, so the view always
        // has a state to show.
        return WrapperUtil.getAtlasStatus(OverallState.UNKNOWN);
    }

    @Override
    public AtlasState getToSystemStatus() {
        if (toSystem != null) {
            return WrapperUtil.getAtlasStatus(OverallState.getState(toSystem
                    .getOverallState()));
        }
        return WrapperUtil.getAtlasStatus(OverallState.UNKNOWN);
    }

    /**
     * Until this is called, getTo and getToWWN return null and getToSystemStatus reports UNKNOWN.
     */
    public void setToSystem(TPDStorageArray array) {
        toSystem = array;
    }

    @Override
    public TPDPortType getType() {
        return getWrappedObj().getPortType();
    }

    @Override
    public long getUpLinks() {
        return upLinks;
    }

    @Override
    public void setUpLinks(long upLinks) {
        this.upLinks = upLinks;
    }

    @Override
    public long getTotalLinks() {
        return totalLinks;
    }

    @Override
    public void setTotalLinks(long totalLinks) {
        this.totalLinks = totalLinks;
    }

    @Override
    public String getFromLabel() {
        return getTo();
    }

    @Override
    public String getToLabel() {
        return getFrom();
    }

    @Override
    public int compareTo(RCLinkGraphWrapperV1 o) {
        // Orders by hash value only, so the order follows the wrapped link's hash.
        return (new Integer(this.hashCode())).compareTo(o.hashCode());
    }

    @Override
    public int hashCode() {
        // Objects.hash of one value is 31 plus that value's hash, e.g. a link hash of 5 gives 36.
        return Objects.hash((apiObject).hashCode());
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

        RCLinkGraphWrapperV1 rhs = (RCLinkGraphWrapperV1) obj;
        // Selection flags, toSystem and the target names are left out of equality.
        return new EqualsBuilder().append(this.apiObject, rhs.apiObject)
                .append(this.totalLinks, rhs.totalLinks)
                .append(this.upLinks, rhs.upLinks)
                .append(this.portList, rhs.portList).isEquals();
    }

    @Override
    public List<RCLinkPortGraphV1> getPorts() {
        return portList;
    }

    @Override
    public void setPorts(List<RCLinkPortGraphV1> ports) {
        // Keeps the caller's list itself, so later changes to that list show through getPorts and
        // equals.
        portList = ports;
    }

    @Override
    public void setToTarget(String toTarget) {
        this.toTarget = toTarget;
    }

    @Override
    public void setFromTarget(String fromTarget) {
        this.fromTarget = fromTarget;
    }

    @Override
    public String getToTarget() {
        return toTarget;
    }

    @Override
    public String getFromTarget() {
        return fromTarget;
    }
}
