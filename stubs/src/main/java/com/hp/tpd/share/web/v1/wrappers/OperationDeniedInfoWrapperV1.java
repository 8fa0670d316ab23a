// Stand-in for the management server's framework: why an operation is denied on an object.
package com.hp.tpd.share.web.v1.wrappers;

import com.hp.tpd.share.web.v1.model.OperationDeniedInfoV1;

public class OperationDeniedInfoWrapperV1 implements OperationDeniedInfoV1 {

    private final String name;
    private String localizedReason;

    public OperationDeniedInfoWrapperV1(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLocalizedReason() {
        return localizedReason;
    }

    public OperationDeniedInfoWrapperV1 setLocalizedReason(String localizedReason) {
        this.localizedReason = localizedReason;
        return this;
    }
}
