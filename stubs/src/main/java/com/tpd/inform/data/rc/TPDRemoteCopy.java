// Stand-in for the storage array client API: the remote copy configuration of one array.
package com.tpd.inform.data.rc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.base.TPDXlatType;

/**
 * Its targets, links, journals and groups.
 */
public class TPDRemoteCopy extends TPDRemoteCopyComponent {

    private static final long serialVersionUID = 1L;

    private String arrayName;
    private TPDOverallState overallState = TPDOverallState.NORMAL;
    /** True when asynchronous replication is set up on the array. */
    private boolean asyncEnabled;
    private List<TPDRemoteCopyTarget> targets = new ArrayList<>();
    private List<TPDRemoteCopyLink> links = new ArrayList<>();
    private List<TPDRemoteCopyGroup> groups = new ArrayList<>();
    private List<TPDRemoteCopyJournal> journals = new ArrayList<>();

    public TPDRemoteCopy() {
    }

    public String getArrayName() {
        return arrayName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    /** Not kept: nothing reads the system version of a remote copy back. */
    public void setSystemVersion(TPDVersion systemVersion) {
    }

    /** Not kept: nothing reads the remote copy mode (e.g. "Started") back. */
    public void setMode(TPDXlatType mode) {
    }

    /** Not kept: nothing reads the remote copy state (e.g. "Normal") back. */
    public void setState(TPDXlatType state) {
    }

    public TPDOverallState getOverallState() {
        return overallState;
    }

    /** Not kept: nothing reads it back. */
    public void setBadConfig(boolean badConfig) {
    }

    public boolean isAsyncEnabled() {
        return asyncEnabled;
    }

    public void setAsyncEnabled(boolean asyncEnabled) {
        this.asyncEnabled = asyncEnabled;
    }

    /** Not kept: nothing reads back when the caller made this (shadow) object up. */
    public void setAtlasCreated(Calendar atlasCreated) {
    }

    public List<TPDRemoteCopyTarget> getTargets() {
        return targets;
    }

    public void setTargets(List<TPDRemoteCopyTarget> targets) {
        this.targets = targets;
    }

    public List<TPDRemoteCopyLink> getLinks() {
        return links;
    }

    public void setLinks(List<TPDRemoteCopyLink> links) {
        this.links = links;
    }

    public List<TPDRemoteCopyGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<TPDRemoteCopyGroup> groups) {
        this.groups = groups;
    }

    public List<TPDRemoteCopyJournal> getJournals() {
        return journals;
    }

    private static <T> List<T> list(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    public int getTargetsCount() {
        return list(targets).size();
    }

    public boolean hasTargets() {
        return getTargetsCount() > 0;
    }

    /** The targets; with ignoreReceive, without those whose links all only receive. */
    public List<TPDRemoteCopyTarget> getTargets(boolean ignoreReceive) {
        List<TPDRemoteCopyTarget> res = new ArrayList<>();
        for (TPDRemoteCopyTarget target : list(targets)) {
            if (ignoreReceive) {
                List<TPDRemoteCopyLink> targetLinks = getLinks(target);
                boolean sending = targetLinks.isEmpty();
                for (TPDRemoteCopyLink link : targetLinks) {
                    if (!link.isReceive()) {
                        sending = true;
                    }
                }
                if (!sending) {
                    continue;
                }
            }
            res.add(target);
        }
        return res;
    }

    /** The target of the given name, or null. */
    public TPDRemoteCopyTarget findTarget(String name) {
        for (TPDRemoteCopyTarget target : list(targets)) {
            if (target.getName() != null && target.getName().equals(name)) {
                return target;
            }
        }
        return null;
    }

    /** The links of the given target. */
    public List<TPDRemoteCopyLink> getLinks(TPDRemoteCopyTarget target) {
        List<TPDRemoteCopyLink> res = new ArrayList<>();
        for (TPDRemoteCopyLink link : list(links)) {
            if (target != null && target.getName() != null && target.getName().equals(link.getTarget())) {
                res.add(link);
            }
        }
        return res;
    }

    /** The link to the given remote address (ignoring case), or null. */
    public TPDRemoteCopyLink findLink(String address) {
        for (TPDRemoteCopyLink link : list(links)) {
            if (link.getAddress() != null && link.getAddress().equalsIgnoreCase(address)) {
                return link;
            }
        }
        return null;
    }

    /** The link at the given local port, or null. */
    public TPDRemoteCopyLink findLink(TPDLpid lpid) {
        for (TPDRemoteCopyLink link : list(links)) {
            if (lpid != null && lpid.equals(link.getLpid())) {
                return link;
            }
        }
        return null;
    }

    /** True when a link is up; with ignoreReceive, receive-only links do not count. */
    public boolean isAnyLinkUp(boolean ignoreReceive) {
        for (TPDRemoteCopyLink link : list(links)) {
            if (ignoreReceive && link.isReceive()) {
                continue;
            }
            if (link.isLinkUp()) {
                return true;
            }
        }
        return false;
    }

    private static boolean usesTarget(TPDRemoteCopyGroup group, TPDRemoteCopyTarget target) {
        for (TPDRemoteCopyGroupTarget groupTarget : list(group.getGroupTargets())) {
            if ((target.getName() != null && target.getName().equals(groupTarget.getName()))
                    || (target.getID() != 0 && target.getID() == groupTarget.getTargetID())) {
                return true;
            }
        }
        return false;
    }

    /** The groups that replicate over the given target. */
    public List<TPDRemoteCopyGroup> getGroups(TPDRemoteCopyTarget target) {
        List<TPDRemoteCopyGroup> res = new ArrayList<>();
        for (TPDRemoteCopyGroup group : list(groups)) {
            if (target != null && usesTarget(group, target)) {
                res.add(group);
            }
        }
        return res;
    }

    /** The groups in a primary role; only those over the given target unless it is null. */
    public List<TPDRemoteCopyGroup> getPrimaryGroups(TPDRemoteCopyTarget target) {
        List<TPDRemoteCopyGroup> res = new ArrayList<>();
        for (TPDRemoteCopyGroup group : list(groups)) {
            if (group.isPrimaryRole() && (target == null || usesTarget(group, target))) {
                res.add(group);
            }
        }
        return res;
    }

    /** The synchronous long distance groups in a primary role (primary true) or a secondary role. */
    public List<TPDBaseObject> getSynchLongDistanceGroups(boolean primary) {
        List<TPDBaseObject> res = new ArrayList<>();
        for (TPDRemoteCopyGroup group : list(groups)) {
            if (group.isSynchronousLongDistance() && (primary ? group.isPrimaryRole() : group.isSecondaryRole())) {
                res.add(group);
            }
        }
        return res;
    }

    /** True when any group replicates synchronously to one array and periodically to another. */
    public boolean isSynchronousLongDistance() {
        for (TPDRemoteCopyGroup group : list(groups)) {
            if (group.isSynchronousLongDistance()) {
                return true;
            }
        }
        return false;
    }

    /** The local volumes in remote copy groups, each once. */
    public List<TPDRemoteCopyGroupVolume> getVolumes() {
        List<TPDRemoteCopyGroupVolume> res = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (TPDRemoteCopyGroup group : list(groups)) {
            for (TPDRemoteCopyGroupVolume volume : group.getAllTargetsVolumes()) {
                if (seen.add(volume.getName())) {
                    res.add(volume);
                }
            }
        }
        return res;
    }
}
