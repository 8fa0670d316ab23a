/*
 * Gives every test a fresh array model, the three logic modules, the UID constants and the shared
 * assertion helpers. Before each test, `loadModel` resets `TPDApi` to the shipped data and then
 * creates `logic`, `view` and `graph`. No change from an earlier test survives into the next. A
 * test that needs other data reads a model with `model`, edits its JSON and passes it to `load`,
 * which replaces the loaded model through a temporary file. Refusals are caught through `Call`
 * lambdas and checked on status and code. Finished tasks are checked on state and message texts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.remotecopy.logic.tpd.DeviceRemoteCopyLogicV1;
import com.hp.tpd.remotecopy.uiview.logic.tpd.DeviceRemoteCopyGraphLogicV1;
import com.hp.tpd.remotecopy.uiview.logic.tpd.DeviceRemoteCopyViewLogicV1;
import com.hp.tpd.remotecopy.web.v1.model.rcgroup.RCGroupComboV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;

/**
 * Base of the tests: a fresh array model from the shipped data for each test, the three logic
 * modules created over it as the host program creates them, and the helpers that the tests share.
 */
public abstract class RemoteCopyTestBase {

    /**
     * The base URI passed to every logic call.
     */
    protected static final URI BASE = URI.create("http://127.0.0.1:8080/api/v1/");
    protected static final CapacityUnit MIB = CapacityUnit.MiB;
    /**
     * Session tokens: `EDIT` has full rights and `BROWSE` reads only, as the tests that use them
     * show.
     */
    protected static final String EDIT = "edit-token";
    protected static final String BROWSE = "browse-token";
    /** Edit role on sysA, no access to the other arrays. */
    protected static final String SYS_A_ONLY = "sysA-only-token";
    /**
     * The WWNs of the four arrays. sysD has no remote copy in the cluster.
     */
    protected static final String SYS_A = "2FF70002AC010001";
    protected static final String SYS_B = "2FF70002AC010002";
    protected static final String SYS_C = "2FF70002AC010003";
    protected static final String SYS_D = "2FF70002AC010004";
    /**
     * The cluster's UID is "cluster:" followed by sysA's WWN.
     */
    protected static final String CLUSTER = "cluster:" + SYS_A;
    protected static final String RC_A = SYS_A + "/rcopy:sysA";
    protected static final String RC_B = SYS_B + "/rcopy:sysB";
    protected static final String RC_C = SYS_C + "/rcopy:sysC";
    /**
     * A combo UID is the cluster UID, "/combo:", the source array name, a dot and the group name.
     */
    protected static final String SYNC_COMBO = CLUSTER + "/combo:sysA.syncGrp";
    protected static final String PER_COMBO = CLUSTER + "/combo:sysA.perGrp";
    protected static final String SYNC_GROUP = RC_A + "/group:syncGrp";

    protected DeviceRemoteCopyLogicV1 logic;
    protected DeviceRemoteCopyViewLogicV1 view;
    protected DeviceRemoteCopyGraphLogicV1 graph;

    @Before
    public void loadModel() {
        // Passing null loads the shipped data. It runs before the modules are created, so each
        // test starts from the same model.
        TPDApi.load(null);
        logic = new DeviceRemoteCopyLogicV1();
        view = new DeviceRemoteCopyViewLogicV1();
        graph = new DeviceRemoteCopyGraphLogicV1();
    }

    /** A request body, with single quotes standing for double ones. */
    protected static <T> JsonActionParameters<T> body(String json) {
        // Every single quote becomes a double one, so a body cannot carry a literal single quote.
        return new JsonActionParameters<T>(json.replace('\'', '"'));
    }

    protected static String vol(String arrayUID, String name) {
        return arrayUID + "/volume:" + name;
    }

    /** An array model: the shipped data ("/arrays.json") or a file of the test resources, to be changed and loaded. */
    protected static JSONObject model(String resource) {
        // The delimiter "\\A" matches only at the start of input, so `next()` returns the whole
        // resource as one string. A missing resource makes the stream null and the Scanner
        // constructor throws.
        return new JSONObject(new Scanner(RemoteCopyTestBase.class.getResourceAsStream(resource), "UTF-8")
                .useDelimiter("\\A").next());
    }

    /** Makes the given model the arrays' model. */
    protected static void load(JSONObject model) throws Exception {
        // `TPDApi.load` reads a path, so the model is written to a temporary file that is deleted
        // when the JVM exits.
        File file = File.createTempFile("arrays", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), model.toString().getBytes(StandardCharsets.UTF_8));
        TPDApi.load(file.getPath());
    }

    /** The group combo's group state as the REST logic reads it. */
    protected String state(String comboUID) throws Exception {
        return logic.getGroupCombo(BASE, EDIT, CLUSTER, comboUID).getGroupState().getText();
    }

    /** The combo as read back: DR state, source system and role, backup system and role, group state, writable LUNs. */
    protected String read(String comboUID) throws Exception {
        RCGroupComboV1 c = logic.getGroupCombo(BASE, EDIT, CLUSTER, comboUID);
        return c.getStateDR() + " " + c.getSourceSystemName() + ":" + c.getSourceGroupRole() + " " + c.getBackupSystemName()
                + ":" + c.getBackupGroupRole() + " " + c.getGroupState().getText() + " " + c.getWritableLUNs();
    }

    protected static void assertDone(ApplicationTaskResponse task) {
        // The task's text is the failure message, so a failed assertion shows the task's messages.
        assertEquals(String.valueOf(task), ApplicationTaskResponse.State.DONE, task.getState());
    }

    /** Asserts that the task failed and that its messages hold each of the texts. */
    protected static void assertFailed(ApplicationTaskResponse task, String... texts) {
        assertEquals(String.valueOf(task), ApplicationTaskResponse.State.FAILED, task.getState());
        for (String text : texts) {
            // Each text only has to appear somewhere in the messages' joined `toString`, not match
            // a whole message.
            assertTrue(String.valueOf(task), task.getMessages().toString().contains(text));
        }
    }

    /** Runs a call that must be refused, and returns the refusal. */
    protected static BaseException refused(Call call) {
        try {
            call.run();
        } catch (BaseException e) {
            return e;
        }
        // `fail` throws, so the `return null` below only satisfies the compiler.
        fail("the call was not refused");
        return null;
    }

    /**
     * Runs a call that must be refused with the status and code, and returns the refusal. A refusal
     * built without an extended error carries its code as its message.
     */
    protected static BaseException assertRefused(int status, String code, Call call) {
        BaseException e = refused(call);
        // A refusal that has an extended error code is compared on that code, and one without is
        // compared on its message.
        String actual = e.getExtendedErrorCode() != null ? e.getExtendedErrorCode() : e.getMessage();
        // Status and code are joined into one string, so a mismatch shows both together with the
        // refusal's text.
        assertEquals(e.toString(), status + " " + code, e.getStatus() + " " + actual);
        return e;
    }

    /**
     * `Runnable` cannot throw the checked `BaseException`, so this interface lets the tests pass
     * lambdas that call the logic.
     */
    protected interface Call {
        void run() throws BaseException;
    }
}
