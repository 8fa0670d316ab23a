/*
 * Adapts a remote-copy group combo, which can hold a primary group and up to two secondary groups,
 * into the graph view model. The constructor caches the three groups from the combo. Each getter
 * then takes the first non-null group in a fixed order (primary, then secondary1, then
 * secondary2). It reads either a storage array resolved through SystemUtil from one of the combo's
 * array UIDs, or the first or only target of that group. The three public helpers read a group's
 * target list and return null when it gives nothing usable. Equality compares the combo and all
 * three cached groups, while hashing and ordering use only the combo's hash.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupGraphV1;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCGroupGraphWrapperV1 extends BaseGetWrapper<RCGroupGraphWrapperV1> implements RCGroupGraphV1 {

    /**
     * The wrapped combo, which every getter and hashCode dereference; it stays null only with the
     * no-argument constructor.
     */
    private TPDRemoteCopyGroupCombo apiObject           = null;

    /**
     * Cached from the combo by the second constructor; with the no-argument constructor all three
     * stay null, and then getFrom, getSecondary, getSecondary2, getState and getMode return null
     * and getVolumesCount returns 0.
     */
    private TPDRemoteCopyGroup      primary             = null;
    private TPDRemoteCopyGroup      secondary1          = null;
    private TPDRemoteCopyGroup      secondary2          = null;

    public RCGroupGraphWrapperV1() {
    }
    
    /**
     * The combo must be non-null, because getWrappedObj is dereferenced right away to fill the
     * three group fields.
     */
    public RCGroupGraphWrapperV1(TPDRemoteCopyGroupCombo tpdRemoteCopyGroupCombo) {
        this.apiObject = tpdRemoteCopyGroupCombo;
        
        this.primary = this.getWrappedObj().getPrimary();
        this.secondary1 = this.getWrappedObj().getSecondary1();
        this.secondary2 = this.getWrappedObj().getSecondary2();
    }

    private TPDRemoteCopyGroupCombo getWrappedObj() {
        return this.apiObject;
    }

    @Override
    public String getName() {
        return (getWrappedObj().getPrimaryName());
    }
    
    /**
     * Source-side name: with a primary it is the name of the array found from the primary array
     * UID, or null if that lookup fails; otherwise it is the single-target name of secondary1,
     * then of secondary2. For example, with no primary and secondary1 having one target named X,
     * the result is X.
     */
    @Override
    public String getFrom() {
        String from = null;
        
        if (primary != null) {
            String primaryArrayUID = getWrappedObj().getPrimaryArrayUID();
            TPDStorageArray primaryArray = SystemUtil.getStorageArray(primaryArrayUID);
            if (primaryArray != null) {
                from = primaryArray.getName();
            }
        } else if (secondary1 != null) {
            from = getTargetName(secondary1);
        } else if (secondary2 != null) {
            from = getTargetName(secondary2);
        } 
        
        return (from);
    }
    
    
    @Override
    public String getSecondary() {
        String to = null;
        if (secondary1 != null) {
            String secondaryArray1UID = getWrappedObj().getSecondary1ArrayUID();
            TPDStorageArray secondaryArray1 = SystemUtil.getStorageArray(secondaryArray1UID);
            if (secondaryArray1 != null) {
                to = secondaryArray1.getName();
            }
        } else if (primary != null) {
            to = getTargetName(primary);
        } 
        
        return (to);
    }
    
    @Override
    public String getSecondary2() {
        String to = null;
        if (secondary2 != null) {
            String secondaryArray2UID = getWrappedObj().getSecondary2ArrayUID();
            TPDStorageArray secondaryArray2 = SystemUtil.getStorageArray(secondaryArray2UID);
            if (secondaryArray2 != null) {
                to = secondaryArray2.getName();
            }
        } 
        
        return (to);
    }
    
    /**
     * Takes the state of the first target of the first present group and turns it into display
     * text through WrapperUtil.makeXlat; it returns null when there is no group or that group has
     * no targets.
     */
    @Override
    public String getState() {
        TPDXlatType state = null;
        if (primary != null) {
            state = getStateXlat(primary);
        } else if (secondary1 != null) {
            state = getStateXlat(secondary1);
        } else if (secondary2 != null) {
            state = getStateXlat(secondary2);
        }
        
        if (state == null)
            return null;
        
        XlatGet groupState = WrapperUtil.makeXlat(state);
        return (groupState.getText());
    }

    @Override
    public TPDDisasterRecoveryState getDRState() {
        return (getWrappedObj().getDisasterRecoveryState());
    }

    /**
     * Counts the volumes across all targets of the first present group only; it returns 0 when
     * there is no group or the volume list is null.
     */
    @Override
    public int getVolumesCount() {
        
        List<TPDRemoteCopyGroupVolume> volumeList = null;
        if (primary != null) {
            volumeList = primary.getAllTargetsVolumes();
        } else if (secondary1 != null) {
            volumeList = secondary1.getAllTargetsVolumes();
        } else if ( secondary2 != null) {
            volumeList = secondary2.getAllTargetsVolumes();
        }
        
        if (volumeList == null)
            return 0;
        
        return volumeList.size();
    }

    /**
     * Uses the same group choice and null handling as getState, but reads the target mode instead
     * of the state.
     */
    @Override
    public String getMode() {
        TPDXlatType mode = null;
        if (primary != null) {
            mode = getModeXlat(primary);
        } else if (secondary1 != null) {
            mode = getModeXlat(secondary1);
        } else if ( secondary2 != null) {
            mode = getModeXlat(secondary2);
        }
        
        if (mode == null)
            return null;
        
        XlatGet groupMode = WrapperUtil.makeXlat(mode);
        return (groupMode.getText());
    }

    /**
     * Orders only by comparing hash values, which are derived from the combo alone.
     */
    @Override
    public int compareTo(RCGroupGraphWrapperV1 o) {
        return new Integer(hashCode()).compareTo(o.hashCode());
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the single value in an array, so the result is 31 plus the combo
        // hash; a combo hash of 5 gives 36.
        return Objects.hash(this.apiObject.hashCode());
    }

    /**
     * Needs the exact same runtime class. EqualsBuilder then compares the combo and each cached
     * group with null-safe equals.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        if (obj.getClass() != getClass()) {
            return false;
        }
        
        final RCGroupGraphWrapperV1 rhs = (RCGroupGraphWrapperV1) obj;
        return new EqualsBuilder()
            .append(apiObject, rhs.apiObject)
            .append(primary, rhs.primary)
            .append(secondary1, rhs.secondary1)
            .append(secondary2, rhs.secondary2)
            .isEquals();
        
    }
    
    
    /**
     * Returns a name only when the group has exactly one target; a null list, zero targets or two
     * or more targets all give null.
     */
    public String getTargetName(TPDRemoteCopyGroup group) {
        
        String result = null;

        List<TPDRemoteCopyGroupTarget> targets = group.getTargets();
        int size = targets == null? 0: targets.size();
        
        if (size != 1)
            return result;

        result = targets.get(0).getTargetSystemName();

        return (result);
    }

    /**
     * The group must be non-null. Only the first target's state is used and any other targets are
     * ignored.
     */
    public TPDXlatType getStateXlat(TPDRemoteCopyGroup group) {
        
        TPDXlatType result = null;

        List<TPDRemoteCopyGroupTarget> targetsObj = group.getTargets();
        
        if (targetsObj == null || targetsObj.isEmpty())
            return null;

        TPDRemoteCopyGroupTarget target = targetsObj.get(0);
        result = target.getState();

        return (result);
    }

    /**
     * Mirrors getStateXlat but returns the first target's mode.
     */
    public TPDXlatType getModeXlat(TPDRemoteCopyGroup group) {
        
        TPDXlatType result = null;

        List<TPDRemoteCopyGroupTarget> targetsObj = group.getTargets();
        
        if (targetsObj == null || targetsObj.isEmpty())
            return null;

        TPDRemoteCopyGroupTarget target = targetsObj.get(0);
        result = target.getMode();

        return (result);
    }
    
}
