/*
 * Adapts a remote copy target into one edge of a target graph. The edge runs from a system name
 * the caller supplies through setSystemName to the system named on the target itself. Status and
 * type are the translated text of the target's state and type. The label getters swap the ends, so
 * getFromLabel shows the destination and getToLabel the source. Equality compares the target and
 * the source name, while hashing and ordering use the target alone.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers;

import com.hp.tpd.remotecopy.uiview.v1.model.RCTargetGraphV1;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class RCTargetGraphWrapperV1 extends BaseGetWrapper<RCTargetGraphWrapperV1> implements RCTargetGraphV1 {
    private TPDRemoteCopyTarget apiObject = null;
    private String systemName = null;

    /**
     * Leaves the wrapped target null; afterwards only systemName can be set.
     */
    public RCTargetGraphWrapperV1() {
    }

    public RCTargetGraphWrapperV1(TPDRemoteCopyTarget apiObj) {
        apiObject = apiObj;
    }

    private TPDRemoteCopyTarget getWrappedObj() {
        return apiObject;
    }

    @Override
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    @Override
    public String getFrom() {
        // Null until setSystemName is called.
        return systemName;
    }

    @Override
    public String getTo() {
        return getWrappedObj().getSystemName();
    }

    @Override
    public String getStatus() {
        XlatGet status = WrapperUtil.makeXlat(getWrappedObj().getState());
        return status.getText();
    }

    @Override
    public String getType() {
        XlatGet type = WrapperUtil.makeXlat(getWrappedObj().getType());
        return type.getText();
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
    public int compareTo(RCTargetGraphWrapperV1 o) {
        return new Integer(this.hashCode()).compareTo(new Integer(o.hashCode()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(apiObject.hashCode());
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
        RCTargetGraphWrapperV1 rhs = (RCTargetGraphWrapperV1) obj;
        return new EqualsBuilder().append(apiObject, rhs.apiObject).append(systemName, rhs.systemName).isEquals();
    }
}
