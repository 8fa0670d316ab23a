package com.hp.tpd.remotecopy.logic.util;

import com.tpd.inform.api.TPDOperation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps track of operation related to the Remote Copy resources.
 */
public class RemoteCopyOpTracker {
    /**
     * Single process-wide instance mapping object UID to the set of operations running on it. The
     * HashMap is only read and changed while holding the instance lock.
     */
    private static RemoteCopyOpTracker instance = null;
    private Map<String, Set<TPDOperation>> objectOpMap;

    private RemoteCopyOpTracker() {
        objectOpMap = new HashMap<String, Set<TPDOperation>>();
    }

    /**
     * Creates the instance on first call while holding the class lock.
     */
    public synchronized static RemoteCopyOpTracker getInstance() {
        synchronized (RemoteCopyOpTracker.class) {
            if (instance == null) {
                instance = new RemoteCopyOpTracker();
            }
        }
        return instance;
    }

    /**
     * Built once at class load. Only operations present as keys restrict concurrency; any other
     * operation runs alongside anything.
     */
    private static final Map<TPDOperation, List<TPDOperation>> PERMITTED_OPERATIONS_MAP = populateConcurrentOperationsMap();

    /**
     * @return Map from an operation to the operations allowed to run in parallel with it.
     */
    private static Map<TPDOperation, List<TPDOperation>> populateConcurrentOperationsMap() {
        Map<TPDOperation, List<TPDOperation>> conOpMap = new HashMap<TPDOperation,
                List<TPDOperation>>();
        // A null entry means no other operation may run in parallel on the same object
        conOpMap.put(TPDOperation.RC_GROUP_START, null);
        conOpMap.put(TPDOperation.RC_GROUP_STOP, null);
        conOpMap.put(TPDOperation.RC_LINK_REMOVE, null);

        return conOpMap;
    }

    /**
     * Removes objects (resources) related to an operation.
     * 
     * @param objectUIDs
     *            objects to be removed
     * @param op
     *            operation that remove this tracking information
     */
    private synchronized void removeObjects(List<String> objectUIDs, TPDOperation op) {
        for (String objectUID : objectUIDs) {
            // Unknown UIDs, and operations not recorded for a UID, are ignored.
            if (objectOpMap.containsKey(objectUID)) {
                Set<TPDOperation> objectOp = objectOpMap.get(objectUID);
                // Remove the operation from the set of operations applied to the object
                if (objectOp.contains(op)) {
                    // Removing the last operation drops the UID entirely, so the map never holds
                    // an empty set.
                    if (objectOp.size() == 1) {
                        objectOpMap.remove(objectUID);
                    } else {
                        objectOp.remove(op);
                    }
                }
            }
        }
    }

    /**
     * Add objects (resources) related to an operation.
     * 
     * @param objectUIDs
     *            objects to be added
     * @param op
     *            operation that adds this tracking information
     */
    private synchronized void addObjects(List<String> objectUIDs, TPDOperation op) {
        // Sets drop duplicates, so tracking the same operation twice on a UID records it once and
        // one untrack clears it.
        for (String objectUID : objectUIDs) {
            if (objectOpMap.containsKey(objectUID)) {
                Set<TPDOperation> objectOp = objectOpMap.get(objectUID);
                objectOp.add(op);
                objectOpMap.put(objectUID, objectOp);
            } else {
                Set<TPDOperation> objectOp = new HashSet<TPDOperation>();
                objectOp.add(op);
                objectOpMap.put(objectUID, objectOp);
            }
        }
    }

    /**
     * Checks whether an operation can run in parallel with the operations in progress on the object.
     * 
     * @param objectUID
     *            The resource target of the operation
     * @param groupOp
     *            A scheduled Operation
     */
    public synchronized boolean isOperationPermitted(String objectUID, TPDOperation groupOp) {
        // Only the running operations are looked up as keys. E.g. with RC_GROUP_START running,
        // every new operation is refused, but a new RC_GROUP_START is allowed while an unlisted
        // operation runs.
        if (objectOpMap.containsKey(objectUID)) {
            Set<TPDOperation> opSet = objectOpMap.get(objectUID);
            if (opSet != null) {
                for (TPDOperation inProcessOp : opSet) {
                    if (!isConcurrentOperationPermitted(inProcessOp, groupOp)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Check if two operations to be run on the same object can be run concurrently
     * 
     * @param groupOp
     *            one operation to run on a given object
     * @param newOp
     *            "new" operation to run on a given object
     * @return True if the operations can run concurrently. False otherwise.
     */
    private boolean isConcurrentOperationPermitted(TPDOperation groupOp, TPDOperation newOp) {

        if (PERMITTED_OPERATIONS_MAP.containsKey(groupOp)) {
            List<TPDOperation> permittedOps = PERMITTED_OPERATIONS_MAP.get(groupOp);
            // An empty list restricts as much as null: nothing may run alongside.
            if (permittedOps == null || permittedOps.isEmpty()) {
                return false;
            } else if (permittedOps.contains(newOp)) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Record that object uids have an operation running on them.
     * 
     * @param op
     * @param objectUID
     */
    public void trackObjectOperation(TPDOperation op, String... objectUID) {
        // With no UIDs given, nothing is tracked.
        addObjects(Arrays.asList(objectUID), op);
    }

    /**
     * Record that an object uid no longer has an operation running on it.
     * 
     * @param objectUID
     * @param op
     */
    public void untrackObjectOperation(String objectUID, TPDOperation op) {
        removeObjects(Arrays.asList(objectUID), op);
    }

    /**
     * Record that object uids have an operation running on them.
     * 
     * @param objectUIDs
     * @param op
     */
    public void trackObjectOperation(List<String> objectUIDs, TPDOperation op) {
        addObjects(objectUIDs, op);
    }

    /**
     * Record that object uids no longer have an operation running on them.
     * 
     * @param objectUIDs
     * @param op
     */
    public void untrackObjectOperation(List<String> objectUIDs, TPDOperation op) {
        removeObjects(objectUIDs, op);
    }

    /**
     * Check if an operation is in progress for the given uid.
     * 
     * @param objectUID
     * @param op
     */
    public synchronized boolean isOperationInProgress(String objectUID, TPDOperation op) {
        Set<TPDOperation> runningTaskSet = objectOpMap.get(objectUID);
        if (runningTaskSet != null && runningTaskSet.contains(op))
            return true;
        else
            return false;
    }

    /**
     * This gets the name of the operation that is in progress for the given uid.
     * 
     * @param objectUID
     * @return Name of operation if something is in progress. null if nothing is in progress
     */
    public synchronized TPDOperation inProgressTaskName(String objectUID) {

        // With several operations running, this returns whichever the HashSet yields first, which
        // is in no set order.
        if (objectOpMap.containsKey(objectUID)) {
            Set<TPDOperation> opSet = objectOpMap.get(objectUID);
            for (Iterator<TPDOperation> i = opSet.iterator(); i.hasNext();) {
                TPDOperation inProcessOp = i.next();
                return inProcessOp;
            }
        }
        return null;
    }

}
