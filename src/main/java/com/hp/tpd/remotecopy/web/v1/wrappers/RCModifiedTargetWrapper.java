package com.hp.tpd.remotecopy.web.v1.wrappers;

import com.tpd.inform.data.rc.TPDRemoteCopyLink;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.rc.op.TPDPortPair;

import java.util.List;

/**
 * Wrapper class for add and remove links as well as modifying system name
 *
 *
 */
public class RCModifiedTargetWrapper {

    /**
     * Request holder for changing a remote copy target: an optional rename plus links to add and
     * remove. All fields stay null until set, and lists are held by reference.
     */
    private String newName;
    /**
     * New links are given as port pairs, while removals name existing link objects.
     */
    private List<TPDPortPair> addLinks;
    private List<TPDRemoteCopyLink> removeLinks;
    private TPDRemoteCopyTarget remoteCopyTarget;

    /**
     * @return the newName
     */
    public String getNewName() {
        return newName;
    }

    /**
     * @param newName the newName to set
     */
    public void setNewName(String newName) {
        this.newName = newName;
    }

    /**
     * @return the addLinks
     */
    public List<TPDPortPair> getAddLinks() {
        return addLinks;
    }

    /**
     * @param addLinks the addLinks to set
     */
    public void setAddLinks(List<TPDPortPair> addLinks) {
        this.addLinks = addLinks;
    }

    /**
     * @return the removeLinks
     */
    public List<TPDRemoteCopyLink> getRemoveLinks() {
        return removeLinks;
    }

    /**
     * @param removeLinks the removeLinks to set
     */
    public void setRemoveLinks(List<TPDRemoteCopyLink> removeLinks) {
        this.removeLinks = removeLinks;
    }

    /**
     * @return the remoteCopyTarget
     */
    public TPDRemoteCopyTarget getRemoteCopyTarget() {
        return remoteCopyTarget;
    }

    /**
     * @param remoteCopyTarget the remoteCopyTarget to set
     */
    public void setRemoteCopyTarget(TPDRemoteCopyTarget remoteCopyTarget) {
        this.remoteCopyTarget = remoteCopyTarget;
    }

}
