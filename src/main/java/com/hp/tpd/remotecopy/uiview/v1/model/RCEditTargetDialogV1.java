package com.hp.tpd.remotecopy.uiview.v1.model;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The interface RC edit target dialog.
 */
public interface RCEditTargetDialogV1 extends BaseGet {
    /**
     * Gets targets.
     *
     * @return the targets
     */
    @JsonProperty("targets")
    List<RCEditTargetV1> getTargets();

}
