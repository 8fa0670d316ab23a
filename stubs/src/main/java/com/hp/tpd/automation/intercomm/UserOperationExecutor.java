// Stand-in for the management server's task framework: runs a user operation as a task (synchronously).
package com.hp.tpd.automation.intercomm;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.task.TPDArrayTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A user operation run as a task. {@link #execute(String, TPDTaskType, int, TPDBaseObject)} runs the
 * operation of the subclass at once, records the steps, array commands and messages that the
 * operation reports, ends the task done or failed (with the error's text) and returns an
 * {@link ApplicationTaskResponse}. The waits check the array model a bounded number of times with a
 * short pause between checks and fail when their condition never holds.
 */
public abstract class UserOperationExecutor {

    /** System WWN of an operation that spans several systems; such a task has no array. */
    public static final String GLOBAL_SYSTEM = "GLOBAL-ALL";
    /** Default longest wait for the model to show a change, in milliseconds. */
    public static final long DEFAULT_MAX_CACHE_WAIT = 60000L;
    /** Most checks a wait makes, whatever the longest wait. */
    public static final int MAX_CHECKS = 5;
    /** Pause between two checks of a wait, in milliseconds. */
    public static final long CHECK_INTERVAL_MS = 20L;

    protected final Logger logger = Logger.getLogger(getClass());
    protected URI reqBaseURI;
    protected String systemWWN;
    /** The array of {@link #systemWWN}; null for {@link #GLOBAL_SYSTEM}. */
    protected TPDStorageArray array;

    private final String sessionToken;
    private long maxCacheWait = DEFAULT_MAX_CACHE_WAIT;
    private String taskName;
    private final List<String> steps = new ArrayList<String>();
    private final List<String> commands = new ArrayList<String>();
    private final List<String> messages = new ArrayList<String>();

    /**
     * @throws BaseException 403 for an unknown session, 404 for a system WWN that no array of the
     *             model has
     */
    protected UserOperationExecutor(URI reqBaseURI, String sessionToken, String systemWWN) throws BaseException {
        SessionCommunicator.getSession(sessionToken);
        this.reqBaseURI = reqBaseURI;
        this.sessionToken = sessionToken;
        this.systemWWN = systemWWN;
        if (systemWWN != null && !GLOBAL_SYSTEM.equals(systemWWN)) {
            this.array = SystemUtil.getStorageArray(systemWWN);
            if (this.array == null) {
                throw ErrorsUtil.makeObjectNotFound("system", systemWWN);
            }
        }
    }

    /** Runs the operation as a task. */
    public abstract ApplicationTaskResponse execute() throws BaseException;

    /** Runs the operation of the subclass; false when it ended with partial failures. */
    abstract boolean runTask() throws Exception;

    /** The URI to report for the task's object, when the operation has one of its own; else null. */
    String getResultURI() throws BaseException {
        return null;
    }

    protected ApplicationTaskResponse execute(String name, TPDTaskType type, int maxSteps) throws BaseException {
        return execute(name, type, maxSteps, null);
    }

    /**
     * Runs the task named {@code name} about {@code obj} (may be null) and returns how it ended.
     * The task fails with the text of the exception the operation throws, or when the operation
     * reports a partial failure.
     */
    protected ApplicationTaskResponse execute(String name, TPDTaskType type, int maxSteps, TPDBaseObject obj)
            throws BaseException {
        this.taskName = name;
        String error = null;
        try {
            if (!runTask()) {
                error = "One or more objects could not be processed.";
            }
        } catch (Exception e) {
            error = textOf(e);
            logger.error("Task " + name + " failed: " + error, e);
        }
        if (error != null) {
            messages.add(error);
        }
        String objectUID = obj != null ? obj.getUID() : null;
        String objectURI = getResultURI();
        if (objectURI == null && objectUID != null) {
            objectURI = joinURI(encode(objectUID));
        }
        return new ApplicationTaskResponse(name, type,
                error == null ? ApplicationTaskResponse.State.DONE : ApplicationTaskResponse.State.FAILED,
                maxSteps, steps, commands, messages, error, objectUID, objectURI);
    }

    public String getTaskName() {
        return taskName;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getSystemWWN() {
        return systemWWN;
    }

    public long getMaxCacheWait() {
        return maxCacheWait;
    }

    public void setMaxCacheWait(long maxCacheWait) {
        this.maxCacheWait = maxCacheWait;
    }

    /** The array clock; the arrays of the model keep this machine's time. */
    public long getArrayTimeInMillis() {
        return System.currentTimeMillis();
    }

    public void setApplicationTaskGetFromCache() {
        steps.add("Get the objects from the cache");
    }

    public void setApplicationTaskExecCommand(String command) {
        commands.add(command);
        steps.add("Run the command: " + command);
    }

    public void setApplicationTaskCheckIfAdded() {
        steps.add("Check that the objects were added");
    }

    public void setApplicationTaskCheckIfUpdated() {
        steps.add("Check that the objects were updated");
    }

    public void setApplicationTaskCheckIfRemoved(boolean multiple) {
        steps.add(multiple ? "Check that the objects were removed" : "Check that the object was removed");
    }

    public void setApplicationTaskWait4ArrayTask(long taskId) {
        steps.add("Wait for the array task " + taskId);
    }

    public void setApplicationTaskInvalidObject(String objectType) {
        messages.add("Invalid object: " + objectType);
    }

    /** Reports the step the task is at now. */
    public void updateApplicationTask(String step) {
        if (step != null) {
            steps.add(step);
        }
    }

    /** Records an error that the operation got over. */
    public void updateApplicationTask(Exception e) {
        messages.add(textOf(e));
    }

    public void updateApplicationTaskMessage(String message) {
        if (message != null) {
            messages.add(message);
        }
    }

    public void updateApplicationTaskMessage(Exception e) {
        messages.add(textOf(e));
    }

    /** Waits until the validator accepts the model's object with this UID (null when it is gone). */
    public void waitForObjectToUpdate(String uid, ObjectUpdateValidator validator) throws BaseException {
        int checks = checks();
        for (int i = 0; i < checks; i++) {
            pause(i);
            if (validator.isObjectUpdated(uid == null ? null : TPDApi.getInstance().getObject(uid))) {
                return;
            }
        }
        throw timeout("The object " + uid + " did not show the change in time.");
    }

    /** Waits until no object of the type has any of the UIDs in the model. */
    public void waitForComponentsToDisappear(List<String> uids, Class<?> type) throws BaseException {
        List<String> left = new ArrayList<String>(uids == null ? Collections.<String>emptyList() : uids);
        int checks = checks();
        for (int i = 0; i < checks && !left.isEmpty(); i++) {
            pause(i);
            for (int k = left.size() - 1; k >= 0; k--) {
                if (!type.isInstance(TPDApi.getInstance().getObject(left.get(k)))) {
                    left.remove(k);
                }
            }
        }
        if (!left.isEmpty()) {
            throw timeout("The objects " + left + " were not removed in time.");
        }
    }

    /**
     * Waits until the array task with this ID is no longer running; fails if it ended in an
     * exception or is never found. The model keeps no task start times, so {@code startTime} does
     * not narrow the search.
     */
    public void waitForArrayTaskToComplete(long taskId, long startTime) throws BaseException {
        int checks = checks();
        for (int i = 0; i < checks; i++) {
            pause(i);
            TPDArrayTask task = TPDApi.getInstance().getArrayManager().getTask(taskId);
            if (task != null && task.getState() != TPDTaskState.RUNNING) {
                if (task.getState() == TPDTaskState.EXCEPTION) {
                    throw new BaseException("The array task " + taskId + " failed.")
                            .setExtendedErrorMessage("SharedUtil.ARRAY_TASK_FAILED", Long.toString(taskId));
                }
                return;
            }
        }
        throw timeout("The array task " + taskId + " did not complete in time.");
    }

    /** {@code reqBaseURI} followed by the given path. */
    String joinURI(String path) {
        String base = reqBaseURI == null ? "" : reqBaseURI.toString();
        return base.endsWith("/") || base.isEmpty() ? base + path : base + "/" + path;
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    int checks() {
        long n = maxCacheWait / CHECK_INTERVAL_MS;
        return (int) Math.max(1, Math.min(MAX_CHECKS, n));
    }

    static void pause(int check) throws BaseException {
        if (check == 0) {
            return;
        }
        try {
            Thread.sleep(CHECK_INTERVAL_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new BaseException("Interrupted while waiting for the array.");
        }
    }

    static BaseException timeout(String message) {
        return new BaseException(message).setExtendedErrorMessage("SharedUtil.WAIT_TIMED_OUT");
    }

    static String textOf(Exception e) {
        if (e.getMessage() != null && !e.getMessage().isEmpty()) {
            return e.getMessage();
        }
        return e.toString();
    }
}
