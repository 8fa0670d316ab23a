// Stand-in for the storage array client API: a remote copy target to create with its links (name = target name).
package com.tpd.inform.data.rc.op;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.ArrayList;
import java.util.List;

public class TPDCreateRCopyTarget extends TPDBaseObject {

    private static final long serialVersionUID = 1L;

    private boolean disabled;
    private List<TPDRCopyLinkOp> links = new ArrayList<TPDRCopyLinkOp>();

    public TPDCreateRCopyTarget(String targetName, boolean disabled) {
        setName(targetName);
        this.disabled = disabled;
    }

    /** The links must all be of one kind (all FC or all IP). */
    public TPDCreateRCopyTarget(String targetName, boolean disabled, List<TPDPortPair> portPairs) {
        this(targetName, disabled);
        if (portPairs != null) {
            for (TPDPortPair pair : portPairs) {
                TPDRCopyLinkOp link = new TPDRCopyLinkOp(pair);
                if (!links.isEmpty() && links.get(0).isFC() != link.isFC()) {
                    throw new IllegalArgumentException("The links of target " + targetName
                            + " must be all FC or all IP.");
                }
                links.add(link);
            }
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public List<TPDRCopyLinkOp> getLinks() {
        return links;
    }

    /** True when the target's links are FC links. */
    public boolean isFC() {
        return !links.isEmpty() && links.get(0).isFC();
    }
}
