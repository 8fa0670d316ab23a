// Stand-in for the storage array client API: makes the UIDs of the model objects (parentUID/kind:name).
package com.tpd.inform.comm.tcl.util;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDUidUtil {

    private TPDUidUtil() {
    }

    /**
     * Sets the object's UID to {@code parentUID + "/" + kind + ":" + name}, the kind coming from the
     * object's class; sets the parent UID too when the object has none.
     */
    public static void setUID(String parentUID, TPDBaseObject obj) {
        if (obj == null) {
            return;
        }
        if (obj.getParentUID() == null) {
            obj.setParentUID(parentUID);
        }
        obj.setUID(makeUID(parentUID, kindOf(obj.getClass()), obj.getName()));
    }

    public static String makeUID(String parentUID, String kind, String name) {
        String own = kind + ":" + name;
        return parentUID == null ? own : parentUID + "/" + own;
    }

    /** The kind part of the UID of objects of the given class. */
    public static String kindOf(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            switch (c.getSimpleName()) {
                case "TPDRemoteCopyCluster":
                    return "cluster";
                case "TPDRemoteCopy":
                    return "rcopy";
                case "TPDRemoteCopyTarget":
                    return "target";
                case "TPDRemoteCopyLink":
                    return "link";
                case "TPDRemoteCopyJournal":
                    return "journal";
                case "TPDRemoteCopyGroup":
                    return "group";
                case "TPDRemoteCopyGroupTarget":
                    return "grouptarget";
                case "TPDRemoteCopyGroupVolume":
                    return "groupvolume";
                case "TPDRemoteCopyGroupCombo":
                    return "combo";
                case "TPDVolume":
                    return "volume";
                case "TPDCpg":
                    return "cpg";
                case "TPDControllerNode":
                    return "node";
                case "TPDPort":
                    return "port";
                default:
                    break;
            }
        }
        String name = cls.getSimpleName();
        return (name.startsWith("TPD") ? name.substring(3) : name).toLowerCase();
    }
}
