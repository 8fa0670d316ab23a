/*
 * Adapts a RemoteCopyVolumesV1 to the RCGroupComboTargetVolumeV1 view and passes plain attributes
 * through to the wrapped volume. Two getters reshape data: the exported-to list becomes a count,
 * and each snapshot copy is wrapped in an RCGroupComboSnapVolumeWrapperV1 so the copies use the
 * same view model family. Equality, hashing and ordering follow the same pattern as the snap
 * wrapper and depend on the wrapped volume only.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopySnapVolumesV1;
import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopyVolumesV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboSnapVolumeV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCGroupComboTargetVolumeWrapperV1 extends BaseGetWrapper<RCGroupComboTargetVolumeWrapperV1>
        implements RCGroupComboTargetVolumeV1 {

    /**
     * Set only by the constructor; the getters dereference it without a null check.
     */
    private RemoteCopyVolumesV1 rcVolume = null;

    public RCGroupComboTargetVolumeWrapperV1(RemoteCopyVolumesV1 volume) {
        this.rcVolume = volume;
    }

    @Override
    public int compareTo(RCGroupComboTargetVolumeWrapperV1 o) {
        // Returns 0 for equal wrappers. Otherwise it compares hash values, which can also give 0
        // when the hashes of two different volumes collide.
        if (this.equals(o)) {
            return 0;
        }

        return new Integer(this.hashCode()).compareTo(o.hashCode());
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Requires the exact same class, so a subclass never compares equal.
        if (obj.getClass() != getClass()) {
            return false;
        }
        RCGroupComboTargetVolumeWrapperV1 rhs = (RCGroupComboTargetVolumeWrapperV1) obj;
        return new EqualsBuilder()
                .append(this.rcVolume, rhs.rcVolume)
                .isEquals();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses only rcVolume, which matches equals; a null rcVolume hashes to 31.
        return Objects.hash(rcVolume);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1#getVVName
     * ()
     */
    public String getVVName() {
        return rcVolume.getVVName();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1#getVVUID
     * ()
     */
    public String getVVUID() {
        return rcVolume.getVVUID();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1#getState
     * ()
     */
    public String getState() {
        return rcVolume.getState();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1#getProvisioingType
     * ()
     */
    public String getProvisioingType() {
        return rcVolume.getProvisioingType();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1#getDedup
     * ()
     */
    public String getDedup() {
        return rcVolume.getDedup();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1#getCompressed
     * ()
     */
    public String getCompressed() {
        return rcVolume.getCompressed();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1#getRaid
     * ()
     */
    public String getRaid() {
        return rcVolume.getRaid();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1#getVVSize
     * ()
     */
    public double getVVSize() {
        return rcVolume.getVVSize();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1#
     * getExportedToCount()
     */
    public int getExportedToCount() {
        // Counts the entries of the exported-to list, so a list of three entries gives 3. The list
        // must not be null.
        return rcVolume.getExportedTo().size();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1#
     * getWritableLuns()
     */
    public String getWritableLuns() {
        return rcVolume.getWritableLuns();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1#getCopies
     * ()
     */
    public List<RCGroupComboSnapVolumeV1> getCopies() {
        // A new list is built on each call, so adding or removing entries in it does not change
        // the copies held by rcVolume.
        List<RCGroupComboSnapVolumeV1> rcSnapVolumes = new ArrayList<RCGroupComboSnapVolumeV1>();
        List<RemoteCopySnapVolumesV1> copies = rcVolume.getCopies();

        // A null copies list yields null rather than an empty list, while an empty list yields an
        // empty result, so callers must tell these two apart.
        if (copies != null) {
            for (RemoteCopySnapVolumesV1 snapVol : copies) {
                // Keeps the source order: two copies in give two wrappers in the same positions.
                rcSnapVolumes.add(new RCGroupComboSnapVolumeWrapperV1(snapVol));
            }

            return rcSnapVolumes;
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboTargetVolumeV1#getSystemWWN
     * ()
     */
    public String getSystemWWN() {
        return rcVolume.getSystemWWN();
    }

}
