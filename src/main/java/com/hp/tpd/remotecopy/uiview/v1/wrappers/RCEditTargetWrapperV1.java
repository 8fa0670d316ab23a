/*
 * Adapts a remote copy target, together with the remote copy configuration and cluster it belongs
 * to, into the RCEditTargetV1 view used when editing that target. Most getters read straight from
 * the wrapped target. The system name is looked up by array UID through TPDApi and cached in
 * systemName. Throughput is rescaled from bytes into the MB default unit. isAnyGroupStarted walks
 * from the target to its groups via rcopy, then to their group combos via rcCluster, and asks an
 * RCViewGroupComboWrapperV1 for each combo's state. Hashing and ordering rest on the wrapped
 * target's hash, while equality also compares the cached system name.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.remotecopy.logic.util.RemoteCopyUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.RCEditTargetV1;
import com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup.RCViewGroupComboWrapperV1;
import com.hp.tpd.share.view.menu.ThroughputCapacityUnitMenuEnum;
import com.hp.tpd.share.view.menu.ThroughputCapacityUnitMenuItemV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.ThroughputCapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCEditTargetWrapperV1 extends
        BaseGetWrapper<RCEditTargetWrapperV1> implements RCEditTargetV1 {

    private TPDRemoteCopyTarget target;
    /**
     * Holds the name from the last successful getSystemName lookup; it stays null until that
     * method finds the array, and equals compares it.
     */
    private String systemName;
    private TPDRemoteCopy rcopy;
    private TPDRemoteCopyCluster rcCluster;
    /**
     * Unit that getThroughput scales to and getDefaultThroughputUnit reports; the constructor sets
     * it to MB and nothing in this class changes it.
     */
    private ThroughputCapacityUnit defaultCapacityUnit;

    public RCEditTargetWrapperV1(TPDRemoteCopyTarget target,
            TPDRemoteCopy rcopy,
            TPDRemoteCopyCluster rcCluster) {
        this.target = target;
        this.rcopy = rcopy;
        this.rcCluster = rcCluster;
        defaultCapacityUnit = ThroughputCapacityUnit.MB;
    }

    public TPDRemoteCopyTarget getWrappedObject() {
        return target;
    }

    @Override
    public String getSystemName() {
        TPDStorageArray array = null;
        // If the lookup throws, the stack trace is printed and the method returns whatever name an
        // earlier call cached, which is null on the first call.
        try {
            array = TPDApi.getStorageArrayByUID(getWrappedObject()
                    .getArrayUID());
        }
        catch (TPDException e) {
            e.printStackTrace();
        }
        if (array != null) {
            systemName = array.getName();
        }
        return systemName;
    }

    @Override
    public String getSystemUID() {
        if (getWrappedObject() != null) {
            return getWrappedObject().getArrayUID();
        }
        return null;
    }

    @Override
    public String getTargetName() {
        if (getWrappedObject() != null) {
            return getWrappedObject().getName();
        }
        return null;
    }
    
    @Override
    public String getTargetUID() {
        if (getWrappedObject() != null) {
            return getWrappedObject().getUID();
        }
        return null;
    }

    @Override
    public String getType() {
        if (getWrappedObject() != null) {
            return getWrappedObject().getType().getDescription();
        }
        return null;
    }

    @Override
    public int compareTo(RCEditTargetWrapperV1 o) {
        // Orders wrappers by their hash values as boxed Integers, so the order follows the
        // target's hash rather than any name or UID, and two targets with equal hashes compare as
        // 0.
        return (new Integer(this.hashCode())).compareTo(o.hashCode());
    }

    @Override
    public int hashCode() {
        // Objects.hash of a single value is 31 plus that value's hash, so a target whose hashCode
        // is 10 gives 41 (int arithmetic, so it can wrap).
        return Objects.hash((target).hashCode());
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

        RCEditTargetWrapperV1 rhs = (RCEditTargetWrapperV1) obj;
        // systemName is filled only once getSystemName has run, so the outcome also depends on
        // which wrappers have had that call.
        return new EqualsBuilder().append(this.target, rhs.target).
                append(this.systemName, rhs.systemName).isEquals();
    }

    @Override
    public boolean isAnyGroupStarted() {
        List<TPDRemoteCopyGroupCombo> groupComboList = new ArrayList<TPDRemoteCopyGroupCombo>();
        List<String> groupComboIds = new ArrayList<String>();

        // Each group of this target is mapped to the group combo that holds it in the cluster, and
        // the combos are gathered before any state is checked.
        List<TPDRemoteCopyGroup> targetGroups = rcopy.getGroups(getWrappedObject());

        for (TPDRemoteCopyGroup targetGroup : targetGroups) {
            TPDRemoteCopyGroupCombo groupCombo = rcCluster
                    .findGroupCombo(targetGroup.getUID());

            if (!groupComboIds.contains(groupCombo.getUID())) {
                groupComboList.add(groupCombo);
            }
        }

        // Returns on the first combo found started; a target with no groups yields false.
        for (TPDRemoteCopyGroupCombo group : groupComboList) {
            // GiB is passed only to construct the wrapper; only the group state and the
            // long-distance flag are read from it.
            RCViewGroupComboWrapperV1 gcWrap = new RCViewGroupComboWrapperV1(
                    group, rcCluster, CapacityUnit.GiB);
            String groupState = gcWrap.getGroupState();
            
            // sync long distance groups report a combined state, so match any "Started" part
            if (gcWrap.isSyncLongDistance()) {
                // The isNotEmpty check keeps contains from being called on a null state.
                if(StringUtils.isNotEmpty(groupState)&&groupState.contains("Started")){
                    return true;
                }
            }
            else {
                // Other groups must report exactly "Started"; StringUtils.equals treats a null
                // state as not matching, so such a combo counts as not started.
                if(StringUtils.equals(groupState, "Started")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isAutomatic() {
        if (getWrappedObject() != null) {
            return getWrappedObject().isAutomatic();
        }

        return false;
    }

    @Override
    public boolean isAutoTuneAvailable() {
        if (getWrappedObject() != null) {
            // Whether auto-tune is offered is decided per storage system, using the target's array
            // UID.
            return RemoteCopyUtil.isAutoTuneFeatureAvailable(getWrappedObject()
                    .getArrayUID());
        }

        return false;
    }

    @Override
    public long getThroughput() {

        if (getWrappedObject() != null) {
            // The target reports throughput in bytes; getValueScaled converts it to
            // defaultCapacityUnit, and a null or negative value is shown as 0.
            Long scaled = getValueScaled(getWrappedObject().getThroughput(),
                    defaultCapacityUnit);
            return scaled != null ? scaled : (long) 0;
        }

        return (long) 0;
    }

    @Override
    public ThroughputCapacityUnitMenuItemV1 getDefaultThroughputUnit() {
        // Built from the same unit getThroughput scales to, so the displayed number and its unit
        // agree.
        return ThroughputCapacityUnitMenuItemV1.menuItemOf(defaultCapacityUnit);
    }

    @Override
    public Collection<ThroughputCapacityUnitMenuItemV1> getCapacityUnitMenu() {
        Collection<ThroughputCapacityUnitMenuItemV1> capacityUnitMenu = new ArrayList<ThroughputCapacityUnitMenuItemV1>();
        // Offers every ThroughputCapacityUnitMenuEnum constant, in declaration order, as a new
        // menu item on each call.
        for (ThroughputCapacityUnitMenuEnum item : ThroughputCapacityUnitMenuEnum
                .values()) {
            capacityUnitMenu.add(new ThroughputCapacityUnitMenuItemV1(item));
        }

        return capacityUnitMenu;
    }

    @Override
    public String getConfigurationName() {
        return RemoteCopyUtil.getClName(rcCluster);
    }

    private Long getValueScaled(Long bytes, ThroughputCapacityUnit toUnit) {
        // Null and negative byte counts both map to null, which getThroughput turns into 0; a
        // count of zero passes through to the conversion.
        if (bytes == null || bytes < 0) {
            return null;
        }

        return ThroughputCapacityUnit.valueOf(bytes,
                ThroughputCapacityUnit.B, toUnit);
    }

}
