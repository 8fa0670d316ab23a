// Stand-in for the storage array client API: the array manager (arrays, their settings, ports and tasks).
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.array.TPDSysEncryptionStatus;
import com.tpd.inform.data.array.op.TPDSetSys;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.port.op.TPDControlPortFC;
import com.tpd.inform.data.port.op.TPDControlPortRCIP;
import com.tpd.inform.data.task.TPDArrayTask;
import com.tpd.inform.datastore.immutable.IList;

public interface TPDArrayManagerIfc {

    /** Any object of the model by UID, or null. */
    TPDBaseObject getObject(String uid);

    IList<TPDStorageArray> getAllArrays();

    /** The array with the given UID (WWN), or null. */
    TPDStorageArray getArray(String uid);

    /** The encryption status last read from the array; NoSuchFieldException for an unknown array. */
    TPDSysEncryptionStatus getCachedEncryptionStatus(String arrayUID) throws NoSuchFieldException;

    /** Changes the array's name and descriptors. */
    void modify(TPDStorageArray array, TPDSetSys set) throws TPDException;

    /** Configures an FC port (e.g. as a remote copy FC port). */
    void configurePort(TPDFCPort port, TPDControlPortFC control) throws TPDException;

    /** Configures a remote copy IP port (address, mask, gateway, MTU, speed). */
    void configurePort(TPDRCIPPort port, TPDControlPortRCIP control) throws TPDException;

    /** Checks that a remote copy IP port reaches the address; throws TPDException with the reason if not. */
    void pingPort(TPDRCIPPort port, String ipAddress) throws TPDException;

    /** The task with the given ID on any array, or null. */
    TPDArrayTask getTask(long taskId);
}
