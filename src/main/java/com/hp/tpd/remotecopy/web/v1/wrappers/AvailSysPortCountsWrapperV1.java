/*
 * Reports remote-copy port counts for one storage array by reading its port lists and counting
 * them. Every getter goes through getWrappedObj and getCount, so a null list counts as zero.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.AvailSysPortCountsV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.port.TPDFCPort;

import java.util.List;

public class AvailSysPortCountsWrapperV1 extends DeviceGetWrapper implements AvailSysPortCountsV1 {

    public AvailSysPortCountsWrapperV1() {
    }

    public AvailSysPortCountsWrapperV1(TPDStorageArray apiObject) {
        super(apiObject);
    }

    private TPDStorageArray getWrappedObj() {
        // Throws ClassCastException if the inherited apiObject is not a TPDStorageArray.
        return (TPDStorageArray) apiObject;
    }

    // RCFC-capable ports that are not already configured as RCFC ports
    @Override
    public int getRcFcCapableCount() {
        List<TPDFCPort> capableFcports = getWrappedObj().getRCFCCapablePorts();
        // For example, 6 capable ports minus 2 RCFC ports gives 4. If the capable list is null,
        // the result is 0 minus the RCFC count.
        return getCount(capableFcports) - this.getRcFcCount();
    }

    @Override
    public int getRcFcCount() {
        return getCount(getWrappedObj().getRCFCPorts());
    }

    @Override
    public int getRcIpCount() {
        return getCount(getWrappedObj().getRCIPPorts());
    }

    @Override
    public int getTotalCount() {
        return getCount(getWrappedObj().getRemoteCopyPorts(true));
    }

    /**
     * Uses a raw List so that it can accept any element type.
     */
    private int getCount(List objs) {
        if (objs == null)
            return 0;
        return objs.size();
    }

}
