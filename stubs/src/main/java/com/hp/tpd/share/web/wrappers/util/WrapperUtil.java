// Stand-in for the management server's framework: helpers that turn array values into what wrappers show.
package com.hp.tpd.share.web.wrappers.util;

import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.base.XlatListEntry;
import com.tpd.inform.api.definition.operation.base.TPDOperationDef;
import com.tpd.inform.api.definition.operation.port.TPDControlPortFCDef;
import com.tpd.inform.api.definition.operation.port.TPDControlPortRCIPDef;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.base.op.TPDOpXlatType;
import com.tpd.inform.data.opdef.TPDParamXlatList;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRCopyGroupRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WrapperUtil {

    private WrapperUtil() {
    }

    /** The value with its text; null for null. */
    public static XlatGet makeXlat(TPDXlatType value) {
        if (value == null) {
            return null;
        }
        boolean isDefault = value instanceof TPDOpXlatType && ((TPDOpXlatType) value).isDefault();
        return new XlatListEntry(value.getID(), value.getDescription(), isDefault);
    }

    /** A WWN as shown: its hexadecimal digits in upper case, separators dropped; null for null. */
    public static String makeWWN(String wwn) {
        if (wwn == null) {
            return null;
        }
        return wwn.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ROOT);
    }

    /** The status shown for an overall state. */
    public static AtlasState getAtlasStatus(OverallState state) {
        if (state == null) {
            return AtlasState.UNKNOWN;
        }
        switch (state) {
            case NORMAL:
                return AtlasState.NORMAL;
            case DEGRADED:
                return AtlasState.WARNING;
            case FAILED:
                return AtlasState.CRITICAL;
            default:
                return AtlasState.UNKNOWN;
        }
    }

    /** The text of a disaster recovery state; null for null. */
    public static String getDisasterRecoveryState(TPDDisasterRecoveryState state) {
        if (state == null) {
            return null;
        }
        return ViewUtils.localizedString("DisasterRecoveryState." + state.name(), state.toPlainString());
    }

    /** The text of a group role, for example "Primary-Rev" for PRIMARY_REV; null for null. */
    public static String getRCGroupRole(TPDRCopyGroupRole role) {
        if (role == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (String word : role.name().split("_")) {
            if (text.length() > 0) {
                text.append('-');
            }
            text.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return ViewUtils.localizedString("RCGroupRole." + role.name(), text.toString());
    }

    /** A size in MiB expressed in the unit (MiB when no unit is given). */
    public static double getValueScaledAsDouble(long mib, CapacityUnit unit) {
        return CapacityUnit.valueOf(mib, CapacityUnit.MiB, unit == null ? CapacityUnit.MiB : unit);
    }

    /**
     * The speeds that the port's kind of port (RCIP or FC) may be set to on the system; empty when
     * the system allows none or the port is of another kind.
     */
    public static List<XlatListEntry> getRcPortSpeeds(String systemUID, TPDPort port) {
        List<XlatListEntry> ret = new ArrayList<XlatListEntry>();
        TPDOperationDef def = null;
        if (port instanceof TPDRCIPPort) {
            def = TPDControlPortRCIPDef.SPEED;
        } else if (port instanceof TPDFCPort) {
            def = TPDControlPortFCDef.SPEED;
        }
        Object allowed = def == null ? null : def.getAllowedValues(systemUID);
        if (allowed instanceof TPDParamXlatList) {
            for (TPDOpXlatType value : ((TPDParamXlatList) allowed).getValues()) {
                ret.add(new XlatListEntry(value.getID(), value.getDescription(), value.isDefault()));
            }
        }
        return ret;
    }

    /** The text of the volume's provisioning: a base volume is fully provisioned, else a snapshot. */
    public static String getFriendlyProvisioningTypeText(TPDVolume volume) {
        if (volume == null) {
            return null;
        }
        return volume.isBase() ? ViewUtils.localizedString("ProvisioningType.FULL", "Full")
                : ViewUtils.localizedString("ProvisioningType.SNAPSHOT", "Snapshot");
    }
}
