/*
 * Carries one volume removal request, made of a volume name, a group name and an auto-remove flag,
 * which RCModifyGroupWrapperV1.setRemoveVolumes copies into a TPDRemoveRCopyVolume.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers.rcgroup;

import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCModifyGroupRemoveVolumeV1;
import com.hp.tpd.share.web.wrappers.base.BaseSetWrapper;

public class RCModifyGroupRemoveVolumeWrapperV1 extends BaseSetWrapper implements RCModifyGroupRemoveVolumeV1{

	
    private String volumeName = null;
    private String groupName = null;
    /**
     * False unless setAutoRemoveVV is called; passed as the third argument of
     * TPDRemoveRCopyVolume.
     */
    private boolean autoRemoveVV = false;


	public String getVolumeName() {
		return volumeName;
	}

	@Override
	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}


	@Override
	public void setAutoRemoveVV(boolean autoRemoveVV) {
		this.autoRemoveVV = autoRemoveVV;
	}

	public boolean isAutoRemoveVV() {
		return autoRemoveVV;
	}

	@Override
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}
}
