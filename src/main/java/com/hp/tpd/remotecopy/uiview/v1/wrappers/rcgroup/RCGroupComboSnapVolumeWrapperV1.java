/*
 * Adapts a RemoteCopySnapVolumesV1 to the RCGroupComboSnapVolumeV1 view by passing every getter
 * through to the wrapped volume unchanged. Equality and hashing both rest on that volume alone,
 * and compareTo orders wrappers by hash value.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopySnapVolumesV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboSnapVolumeV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCGroupComboSnapVolumeWrapperV1 extends BaseGetWrapper<RCGroupComboSnapVolumeWrapperV1> implements RCGroupComboSnapVolumeV1 {

    /**
     * Set once by the constructor. Each getter dereferences it, so with a null volume the getters
     * throw NullPointerException.
     */
    private RemoteCopySnapVolumesV1 volume = null;

    public RCGroupComboSnapVolumeWrapperV1(RemoteCopySnapVolumesV1 volume) {
        this.volume = volume;
    }

    @Override
    public int compareTo(RCGroupComboSnapVolumeWrapperV1 o) {
        // Equal wrappers already share a hash, so this returns the same 0 the hash comparison
        // would. Wrappers with different volumes whose hashes collide also get 0 below.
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
        // This is an exact class match, so a subclass instance is never equal to this wrapper,
        // even around the same volume.
        if (obj.getClass() != getClass()) {
            return false;
        }
        RCGroupComboSnapVolumeWrapperV1 rhs = (RCGroupComboSnapVolumeWrapperV1) obj;
        // EqualsBuilder uses the volume's own equals and treats two null volumes as equal.
        return new EqualsBuilder()
                .append(this.volume, rhs.volume)
                .isEquals();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Agrees with equals because both use only volume; a wrapper with a null volume hashes to
        // 31.
        return Objects.hash(volume);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboSnapVolumeV1#getVVName
     * ()
     */
    public String getVVName() {
        return volume.getVVName();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboSnapVolumeV1#getVVUID
     * ()
     */
    public String getVVUID() {
        return volume.getVVUID();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboSnapVolumeV1#getState
     * ()
     */
    public String getState() {
        return volume.getState();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboSnapVolumeV1#getProvisioingType
     * ()
     */
    public String getProvisioingType() {
        return volume.getProvisioingType();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboSnapVolumeV1#getRaid()
     */
    public String getRaid() {
        return volume.getRaid();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboSnapVolumeV1#getVVSize()
     */
    public double getVVSize() {
        // Returned in whatever unit the wrapped volume uses; no scaling happens here.
        return volume.getVVSize();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboSnapVolumeV1#getExportedTo
     * ()
     */
    public List<String> getExportedTo() {
        // Hands back the list the wrapped volume returns, with no wrapping or filtering.
        return volume.getExportedTo();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboSnapVolumeV1#getWritableLuns
     * ()
     */
    public String getWritableLuns() {
        return volume.getWritableLuns();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupComboSnapVolumeV1#getParnetUID
     * ()
     */
    public String getParnetUID() {
        return volume.getParnetUID();
    }
}
