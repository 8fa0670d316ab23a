// Stand-in for the storage array client API: makes the remote copy objects of the model (used when loading and by operations).
package com.tpd.inform.api.internal;

import static com.tpd.inform.api.internal.TPDModel.xlat;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.provisioning.TPDSpace;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;

final class TPDModelFactory {

    static final String STARTED = "Started";
    static final String STOPPED = "Stopped";
    static final String NEW = "New";
    static final String SYNCED = "Synced";

    private TPDModelFactory() {
    }

    /** The remote copy of an array, without targets. */
    static TPDRemoteCopy newRemoteCopy(TPDStorageArray array) {
        TPDRemoteCopy rc = new TPDRemoteCopy();
        rc.setName(array.getName());
        rc.setArrayName(array.getName());
        rc.setArrayUID(array.getUID());
        rc.setID(array.getID());
        rc.setDomain(array.getDomain());
        updateMode(rc);
        TPDModel.assignUIDs(rc);
        return rc;
    }

    /** Asynchronous replication is set up once the array has journals. */
    static void updateMode(TPDRemoteCopy rc) {
        rc.setAsyncEnabled(!rc.getJournals().isEmpty());
    }

    /** The lowest ID above those of the targets of the remote copy. */
    static long nextTargetID(TPDRemoteCopy rc) {
        long id = 1;
        for (TPDRemoteCopyTarget target : rc.getTargets()) {
            id = Math.max(id, target.getID() + 1);
        }
        return id;
    }

    static long nextGroupID(TPDRemoteCopy rc) {
        long id = 1;
        for (TPDRemoteCopyGroup group : rc.getGroups()) {
            id = Math.max(id, group.getID() + 1);
        }
        return id;
    }

    static TPDRemoteCopyTarget newTarget(TPDRemoteCopy rc, String name, TPDStorageArray remote, boolean fc) {
        TPDRemoteCopyTarget target = new TPDRemoteCopyTarget();
        target.setName(name);
        target.setID(nextTargetID(rc));
        target.setSystemName(remote.getName());
        target.setSystemID(remote.getID());
        target.setState(xlat("Ready"));
        target.setType(xlat(fc ? "FC" : "IP"));
        target.setDomain(rc.getDomain());
        TPDModel.place(rc.getUID(), rc.getArrayUID(), target);
        return target;
    }

    /** The address a link to the port shows: the port WWN of an FC port, the IP address of an IP port. */
    static String address(TPDPort port) {
        if (port instanceof TPDFCPort) {
            return ((TPDFCPort) port).getPortWWN();
        }
        if (port instanceof TPDRCIPPort) {
            return ((TPDRCIPPort) port).getActiveIPAddress();
        }
        return null;
    }

    static TPDRemoteCopyLink newLink(TPDRemoteCopy rc, String targetName, TPDPort localPort, String address) {
        TPDLpid lpid = localPort.getLpid();
        TPDRemoteCopyLink link = new TPDRemoteCopyLink();
        link.setName(String.format("%s_%d_%d_%d", targetName, lpid.getNode(), lpid.getSlot(), lpid.getPort()));
        link.setTarget(targetName);
        link.setNode(lpid);
        link.setPortType(localPort.getType());
        link.setAddress(address);
        link.setState(xlat("Up"));
        TPDModel.place(rc.getUID(), rc.getArrayUID(), link);
        return link;
    }

    static TPDRemoteCopyGroup newGroup(TPDRemoteCopy rc, String name, String remoteName, boolean primary,
            String domain) {
        TPDRemoteCopyGroup group = new TPDRemoteCopyGroup();
        group.setName(name);
        group.setID(nextGroupID(rc));
        group.setRemoteName(remoteName);
        group.setNaturalPrimary(primary);
        group.setRolePrimary(primary);
        group.setDomain(domain);
        group.setTargets(new ArrayList<TPDRemoteCopyGroupTarget>());
        TPDModel.place(rc.getUID(), rc.getArrayUID(), group);
        return group;
    }

    /**
     * A target of the group over the remote copy target, to the peer group of the given name.
     * backup: the target array holds the backup copy (the group replicates towards it).
     */
    static TPDRemoteCopyGroupTarget newGroupTarget(TPDRemoteCopy rc, TPDRemoteCopyGroup group,
            TPDRemoteCopyTarget rcTarget, String peerGroup, String mode, boolean backup) {
        TPDRemoteCopyGroupTarget target = new TPDRemoteCopyGroupTarget();
        target.setName(rcTarget.getName());
        target.setID(rcTarget.getID());
        target.setTargetID(rcTarget.getID());
        target.setTargetSystemName(rcTarget.getSystemName());
        target.setTargetSystemID(rcTarget.getSystemID());
        target.setLocalSystemName(rc.getArrayName());
        target.setGroupName(peerGroup);
        target.setMode(xlat(mode));
        target.setState(xlat(NEW));
        target.setBackup(backup);
        target.setDomain(group.getDomain());
        target.setVolumes(new ArrayList<TPDRemoteCopyGroupVolume>());
        TPDModel.place(group.getUID(), rc.getArrayUID(), target);
        group.getGroupTargets().add(target);
        return target;
    }

    /** A volume pair of the group target: the local volume and its remote pair. */
    static TPDRemoteCopyGroupVolume newGroupVolume(TPDRemoteCopyGroupTarget target, TPDVolume local,
            TPDVolume remote, String state) {
        TPDRemoteCopyGroupVolume volume = new TPDRemoteCopyGroupVolume();
        volume.setName(local.getName());
        volume.setID(local.getID());
        volume.setRemoteName(remote.getName());
        volume.setRemoteID(remote.getID());
        volume.setTargetSystemName(target.getTargetSystemName());
        volume.setDomain(local.getDomain());
        setVolumeState(volume, state);
        TPDModel.place(target.getUID(), target.getArrayUID(), volume);
        target.getGroupVolumes().add(volume);
        return volume;
    }

    /**
     * The standby targets of the two secondary groups of a group with two targets: each replicates
     * with the other too, holding the backup copy, in the mode of the long distance (not
     * synchronous) target. modes: the mode of the group's target to each secondary group.
     */
    static void newStandbyTargets(TPDModel model, List<TPDRemoteCopyGroup> secondaries, List<String> modes) {
        for (int i = 0; i < 2; i++) {
            TPDRemoteCopyGroup group = secondaries.get(i);
            TPDRemoteCopyGroup other = secondaries.get(1 - i);
            TPDRemoteCopy rc = model.getRemoteCopy(group.getArrayUID());
            TPDRemoteCopyGroupTarget standby = newGroupTarget(rc, group,
                TPDRemoteCopyManager.targetTo(rc, model.getArray(other.getArrayUID()).getName()), other.getName(),
                modes.get("Sync".equals(modes.get(i)) ? 1 - i : i), true);
            for (TPDRemoteCopyGroupVolume volume : group.getGroupTargets().get(0).getGroupVolumes()) {
                TPDVolume local = model.findVolume(group.getArrayUID(), volume.getName());
                TPDVolume far = null;
                for (TPDRemoteCopyGroupVolume otherVolume : other.getGroupTargets().get(0).getGroupVolumes()) {
                    if (otherVolume.getRemoteName().equals(volume.getRemoteName())) {
                        far = model.findVolume(other.getArrayUID(), otherVolume.getName());
                    }
                }
                if (local != null && far != null) {
                    newGroupVolume(standby, local, far, NEW);
                }
            }
        }
    }

    static void setVolumeState(TPDRemoteCopyGroupVolume volume, String state) {
        volume.setState(xlat(state));
        if (SYNCED.equals(state)) {
            volume.setSyncPercentage(100);
            volume.setSyncTime(Calendar.getInstance());
        }
    }

    /** Sets the state of the group target and of its volume pairs (started targets are synced). */
    static void setTargetState(TPDRemoteCopyGroupTarget target, String state) {
        target.setState(xlat(state));
        for (TPDRemoteCopyGroupVolume volume : target.getGroupVolumes()) {
            setVolumeState(volume, STARTED.equals(state) ? SYNCED : state);
        }
    }

    /** A new volume on the array like the given one (for volumes the array creates on request). */
    static TPDVolume newVolume(TPDModel model, TPDStorageArray array, String name, TPDVolume like, BigInteger wwn) {
        long id = 1;
        for (TPDVolume volume : model.getVolumes(array.getUID())) {
            id = Math.max(id, volume.getID() + 1);
        }
        TPDVolume volume = new TPDVolume();
        volume.setName(name);
        volume.setID(id);
        volume.setWWN(wwn != null ? wwn : new BigInteger(String.format("60002AC%025X", array.getID() * 100000 + id), 16));
        volume.setDomain(like.getDomain());
        volume.setState("normal");
        volume.setRaidType(like.getRaidType());
        if (like.getVirtualSpace() != null) {
            volume.setVirtualSpace(new TPDSpace(like.getVirtualSpace().getTotal(), like.getVirtualSpace().getUsed()));
        }
        TPDModel.place(array.getUID(), array.getUID(), volume);
        List<TPDVolume> list = model.volumes.get(array.getUID());
        if (list == null) {
            list = new ArrayList<>();
            model.volumes.put(array.getUID(), list);
        }
        list.add(volume);
        return volume;
    }
}
