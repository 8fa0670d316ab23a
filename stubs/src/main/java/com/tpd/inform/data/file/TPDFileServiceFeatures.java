// Stand-in for the storage array client API: the file service features of an array.
package com.tpd.inform.data.file;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

public class TPDFileServiceFeatures implements Serializable {

    private static final long serialVersionUID = 1L;

    private Set<TPDFileServiceFeaturesEnum> features = EnumSet.noneOf(TPDFileServiceFeaturesEnum.class);

    public TPDFileServiceFeatures() {
    }

    public void setFeatures(Set<TPDFileServiceFeaturesEnum> features) {
        this.features = features;
    }

    public boolean hasFeature(TPDFileServiceFeaturesEnum feature) {
        return features != null && features.contains(feature);
    }
}
