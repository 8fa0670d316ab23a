// Stand-in for the storage array client API: the file services manager (file service features of the arrays).
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.file.TPDFileServiceFeatures;

public interface TPDFileManagerIfc {

    /** The file service features of the array, or null when it has no file services. */
    TPDFileServiceFeatures getFileServiceFeatures(TPDStorageArray array);
}
