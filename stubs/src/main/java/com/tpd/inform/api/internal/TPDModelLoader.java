// Stand-in for the storage array client API: reads the model of the arrays from its JSON file.
package com.tpd.inform.api.internal;

import static com.tpd.inform.api.internal.TPDModel.xlat;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tpd.inform.comm.tcl.util.TPDUidUtil;
import com.tpd.inform.data.array.TPDArrayDescriptors;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.array.TPDSysEncryptionStatus;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.file.TPDFileServiceFeatures;
import com.tpd.inform.data.file.TPDFileServiceFeaturesEnum;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDCNAPort;
import com.tpd.inform.data.port.TPDEthPort;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDISCSIPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.port.TPDSASPort;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDSpace;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyJournal;
import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.task.TPDArrayTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;

/**
 * The file is one JSON object:
 * <pre>
 * "arrays": [ { "name", "wwn" (the array's UID), "id" (system ID), "model", "version", "build",
 *     "state" (NORMAL|DEGRADED|FAILED), "domain", "location", "encrypted",
 *     "fileServices": ["PushButtonFailover"],
 *     "nodes": [ {"id", "ports": [ {"pos": "n:s:p", "type": FC|RCFC|RCIP|ISCSI|ETH|CNA|SAS,
 *         "wwn" (FC, RCFC), "rcfcCapable", "mode", "ip", "mask", "gateway", "mtu" (RCIP), "label",
 *         "connected" (the kind of device connected: host, disk, free, ...)} ]} ],
 *     "cpgs": [ {"id", "name", "domain"} ],
 *     "volumes": [ {"id", "name", "wwn" (hex), "sizeMiB", "usedMiB", "parentId", "domain", "state", "raid",
 *         "dedup", "compressed", "hosts" (exported to), "vvSets", "fpg" (file provisioning group)} ],
 *     "journals": [ {"name", "sizeMiB", "devType"} ],
 *     "targets": [ {"name", "system" (array name), "throughput" (bytes/s), "autoTune", "state",
 *         "links": [ {"local": "n:s:p", "remote": "n:s:p", "state"} ],
 *         "quorumWitness": {"ip", "status" (Started|Not-Started)} } ],
 *     "tasks": [ {"id", "name", "type" (TPDTaskType), "state" (TPDTaskState)} ] } ],
 * "groups": [ { "name", "system" (source array), "domain", "userCpg", "snapCpg",
 *     "targets": [ {"target" (target name on the source), "mode" (Sync|Periodic|Async),
 *         "state" (New|Started|Stopped), "period", "freq", "userCpg", "snapCpg" (on the target array),
 *         "localJournal", "remoteJournal",
 *         "policies": {"autoRecover", "autoFailover", "pathManagement", "mtpp", "overPerAlert"},
 *         "volumes": [ {"local", "remote"} ]} ]} ]
 * </pre>
 * Each group becomes a primary group on its system and a secondary group "name.r&lt;system ID&gt;"
 * on each target array, with targets pointing at each other.
 */
final class TPDModelLoader {

    private TPDModelLoader() {
    }

    static TPDModel parse(String text) {
        JSONObject root = new JSONObject(text);
        TPDModel model = new TPDModel();
        JSONArray arrays = root.optJSONArray("arrays");
        for (int i = 0; arrays != null && i < arrays.length(); i++) {
            readArray(model, arrays.getJSONObject(i));
        }
        for (int i = 0; arrays != null && i < arrays.length(); i++) {
            readTargets(model, arrays.getJSONObject(i));
        }
        TPDRemoteCopyManager.pairTargets(model);
        JSONArray groups = root.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            readGroup(model, groups.getJSONObject(i));
        }
        return model;
    }

    private static String str(JSONObject obj, String key) {
        return obj.isNull(key) ? null : obj.optString(key, null);
    }

    private static List<String> strings(JSONArray list) {
        List<String> res = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            res.add(list.getString(i));
        }
        return res;
    }

    private static IllegalArgumentException error(String text) {
        return new IllegalArgumentException("Model file: " + text);
    }

    private static void readArray(TPDModel model, JSONObject a) {
        TPDStorageArray array = new TPDStorageArray();
        String wwn = a.getString("wwn").toUpperCase();
        array.setUID(wwn);
        array.setArrayUID(wwn);
        array.setName(a.getString("name"));
        array.setID(a.getLong("id"));
        array.setDomain(str(a, "domain"));
        array.setModel(a.optString("model", "8400"));
        array.setSystemType(xlat("Model " + array.getModel()));
        array.setVersion(TPDVersion.newBuilder().setBase(a.getString("version")).setBuild(str(a, "build")).build());
        array.setOverallState(TPDOverallState.valueOf(a.optString("state", "NORMAL")));
        TPDArrayDescriptors descriptors = new TPDArrayDescriptors();
        descriptors.setLocation(str(a, "location"));
        array.setDescriptors(descriptors);
        TPDSysEncryptionStatus encryption = new TPDSysEncryptionStatus();
        encryption.setEnabled(a.optBoolean("encrypted"));
        model.encryption.put(wwn, encryption);
        JSONArray fs = a.optJSONArray("fileServices");
        if (fs != null) {
            TPDFileServiceFeatures features = new TPDFileServiceFeatures();
            EnumSet<TPDFileServiceFeaturesEnum> set = EnumSet.noneOf(TPDFileServiceFeaturesEnum.class);
            for (int i = 0; i < fs.length(); i++) {
                set.add(TPDFileServiceFeaturesEnum.valueOf(fs.getString(i)));
            }
            features.setFeatures(set);
            model.fileFeatures.put(wwn, features);
        }
        List<TPDControllerNode> nodes = new ArrayList<>();
        JSONArray jnodes = a.optJSONArray("nodes");
        for (int i = 0; jnodes != null && i < jnodes.length(); i++) {
            JSONObject n = jnodes.getJSONObject(i);
            TPDControllerNode node = new TPDControllerNode();
            node.setID(n.getLong("id"));
            node.setName("node" + node.getID());
            TPDModel.place(wwn, wwn, node);
            List<TPDPort> ports = new ArrayList<>();
            JSONArray jports = n.optJSONArray("ports");
            for (int j = 0; jports != null && j < jports.length(); j++) {
                ports.add(readPort(node, jports.getJSONObject(j)));
            }
            node.setPorts(ports);
            nodes.add(node);
        }
        array.setNodes(nodes);
        for (TPDPort port : array.getPorts()) {
            TPDLpid lpid = port.getLpid();
            TPDLpid partner = TPDLpid.build(lpid.getNode() ^ 1, lpid.getSlot(), lpid.getPort());
            TPDPort partnerPort = array.findPort(partner);
            if (partnerPort != null) {
                port.setPartnerLpid(partner);
                if (port instanceof TPDFCPort && partnerPort instanceof TPDFCPort) {
                    ((TPDFCPort) port).setPartnerPortWWN(((TPDFCPort) partnerPort).getPortWWN());
                }
            }
        }
        List<TPDCpg> cpgs = new ArrayList<>();
        JSONArray jcpgs = a.optJSONArray("cpgs");
        for (int i = 0; jcpgs != null && i < jcpgs.length(); i++) {
            JSONObject c = jcpgs.getJSONObject(i);
            TPDCpg cpg = new TPDCpg();
            cpg.setName(c.getString("name"));
            cpg.setID(c.getLong("id"));
            cpg.setDomain(str(c, "domain"));
            TPDModel.place(wwn, wwn, cpg);
            cpgs.add(cpg);
        }
        model.cpgs.put(wwn, cpgs);
        List<TPDVolume> volumes = new ArrayList<>();
        JSONArray jvols = a.optJSONArray("volumes");
        for (int i = 0; jvols != null && i < jvols.length(); i++) {
            JSONObject v = jvols.getJSONObject(i);
            TPDVolume volume = new TPDVolume();
            volume.setName(v.getString("name"));
            volume.setID(v.getLong("id"));
            volume.setWWN(new BigInteger(v.getString("wwn"), 16));
            volume.setState(str(v, "state"));
            volume.setRaidType(str(v, "raid"));
            volume.setDeduplicated(v.optBoolean("dedup"));
            volume.setCompressed(v.optBoolean("compressed"));
            volume.setExportedTo(strings(v.optJSONArray("hosts")));
            volume.setVVSetNames(strings(v.optJSONArray("vvSets")));
            volume.setFpgName(str(v, "fpg"));
            volume.setDomain(str(v, "domain"));
            volume.setParentID(v.optLong("parentId", -1));
            volume.setVirtualSpace(new TPDSpace(v.optLong("sizeMiB", 10240), v.optLong("usedMiB", 0)));
            TPDModel.place(wwn, wwn, volume);
            volumes.add(volume);
        }
        model.volumes.put(wwn, volumes);
        model.arrays.add(array);
        TPDRemoteCopy rc = TPDModelFactory.newRemoteCopy(array);
        JSONArray journals = a.optJSONArray("journals");
        for (int i = 0; journals != null && i < journals.length(); i++) {
            JSONObject j = journals.getJSONObject(i);
            TPDRemoteCopyJournal journal = new TPDRemoteCopyJournal();
            journal.setName(j.getString("name"));
            journal.setSize(j.optLong("sizeMiB", 8192));
            journal.setDevType(j.optString("devType", "SSD"));
            rc.getJournals().add(journal);
        }
        model.remoteCopies.put(wwn, rc);
        JSONArray tasks = a.optJSONArray("tasks");
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            JSONObject t = tasks.getJSONObject(i);
            TPDArrayTask task = model.addTask(wwn, t.getString("name"), TPDTaskType.valueOf(t.getString("type")),
                TPDTaskState.valueOf(t.getString("state")));
            if (t.has("id")) {
                task.setID(t.getLong("id"));
                task.setUID(TPDUidUtil.makeUID(wwn, TPDUidUtil.kindOf(TPDArrayTask.class), String.valueOf(task.getID())));
                model.nextTaskId = Math.max(model.nextTaskId, task.getID() + 1);
            }
        }
    }

    private static TPDPort readPort(TPDControllerNode node, JSONObject p) {
        TPDPortType type = TPDPortType.valueOf(p.getString("type"));
        TPDPort port;
        switch (type) {
            case FC:
            case RCFC:
                TPDFCPort fc = new TPDFCPort();
                fc.setPortWWN(p.getString("wwn"));
                fc.setRcfcCapable(p.optBoolean("rcfcCapable", type == TPDPortType.RCFC));
                fc.setConfigMode(xlat(type == TPDPortType.RCFC ? "rcfc" : p.optString("mode", "host")));
                fc.setConnectionType(xlat("point"));
                fc.setUniqueNodeWWN(xlat("disabled"));
                fc.setMaxSpeed(TPDModel.xlat(16, "16Gbps"));
                fc.setActualSpeed(TPDModel.xlat(8, "8Gbps"));
                port = fc;
                break;
            case RCIP:
                TPDRCIPPort ip = new TPDRCIPPort();
                ip.setActiveIPAddress(str(p, "ip"));
                ip.setActiveSubnetMask(str(p, "mask"));
                ip.setActiveGatewayAddress(str(p, "gateway"));
                ip.setActiveMTU(p.optInt("mtu", 1500));
                ip.setMaxSpeed(TPDModel.xlat(10000, "10Gbps"));
                ip.setActualSpeed(TPDModel.xlat(10000, "10Gbps"));
                port = ip;
                break;
            case ISCSI:
                port = new TPDISCSIPort();
                break;
            case ETH:
                port = new TPDEthPort();
                break;
            case CNA:
                port = new TPDCNAPort();
                break;
            case SAS:
                port = new TPDSASPort();
                break;
            default:
                port = new TPDPort();
                break;
        }
        port.setType(type);
        port.setLpid(TPDLpid.parse(p.getString("pos")));
        port.setName(p.getString("pos"));
        port.setLabel(str(p, "label"));
        port.setDeviceConnected(xlat(str(p, "connected")));
        port.setMode(type == TPDPortType.RCFC ? "peer" : type == TPDPortType.RCIP ? "rcip" : "target");
        port.setFailoverState("none");
        port.setConfiguredSpeed(xlat("auto"));
        TPDModel.place(node.getUID(), node.getArrayUID(), port);
        return port;
    }

    private static void readTargets(TPDModel model, JSONObject a) {
        TPDStorageArray array = model.getArray(a.getString("wwn"));
        TPDRemoteCopy rc = model.getRemoteCopy(array.getUID());
        JSONArray targets = a.optJSONArray("targets");
        for (int i = 0; targets != null && i < targets.length(); i++) {
            JSONObject t = targets.getJSONObject(i);
            String name = t.getString("name");
            TPDStorageArray remote = model.getArrayByName(t.optString("system", name));
            if (remote == null) {
                throw error("target " + name + " of " + array.getName() + " names an unknown system");
            }
            JSONArray links = t.getJSONArray("links");
            List<TPDRemoteCopyLink> made = new ArrayList<>();
            Boolean fc = null;
            for (int j = 0; j < links.length(); j++) {
                JSONObject l = links.getJSONObject(j);
                TPDPort local = array.findPort(TPDLpid.parse(l.getString("local")));
                TPDPort far = remote.findPort(TPDLpid.parse(l.getString("remote")));
                if (local == null || far == null || local.getType() != far.getType()
                        || (local.getType() != TPDPortType.RCFC && local.getType() != TPDPortType.RCIP)) {
                    throw error("link " + l + " of target " + name + " needs RCFC or RCIP ports of one kind");
                }
                fc = local.getType() == TPDPortType.RCFC;
                TPDRemoteCopyLink link = TPDModelFactory.newLink(rc, name, local, TPDModelFactory.address(far));
                link.setState(xlat(l.optString("state", "Up")));
                made.add(link);
            }
            TPDRemoteCopyTarget target = TPDModelFactory.newTarget(rc, name, remote, fc == null || fc);
            target.setThroughput(t.optLong("throughput", 0));
            target.setAutomatic(t.optBoolean("autoTune"));
            target.setState(xlat(t.optString("state", "Ready")));
            JSONObject qw = t.optJSONObject("quorumWitness");
            if (qw != null) {
                target.setQwIp(qw.getString("ip"));
                target.setQuorumStatus(xlat(qw.optString("status", "Not-Started")));
            }
            rc.getTargets().add(target);
            rc.getLinks().addAll(made);
        }
        TPDModelFactory.updateMode(rc);
    }

    private static void readGroup(TPDModel model, JSONObject g) {
        String name = g.getString("name");
        TPDStorageArray source = model.getArrayByName(g.getString("system"));
        if (source == null) {
            throw error("group " + name + " names an unknown system");
        }
        TPDRemoteCopy rc = model.getRemoteCopy(source.getUID());
        String secondaryName = name + ".r" + source.getID();
        TPDRemoteCopyGroup primary = TPDModelFactory.newGroup(rc, name, secondaryName, true, str(g, "domain"));
        primary.setUserCpgId(cpgId(model, source, str(g, "userCpg")));
        primary.setSnapCpgId(cpgId(model, source, str(g, "snapCpg")));
        rc.getGroups().add(primary);
        JSONArray targets = g.getJSONArray("targets");
        List<TPDRemoteCopyGroup> secondaries = new ArrayList<>();
        List<String> modes = new ArrayList<>();
        for (int i = 0; i < targets.length(); i++) {
            JSONObject t = targets.getJSONObject(i);
            TPDRemoteCopyTarget rcTarget = rc.findTarget(t.getString("target"));
            if (rcTarget == null) {
                throw error("group " + name + " names an unknown target " + t.getString("target"));
            }
            TPDStorageArray remote = model.getArrayByName(rcTarget.getSystemName());
            TPDRemoteCopy remoteRc = model.getRemoteCopy(remote.getUID());
            TPDRemoteCopyTarget back = TPDRemoteCopyManager.targetTo(remoteRc, source.getName());
            if (back == null) {
                throw error(remote.getName() + " has no target back to " + source.getName());
            }
            String mode = t.optString("mode", "Sync");
            TPDRemoteCopyGroupTarget out =
                TPDModelFactory.newGroupTarget(rc, primary, rcTarget, secondaryName, mode, true);
            TPDRemoteCopyGroup secondary = TPDModelFactory.newGroup(remoteRc, secondaryName, name, false,
                str(g, "domain"));
            secondary.setUserCpgId(cpgId(model, remote, str(t, "userCpg")));
            secondary.setSnapCpgId(cpgId(model, remote, str(t, "snapCpg")));
            secondary.setRemoteUserCpgName(str(g, "userCpg"));
            secondary.setRemoteSnapCpgName(str(g, "snapCpg"));
            if (i == 0) {
                primary.setRemoteUserCpgName(str(t, "userCpg"));
                primary.setRemoteSnapCpgName(str(t, "snapCpg"));
            }
            primary.setAsyncJournalName(str(t, "localJournal"));
            secondary.setAsyncJournalName(str(t, "remoteJournal"));
            remoteRc.getGroups().add(secondary);
            secondaries.add(secondary);
            modes.add(mode);
            TPDRemoteCopyGroupTarget in =
                TPDModelFactory.newGroupTarget(remoteRc, secondary, back, name, mode, false);
            for (TPDRemoteCopyGroupTarget gt : new TPDRemoteCopyGroupTarget[] { out, in }) {
                gt.setSyncInterval(t.optLong("period", 0));
                gt.setAsyncSnapFreq(t.optLong("freq", 0));
                JSONObject pol = t.optJSONObject("policies");
                if (pol != null) {
                    gt.setPolAutoRecover(pol.optBoolean("autoRecover"));
                    gt.setPolAutoFailover(pol.optBoolean("autoFailover"));
                    gt.setPolPathManagement(pol.optBoolean("pathManagement"));
                    gt.setPolMTPeerPersistent(pol.optBoolean("mtpp"));
                    gt.setPolOverPerAlert(pol.optBoolean("overPerAlert"));
                }
            }
            JSONArray vols = t.optJSONArray("volumes");
            for (int j = 0; vols != null && j < vols.length(); j++) {
                JSONObject v = vols.getJSONObject(j);
                TPDVolume local = model.findVolume(source.getUID(), v.getString("local"));
                TPDVolume far = model.findVolume(remote.getUID(), v.getString("remote"));
                if (local == null || far == null) {
                    throw error("group " + name + " names an unknown volume in " + v);
                }
                TPDModelFactory.newGroupVolume(out, local, far, TPDModelFactory.NEW);
                TPDModelFactory.newGroupVolume(in, far, local, TPDModelFactory.NEW);
            }
            String state = t.optString("state", TPDModelFactory.NEW);
            TPDModelFactory.setTargetState(out, state);
            TPDModelFactory.setTargetState(in, state);
        }
        if (secondaries.size() == 2) {
            if (TPDRemoteCopyManager.targetTo(model.getRemoteCopy(secondaries.get(0).getArrayUID()),
                    model.getArray(secondaries.get(1).getArrayUID()).getName()) == null) {
                throw error("the target arrays of group " + name + " have no target between them");
            }
            TPDModelFactory.newStandbyTargets(model, secondaries, modes);
        }
    }

    private static long cpgId(TPDModel model, TPDStorageArray array, String name) {
        if (name == null) {
            return -1;
        }
        TPDCpg cpg = model.findCpg(array.getUID(), name);
        if (cpg == null) {
            throw error("unknown CPG " + name + " on " + array.getName());
        }
        return cpg.getID();
    }
}
