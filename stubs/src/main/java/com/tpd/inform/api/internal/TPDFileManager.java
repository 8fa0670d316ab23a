// Stand-in for the storage array client API: the file services manager over the in-memory model.
package com.tpd.inform.api.internal;

import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFileManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.file.TPDFileServiceFeatures;

public class TPDFileManager implements TPDFileManagerIfc {

    private final TPDApi api;

    public TPDFileManager(TPDApi api) {
        this.api = api;
    }

    @Override
    public TPDFileServiceFeatures getFileServiceFeatures(TPDStorageArray array) {
        return array == null ? null : api.getModel().getFileFeatures(array.getUID());
    }
}
