// Stand-in for the management server's task framework: the answer of a user operation task.
package com.hp.tpd.automation.intercomm;

import org.codehaus.jackson.annotate.JsonProperty;

import com.tpd.inform.data.task.TPDTaskType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a finished task reports: its name, type, end state, the steps it went through, the array
 * commands it ran, its messages, the error that failed it, and the object concerned.
 */
public class ApplicationTaskResponse {

    /** End state of a task. */
    public enum State {
        DONE, FAILED
    }

    private final String name;
    private final TPDTaskType type;
    private final State state;
    private final int maxSteps;
    private final List<String> steps;
    private final List<String> commands;
    private final List<String> messages;
    private final String error;
    private final String objectUID;
    private final String objectURI;

    public ApplicationTaskResponse(String name, TPDTaskType type, State state, int maxSteps, List<String> steps,
            List<String> commands, List<String> messages, String error, String objectUID, String objectURI) {
        this.name = name;
        this.type = type;
        this.state = state;
        this.maxSteps = maxSteps;
        this.steps = Collections.unmodifiableList(new ArrayList<String>(steps));
        this.commands = Collections.unmodifiableList(new ArrayList<String>(commands));
        this.messages = Collections.unmodifiableList(new ArrayList<String>(messages));
        this.error = error;
        this.objectUID = objectUID;
        this.objectURI = objectURI;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("type")
    public TPDTaskType getType() {
        return type;
    }

    @JsonProperty("state")
    public State getState() {
        return state;
    }

    @JsonProperty("maxSteps")
    public int getMaxSteps() {
        return maxSteps;
    }

    @JsonProperty("steps")
    public List<String> getSteps() {
        return steps;
    }

    @JsonProperty("commands")
    public List<String> getCommands() {
        return commands;
    }

    @JsonProperty("messages")
    public List<String> getMessages() {
        return messages;
    }

    /** The text of the error that failed the task, or null. */
    @JsonProperty("error")
    public String getError() {
        return error;
    }

    @JsonProperty("objectUID")
    public String getObjectUID() {
        return objectUID;
    }

    @JsonProperty("objectURI")
    public String getObjectURI() {
        return objectURI;
    }

    @Override
    public String toString() {
        return "Task[" + name + ", " + state + (error != null ? ", " + error : "") + ", messages=" + messages + "]";
    }
}
