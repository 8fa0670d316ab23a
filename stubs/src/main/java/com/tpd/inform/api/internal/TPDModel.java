// Stand-in for the storage array client API: the in-memory model of the arrays (objects, derived clusters and combos).
package com.tpd.inform.api.internal;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeSet;

import com.tpd.inform.api.TPDApi;
import com.tpd.inform.comm.tcl.util.TPDUidUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.array.TPDSysEncryptionStatus;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.file.TPDFileServiceFeatures;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyCluster;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupVolume;
import com.tpd.inform.data.rc.TPDRemoteCopyJournal;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.task.TPDArrayTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.datastore.TPDDataStore;

/**
 * The arrays with their nodes, ports, CPGs, volumes, tasks and remote copy configuration. The
 * remote copy clusters (arrays joined by targets) and group combos (a primary group with its
 * secondary groups) are derived from the remote copy objects whenever something changed, and every
 * object is published to the TPDDataStore by UID.
 */
public class TPDModel {

    final List<TPDStorageArray> arrays = new ArrayList<>();
    final Map<String, TPDRemoteCopy> remoteCopies = new HashMap<>();
    final Map<String, List<TPDVolume>> volumes = new HashMap<>();
    final Map<String, List<TPDCpg>> cpgs = new HashMap<>();
    final Map<String, TPDFileServiceFeatures> fileFeatures = new HashMap<>();
    final Map<String, TPDSysEncryptionStatus> encryption = new HashMap<>();
    final List<TPDArrayTask> tasks = new ArrayList<>();
    long nextTaskId = 1000;

    private List<TPDRemoteCopyCluster> clusters = new ArrayList<>();
    private final Map<String, TPDRemoteCopyCluster> clusterCache = new HashMap<>();
    private final Map<String, TPDRemoteCopyGroupCombo> comboCache = new HashMap<>();
    private boolean dirty = true;

    // ---- loading

    /** The model from the file the system property tpd.model names, else the shipped arrays.json. */
    public static TPDModel loadDefault() {
        String path = System.getProperty(TPDApi.MODEL_PROPERTY);
        if (path != null && !path.isEmpty()) {
            return loadFile(path);
        }
        try (InputStream in = TPDModel.class.getClassLoader().getResourceAsStream(TPDApi.DEFAULT_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(TPDApi.DEFAULT_RESOURCE + " is not on the class path");
            }
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return TPDModelLoader.parse(scanner.hasNext() ? scanner.next() : "{}");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + TPDApi.DEFAULT_RESOURCE, e);
        }
    }

    public static TPDModel loadFile(String path) {
        try {
            return TPDModelLoader.parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the model file " + path, e);
        }
    }

    // ---- change tracking

    public synchronized void changed() {
        dirty = true;
    }

    /** Derives clusters and combos again and publishes the objects, if anything changed. */
    public synchronized void refresh() {
        if (dirty) {
            dirty = false;
            for (TPDRemoteCopy rc : remoteCopies.values()) {
                assignUIDs(rc);
            }
            derive();
            TPDDataStore.getInstance().publish(allObjects());
        }
    }

    /** Derives and publishes everything now. */
    public synchronized void publish() {
        dirty = true;
        refresh();
    }

    // ---- lookups

    public synchronized List<TPDStorageArray> getArrays() {
        return new ArrayList<>(arrays);
    }

    public synchronized TPDStorageArray getArray(String uid) {
        for (TPDStorageArray array : arrays) {
            if (array.getUID().equalsIgnoreCase(String.valueOf(uid))) {
                return array;
            }
        }
        return null;
    }

    public synchronized TPDStorageArray getArrayByName(String name) {
        for (TPDStorageArray array : arrays) {
            if (array.getName().equals(name)) {
                return array;
            }
        }
        return null;
    }

    public synchronized TPDRemoteCopy getRemoteCopy(String arrayUID) {
        TPDStorageArray array = getArray(arrayUID);
        return array == null ? null : remoteCopies.get(array.getUID());
    }

    public synchronized TPDRemoteCopy getRemoteCopyByName(String arrayName) {
        TPDStorageArray array = getArrayByName(arrayName);
        return array == null ? null : remoteCopies.get(array.getUID());
    }

    public synchronized List<TPDRemoteCopy> getRemoteCopies() {
        List<TPDRemoteCopy> res = new ArrayList<>();
        for (TPDStorageArray array : arrays) {
            res.add(remoteCopies.get(array.getUID()));
        }
        return res;
    }

    public synchronized List<TPDVolume> getVolumes(String arrayUID) {
        List<TPDVolume> list = volumes.get(arrayUID);
        return list == null ? new ArrayList<TPDVolume>() : list;
    }

    public synchronized List<TPDCpg> getCpgs(String arrayUID) {
        List<TPDCpg> list = cpgs.get(arrayUID);
        return list == null ? new ArrayList<TPDCpg>() : list;
    }

    public synchronized TPDVolume findVolume(String arrayUID, String name) {
        for (TPDVolume volume : getVolumes(arrayUID)) {
            if (volume.getName().equals(name)) {
                return volume;
            }
        }
        return null;
    }

    public synchronized TPDCpg findCpg(String arrayUID, String name) {
        for (TPDCpg cpg : getCpgs(arrayUID)) {
            if (cpg.getName().equals(name)) {
                return cpg;
            }
        }
        return null;
    }

    public synchronized TPDFileServiceFeatures getFileFeatures(String arrayUID) {
        return fileFeatures.get(arrayUID);
    }

    public synchronized TPDSysEncryptionStatus getEncryption(String arrayUID) {
        return encryption.get(arrayUID);
    }

    public synchronized List<TPDArrayTask> getTasks() {
        return new ArrayList<>(tasks);
    }

    public synchronized List<TPDRemoteCopyCluster> getClusters() {
        refresh();
        return new ArrayList<>(clusters);
    }

    /** Adds a finished task on the array and returns it. */
    public synchronized TPDArrayTask addTask(String arrayUID, String name, TPDTaskType type, TPDTaskState state) {
        TPDArrayTask task = new TPDArrayTask();
        task.setID(nextTaskId++);
        task.setName(name);
        task.setArrayUID(arrayUID);
        task.setParentUID(arrayUID);
        task.setType(type);
        task.setState(state);
        task.setUID(TPDUidUtil.makeUID(arrayUID, TPDUidUtil.kindOf(TPDArrayTask.class), String.valueOf(task.getID())));
        tasks.add(task);
        changed();
        return task;
    }

    /** The array of the given UID; TPDException when there is none. */
    TPDStorageArray array(String uid) throws TPDException {
        TPDStorageArray array = getArray(uid);
        if (array == null) {
            throw new TPDException("Storage system " + uid + " is not known.");
        }
        return array;
    }

    /** The remote copy of the given array; TPDException when there is none. */
    TPDRemoteCopy rc(String arrayUID) throws TPDException {
        TPDRemoteCopy rc = getRemoteCopy(arrayUID);
        if (rc == null) {
            throw new TPDException("Storage system " + arrayUID + " is not known.");
        }
        return rc;
    }

    // ---- values

    private static final String[] KNOWN_TEXTS = { "Normal", "Started", "Stopped", "New", "Synced", "Syncing",
        "Up", "Down", "Ready", "Not ready", "Failed", "Sync", "Periodic", "Async", "FC", "IP", "Not-Started",
        "Not started", "auto", "rcfc", "host", "disk", "peer", "point", "loop", "disabled", "enabled" };

    /** A translated value whose description and short description are the text. */
    public static TPDXlatType xlat(String text) {
        if (text == null) {
            return null;
        }
        long id = 100 + Math.abs(text.hashCode() % 1000);
        for (int i = 0; i < KNOWN_TEXTS.length; i++) {
            if (KNOWN_TEXTS[i].equalsIgnoreCase(text)) {
                id = i + 1;
            }
        }
        return TPDXlatType.build(BigInteger.valueOf(id), text, text);
    }

    /** A translated value with the given ID (e.g. port speeds, whose ID is the speed). */
    public static TPDXlatType xlat(long id, String text) {
        return TPDXlatType.build(BigInteger.valueOf(id), text, text);
    }

    // ---- UIDs

    /** Sets the UIDs (and parent and array UIDs) of the remote copy and everything under it. */
    static void assignUIDs(TPDRemoteCopy rc) {
        String arrayUID = rc.getArrayUID();
        rc.setParentUID(arrayUID);
        TPDUidUtil.setUID(arrayUID, rc);
        for (TPDRemoteCopyTarget target : rc.getTargets()) {
            place(rc.getUID(), arrayUID, target);
        }
        for (TPDRemoteCopyLink link : rc.getLinks()) {
            place(rc.getUID(), arrayUID, link);
        }
        for (TPDRemoteCopyJournal journal : rc.getJournals()) {
            place(rc.getUID(), arrayUID, journal);
        }
        for (TPDRemoteCopyGroup group : rc.getGroups()) {
            if (group.isShadowObject()) {
                continue;
            }
            place(rc.getUID(), arrayUID, group);
            for (TPDRemoteCopyGroupTarget groupTarget : group.getGroupTargets()) {
                place(group.getUID(), arrayUID, groupTarget);
                for (TPDRemoteCopyGroupVolume volume : groupTarget.getGroupVolumes()) {
                    place(groupTarget.getUID(), arrayUID, volume);
                }
            }
        }
    }

    static void place(String parentUID, String arrayUID, TPDBaseObject obj) {
        obj.setArrayUID(arrayUID);
        obj.setParentUID(parentUID);
        TPDUidUtil.setUID(parentUID, obj);
    }

    // ---- derived objects

    /** The remote copies as the arrays present them: a caller's shadow copy stands for an array not yet configured. */
    private List<TPDRemoteCopy> presentedRemoteCopies() {
        List<TPDRemoteCopy> res = getRemoteCopies();
        for (TPDRemoteCopy shadow : TPDDataStore.getInstance().getAdded(TPDRemoteCopy.class)) {
            for (int i = 0; i < res.size(); i++) {
                TPDRemoteCopy rc = res.get(i);
                if (rc.getArrayUID().equalsIgnoreCase(String.valueOf(shadow.getArrayUID())) && !rc.hasTargets()) {
                    res.set(i, shadow);
                }
            }
        }
        return res;
    }

    private static String systemName(TPDRemoteCopy rc) {
        return rc.getArrayName() != null ? rc.getArrayName() : rc.getName();
    }

    private void derive() {
        List<TPDRemoteCopy> rcs = new ArrayList<>();
        for (TPDRemoteCopy rc : presentedRemoteCopies()) {
            if (rc.hasTargets() || !rc.getGroups().isEmpty()) {
                rcs.add(rc);
            }
        }
        // join the remote copies that target each other
        Map<TPDRemoteCopy, Integer> component = new LinkedHashMap<>();
        for (int i = 0; i < rcs.size(); i++) {
            component.put(rcs.get(i), i);
        }
        boolean merged = true;
        while (merged) {
            merged = false;
            for (TPDRemoteCopy rc : rcs) {
                for (TPDRemoteCopyTarget target : rc.getTargets()) {
                    for (TPDRemoteCopy other : rcs) {
                        if (systemName(other).equals(target.getSystemName())) {
                            int a = component.get(rc);
                            int b = component.get(other);
                            if (a != b) {
                                int min = Math.min(a, b);
                                for (Map.Entry<TPDRemoteCopy, Integer> e : component.entrySet()) {
                                    if (e.getValue() == a || e.getValue() == b) {
                                        e.setValue(min);
                                    }
                                }
                                merged = true;
                            }
                        }
                    }
                }
            }
        }
        List<TPDRemoteCopyCluster> result = new ArrayList<>();
        Map<String, TPDRemoteCopyCluster> seen = new HashMap<>();
        for (TPDRemoteCopy rc : rcs) {
            List<TPDRemoteCopy> members = new ArrayList<>();
            TreeSet<String> wwns = new TreeSet<>();
            for (TPDRemoteCopy other : rcs) {
                if (component.get(other).equals(component.get(rc))) {
                    members.add(other);
                    wwns.add(other.getArrayUID().toUpperCase());
                }
            }
            String uid = TPDUidUtil.makeUID(null, TPDUidUtil.kindOf(TPDRemoteCopyCluster.class), wwns.first());
            if (seen.containsKey(uid)) {
                continue;
            }
            TPDRemoteCopyCluster cluster = clusterCache.get(uid);
            if (cluster == null) {
                cluster = new TPDRemoteCopyCluster();
                cluster.setUID(uid);
                clusterCache.put(uid, cluster);
            }
            cluster.setRemoteCopies(members);
            cluster.setGroupCombo(deriveCombos(uid, members));
            seen.put(uid, cluster);
            result.add(cluster);
        }
        clusterCache.keySet().retainAll(seen.keySet());
        clusters = result;
    }

    private TPDRemoteCopyGroup findGroup(List<TPDRemoteCopy> rcs, String arrayName, String groupName) {
        for (TPDRemoteCopy rc : rcs) {
            if (systemName(rc).equals(arrayName)) {
                for (TPDRemoteCopyGroup group : rc.getGroups()) {
                    if (group.getName().equals(groupName)) {
                        return group;
                    }
                }
            }
        }
        return null;
    }

    /** The groups of the remote copy as the array shows them: a shadow group only while no real one has its name. */
    private static List<TPDRemoteCopyGroup> shownGroups(TPDRemoteCopy rc) {
        List<TPDRemoteCopyGroup> res = new ArrayList<>();
        for (TPDRemoteCopyGroup group : rc.getGroups()) {
            boolean hidden = false;
            if (group.isShadowObject()) {
                for (TPDRemoteCopyGroup other : rc.getGroups()) {
                    if (!other.isShadowObject() && other.getName().equals(group.getName())) {
                        hidden = true;
                    }
                }
            }
            if (!hidden) {
                res.add(group);
            }
        }
        return res;
    }

    private List<TPDRemoteCopyGroupCombo> deriveCombos(String clusterUID, List<TPDRemoteCopy> rcs) {
        List<TPDRemoteCopyGroupCombo> res = new ArrayList<>();
        List<TPDRemoteCopyGroup> placed = new ArrayList<>();
        for (TPDRemoteCopy rc : rcs) {
            for (TPDRemoteCopyGroup group : shownGroups(rc)) {
                if (!group.isNaturalPrimary()) {
                    continue;
                }
                List<TPDRemoteCopyGroup> secondaries = new ArrayList<>();
                for (TPDRemoteCopyGroupTarget target : group.getGroupTargets()) {
                    TPDRemoteCopyGroup secondary =
                        findGroup(rcs, target.getTargetSystemName(), target.getGroupName());
                    if (secondary != null && !secondary.isNaturalPrimary() && !secondaries.contains(secondary)) {
                        secondaries.add(secondary);
                    }
                }
                res.add(combo(clusterUID, rc, group, secondaries));
                placed.add(group);
                placed.addAll(secondaries);
            }
        }
        // secondary groups whose primary group is gone form a combo of their own
        for (TPDRemoteCopy rc : rcs) {
            for (TPDRemoteCopyGroup group : shownGroups(rc)) {
                if (!placed.contains(group)) {
                    List<TPDRemoteCopyGroup> secondaries = new ArrayList<>();
                    secondaries.add(group);
                    res.add(combo(clusterUID, rc, null, secondaries));
                    placed.add(group);
                }
            }
        }
        return res;
    }

    /**
     * The combo of the groups. Its UID comes from the group the others are named after (a secondary
     * group is named "primary name.r<system ID>"), so it stays the same when the groups change roles.
     */
    private TPDRemoteCopyGroupCombo combo(String clusterUID, TPDRemoteCopy rc, TPDRemoteCopyGroup primary,
            List<TPDRemoteCopyGroup> secondaries) {
        List<TPDRemoteCopyGroup> all = new ArrayList<>();
        if (primary != null) {
            all.add(primary);
        }
        all.addAll(secondaries);
        TPDRemoteCopyGroup origin = all.get(0);
        for (TPDRemoteCopyGroup group : all) {
            for (TPDRemoteCopyGroup other : all) {
                if (other != group && other.getName().startsWith(group.getName() + ".r")) {
                    origin = group;
                }
            }
        }
        String originArray = origin.getArrayUID();
        TPDStorageArray array = getArray(originArray);
        String key = (array != null ? array.getName() : originArray) + "." + origin.getName();
        String uid = TPDUidUtil.makeUID(clusterUID, TPDUidUtil.kindOf(TPDRemoteCopyGroupCombo.class), key);
        TPDRemoteCopyGroupCombo combo = comboCache.get(uid);
        if (combo == null) {
            combo = new TPDRemoteCopyGroupCombo();
            combo.setUID(uid);
            comboCache.put(uid, combo);
        }
        combo.setName(origin.getName());
        combo.setParentUID(clusterUID);
        combo.setArrayUID(primary != null ? primary.getArrayUID() : rc.getArrayUID());
        combo.setPrimary(primary);
        combo.setSecondary1(secondaries.size() > 0 ? secondaries.get(0) : null);
        combo.setSecondary2(secondaries.size() > 1 ? secondaries.get(1) : null);
        return combo;
    }

    // ---- publishing

    private List<TPDBaseObject> allObjects() {
        List<TPDBaseObject> res = new ArrayList<>();
        for (TPDStorageArray array : arrays) {
            res.add(array);
            for (TPDControllerNode node : array.getNodes()) {
                res.add(node);
                res.addAll(node.getPorts());
            }
            res.addAll(getCpgs(array.getUID()));
            res.addAll(getVolumes(array.getUID()));
            TPDRemoteCopy rc = remoteCopies.get(array.getUID());
            res.add(rc);
            res.addAll(rc.getTargets());
            res.addAll(rc.getLinks());
            res.addAll(rc.getJournals());
            for (TPDRemoteCopyGroup group : rc.getGroups()) {
                if (group.isShadowObject()) {
                    continue;
                }
                res.add(group);
                for (TPDRemoteCopyGroupTarget target : group.getGroupTargets()) {
                    res.add(target);
                    res.addAll(target.getGroupVolumes());
                }
            }
        }
        res.addAll(tasks);
        for (TPDRemoteCopyCluster cluster : clusters) {
            res.add(cluster);
            for (TPDRemoteCopyGroupCombo combo : cluster.getGroupCombo()) {
                res.add(combo);
            }
        }
        return res;
    }

    /** The ports of all arrays. */
    synchronized List<TPDPort> allPorts() {
        List<TPDPort> res = new ArrayList<>();
        for (TPDStorageArray array : arrays) {
            res.addAll(array.getPorts());
        }
        return res;
    }
}
