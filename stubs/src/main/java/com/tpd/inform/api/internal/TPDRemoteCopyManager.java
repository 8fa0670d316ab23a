// Stand-in for the storage array client API: the remote copy manager over the in-memory model (reads and what each operation does to the arrays).
package com.tpd.inform.api.internal;

import static com.tpd.inform.api.internal.TPDModel.xlat;
import static com.tpd.inform.api.internal.TPDModelFactory.NEW;
import static com.tpd.inform.api.internal.TPDModelFactory.STARTED;
import static com.tpd.inform.api.internal.TPDModelFactory.STOPPED;
import static com.tpd.inform.api.internal.TPDModelFactory.SYNCED;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.api.TPDRemoteCopyManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRCopyGroupRole;
import com.tpd.inform.data.rc.TPDRCopyPortsMap;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.rc.TPDRemoteCopyJournal;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDAddRCopyGroupTarget;
import com.tpd.inform.data.rc.op.TPDAddRCopyVolume;
import com.tpd.inform.data.rc.op.TPDCreateGroupTarget;
import com.tpd.inform.data.rc.op.TPDCreateRCopy1toN;
import com.tpd.inform.data.rc.op.TPDCreateRCopyGroup;
import com.tpd.inform.data.rc.op.TPDCreateRCopyJournal;
import com.tpd.inform.data.rc.op.TPDCreateRCopyTarget;
import com.tpd.inform.data.rc.op.TPDDisasterRecoveryOp;
import com.tpd.inform.data.rc.op.TPDModifyRCopyAllJournals;
import com.tpd.inform.data.rc.op.TPDModifyRCopyGroup;
import com.tpd.inform.data.rc.op.TPDModifyRCopyJournal;
import com.tpd.inform.data.rc.op.TPDModifyRCopyTarget;
import com.tpd.inform.data.rc.op.TPDRCopyGroupCpg;
import com.tpd.inform.data.rc.op.TPDRCopyGroupFailover;
import com.tpd.inform.data.rc.op.TPDRCopyGroupFreq;
import com.tpd.inform.data.rc.op.TPDRCopyGroupJournal;
import com.tpd.inform.data.rc.op.TPDRCopyGroupMode;
import com.tpd.inform.data.rc.op.TPDRCopyGroupPeriod;
import com.tpd.inform.data.rc.op.TPDRCopyGroupPolicy;
import com.tpd.inform.data.rc.op.TPDRCopyGroupRestore;
import com.tpd.inform.data.rc.op.TPDRCopyGroupReverse;
import com.tpd.inform.data.rc.op.TPDRCopyLinkOp;
import com.tpd.inform.data.rc.op.TPDRecoverRCopyFPGVolumeOp;
import com.tpd.inform.data.rc.op.TPDRemoveRCopyJournal;
import com.tpd.inform.data.rc.op.TPDRemoveRCopyVolume;
import com.tpd.inform.data.rc.op.TPDSetRCopyJournal;
import com.tpd.inform.data.rc.op.TPDVolumePair;
import com.tpd.inform.data.task.TPDArrayTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.TPDDataStore.ObjectList;
import com.tpd.inform.datastore.immutable.IList;

/**
 * Every operation checks what the array would refuse first (unknown objects, names in use, groups
 * that must be stopped, ...) and throws TPDException with the array's kind of message; only then
 * it changes the model, so a refused operation changes nothing.
 */
public class TPDRemoteCopyManager implements TPDRemoteCopyManagerIfc {

    private final TPDApi api;

    public TPDRemoteCopyManager(TPDApi api) {
        this.api = api;
    }

    private TPDModel model() {
        return api.getModel();
    }

    private void done() {
        model().changed();
        model().refresh();
    }

    // ================================================================ reads

    @Override
    public TPDBaseObject getObject(String uid) {
        return api.getObject(uid);
    }

    @Override
    public IList<TPDRemoteCopyCluster> getClusters() {
        return new ObjectList<>(model().getClusters());
    }

    @Override
    public IList<TPDRemoteCopyCluster> getClustersByDomains(Set<String> domains) {
        ObjectList<TPDRemoteCopyCluster> res = new ObjectList<>();
        for (TPDRemoteCopyCluster cluster : model().getClusters()) {
            for (TPDRemoteCopy rc : cluster.getRemoteCopies()) {
                if (inDomains(rc, domains)) {
                    res.add(cluster);
                    break;
                }
            }
        }
        return res;
    }

    private static boolean inDomains(TPDBaseObject obj, Set<String> domains) {
        return domains == null || obj.getDomain() == null || domains.contains(obj.getDomain());
    }

    @Override
    public TPDRemoteCopyCluster getCluster(TPDRemoteCopy rc) {
        return rc == null ? null : findCluster(rc.getArrayUID());
    }

    @Override
    public TPDRemoteCopyCluster findCluster(String arrayUID) {
        for (TPDRemoteCopyCluster cluster : model().getClusters()) {
            for (String uid : cluster.getArrayUIDs()) {
                if (uid.equalsIgnoreCase(String.valueOf(arrayUID))) {
                    return cluster;
                }
            }
        }
        return null;
    }

    @Override
    public IList<TPDRemoteCopy> getRemoteCopy() {
        model().refresh();
        return new ObjectList<>(model().getRemoteCopies());
    }

    @Override
    public TPDRemoteCopy getRemoteCopy(TPDStorageArray array) {
        model().refresh();
        return array == null ? null : model().getRemoteCopy(array.getUID());
    }

    @Override
    public TPDRemoteCopy getRemoteCopyByDomains(TPDStorageArray array, Set<String> domains) {
        TPDRemoteCopy rc = getRemoteCopy(array);
        return rc != null && inDomains(rc, domains) ? rc : null;
    }

    @Override
    public TPDRemoteCopy findTargetRemoteCopy(TPDRemoteCopyTarget target) {
        model().refresh();
        return target == null ? null : model().getRemoteCopyByName(target.getSystemName());
    }

    @Override
    public List<TPDRemoteCopy> getSourcesWithAllLinks(TPDRemoteCopyCluster cluster) {
        List<TPDRemoteCopy> res = new ArrayList<>();
        if (cluster == null) {
            return res;
        }
        model().refresh();
        for (TPDRemoteCopy rc : cluster.getRemoteCopies()) {
            for (TPDRemoteCopyLink link : rc.getLinks()) {
                if (!link.isReceive()) {
                    res.add(rc);
                    break;
                }
            }
        }
        return res;
    }

    @Override
    public List<TPDBaseObject> getTasks(TPDRemoteCopyCluster cluster) {
        List<TPDBaseObject> res = new ArrayList<>();
        if (cluster == null) {
            return res;
        }
        for (TPDArrayTask task : model().getTasks()) {
            if (cluster.containsSystem(task.getArrayUID())) {
                res.add(task);
            }
        }
        return res;
    }

    @Override
    public List<TPDBaseObject> getConfigurableSystems(boolean includeConfigured) {
        return getConfigurableSystems(includeConfigured, model().getArrays());
    }

    @Override
    public List<TPDBaseObject> getConfigurableSystems(boolean includeConfigured, List<TPDStorageArray> arrays) {
        List<TPDBaseObject> res = new ArrayList<>();
        if (arrays == null) {
            return res;
        }
        for (TPDStorageArray array : arrays) {
            TPDRemoteCopy rc = model().getRemoteCopy(array.getUID());
            if (rc != null && (includeConfigured || !rc.hasTargets())) {
                res.add(array);
            }
        }
        return res;
    }

    /** The local port positions that links of the array's remote copy use. */
    private Set<TPDLpid> linkedPorts(String arrayUID) {
        Set<TPDLpid> res = new LinkedHashSet<>();
        TPDRemoteCopy rc = model().getRemoteCopy(arrayUID);
        if (rc != null) {
            for (TPDRemoteCopyLink link : rc.getLinks()) {
                if (link.getLpid() != null) {
                    res.add(link.getLpid());
                }
            }
        }
        return res;
    }

    @Override
    public TPDRCopyPortsMap getAvailableRCPorts(List<TPDBaseObject> arrays, List<TPDBaseObject> selectedArrays,
            boolean excludeRCFC) {
        TPDModel m = model();
        List<TPDStorageArray> all = new ArrayList<>();
        for (TPDBaseObject obj : arrays == null ? new ArrayList<TPDBaseObject>() : arrays) {
            TPDStorageArray array = m.getArray(obj.getUID());
            if (array != null && !all.contains(array)) {
                all.add(array);
            }
        }
        List<TPDStorageArray> selected = new ArrayList<>();
        for (TPDBaseObject obj : selectedArrays == null || selectedArrays.isEmpty() ? arrays : selectedArrays) {
            TPDStorageArray array = obj == null ? null : m.getArray(obj.getUID());
            if (array != null && !selected.contains(array)) {
                selected.add(array);
            }
        }
        TPDRCopyPortsMap map = new TPDRCopyPortsMap();
        Map<String, List<TPDFCPort>> freeFc = new LinkedHashMap<>();
        for (TPDStorageArray array : all) {
            List<TPDFCPort> free = new ArrayList<>();
            if (!excludeRCFC) {
                Set<TPDLpid> used = linkedPorts(array.getUID());
                for (TPDFCPort port : array.getRCFCPorts()) {
                    if (!used.contains(port.getLpid())) {
                        free.add(port);
                    }
                }
            }
            freeFc.put(array.getUID(), free);
        }
        map.setAvailRcfcPorts(freeFc);
        // each free RCFC port is paired with a free RCFC port of another selected array, the port at
        // the same position when there is one
        Map<TPDFCPort, TPDFCPort> fcMapping = new LinkedHashMap<>();
        for (TPDStorageArray array : all) {
            for (TPDFCPort port : freeFc.get(array.getUID())) {
                TPDFCPort partner = null;
                for (TPDStorageArray other : selected) {
                    if (other == array || !freeFc.containsKey(other.getUID())) {
                        continue;
                    }
                    for (TPDFCPort candidate : freeFc.get(other.getUID())) {
                        if (fcMapping.containsValue(candidate) && fcMapping.get(candidate) != port) {
                            continue;
                        }
                        if (partner == null || candidate.getLpid().equals(port.getLpid())) {
                            partner = candidate;
                        }
                    }
                    if (partner != null) {
                        break;
                    }
                }
                if (partner != null) {
                    fcMapping.put(port, partner);
                }
            }
        }
        map.setAllowedRcfcMapping(fcMapping);
        Map<TPDRCIPPort, List<TPDRCIPPort>> ipAllowed = new LinkedHashMap<>();
        Map<TPDRCIPPort, List<TPDRCIPPort>> ipUsed = new LinkedHashMap<>();
        for (TPDStorageArray array : all) {
            TPDRemoteCopy rc = m.getRemoteCopy(array.getUID());
            for (TPDRCIPPort port : array.getRCIPPorts()) {
                if (port.getActiveIPAddress() == null || port.getActiveIPAddress().isEmpty()) {
                    continue;
                }
                List<TPDRCIPPort> allowed = new ArrayList<>();
                List<TPDRCIPPort> used = new ArrayList<>();
                for (TPDStorageArray other : selected) {
                    if (other == array) {
                        continue;
                    }
                    for (TPDRCIPPort candidate : other.getRCIPPorts()) {
                        String address = candidate.getActiveIPAddress();
                        if (address == null || address.isEmpty()) {
                            continue;
                        }
                        boolean linked = false;
                        for (TPDRemoteCopyLink link : rc.getLinks()) {
                            if (port.getLpid().equals(link.getLpid()) && address.equals(link.getAddress())) {
                                linked = true;
                            }
                        }
                        (linked ? used : allowed).add(candidate);
                    }
                }
                ipAllowed.put(port, allowed);
                ipUsed.put(port, used);
            }
        }
        map.setAllowedRcipMapping(ipAllowed);
        map.setUsedRcipMapping(ipUsed);
        return map;
    }

    // ================================================================ helpers

    /** The target of the remote copy pointing to the array of the given name, or null. */
    static TPDRemoteCopyTarget targetTo(TPDRemoteCopy rc, String arrayName) {
        for (TPDRemoteCopyTarget target : rc.getTargets()) {
            if (target.getSystemName().equals(arrayName)) {
                return target;
            }
        }
        return null;
    }

    /** Sets each target's remote ID to the ID of the target on the other array pointing back (0 when none). */
    static void pairTargets(TPDModel m) {
        for (TPDRemoteCopy rc : m.getRemoteCopies()) {
            for (TPDRemoteCopyTarget target : rc.getTargets()) {
                TPDRemoteCopyTarget match = null;
                TPDRemoteCopy other = m.getRemoteCopyByName(target.getSystemName());
                if (other != null) {
                    for (TPDRemoteCopyTarget back : other.getTargets()) {
                        if (back.getSystemName().equals(rc.getArrayName()) && (match == null
                                || String.valueOf(back.getType()).equals(String.valueOf(target.getType())))) {
                            match = back;
                        }
                    }
                }
                target.setRemoteID(match == null ? 0 : match.getID());
                target.setRemoteName(match == null ? null : match.getName());
            }
        }
    }

    /** The current model object with the UID of the given one, of the given class. */
    private <T extends TPDBaseObject> T resolve(TPDBaseObject obj, Class<T> cls, String what) throws TPDException {
        if (obj == null) {
            throw new TPDException("No " + what + " was given.");
        }
        model().refresh();
        TPDBaseObject found = TPDDataStore.getInstance().get(obj.getUID());
        if (!cls.isInstance(found) || found.isShadowObject()) {
            throw new TPDException("The " + what + " " + obj.getName() + " does not exist.");
        }
        return cls.cast(found);
    }

    private TPDRemoteCopy rcOf(TPDBaseObject obj) throws TPDException {
        return model().rc(obj.getArrayUID());
    }

    private TPDRemoteCopyGroup groupOf(TPDRemoteCopyGroupTarget target) throws TPDException {
        TPDBaseObject group = TPDDataStore.getInstance().get(target.getParentUID());
        if (!(group instanceof TPDRemoteCopyGroup)) {
            throw new TPDException("The group of target " + target.getName() + " does not exist.");
        }
        return (TPDRemoteCopyGroup) group;
    }

    private static TPDRemoteCopyGroup findGroup(TPDRemoteCopy rc, String name) {
        for (TPDRemoteCopyGroup group : rc.getGroups()) {
            if (!group.isShadowObject() && group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    /** The group on the target's array that the group target replicates with, or null. */
    private TPDRemoteCopyGroup peerGroup(TPDRemoteCopyGroupTarget target) {
        TPDRemoteCopy rc = model().getRemoteCopyByName(target.getTargetSystemName());
        return rc == null ? null : findGroup(rc, target.getGroupName());
    }

    /** The target of the peer group that points back to the array of the given group target, or null. */
    private TPDRemoteCopyGroupTarget peerTarget(TPDRemoteCopyGroupTarget target) {
        TPDRemoteCopyGroup peer = peerGroup(target);
        if (peer == null) {
            return null;
        }
        TPDStorageArray local = model().getArray(target.getArrayUID());
        for (TPDRemoteCopyGroupTarget back : peer.getGroupTargets()) {
            if (local != null && back.getTargetSystemName().equals(local.getName())) {
                return back;
            }
        }
        return null;
    }

    /** The group and every group it replicates with, directly or through others. */
    private List<TPDRemoteCopyGroup> comboGroups(TPDRemoteCopyGroup group) {
        List<TPDRemoteCopyGroup> res = new ArrayList<>();
        res.add(group);
        for (int i = 0; i < res.size(); i++) {
            for (TPDRemoteCopyGroupTarget target : res.get(i).getGroupTargets()) {
                TPDRemoteCopyGroup peer = peerGroup(target);
                if (peer != null && !res.contains(peer)) {
                    res.add(peer);
                }
            }
        }
        return res;
    }

    /** Sets the state of a group target and of the peer's target pointing back. */
    private void setState(TPDRemoteCopyGroupTarget target, String state) {
        TPDModelFactory.setTargetState(target, state);
        TPDRemoteCopyGroupTarget back = peerTarget(target);
        if (back != null) {
            TPDModelFactory.setTargetState(back, state);
        }
    }

    private TPDStorageArray arrayOf(TPDBaseObject obj) throws TPDException {
        return model().array(obj.getArrayUID());
    }

    /** The port with the given address: an RCFC port WWN (fc) or an RCIP address, on any array. */
    private TPDPort portByAddress(String address, boolean fc) {
        for (TPDPort port : model().allPorts()) {
            if (port.getType() == (fc ? TPDPortType.RCFC : TPDPortType.RCIP)
                    && address != null && address.equalsIgnoreCase(TPDModelFactory.address(port))) {
                return port;
            }
        }
        return null;
    }

    private static TPDLpid localLpid(TPDRCopyLinkOp link) {
        if (link.getLocalLPID() != null) {
            return link.getLocalLPID();
        }
        return link.getLocalPort() == null ? null : link.getLocalPort().getLpid();
    }

    private static String remoteAddress(TPDRCopyLinkOp link) {
        if (link.getRemoteAddress() != null) {
            return link.getRemoteAddress();
        }
        return link.getRemotePort() == null ? null : TPDModelFactory.address(link.getRemotePort());
    }

    /** Checks a new link from the array and returns the array it leads to. */
    private TPDStorageArray checkLink(TPDStorageArray array, TPDRCopyLinkOp link) throws TPDException {
        TPDLpid lpid = localLpid(link);
        TPDPort local = array.findPort(lpid);
        if (local == null) {
            throw new TPDException("Port " + lpid + " does not exist on " + array.getName() + ".");
        }
        TPDPortType type = link.isFC() ? TPDPortType.RCFC : TPDPortType.RCIP;
        if (local.getType() != type) {
            throw new TPDException("Port " + lpid + " of " + array.getName() + " is not configured as an " + type
                + " port.");
        }
        String address = remoteAddress(link);
        TPDPort far = portByAddress(address, link.isFC());
        if (far == null) {
            throw new TPDException("No system has a remote copy port with the address " + address + ".");
        }
        TPDStorageArray remote = model().getArray(far.getArrayUID());
        if (remote == array) {
            throw new TPDException("A link cannot join two ports of " + array.getName() + ".");
        }
        TPDRemoteCopy rc = model().getRemoteCopy(array.getUID());
        for (TPDRemoteCopyLink existing : rc.getLinks()) {
            if (lpid.equals(existing.getLpid()) && address.equalsIgnoreCase(existing.getAddress())) {
                throw new TPDException("A link from " + lpid + " to " + address + " already exists on "
                    + array.getName() + ".");
            }
        }
        return remote;
    }

    // ================================================================ configuration operations

    @Override
    public void create(TPDCreateRCopy1toN create) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            Map<TPDStorageArray, List<TPDCreateRCopyTarget>> systemTargets = create.getSystemTargets();
            Map<TPDCreateRCopyTarget, TPDStorageArray> remotes = new LinkedHashMap<>();
            for (Map.Entry<TPDStorageArray, List<TPDCreateRCopyTarget>> entry : systemTargets.entrySet()) {
                TPDStorageArray array = m.array(entry.getKey().getUID());
                TPDRemoteCopy rc = m.rc(array.getUID());
                Set<String> names = new LinkedHashSet<>();
                for (TPDCreateRCopyTarget ct : entry.getValue()) {
                    String name = ct.getName();
                    if (name == null || name.isEmpty()) {
                        throw new TPDException("A target name is required.");
                    }
                    if (rc.findTarget(name) != null || !names.add(name)) {
                        throw new TPDException("Target name " + name + " is already in use on " + array.getName()
                            + ".");
                    }
                    if (ct.getLinks() == null || ct.getLinks().isEmpty()) {
                        throw new TPDException("Target " + name + " needs at least one link.");
                    }
                    TPDStorageArray remote = null;
                    for (TPDRCopyLinkOp link : ct.getLinks()) {
                        TPDStorageArray to = checkLink(array, link);
                        if (remote != null && remote != to) {
                            throw new TPDException("The links of target " + name + " lead to more than one system.");
                        }
                        remote = to;
                    }
                    if (targetTo(rc, remote.getName()) != null) {
                        TPDRemoteCopyTarget existing = targetTo(rc, remote.getName());
                        if (String.valueOf(existing.getType()).equals(ct.isFC() ? "FC" : "IP")) {
                            throw new TPDException(array.getName() + " already has target " + existing.getName()
                                + " of this kind to " + remote.getName() + ".");
                        }
                    }
                    remotes.put(ct, remote);
                }
            }
            for (Map.Entry<TPDStorageArray, List<TPDCreateRCopyTarget>> entry : systemTargets.entrySet()) {
                TPDStorageArray array = m.getArray(entry.getKey().getUID());
                TPDRemoteCopy rc = m.getRemoteCopy(array.getUID());
                for (TPDCreateRCopyTarget ct : entry.getValue()) {
                    TPDRemoteCopyTarget target = TPDModelFactory.newTarget(rc, ct.getName(), remotes.get(ct), ct.isFC());
                    if (ct.isDisabled()) {
                        target.setState(xlat("Not ready"));
                    }
                    rc.getTargets().add(target);
                    for (TPDRCopyLinkOp link : ct.getLinks()) {
                        rc.getLinks().add(TPDModelFactory.newLink(rc, ct.getName(), array.findPort(localLpid(link)),
                            remoteAddress(link)));
                    }
                }
                TPDModelFactory.updateMode(rc);
            }
            pairTargets(m);
            done();
        }
    }

    @Override
    public void modify(TPDRemoteCopyTarget target, TPDModifyRCopyTarget modify) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            TPDRemoteCopyTarget t = resolve(target, TPDRemoteCopyTarget.class, "target");
            TPDRemoteCopy rc = rcOf(t);
            TPDStorageArray array = arrayOf(t);
            String newName = modify.getNewName();
            if (newName != null && !newName.equals(t.getName()) && rc.findTarget(newName) != null) {
                throw new TPDException("Target name " + newName + " is already in use on " + array.getName() + ".");
            }
            if (modify.isPerformanceTuningModified() && modify.isAutoTuningLinks()
                    && !TPDFeature.RC_LINK_AUTOTUNE.isEnabled(array.getUID())) {
                throw new TPDException(array.getName() + " does not support automatic tuning of links.");
            }
            List<TPDRemoteCopyLink> links = rc.getLinks(t);
            List<TPDRemoteCopyLink> removed = new ArrayList<>();
            if (modify.getRemoveLinks() != null) {
                for (TPDRCopyLinkOp op : modify.getRemoveLinks()) {
                    TPDRemoteCopyLink found = null;
                    for (TPDRemoteCopyLink link : links) {
                        if ((op.getLinkUID() != null && op.getLinkUID().equals(link.getUID()))
                                || (op.getLinkUID() == null && link.getLpid() != null
                                    && link.getLpid().equals(localLpid(op))
                                    && link.getAddress().equalsIgnoreCase(remoteAddress(op)))) {
                            found = link;
                        }
                    }
                    if (found == null) {
                        throw new TPDException("The link " + localLpid(op) + " to " + remoteAddress(op)
                            + " does not exist on target " + t.getName() + ".");
                    }
                    removed.add(found);
                }
            }
            boolean fc = "FC".equals(t.getType().getDescription());
            if (modify.getAddLinks() != null) {
                for (TPDRCopyLinkOp op : modify.getAddLinks()) {
                    if (op.isFC() != fc) {
                        throw new TPDException("Target " + t.getName() + " takes only " + (fc ? "FC" : "IP")
                            + " links.");
                    }
                    TPDStorageArray to = checkLink(array, op);
                    if (!to.getName().equals(t.getSystemName())) {
                        throw new TPDException("The address " + remoteAddress(op) + " is not a port of "
                            + t.getSystemName() + ".");
                    }
                }
            }
            int left = links.size() - removed.size() + (modify.getAddLinks() == null ? 0 : modify.getAddLinks().size());
            if (left == 0 && !rc.getGroups(t).isEmpty()) {
                throw new TPDException("The last link of target " + t.getName()
                    + " cannot be removed while groups use the target.");
            }
            // apply
            rc.getLinks().removeAll(removed);
            if (modify.getAddLinks() != null) {
                for (TPDRCopyLinkOp op : modify.getAddLinks()) {
                    rc.getLinks().add(TPDModelFactory.newLink(rc, t.getName(), array.findPort(localLpid(op)),
                        remoteAddress(op)));
                }
            }
            if (newName != null && !newName.equals(t.getName())) {
                // the array reports the renamed target as a new object; callers keep the old one
                TPDRemoteCopyTarget renamed = copy(t);
                rc.getTargets().set(rc.getTargets().indexOf(t), renamed);
                String oldName = t.getName();
                for (TPDRemoteCopyLink link : rc.getLinks()) {
                    if (oldName.equals(link.getTarget())) {
                        link.setTarget(newName);
                    }
                }
                for (TPDRemoteCopyGroup group : rc.getGroups()) {
                    for (TPDRemoteCopyGroupTarget groupTarget : group.getGroupTargets()) {
                        if (oldName.equals(groupTarget.getName())) {
                            groupTarget.setName(newName);
                        }
                    }
                }
                renamed.setName(newName);
                t = renamed;
                pairTargets(m);
            }
            if (modify.getThroughput() >= 0) {
                // the operation gives KiB/s, the target reports bytes/s
                t.setThroughput(modify.getThroughput() * 1024);
            }
            if (modify.isPerformanceTuningModified()) {
                t.setAutomatic(modify.isAutoTuningLinks());
            }
            done();
        }
    }

    private static TPDRemoteCopyTarget copy(TPDRemoteCopyTarget t) {
        TPDRemoteCopyTarget c = new TPDRemoteCopyTarget();
        c.setName(t.getName());
        c.setID(t.getID());
        c.setDomain(t.getDomain());
        c.setArrayUID(t.getArrayUID());
        c.setParentUID(t.getParentUID());
        c.setUID(t.getUID());
        c.setSystemName(t.getSystemName());
        c.setSystemID(t.getSystemID());
        c.setRemoteID(t.getRemoteID());
        c.setRemoteName(t.getRemoteName());
        c.setState(t.getState());
        c.setType(t.getType());
        c.setThroughput(t.getThroughput());
        c.setAutomatic(t.isAutomatic());
        c.setPolMirrorConfig(t.getPolMirrorConfig());
        c.setQuorumStatus(t.getQuorumStatus());
        c.setQuorumStatusQual(t.getQuorumStatusQual());
        c.setQwIp(t.getQwIp());
        return c;
    }

    @Override
    public void removeTargets(List<? extends TPDBaseObject> targets, boolean force, boolean keepLinks)
            throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            List<TPDRemoteCopyTarget> resolved = new ArrayList<>();
            for (TPDBaseObject obj : targets) {
                TPDRemoteCopyTarget t = resolve(obj, TPDRemoteCopyTarget.class, "target");
                TPDRemoteCopy rc = rcOf(t);
                List<TPDRemoteCopyGroup> groups = rc.getGroups(t);
                if (!groups.isEmpty()) {
                    throw new TPDException("Target " + t.getName() + " of " + rc.getArrayName()
                        + " is used by group " + groups.get(0).getName() + "; remove its groups first.");
                }
                if (t.isQuorumWitnessStarted()) {
                    throw new TPDException("The quorum witness of target " + t.getName()
                        + " is started; stop and remove it first.");
                }
                resolved.add(t);
            }
            for (TPDRemoteCopyTarget t : resolved) {
                TPDRemoteCopy rc = rcOf(t);
                rc.getLinks().removeAll(rc.getLinks(t));
                rc.getTargets().remove(t);
                TPDModelFactory.updateMode(rc);
            }
            pairTargets(m);
            done();
        }
    }

    private static String devType(int devType) {
        switch (devType) {
            case 1:
                return "FC";
            case 2:
                return "NL";
            default:
                return "SSD";
        }
    }

    private static TPDRemoteCopyJournal findJournal(TPDRemoteCopy rc, String name) {
        for (TPDRemoteCopyJournal journal : rc.getJournals()) {
            if (journal.getName().equals(name)) {
                return journal;
            }
        }
        return null;
    }

    @Override
    public void modifyRemoteCopyJournal(TPDModifyRCopyAllJournals journals) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            List<TPDModifyRCopyJournal> all = journals == null ? null : journals.getAllJournals();
            if (all == null) {
                return;
            }
            for (TPDModifyRCopyJournal mj : all) {
                String systemUID = mj.getSystemUID() != null ? mj.getSystemUID() : mj.getArrayUID();
                TPDRemoteCopy rc = m.rc(systemUID);
                Set<String> names = new LinkedHashSet<>();
                for (TPDRemoteCopyJournal journal : rc.getJournals()) {
                    names.add(journal.getName());
                }
                if (mj.getRemoveJournals() != null) {
                    for (TPDRemoveRCopyJournal rj : mj.getRemoveJournals()) {
                        if (!names.remove(rj.getName())) {
                            throw new TPDException("Journal " + rj.getName() + " does not exist on " + rc.getArrayName()
                                + ".");
                        }
                        for (TPDRemoteCopyGroup group : rc.getGroups()) {
                            if (rj.getName().equals(group.getAsyncJournalName())) {
                                throw new TPDException("Journal " + rj.getName() + " is used by group "
                                    + group.getName() + ".");
                            }
                        }
                    }
                }
                if (mj.getSetJournals() != null) {
                    for (TPDSetRCopyJournal sj : mj.getSetJournals()) {
                        if (!names.contains(sj.getName())) {
                            throw new TPDException("Journal " + sj.getName() + " does not exist on " + rc.getArrayName()
                                + ".");
                        }
                        String newName = sj.getNewJournalName();
                        if (newName != null && !newName.equals(sj.getName())) {
                            if (!names.add(newName)) {
                                throw new TPDException("Journal name " + newName + " is already in use on "
                                    + rc.getArrayName() + ".");
                            }
                            names.remove(sj.getName());
                        }
                    }
                }
                if (mj.getAddJournals() != null) {
                    for (TPDCreateRCopyJournal aj : mj.getAddJournals()) {
                        if (aj.getName() == null || aj.getName().isEmpty()) {
                            throw new TPDException("A journal name is required.");
                        }
                        if (!names.add(aj.getName())) {
                            throw new TPDException("Journal name " + aj.getName() + " is already in use on "
                                + rc.getArrayName() + ".");
                        }
                    }
                }
            }
            for (TPDModifyRCopyJournal mj : all) {
                TPDRemoteCopy rc = m.rc(mj.getSystemUID() != null ? mj.getSystemUID() : mj.getArrayUID());
                if (mj.getRemoveJournals() != null) {
                    for (TPDRemoveRCopyJournal rj : mj.getRemoveJournals()) {
                        rc.getJournals().remove(findJournal(rc, rj.getName()));
                    }
                }
                if (mj.getSetJournals() != null) {
                    for (TPDSetRCopyJournal sj : mj.getSetJournals()) {
                        TPDRemoteCopyJournal journal = findJournal(rc, sj.getName());
                        if (sj.getSize() >= 0) {
                            journal.setSize(sj.getSize());
                        }
                        if (sj.getNewJournalName() != null) {
                            for (TPDRemoteCopyGroup group : rc.getGroups()) {
                                if (journal.getName().equals(group.getAsyncJournalName())) {
                                    group.setAsyncJournalName(sj.getNewJournalName());
                                }
                            }
                            journal.setName(sj.getNewJournalName());
                        }
                    }
                }
                if (mj.getAddJournals() != null) {
                    for (TPDCreateRCopyJournal aj : mj.getAddJournals()) {
                        TPDRemoteCopyJournal journal = new TPDRemoteCopyJournal();
                        journal.setName(aj.getName());
                        journal.setSize(aj.getSize() >= 0 ? aj.getSize() : 8192);
                        journal.setDevType(devType(aj.getDevType()));
                        rc.getJournals().add(journal);
                    }
                }
                TPDModelFactory.updateMode(rc);
            }
            done();
        }
    }

    @Override
    public void createQuorumWitness(TPDRemoteCopyTarget target, String ipAddress, boolean start)
            throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            TPDRemoteCopyTarget t = resolve(target, TPDRemoteCopyTarget.class, "target");
            TPDStorageArray array = arrayOf(t);
            if (!TPDFeature.QUORUM_WITNESS.isEnabled(array.getUID())) {
                throw new TPDException(array.getName() + " does not support a quorum witness.");
            }
            if (ipAddress == null || !ipAddress.matches("[0-9]{1,3}(\\.[0-9]{1,3}){3}|[0-9A-Fa-f:]+")) {
                throw new TPDException("Invalid quorum witness address " + ipAddress + ".");
            }
            if (t.getQwIp() == null || start) {
                t.setQuorumStatus(xlat(start ? STARTED : "Not-Started"));
            }
            t.setQwIp(ipAddress);
            t.setQuorumStatusQual(null);
            done();
        }
    }

    private TPDRemoteCopyTarget qwTarget(TPDRemoteCopyTarget target) throws TPDException {
        TPDRemoteCopyTarget t = resolve(target, TPDRemoteCopyTarget.class, "target");
        if (t.getQwIp() == null) {
            throw new TPDException("No quorum witness is configured on target " + t.getName() + ".");
        }
        return t;
    }

    @Override
    public void startQuorumWitness(TPDRemoteCopyTarget target) throws TPDException {
        synchronized (model()) {
            qwTarget(target).setQuorumStatus(xlat(STARTED));
            done();
        }
    }

    @Override
    public void stopQuorumWitness(TPDRemoteCopyTarget target) throws TPDException {
        synchronized (model()) {
            qwTarget(target).setQuorumStatus(xlat("Not-Started"));
            done();
        }
    }

    @Override
    public void removeQuorumWitness(TPDRemoteCopyTarget target) throws TPDException {
        synchronized (model()) {
            TPDRemoteCopyTarget t = qwTarget(target);
            if (t.isQuorumWitnessStarted()) {
                throw new TPDException("The quorum witness of target " + t.getName() + " is started; stop it first.");
            }
            t.setQwIp(null);
            t.setQuorumStatus(null);
            t.setQuorumStatusQual(null);
            done();
        }
    }

    @Override
    public void refreshQuroumWitness(List<? extends TPDBaseObject> targets) throws TPDException {
        // the model is always current; only check that the targets still exist
        model().refresh();
        if (targets != null) {
            for (TPDBaseObject target : targets) {
                if (target != null && getObject(target.getUID()) == null) {
                    throw new TPDException("Target " + target.getName() + " does not exist.");
                }
            }
        }
    }

    // ================================================================ group operations

    private static String modeText(com.tpd.inform.data.rc.op.TPDRemoteCopyMode mode) {
        return mode == null ? "Sync" : mode.getDescription();
    }

    private static void applyPolicy(TPDRemoteCopyGroupTarget target, TPDRCopyGroupPolicy policy) {
        if (policy == null) {
            return;
        }
        if (policy.getPolAutoRecover() != null) {
            target.setPolAutoRecover(policy.getPolAutoRecover());
        }
        if (policy.getPolMTPP() != null) {
            target.setPolMTPeerPersistent(policy.getPolMTPP());
        }
        if (policy.getPolOverPerAlert() != null) {
            target.setPolOverPerAlert(policy.getPolOverPerAlert());
        }
        if (policy.getAutoFailover() != null) {
            target.setPolAutoFailover(policy.getAutoFailover());
        }
        if (policy.getPathManagement() != null) {
            target.setPolPathManagement(policy.getPathManagement());
        }
    }

    /** The group of the remote copy that holds the volume, or null. */
    private static TPDRemoteCopyGroup groupHolding(TPDRemoteCopy rc, String volumeName) {
        for (TPDRemoteCopyGroup group : rc.getGroups()) {
            if (group.isShadowObject()) {
                continue;
            }
            for (TPDRemoteCopyGroupVolume volume : group.getAllTargetsVolumes()) {
                if (volume.getName().equals(volumeName)) {
                    return group;
                }
            }
        }
        return null;
    }

    /** The local volume to add to a group: it must exist and be in no group. */
    private TPDVolume freeVolume(TPDStorageArray array, String name, Set<String> taken) throws TPDException {
        TPDVolume volume = model().findVolume(array.getUID(), name);
        if (volume == null) {
            throw new TPDException("Volume " + name + " does not exist on " + array.getName() + ".");
        }
        TPDRemoteCopyGroup holder = groupHolding(model().getRemoteCopy(array.getUID()), name);
        if (holder != null || (taken != null && !taken.add(array.getUID() + "/" + name))) {
            throw new TPDException("Volume " + name + " of " + array.getName() + " is already in group "
                + (holder != null ? holder.getName() : "being created") + ".");
        }
        return volume;
    }

    /** A planned remote volume: an existing one, or one the array creates (autoCreate). */
    private static final class RemoteVolume {
        TPDVolume existing;
        String name;
        TPDVolume like;
    }

    private RemoteVolume remoteVolume(TPDStorageArray remote, String name, TPDVolume local, boolean autoCreate,
            Set<String> taken) throws TPDException {
        RemoteVolume res = new RemoteVolume();
        res.name = name != null && !name.isEmpty() ? name : local.getName();
        res.like = local;
        TPDVolume existing = model().findVolume(remote.getUID(), res.name);
        if (existing != null) {
            res.existing = freeVolume(remote, res.name, taken);
        } else if (!autoCreate) {
            throw new TPDException("Volume " + res.name + " does not exist on " + remote.getName() + ".");
        } else if (!taken.add(remote.getUID() + "/" + res.name)) {
            throw new TPDException("Volume " + res.name + " of " + remote.getName() + " is named twice.");
        }
        return res;
    }

    private TPDVolume make(TPDStorageArray remote, RemoteVolume planned, boolean sameWWN) {
        if (planned.existing != null) {
            return planned.existing;
        }
        return TPDModelFactory.newVolume(model(), remote, planned.name, planned.like,
            sameWWN ? planned.like.getWWN() : null);
    }

    private long cpgId(TPDStorageArray array, String name) throws TPDException {
        if (name == null || name.isEmpty()) {
            return -1;
        }
        TPDCpg cpg = model().findCpg(array.getUID(), name);
        if (cpg == null) {
            throw new TPDException("CPG " + name + " does not exist on " + array.getName() + ".");
        }
        return cpg.getID();
    }

    private static void checkJournal(TPDRemoteCopy rc, String name) throws TPDException {
        if (name != null && !name.isEmpty() && findJournal(rc, name) == null) {
            throw new TPDException("Journal " + name + " does not exist on " + rc.getArrayName() + ".");
        }
    }

    /** The target of a group create, resolved. */
    private static final class PlannedTarget {
        TPDCreateGroupTarget request;
        TPDRemoteCopyTarget rcTarget;
        TPDStorageArray remote;
        TPDRemoteCopy remoteRc;
        TPDRemoteCopyTarget back;
        List<TPDVolume> locals = new ArrayList<>();
        List<RemoteVolume> remotes = new ArrayList<>();
        String localJournal;
        String remoteJournal;
    }

    @Override
    public void create(TPDRemoteCopy rcIn, TPDCreateRCopyGroup create) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            TPDStorageArray source = m.array(rcIn.getArrayUID());
            TPDRemoteCopy rc = m.rc(source.getUID());
            String name = create.getName();
            if (name == null || name.isEmpty() || name.length() > 22) {
                throw new TPDException("Invalid group name " + name + ": it must have 1 to 22 characters.");
            }
            if (findGroup(rc, name) != null) {
                throw new TPDException("Group name " + name + " is already in use on " + source.getName() + ".");
            }
            String secondaryName = name + ".r" + source.getID();
            List<TPDCreateGroupTarget> requests = create.getTargets();
            if (requests == null || requests.isEmpty()) {
                throw new TPDException("Group " + name + " needs at least one target.");
            }
            if (requests.size() > 2) {
                throw new TPDException("A group can have at most two targets.");
            }
            TPDRemoteCopyCluster cluster = findCluster(source.getUID());
            Set<String> taken = new LinkedHashSet<>();
            List<PlannedTarget> planned = new ArrayList<>();
            for (TPDCreateGroupTarget request : requests) {
                PlannedTarget p = new PlannedTarget();
                p.request = request;
                p.rcTarget = rc.findTarget(request.getName());
                if (p.rcTarget == null && request.getArrayUID() != null) {
                    TPDStorageArray to = m.getArray(request.getArrayUID());
                    p.rcTarget = to == null ? null : targetTo(rc, to.getName());
                }
                if (p.rcTarget == null) {
                    throw new TPDException("Target " + request.getName() + " does not exist on " + source.getName()
                        + ".");
                }
                for (PlannedTarget other : planned) {
                    if (other.rcTarget.getSystemName().equals(p.rcTarget.getSystemName())) {
                        throw new TPDException("Group " + name + " names system " + p.rcTarget.getSystemName()
                            + " twice.");
                    }
                }
                p.remote = m.array(m.getArrayByName(p.rcTarget.getSystemName()).getUID());
                p.remoteRc = m.rc(p.remote.getUID());
                p.back = targetTo(p.remoteRc, source.getName());
                if (p.back == null) {
                    throw new TPDException(p.remote.getName() + " has no target to " + source.getName() + ".");
                }
                if (findGroup(p.remoteRc, secondaryName) != null) {
                    throw new TPDException("Group name " + secondaryName + " is already in use on "
                        + p.remote.getName() + ".");
                }
                boolean fc = "FC".equals(p.rcTarget.getType().getDescription());
                if (cluster != null && request.isSync()
                        && !source.isRCopyLinkAllowed(cluster.getConfigType(), fc, true)) {
                    throw new TPDException("Synchronous mode over IP links is not allowed in this configuration.");
                }
                if (request.isPeriodic() && request.getPeriod() < 0) {
                    throw new TPDException("Invalid period " + request.getPeriod() + ".");
                }
                if (request.getVolumePairs() != null) {
                    for (TPDVolumePair pair : request.getVolumePairs()) {
                        String localName = pair.getLocalVolume() != null ? pair.getLocalVolume().getName()
                            : pair.getLocalName();
                        TPDVolume local = planned.isEmpty() ? freeVolume(source, localName, taken)
                            : m.findVolume(source.getUID(), localName);
                        if (local == null) {
                            throw new TPDException("Volume " + localName + " does not exist on " + source.getName()
                                + ".");
                        }
                        String remoteName = pair.getRemoteVolume() != null ? pair.getRemoteVolume().getName()
                            : pair.getRemoteName();
                        p.locals.add(local);
                        p.remotes.add(remoteVolume(p.remote, remoteName, local, pair.isAutoCreate(), taken));
                    }
                }
                if (request.getJournals() != null) {
                    for (TPDRCopyGroupJournal journal : request.getJournals()) {
                        checkJournal(rc, journal.getLocalJournal());
                        checkJournal(p.remoteRc, journal.getRemoteJournal());
                        p.localJournal = journal.getLocalJournal();
                        p.remoteJournal = journal.getRemoteJournal();
                    }
                }
                if (request.isAsync() && (p.localJournal == null || p.remoteJournal == null)) {
                    throw new TPDException("Asynchronous replication to " + p.remote.getName()
                        + " needs a journal on both systems.");
                }
                planned.add(p);
            }
            if (planned.size() == 2) {
                for (PlannedTarget p : planned) {
                    PlannedTarget other = planned.get(p == planned.get(0) ? 1 : 0);
                    if (targetTo(p.remoteRc, other.remote.getName()) == null) {
                        throw new TPDException(p.remote.getName() + " has no target to " + other.remote.getName()
                            + ", which a group with two targets needs.");
                    }
                }
            }
            TPDRCopyGroupCpg cpg = create.getRcCpg();
            long userCpg = cpg == null ? -1 : cpgId(source, cpg.getSourceUserCpg());
            long snapCpg = cpg == null ? -1 : cpgId(source, cpg.getSourceSnapCpg());
            long[][] remoteCpgs = new long[planned.size()][2];
            for (int i = 0; i < planned.size(); i++) {
                com.tpd.inform.data.rc.op.TPDGroupTarget cpgs = cpg == null ? null
                    : i == 0 ? cpg.getTargetOne() : cpg.getTargetTwo();
                remoteCpgs[i][0] = cpgs == null ? -1 : cpgId(planned.get(i).remote, cpgs.getUserCpg());
                remoteCpgs[i][1] = cpgs == null ? -1 : cpgId(planned.get(i).remote, cpgs.getSnapCpg());
            }

            // apply: the primary group, then a secondary group on each target array
            removeShadowGroups(rc);
            TPDRemoteCopyGroup primary = TPDModelFactory.newGroup(rc, name, secondaryName, true,
                create.getDomainName());
            primary.setUserCpgId(userCpg);
            primary.setSnapCpgId(snapCpg);
            if (cpg != null && cpg.getTargetOne() != null) {
                primary.setRemoteUserCpgName(cpg.getTargetOneUserCpg());
                primary.setRemoteSnapCpgName(cpg.getTargetOneSnapCpg());
            }
            rc.getGroups().add(primary);
            List<TPDRemoteCopyGroup> secondaries = new ArrayList<>();
            for (int i = 0; i < planned.size(); i++) {
                PlannedTarget p = planned.get(i);
                String mode = modeText(p.request.getMode());
                TPDRemoteCopyGroupTarget out =
                    TPDModelFactory.newGroupTarget(rc, primary, p.rcTarget, secondaryName, mode, true);
                removeShadowGroups(p.remoteRc);
                TPDRemoteCopyGroup secondary =
                    TPDModelFactory.newGroup(p.remoteRc, secondaryName, name, false, create.getDomainName());
                secondary.setUserCpgId(remoteCpgs[i][0]);
                secondary.setSnapCpgId(remoteCpgs[i][1]);
                if (cpg != null && cpg.getSource() != null) {
                    secondary.setRemoteUserCpgName(cpg.getSourceUserCpg());
                    secondary.setRemoteSnapCpgName(cpg.getSourceSnapCpg());
                }
                if (p.localJournal != null) {
                    primary.setAsyncJournalName(p.localJournal);
                    secondary.setAsyncJournalName(p.remoteJournal);
                }
                p.remoteRc.getGroups().add(secondary);
                secondaries.add(secondary);
                TPDRemoteCopyGroupTarget in =
                    TPDModelFactory.newGroupTarget(p.remoteRc, secondary, p.back, name, mode, false);
                for (TPDRemoteCopyGroupTarget gt : new TPDRemoteCopyGroupTarget[] { out, in }) {
                    gt.setSyncInterval(p.request.isPeriodic() ? p.request.getPeriod() : 0);
                    gt.setAsyncSnapFreq(p.request.getFreq());
                    applyPolicy(gt, p.request.getPolicy());
                }
                for (int j = 0; j < p.locals.size(); j++) {
                    TPDVolume local = p.locals.get(j);
                    TPDVolume far = make(p.remote, p.remotes.get(j), create.isAutoSetRemoteVolumeWWN());
                    TPDModelFactory.newGroupVolume(out, local, far, NEW);
                    TPDModelFactory.newGroupVolume(in, far, local, NEW);
                }
            }
            if (secondaries.size() == 2) {
                TPDModelFactory.newStandbyTargets(m, secondaries,
                    Arrays.asList(modeText(planned.get(0).request.getMode()), modeText(planned.get(1).request.getMode())));
            }
            TPDModel.assignUIDs(rc);
            for (int i = 0; i < planned.size(); i++) {
                PlannedTarget p = planned.get(i);
                TPDModel.assignUIDs(p.remoteRc);
                boolean autoStart = i == 0 ? create.isAutoStart1() : create.isAutoStart2();
                if (autoStart && !p.locals.isEmpty()) {
                    setState(primary.getGroupTargets().get(i), STARTED);
                }
            }
            done();
        }
    }

    /** Drops groups that callers added to the remote copy as shadows (the array's list replaces them). */
    private static void removeShadowGroups(TPDRemoteCopy rc) {
        List<TPDRemoteCopyGroup> real = new ArrayList<>();
        for (TPDRemoteCopyGroup group : rc.getGroups()) {
            if (!group.isShadowObject()) {
                real.add(group);
            }
        }
        rc.setGroups(real);
    }

    private static boolean appliesTo(String requestTarget, TPDRemoteCopyGroupTarget target) {
        return requestTarget == null || requestTarget.isEmpty() || requestTarget.equals(target.getName())
            || requestTarget.equals(target.getTargetSystemName());
    }

    /** The group acting as primary: commands that change a group run there. */
    private static void checkActingPrimary(TPDRemoteCopyGroup group) throws TPDException {
        if (!group.isPrimaryRole()) {
            throw new TPDException("Group " + group.getName() + " is a secondary group; run the command on its "
                + "primary group.");
        }
    }

    @Override
    public void modify(TPDRemoteCopyGroup groupIn, TPDModifyRCopyGroup modify, boolean online)
            throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            TPDRemoteCopyGroup group = resolve(groupIn, TPDRemoteCopyGroup.class, "group");
            checkActingPrimary(group);
            TPDStorageArray array = arrayOf(group);
            List<TPDRemoteCopyGroupTarget> targets = group.getGroupTargets();
            boolean volumesChange = (modify.getAddVolumes() != null && !modify.getAddVolumes().isEmpty())
                || (modify.getRemoveVolumes() != null && !modify.getRemoveVolumes().isEmpty());
            boolean needsStop = modify.getAddTarget() != null || modify.getRemoveTarget() != null
                || (modify.getModes() != null && !modify.getModes().isEmpty()) || (volumesChange && !online);
            if (needsStop && group.isStartedOnAnyTarget()) {
                throw new TPDException("Group " + group.getName() + " must be stopped first.");
            }
            if (volumesChange && online && !TPDFeature.RC_ONLINE_ADDRM_VV.isEnabled(array.getUID())) {
                throw new TPDException(array.getName() + " cannot add or remove volumes of a started group.");
            }
            // check the target names the request uses
            List<String> names = new ArrayList<>();
            if (modify.getPolicy() != null) {
                for (TPDRCopyGroupPolicy p : modify.getPolicy()) {
                    names.add(p.getTargetName());
                }
            }
            if (modify.getPeriods() != null) {
                for (TPDRCopyGroupPeriod p : modify.getPeriods()) {
                    names.add(p.getTargetName());
                    if (p.getPeriod() < 0) {
                        throw new TPDException("Invalid period " + p.getPeriod() + ".");
                    }
                }
            }
            if (modify.getModes() != null) {
                for (TPDRCopyGroupMode p : modify.getModes()) {
                    names.add(p.getTargetName());
                }
            }
            if (modify.getFreqs() != null) {
                for (TPDRCopyGroupFreq p : modify.getFreqs()) {
                    names.add(p.getTargetName());
                }
            }
            for (String name : names) {
                boolean found = false;
                for (TPDRemoteCopyGroupTarget target : targets) {
                    found |= appliesTo(name, target);
                }
                if (!found) {
                    throw new TPDException("Group " + group.getName() + " has no target " + name + ".");
                }
            }
            TPDRemoteCopy rc = rcOf(group);
            if (modify.getJournals() != null) {
                for (TPDRCopyGroupJournal journal : modify.getJournals()) {
                    checkJournal(rc, journal.getLocalJournal());
                }
            }
            // volumes to remove must be in the group
            Set<String> removeNames = new LinkedHashSet<>();
            if (modify.getRemoveVolumes() != null) {
                for (TPDRemoveRCopyVolume rv : modify.getRemoveVolumes()) {
                    if (groupHolding(rc, rv.getName()) != group) {
                        throw new TPDException("Volume " + rv.getName() + " is not in group " + group.getName() + ".");
                    }
                    removeNames.add(rv.getName());
                }
            }
            // volumes to add: free local volumes with a remote volume on each target
            Set<String> taken = new LinkedHashSet<>();
            List<TPDVolume> addLocals = new ArrayList<>();
            List<Map<TPDRemoteCopyGroupTarget, RemoteVolume>> addRemotes = new ArrayList<>();
            if (modify.getAddVolumes() != null) {
                for (TPDAddRCopyVolume av : modify.getAddVolumes()) {
                    TPDVolume local;
                    if (removeNames.contains(av.getName())) {
                        local = m.findVolume(array.getUID(), av.getName());
                    } else {
                        local = freeVolume(array, av.getName(), taken);
                    }
                    Map<TPDRemoteCopyGroupTarget, RemoteVolume> remotes = new LinkedHashMap<>();
                    for (TPDRemoteCopyGroupTarget target : targets) {
                        String remoteName = null;
                        if (av.getTarget1() != null && appliesTo(av.getTarget1(), target)) {
                            remoteName = av.getRemoteVolume1();
                        } else if (av.getTarget2() != null && appliesTo(av.getTarget2(), target)) {
                            remoteName = av.getRemoteVolume2();
                        } else if (targets.size() == 1) {
                            remoteName = av.getRemoteVolume1();
                        }
                        TPDStorageArray remote = m.array(m.getArrayByName(target.getTargetSystemName()).getUID());
                        remotes.put(target, remoteVolume(remote, remoteName, local, av.isAutoCreateVV(), taken));
                    }
                    addLocals.add(local);
                    addRemotes.add(remotes);
                }
            }
            TPDRCopyGroupCpg cpg = modify.getCpg();
            long userCpg = group.getUserCpgId();
            long snapCpg = group.getSnapCpgId();
            if (cpg != null) {
                if (cpg.isUnsetUserCpg()) {
                    userCpg = -1;
                } else if (cpg.getSource() != null && cpg.getSourceUserCpg() != null) {
                    userCpg = cpgId(array, cpg.getSourceUserCpg());
                }
                if (cpg.isUnsetSnapCpg()) {
                    snapCpg = -1;
                } else if (cpg.getSource() != null && cpg.getSourceSnapCpg() != null) {
                    snapCpg = cpgId(array, cpg.getSourceSnapCpg());
                }
                if (cpg.getTargetOne() != null && !targets.isEmpty()) {
                    TPDStorageArray remote = m.getArrayByName(targets.get(0).getTargetSystemName());
                    cpgId(remote, cpg.getTargetOneUserCpg());
                    cpgId(remote, cpg.getTargetOneSnapCpg());
                }
            }
            TPDAddRCopyGroupTarget addTarget = modify.getAddTarget();
            TPDRemoteCopyTarget addRcTarget = null;
            TPDRemoteCopy addRemoteRc = null;
            TPDRemoteCopyTarget addBack = null;
            List<TPDVolume[]> addPairs = new ArrayList<>();
            if (addTarget != null) {
                addRcTarget = rc.findTarget(addTarget.getTargetName());
                if (addRcTarget == null) {
                    throw new TPDException("Target " + addTarget.getTargetName() + " does not exist on "
                        + array.getName() + ".");
                }
                if (group.findTarget(addRcTarget.getSystemName()) != null) {
                    throw new TPDException("Group " + group.getName() + " already replicates to "
                        + addRcTarget.getSystemName() + ".");
                }
                if (targets.size() >= 2) {
                    throw new TPDException("A group can have at most two targets.");
                }
                addRemoteRc = m.getRemoteCopyByName(addRcTarget.getSystemName());
                addBack = targetTo(addRemoteRc, array.getName());
                if (addBack == null) {
                    throw new TPDException(addRcTarget.getSystemName() + " has no target to " + array.getName() + ".");
                }
                if (findGroup(addRemoteRc, group.getRemoteName()) != null) {
                    throw new TPDException("Group name " + group.getRemoteName() + " is already in use on "
                        + addRcTarget.getSystemName() + ".");
                }
                TPDStorageArray remote = m.getArrayByName(addRcTarget.getSystemName());
                Set<String> used = new LinkedHashSet<>();
                for (TPDRemoteCopyGroupVolume volume : targets.isEmpty() ? new ArrayList<TPDRemoteCopyGroupVolume>()
                        : targets.get(0).getGroupVolumes()) {
                    String remoteName = addTarget.getVolumePairs() != null
                        ? addTarget.getVolumePairs().get(volume.getName()) : null;
                    if (remoteName == null) {
                        remoteName = volume.getName();
                    }
                    TPDVolume far = model().findVolume(remote.getUID(), remoteName);
                    if (far == null) {
                        throw new TPDException("Volume " + remoteName + " does not exist on " + remote.getName() + ".");
                    }
                    freeVolume(remote, remoteName, used);
                    addPairs.add(new TPDVolume[] { m.findVolume(array.getUID(), volume.getName()), far });
                }
            }
            TPDRemoteCopyGroupTarget removeTarget = null;
            if (modify.getRemoveTarget() != null) {
                for (TPDRemoteCopyGroupTarget target : targets) {
                    if (appliesTo(modify.getRemoveTarget().getTargetName(), target)) {
                        removeTarget = target;
                    }
                }
                if (removeTarget == null) {
                    throw new TPDException("Group " + group.getName() + " has no target "
                        + modify.getRemoveTarget().getTargetName() + ".");
                }
                if (targets.size() < 2 && addTarget == null) {
                    throw new TPDException("The only target of group " + group.getName() + " cannot be removed.");
                }
            }

            // apply
            for (TPDRemoteCopyGroupTarget target : targets) {
                List<TPDRemoteCopyGroupTarget> both = new ArrayList<>();
                both.add(target);
                TPDRemoteCopyGroupTarget back = peerTarget(target);
                if (back != null) {
                    both.add(back);
                }
                for (TPDRemoteCopyGroupTarget gt : both) {
                    if (modify.getPolicy() != null) {
                        for (TPDRCopyGroupPolicy p : modify.getPolicy()) {
                            if (appliesTo(p.getTargetName(), target)) {
                                applyPolicy(gt, p);
                            }
                        }
                    }
                    if (modify.getPeriods() != null) {
                        for (TPDRCopyGroupPeriod p : modify.getPeriods()) {
                            if (appliesTo(p.getTargetName(), target)) {
                                gt.setSyncInterval(p.getPeriod());
                            }
                        }
                    }
                    if (modify.getModes() != null) {
                        for (TPDRCopyGroupMode p : modify.getModes()) {
                            if (appliesTo(p.getTargetName(), target) && p.getMode() != null) {
                                gt.setMode(xlat(modeText(p.getMode())));
                            }
                        }
                    }
                    if (modify.getFreqs() != null) {
                        for (TPDRCopyGroupFreq p : modify.getFreqs()) {
                            if (appliesTo(p.getTargetName(), target)) {
                                gt.setAsyncSnapFreq(p.getFreq());
                            }
                        }
                    }
                }
                if (modify.getJournals() != null) {
                    for (TPDRCopyGroupJournal journal : modify.getJournals()) {
                        if (appliesTo(journal.getTargetName(), target)) {
                            group.setAsyncJournalName(journal.getLocalJournal());
                            TPDRemoteCopyGroup peer = peerGroup(target);
                            if (peer != null && journal.getRemoteJournal() != null) {
                                peer.setAsyncJournalName(journal.getRemoteJournal());
                            }
                        }
                    }
                }
            }
            for (TPDRemoteCopyGroupTarget target : targets) {
                TPDRemoteCopyGroupTarget back = peerTarget(target);
                TPDRemoteCopyGroup peer = peerGroup(target);
                List<TPDRemoteCopyGroupVolume> gone = new ArrayList<>();
                for (TPDRemoteCopyGroupVolume volume : target.getGroupVolumes()) {
                    if (removeNames.contains(volume.getName())) {
                        gone.add(volume);
                    }
                }
                target.getGroupVolumes().removeAll(gone);
                for (TPDRemoteCopyGroupVolume volume : gone) {
                    if (peer != null) {
                        for (TPDRemoteCopyGroupTarget peerTarget : peer.getGroupTargets()) {
                            List<TPDRemoteCopyGroupVolume> peerGone = new ArrayList<>();
                            for (TPDRemoteCopyGroupVolume pv : peerTarget.getGroupVolumes()) {
                                if (pv.getName().equals(volume.getRemoteName())) {
                                    peerGone.add(pv);
                                }
                            }
                            peerTarget.getGroupVolumes().removeAll(peerGone);
                        }
                    }
                    if (modify.getRemoveVolumes() != null) {
                        for (TPDRemoveRCopyVolume rv : modify.getRemoveVolumes()) {
                            if (rv.getName().equals(volume.getName()) && rv.isAutoRemoveVV()) {
                                TPDStorageArray remote = m.getArrayByName(target.getTargetSystemName());
                                m.getVolumes(remote.getUID()).remove(m.findVolume(remote.getUID(),
                                    volume.getRemoteName()));
                            }
                        }
                    }
                }
                for (int i = 0; i < addLocals.size(); i++) {
                    TPDStorageArray remote = m.getArrayByName(target.getTargetSystemName());
                    TPDVolume far = make(remote, addRemotes.get(i).get(target), modify.isAutoSetRemoteVolumeWWN());
                    String state = target.isStarted() ? SYNCED : target.isStopped() ? STOPPED : NEW;
                    TPDModelFactory.newGroupVolume(target, addLocals.get(i), far, state);
                    if (back != null) {
                        TPDModelFactory.newGroupVolume(back, far, addLocals.get(i), state);
                    }
                }
            }
            if (cpg != null) {
                group.setUserCpgId(userCpg);
                group.setSnapCpgId(snapCpg);
                if (cpg.getTargetOne() != null && !targets.isEmpty()) {
                    group.setRemoteUserCpgName(cpg.getTargetOneUserCpg());
                    group.setRemoteSnapCpgName(cpg.getTargetOneSnapCpg());
                    TPDRemoteCopyGroup peer = peerGroup(targets.get(0));
                    TPDStorageArray remote = m.getArrayByName(targets.get(0).getTargetSystemName());
                    if (peer != null) {
                        peer.setUserCpgId(cpgId(remote, cpg.getTargetOneUserCpg()));
                        peer.setSnapCpgId(cpgId(remote, cpg.getTargetOneSnapCpg()));
                    }
                }
            }
            if (removeTarget != null) {
                TPDRemoteCopyGroup peer = peerGroup(removeTarget);
                targets.remove(removeTarget);
                if (peer != null) {
                    m.getRemoteCopy(peer.getArrayUID()).getGroups().remove(peer);
                    for (TPDRemoteCopyGroupTarget other : targets) {
                        TPDRemoteCopyGroup otherPeer = peerGroup(other);
                        if (otherPeer != null) {
                            List<TPDRemoteCopyGroupTarget> standby = new ArrayList<>();
                            for (TPDRemoteCopyGroupTarget t : otherPeer.getGroupTargets()) {
                                if (t.getTargetSystemName().equals(removeTarget.getTargetSystemName())) {
                                    standby.add(t);
                                }
                            }
                            otherPeer.getGroupTargets().removeAll(standby);
                        }
                    }
                }
            }
            if (addTarget != null) {
                String mode = modeText(addTarget.getMode());
                TPDRemoteCopyGroupTarget out =
                    TPDModelFactory.newGroupTarget(rc, group, addRcTarget, group.getRemoteName(), mode, true);
                TPDRemoteCopyGroup secondary = TPDModelFactory.newGroup(addRemoteRc, group.getRemoteName(),
                    group.getName(), false, group.getDomain());
                addRemoteRc.getGroups().add(secondary);
                TPDRemoteCopyGroupTarget in =
                    TPDModelFactory.newGroupTarget(addRemoteRc, secondary, addBack, group.getName(), mode, false);
                for (TPDVolume[] pair : addPairs) {
                    TPDModelFactory.newGroupVolume(out, pair[0], pair[1], NEW);
                    TPDModelFactory.newGroupVolume(in, pair[1], pair[0], NEW);
                }
                TPDModel.assignUIDs(addRemoteRc);
            }
            done();
        }
    }

    @Override
    public void remove(TPDRemoteCopyGroup groupIn) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            TPDRemoteCopyGroup group = resolve(groupIn, TPDRemoteCopyGroup.class, "group");
            List<TPDRemoteCopyGroup> all = group.isPrimaryRole() ? comboGroups(group) : new ArrayList<TPDRemoteCopyGroup>();
            if (!group.isPrimaryRole()) {
                all.add(group);
            }
            for (TPDRemoteCopyGroup g : all) {
                if (g.isStartedOnAnyTarget()) {
                    throw new TPDException("Group " + g.getName() + " must be stopped first.");
                }
            }
            if (!group.isPrimaryRole()) {
                for (TPDRemoteCopyGroupTarget target : group.getGroupTargets()) {
                    TPDRemoteCopyGroup peer = peerGroup(target);
                    if (peer != null && peer.isPrimaryRole()) {
                        throw new TPDException("Group " + group.getName() + " is a secondary group of "
                            + peer.getName() + "; remove the primary group instead.");
                    }
                }
            }
            for (TPDRemoteCopyGroup g : all) {
                m.getRemoteCopy(g.getArrayUID()).getGroups().remove(g);
            }
            done();
        }
    }

    /** The group targets (of the group, or the one group target) a start, stop or sync is for. */
    private List<TPDRemoteCopyGroupTarget> targetsOf(TPDBaseObject groupOrTarget) throws TPDException {
        List<TPDRemoteCopyGroupTarget> res = new ArrayList<>();
        if (groupOrTarget instanceof TPDRemoteCopyGroupTarget) {
            TPDRemoteCopyGroupTarget target = resolve(groupOrTarget, TPDRemoteCopyGroupTarget.class, "group target");
            checkActingPrimary(groupOf(target));
            res.add(target);
        } else {
            TPDRemoteCopyGroup group = resolve(groupOrTarget, TPDRemoteCopyGroup.class, "group");
            checkActingPrimary(group);
            res.addAll(group.getGroupTargets());
        }
        return res;
    }

    private List<TPDRemoteCopyGroupTarget> targetsOf(List<? extends TPDBaseObject> objects) throws TPDException {
        List<TPDRemoteCopyGroupTarget> res = new ArrayList<>();
        if (objects != null) {
            for (TPDBaseObject obj : objects) {
                res.addAll(targetsOf(obj));
            }
        }
        return res;
    }

    private void start(List<TPDRemoteCopyGroupTarget> targets, boolean noInitialSync) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            boolean any = false;
            for (TPDRemoteCopyGroupTarget target : targets) {
                TPDRemoteCopyGroup group = groupOf(target);
                if (!target.hasVolumes()) {
                    throw new TPDException("Group " + group.getName() + " has no volumes to replicate to "
                        + target.getTargetSystemName() + ".");
                }
                if (group.getRole() == TPDRCopyGroupRole.PRIMARY) {
                    TPDRemoteCopyGroup peer = peerGroup(target);
                    if (peer != null && peer.getRole() == TPDRCopyGroupRole.PRIMARY_REV) {
                        throw new TPDException("Group " + peer.getName() + " on " + target.getTargetSystemName()
                            + " is failed over; recover or restore it first.");
                    }
                }
                any |= !target.isStarted();
            }
            if (!targets.isEmpty() && !any) {
                throw new TPDException("Group " + groupOf(targets.get(0)).getName() + " is already started.");
            }
            for (TPDRemoteCopyGroupTarget target : targets) {
                setState(target, STARTED);
            }
            done();
        }
    }

    @Override
    public void start(TPDBaseObject groupOrTarget, boolean noInitialSync) throws TPDException {
        start(targetsOf(groupOrTarget), noInitialSync);
    }

    @Override
    public void startTargets(List<? extends TPDBaseObject> groupTargets, boolean noInitialSync) throws TPDException {
        start(targetsOf(groupTargets), noInitialSync);
    }

    @Override
    public boolean startTargetsWithRetry(List<? extends TPDBaseObject> groupTargets) {
        for (int attempt = 0; attempt < 2; attempt++) {
            try {
                List<TPDRemoteCopyGroupTarget> targets = new ArrayList<>();
                for (TPDRemoteCopyGroupTarget target : targetsOf(groupTargets)) {
                    if (!target.isStarted()) {
                        targets.add(target);
                    }
                }
                if (!targets.isEmpty()) {
                    start(targets, false);
                }
                return true;
            } catch (TPDException e) {
                // tried again once
            }
        }
        return false;
    }

    private void stop(List<TPDRemoteCopyGroupTarget> targets) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            // a group that is not started stays as it is: the edit of a group stops it whatever its state
            for (TPDRemoteCopyGroupTarget target : targets) {
                if (target.isStarted()) {
                    setState(target, STOPPED);
                }
            }
            done();
        }
    }

    @Override
    public void stop(TPDBaseObject groupOrTarget, boolean noTakeSnapshots) throws TPDException {
        stop(targetsOf(groupOrTarget));
    }

    @Override
    public void stopTargets(List<? extends TPDBaseObject> groupTargets, boolean noTakeSnapshots) throws TPDException {
        stop(targetsOf(groupTargets));
    }

    private void sync(List<TPDRemoteCopyGroupTarget> targets) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            List<TPDRemoteCopyGroupTarget> periodic = new ArrayList<>();
            for (TPDRemoteCopyGroupTarget target : targets) {
                TPDRemoteCopyGroup group = groupOf(target);
                if (!target.isStarted()) {
                    throw new TPDException("Group " + group.getName() + " is not started to "
                        + target.getTargetSystemName() + ".");
                }
                if (!target.isSynchronous()) {
                    periodic.add(target);
                }
            }
            if (periodic.isEmpty() && !targets.isEmpty()) {
                throw new TPDException("Group " + groupOf(targets.get(0)).getName()
                    + " replicates synchronously; only periodic and asynchronous groups are synchronized.");
            }
            for (TPDRemoteCopyGroupTarget target : periodic) {
                setState(target, STARTED);
                m.addTask(target.getArrayUID(), "sync " + groupOf(target).getName() + " to "
                    + target.getTargetSystemName(), TPDTaskType.REMOTE_COPY_SYNC, TPDTaskState.DONE);
            }
            done();
        }
    }

    @Override
    public void sync(TPDBaseObject groupOrTarget, boolean noResyncSave) throws TPDException {
        sync(targetsOf(groupOrTarget));
    }

    @Override
    public void syncTargets(List<? extends TPDBaseObject> groupTargets, boolean noResyncSave) throws TPDException {
        sync(targetsOf(groupTargets));
    }

    /** The groups of a disaster recovery operation, resolved. */
    private List<TPDRemoteCopyGroup> groupsOf(TPDDisasterRecoveryOp op) throws TPDException {
        List<TPDRemoteCopyGroup> res = new ArrayList<>();
        if (op.getGroups() == null || op.getGroups().isEmpty()) {
            throw new TPDException("No group was given.");
        }
        for (TPDBaseObject obj : op.getGroups()) {
            res.add(resolve(obj, TPDRemoteCopyGroup.class, "group"));
        }
        return res;
    }

    /** The group's targets the operation is directed at: the named one, else all. */
    private static List<TPDRemoteCopyGroupTarget> directed(TPDRemoteCopyGroup group, String targetName) {
        List<TPDRemoteCopyGroupTarget> res = new ArrayList<>();
        for (TPDRemoteCopyGroupTarget target : group.getGroupTargets()) {
            if (targetName == null || appliesTo(targetName, target)) {
                res.add(target);
            }
        }
        return res.isEmpty() ? new ArrayList<>(group.getGroupTargets()) : res;
    }

    /**
     * Marks the backup targets of every group of the combo after a change of roles: a target's array
     * holds the backup copy unless its group there is the acting source (the group failed over to,
     * else the natural primary).
     */
    private void markBackups(TPDRemoteCopyGroup group) {
        TPDRemoteCopyGroup source = failedOver(group);
        if (source == null) {
            source = naturalSource(group);
        }
        for (TPDRemoteCopyGroup g : comboGroups(group)) {
            for (TPDRemoteCopyGroupTarget target : g.getGroupTargets()) {
                target.setBackup(peerGroup(target) != source);
            }
        }
    }

    /** The group of the combo that is failed over to (PRIMARY_REV), or null. */
    private TPDRemoteCopyGroup failedOver(TPDRemoteCopyGroup group) {
        TPDRemoteCopyGroup res = null;
        for (TPDRemoteCopyGroup g : comboGroups(group)) {
            if (g.getRole() == TPDRCopyGroupRole.PRIMARY_REV) {
                res = g;
            }
        }
        return res;
    }

    /** The group of the combo that is the natural source (PRIMARY or SECONDARY_REV), or null. */
    private TPDRemoteCopyGroup naturalSource(TPDRemoteCopyGroup group) {
        for (TPDRemoteCopyGroup g : comboGroups(group)) {
            if (g.isNaturalPrimary()) {
                return g;
            }
        }
        return null;
    }

    @Override
    public void failover(TPDRCopyGroupFailover failover) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            List<TPDRemoteCopyGroup> groups = groupsOf(failover);
            for (TPDRemoteCopyGroup group : groups) {
                if (group.getRole() != TPDRCopyGroupRole.SECONDARY) {
                    throw new TPDException("Group " + group.getName() + " is not a secondary group; only secondary "
                        + "groups can be failed over.");
                }
                for (TPDRemoteCopyGroupTarget target : group.getGroupTargets()) {
                    TPDRemoteCopyGroupTarget out = peerTarget(target);
                    TPDRemoteCopyGroup peer = peerGroup(target);
                    if (out != null && out.isStarted() && peer != null && peer.isPrimaryRole()) {
                        throw new TPDException("Group " + peer.getName() + " still replicates to "
                            + target.getLocalSystemName() + "; stop it before the failover.");
                    }
                }
            }
            for (TPDRemoteCopyGroup group : groups) {
                group.setRole(TPDRCopyGroupRole.PRIMARY_REV);
                group.setFailoverTasks(false);
                for (TPDRemoteCopyGroupTarget target : group.getGroupTargets()) {
                    if (target.isStarted()) {
                        setState(target, STOPPED);
                    }
                }
                markBackups(group);
                if (failover.getTargetName() != null && !failover.isNoStart()) {
                    for (TPDRemoteCopyGroupTarget target : group.getGroupTargets()) {
                        if (!appliesTo(failover.getTargetName(), target) && target.hasVolumes()) {
                            setState(target, STARTED);
                        }
                    }
                }
            }
            done();
        }
    }

    @Override
    public void switchover(TPDRCopyGroupFailover switchover) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            List<TPDRemoteCopyGroup> groups = groupsOf(switchover);
            for (TPDRemoteCopyGroup group : groups) {
                if (group.getRole() != TPDRCopyGroupRole.PRIMARY) {
                    throw new TPDException("Group " + group.getName() + " is not a primary group in its natural role.");
                }
                for (TPDRemoteCopyGroupTarget target : switchTargets(group, switchover.getTargetName())) {
                    if (!target.isSynchronous() || !target.isStarted()) {
                        throw new TPDException("Group " + group.getName() + " must replicate synchronously and be "
                            + "started for a switchover.");
                    }
                }
            }
            for (TPDRemoteCopyGroup group : groups) {
                for (TPDRemoteCopyGroupTarget target : switchTargets(group, switchover.getTargetName())) {
                    TPDRemoteCopyGroup peer = peerGroup(target);
                    if (peer == null) {
                        continue;
                    }
                    swapNatural(group, peer);
                    moveOtherLegs(group, peer);
                    markBackups(group);
                    break;
                }
            }
            done();
        }
    }

    /** The targets a switchover goes to: the named ones, else the synchronous ones (all when there are none). */
    private static List<TPDRemoteCopyGroupTarget> switchTargets(TPDRemoteCopyGroup group, String targetName) {
        List<TPDRemoteCopyGroupTarget> res = directed(group, targetName);
        if (targetName == null) {
            List<TPDRemoteCopyGroupTarget> synchronous = new ArrayList<>();
            for (TPDRemoteCopyGroupTarget target : res) {
                if (target.isSynchronous()) {
                    synchronous.add(target);
                }
            }
            return synchronous.isEmpty() ? res : synchronous;
        }
        return res;
    }

    /**
     * Hands the old source's started legs to the other arrays on to the new source: each stops, and the
     * new source's standby target to the same array starts.
     */
    private void moveOtherLegs(TPDRemoteCopyGroup oldSource, TPDRemoteCopyGroup newSource) {
        for (TPDRemoteCopyGroupTarget leg : oldSource.getGroupTargets()) {
            if (peerGroup(leg) == newSource || !leg.isStarted()) {
                continue;
            }
            setState(leg, STOPPED);
            for (TPDRemoteCopyGroupTarget standby : newSource.getGroupTargets()) {
                if (standby.getTargetSystemName().equals(leg.getTargetSystemName()) && standby.hasVolumes()) {
                    setState(standby, STARTED);
                }
            }
        }
    }

    /** Makes the peer the natural primary and the group its natural secondary; replication keeps its state. */
    private void swapNatural(TPDRemoteCopyGroup group, TPDRemoteCopyGroup peer) {
        group.setNaturalPrimary(false);
        group.setRole(TPDRCopyGroupRole.SECONDARY);
        peer.setNaturalPrimary(true);
        peer.setRole(TPDRCopyGroupRole.PRIMARY);
        for (TPDRemoteCopyGroup other : comboGroups(peer)) {
            if (other != peer && other != group) {
                other.setRole(TPDRCopyGroupRole.SECONDARY);
                other.setNaturalPrimary(false);
            }
        }
    }

    @Override
    public void recover(TPDDisasterRecoveryOp recover) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            List<TPDRemoteCopyGroup> groups = groupsOf(recover);
            for (TPDRemoteCopyGroup group : groups) {
                if (group.getRole() != TPDRCopyGroupRole.PRIMARY_REV) {
                    throw new TPDException("Group " + group.getName() + " is not failed over.");
                }
                TPDRemoteCopyGroup source = naturalSource(group);
                if (source == null) {
                    throw new TPDException("The natural primary group of " + group.getName()
                        + " does not exist; it cannot be recovered.");
                }
            }
            for (TPDRemoteCopyGroup group : groups) {
                TPDRemoteCopyGroup source = naturalSource(group);
                source.setRole(TPDRCopyGroupRole.SECONDARY_REV);
                for (TPDRemoteCopyGroupTarget target : source.getGroupTargets()) {
                    if (target.isStarted()) {
                        setState(target, STOPPED);
                    }
                }
                if (!recover.isNoStart()) {
                    for (TPDRemoteCopyGroupTarget target : directed(group, recover.getTargetName())) {
                        if (target.hasVolumes() && source.getArrayUID().equals(arrayUidOf(target))) {
                            setState(target, STARTED);
                        }
                    }
                }
            }
            done();
        }
    }

    private String arrayUidOf(TPDRemoteCopyGroupTarget target) {
        TPDStorageArray array = model().getArrayByName(target.getTargetSystemName());
        return array == null ? null : array.getUID();
    }

    @Override
    public void restore(TPDRCopyGroupRestore restore) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            List<TPDRemoteCopyGroup> groups = groupsOf(restore);
            for (TPDRemoteCopyGroup group : groups) {
                boolean reversed = false;
                for (TPDRemoteCopyGroup g : comboGroups(group)) {
                    reversed |= g.isDisasterRecovery();
                }
                if (!reversed) {
                    throw new TPDException("Group " + group.getName() + " is not failed over or recovering.");
                }
                if (naturalSource(group) == null) {
                    throw new TPDException("The natural primary group of " + group.getName() + " does not exist.");
                }
            }
            for (TPDRemoteCopyGroup group : groups) {
                TPDRemoteCopyGroup source = naturalSource(group);
                for (TPDRemoteCopyGroup g : comboGroups(group)) {
                    for (TPDRemoteCopyGroupTarget target : g.getGroupTargets()) {
                        if (target.isStarted()) {
                            setState(target, STOPPED);
                        }
                    }
                }
                for (TPDRemoteCopyGroup g : comboGroups(group)) {
                    g.setRole(g == source ? TPDRCopyGroupRole.PRIMARY : TPDRCopyGroupRole.SECONDARY);
                }
                markBackups(group);
                if (!restore.isNoStart()) {
                    for (TPDRemoteCopyGroupTarget target : source.getGroupTargets()) {
                        if (target.hasVolumes()) {
                            setState(target, STARTED);
                        }
                    }
                }
            }
            done();
        }
    }

    @Override
    public void reverse(TPDRCopyGroupReverse reverse) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            List<TPDRemoteCopyGroup> groups = groupsOf(reverse);
            for (TPDRemoteCopyGroup group : groups) {
                if (failedOver(group) == null && !reverse.isNatural()) {
                    throw new TPDException("Group " + group.getName() + " is not failed over.");
                }
            }
            for (TPDRemoteCopyGroup group : groups) {
                TPDRemoteCopyGroup acting = failedOver(group);
                TPDRemoteCopyGroup source = naturalSource(group);
                if (acting == null) {
                    acting = group;
                }
                if (reverse.isCurrent() && group != acting) {
                    // the group takes the failover over from the acting group (switch failover)
                    acting.setRole(TPDRCopyGroupRole.SECONDARY);
                    group.setRole(TPDRCopyGroupRole.PRIMARY_REV);
                } else if (reverse.isNatural() && source != null && source != acting) {
                    // the failed over group becomes the natural primary
                    swapNatural(source, acting);
                } else {
                    // the failover is reverted: the failed over group is a secondary group again
                    acting.setRole(TPDRCopyGroupRole.SECONDARY);
                    for (TPDRemoteCopyGroupTarget target : acting.getGroupTargets()) {
                        if (target.isStarted()) {
                            setState(target, STOPPED);
                        }
                    }
                    if (source != null) {
                        source.setRole(TPDRCopyGroupRole.PRIMARY);
                    }
                }
                markBackups(group);
                if (reverse.isStop()) {
                    for (TPDRemoteCopyGroup g : comboGroups(group)) {
                        for (TPDRemoteCopyGroupTarget target : g.getGroupTargets()) {
                            if (target.isStarted()) {
                                setState(target, STOPPED);
                            }
                        }
                    }
                }
            }
            done();
        }
    }

    @Override
    public List<Long> forgetFpg(TPDRemoteCopyGroup groupIn) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            TPDRemoteCopyGroup group = resolve(groupIn, TPDRemoteCopyGroup.class, "group");
            List<Long> ids = new ArrayList<>();
            if (m.getFileFeatures(group.getArrayUID()) != null) {
                ids.add(m.addTask(group.getArrayUID(), "forget the FPGs of " + group.getName(),
                    TPDTaskType.BACKGROUND, TPDTaskState.DONE).getID());
            }
            done();
            return ids;
        }
    }

    @Override
    public void recoverFpg(TPDRemoteCopyGroup groupIn) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            TPDRemoteCopyGroup group = resolve(groupIn, TPDRemoteCopyGroup.class, "group");
            if (!group.isPrimaryRole()) {
                throw new TPDException("Group " + group.getName()
                    + " is not primary; its file provisioning groups (FPGs) cannot be recovered.");
            }
            if (m.getFileFeatures(group.getArrayUID()) == null) {
                throw new TPDException(arrayOf(group).getName() + " has no file services.");
            }
            m.addTask(group.getArrayUID(), "recover the FPGs of " + group.getName(), TPDTaskType.BACKGROUND,
                TPDTaskState.DONE);
            done();
        }
    }

    @Override
    public void recoverVolumes(TPDRecoverRCopyFPGVolumeOp op) throws TPDException {
        TPDModel m = model();
        synchronized (m) {
            TPDStorageArray array = m.array(op.getArrayUID());
            if (op.getVolumeNames() != null) {
                for (String name : op.getVolumeNames()) {
                    if (m.findVolume(array.getUID(), name) == null) {
                        throw new TPDException("Volume " + name + " does not exist on " + array.getName() + ".");
                    }
                }
            }
            m.addTask(array.getUID(), "recover file provisioning group (FPG) volumes", TPDTaskType.BACKGROUND, TPDTaskState.DONE);
            done();
        }
    }
}
