/*
 * Exposes a CpgV1 through the RCGroupCpgV1 view with null-safe getters. When the wrapper is built
 * with the no-argument constructor, every getter returns null instead of throwing. Equality and
 * hashing use the CPG alone.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.provisioning.web.v1.model.cpg.CpgV1;
import com.hp.tpd.remotecopy.uiview.v1.model.rcgroup.RCGroupCpgV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

/** Wrapper for a CPG object
 */
public class RCGroupCpgWrapperV1 extends BaseGetWrapper<RCGroupCpgWrapperV1> implements RCGroupCpgV1 {

    private CpgV1 cpg = null;


    public RCGroupCpgWrapperV1() {

    }

    public RCGroupCpgWrapperV1(CpgV1 cpg) {
        this.cpg = cpg;
    }

    @Override
    public String getCpgName() {
        // Each getter guards the same way, so an empty wrapper yields null for name, UID, domain
        // and description.
        if (cpg == null) return null;
        return cpg.getName();
    }

    @Override
    public String getCpgUID() {
        if (cpg == null) return null;
        return cpg.getUID();
    }

    @Override
    public String getDomain() {
        if (cpg == null) return null;
        return cpg.getDomain();
    }


    @Override
    public String getDescription() {
        if (cpg == null) return null;
        return cpg.getDescription();
    }

    @Override
    public int compareTo(RCGroupCpgWrapperV1 o) {
        // Orders by hash value, so two empty wrappers both hash to 31 and compare as 0.
        return new Integer(this.hashCode()).compareTo(o.hashCode());
    }


    @Override
    public int hashCode() {
        return Objects.hash(cpg);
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
        RCGroupCpgWrapperV1 rhs = (RCGroupCpgWrapperV1) obj;
        // Two wrappers with a null cpg are equal, because EqualsBuilder treats two nulls as equal.
        return new EqualsBuilder().append(this.cpg, rhs.cpg)
                .isEquals();
    }

}
