// Stand-in for the management server's provisioning module: the volumes of an array, for remote copy.
package com.hp.tpd.provisioning.intercomm;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopyAllowedVolumesV1;
import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopySnapVolumesV1;
import com.hp.tpd.provisioning.web.v1.model.base.RemoteCopyVolumesV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.logic.util.FilterUtil;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.math.BigInteger;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Answers from the volumes of the array model. Sizes are in MiB. */
public class VolumeCommunicator {

    private VolumeCommunicator() {
    }

    /**
     * The base volumes of the system that may join a remote copy group: in no remote copy group
     * (as local or remote volume) unless released, in a domain the session reaches and in the
     * given domain (null: no domain), and among {@code volumeUIDs} when that is given.
     *
     * @param permissionArrayUIDs systems the session must reach (403 otherwise)
     * @param volumeUIDs the only volumes to consider, or null for all
     * @param releasedVolumeUIDs volumes that count as free although a group holds them (the caller
     *            is taking them out of it)
     * @param isBackup whether the volumes are for the backup side; both sides allow the same volumes
     */
    public static List<RemoteCopyAllowedVolumesV1> getRCAllowedVolumes(URI baseUri, String sessionToken,
            String systemWWN, List<String> permissionArrayUIDs, String domain, List<String> volumeUIDs,
            List<String> releasedVolumeUIDs, boolean isBackup) throws BaseException {
        if (permissionArrayUIDs != null) {
            for (String uid : permissionArrayUIDs) {
                SessionCommunicator.validateSystemAccessible(baseUri, sessionToken, uid);
            }
        }
        TPDStorageArray array = SystemUtil.getAccessibleSystem(baseUri, sessionToken, systemWWN);
        Set<String> domains = SessionCommunicator.getAccessibleDomains(baseUri, sessionToken, systemWWN);
        Set<String> groupDomain = Collections.singleton(domain == null ? FilterUtil.NONE : domain);
        Set<String> inGroups = namesInGroups(array);
        Collection<String> released = releasedVolumeUIDs == null ? Collections.<String>emptyList()
                : releasedVolumeUIDs;
        List<RemoteCopyAllowedVolumesV1> ret = new ArrayList<RemoteCopyAllowedVolumesV1>();
        for (TPDVolume vol : TPDApi.getInstance().getProvisioningManager().getVolumes(array)) {
            if (!vol.isBase() || (volumeUIDs != null && !volumeUIDs.contains(vol.getUID()))
                    || (inGroups.contains(vol.getName()) && !released.contains(vol.getUID()))
                    || !FilterUtil.isPartOf(vol.getDomain(), domains)
                    || !FilterUtil.isPartOf(vol.getDomain(), groupDomain)) {
                continue;
            }
            RemoteCopyAllowedVolumesV1 v = new RemoteCopyAllowedVolumesV1();
            v.setVVName(vol.getName());
            v.setVVUID(vol.getUID());
            v.setVolumeWWN(wwnText(vol.getWWN()));
            v.setProvisioingType(WrapperUtil.getFriendlyProvisioningTypeText(vol));
            v.setDedup(yesNo(vol.isDeduplicated()));
            v.setCompressed(yesNo(vol.isCompressed()));
            v.setVVSize(vol.getVirtualSpace() == null ? 0 : vol.getVirtualSpace().getTotal());
            v.setTotalSpace(vol.getVirtualSpace() == null ? 0 : vol.getVirtualSpace().getUsed());
            v.setVVSetNames(new ArrayList<String>(vol.getVVSetNames()));
            v.setExported(vol.isExported());
            ret.add(v);
        }
        return ret;
    }

    /**
     * The volumes with the given names on the named systems that the session reaches, each with
     * its snapshots. The names are looked up alike whether they are local or remote names.
     */
    public static List<RemoteCopyVolumesV1> getRCVolumes(URI baseUri, String sessionToken, List<String> vvNames,
            List<String> systemNames, boolean remote) throws BaseException {
        List<RemoteCopyVolumesV1> ret = new ArrayList<RemoteCopyVolumesV1>();
        if (vvNames == null || systemNames == null) {
            return ret;
        }
        for (TPDStorageArray array : SystemUtil.getAccessibleArrays(baseUri, sessionToken, false)) {
            if (!systemNames.contains(array.getName())) {
                continue;
            }
            for (String name : vvNames) {
                TPDBaseObject obj = TPDApi.getInstance().getProvisioningManager().getVolumeByName(array, name);
                if (obj instanceof TPDVolume) {
                    ret.add(rcVolume(array, (TPDVolume) obj));
                }
            }
        }
        return ret;
    }

    private static RemoteCopyVolumesV1 rcVolume(TPDStorageArray array, TPDVolume vol) {
        RemoteCopyVolumesV1 v = new RemoteCopyVolumesV1();
        v.setVVName(vol.getName());
        v.setVVUID(vol.getUID());
        v.setSystemWWN(array.getUID());
        v.setState(vol.getState());
        v.setProvisioingType(WrapperUtil.getFriendlyProvisioningTypeText(vol));
        v.setDedup(yesNo(vol.isDeduplicated()));
        v.setCompressed(yesNo(vol.isCompressed()));
        v.setRaid(vol.getRaidType());
        v.setVVSize(vol.getVirtualSpace() == null ? 0 : vol.getVirtualSpace().getTotal());
        v.setExportedTo(new ArrayList<String>(vol.getExportedTo()));
        v.setWritableLuns(String.join(",", vol.getExportedTo()));
        List<RemoteCopySnapVolumesV1> copies = new ArrayList<RemoteCopySnapVolumesV1>();
        for (TPDVolume snap : TPDApi.getInstance().getProvisioningManager().getVolumes(array)) {
            if (!snap.isBase() && snap.getParentID() == vol.getID()) {
                RemoteCopySnapVolumesV1 s = new RemoteCopySnapVolumesV1();
                s.setVVName(snap.getName());
                s.setVVUID(snap.getUID());
                s.setParnetUID(vol.getUID());
                s.setState(snap.getState());
                s.setProvisioingType(WrapperUtil.getFriendlyProvisioningTypeText(snap));
                s.setRaid(snap.getRaidType());
                s.setVVSize(snap.getVirtualSpace() == null ? 0 : snap.getVirtualSpace().getTotal());
                s.setExportedTo(new ArrayList<String>(snap.getExportedTo()));
                s.setWritableLuns(String.join(",", snap.getExportedTo()));
                copies.add(s);
            }
        }
        v.setCopies(copies);
        return v;
    }

    /** Names of the array's volumes that a remote copy group holds, here or as the remote volume of a group elsewhere. */
    private static Set<String> namesInGroups(TPDStorageArray array) {
        Set<String> ret = new HashSet<String>();
        for (TPDRemoteCopyGroupVolume gv : TPDDataStore.getInstance().getAll(TPDRemoteCopyGroupVolume.class)) {
            if (array.getUID().equals(gv.getArrayUID())) {
                ret.add(gv.getName());
            } else if (array.getName() != null && array.getName().equals(gv.getTargetSystemName())) {
                ret.add(gv.getRemoteName());
            }
        }
        return ret;
    }

    private static String yesNo(boolean value) {
        return value ? ViewUtils.localizedString("Common.YES", "Yes") : ViewUtils.localizedString("Common.NO", "No");
    }

    private static String wwnText(Object wwn) {
        if (wwn == null) {
            return null;
        }
        return wwn instanceof BigInteger ? ((BigInteger) wwn).toString(16).toUpperCase() : wwn.toString();
    }
}
