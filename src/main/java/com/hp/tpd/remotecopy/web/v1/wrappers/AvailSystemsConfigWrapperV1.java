/*
 * Holds the system-selection options for an available-systems query: the selected system IDs and a
 * flag to exclude RCFC. Each getter returns exactly what its setter last stored.
 */
package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.hp.tpd.remotecopy.web.v1.model.AvailSystemsConfigV1;
import com.hp.tpd.share.web.wrappers.base.BaseDomainSetWrapper;

import java.util.List;

public class AvailSystemsConfigWrapperV1 extends BaseDomainSetWrapper implements AvailSystemsConfigV1 {

    /**
     * Stays null until it is set.
     */
    private List<String> systemIds;

    /**
     * Defaults to false until it is set.
     */
    private boolean excludeRCFC;

    @Override
    public void setSelectedSystemIds(List<String> systemIds) {
        // Stores the caller's list reference without copying it, so later changes made by the
        // caller show through the getter.
        this.systemIds = systemIds;
    }

    @Override
    public List<String> getSelectedSystemIds() {
        return this.systemIds;
    }

    @Override
    public void setExcludeRCFC(boolean exclude) {
        this.excludeRCFC = exclude;
    }

    @Override
    public boolean isExcludeRCFC() {
        return this.excludeRCFC;
    }

}
