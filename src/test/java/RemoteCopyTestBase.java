import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.remotecopy.logic.tpd.DeviceRemoteCopyLogicV1;
import com.hp.tpd.remotecopy.uiview.logic.tpd.DeviceRemoteCopyGraphLogicV1;
import com.hp.tpd.remotecopy.uiview.logic.tpd.DeviceRemoteCopyViewLogicV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDApi;

import java.net.URI;

import org.junit.Before;

/**
 * Base of the tests: a fresh array model from the shipped data for each test, and the three logic
 * modules created over it as the host program creates them.
 */
public abstract class RemoteCopyTestBase {

    protected static final URI BASE = URI.create("http://127.0.0.1:8080/api/v1/");
    protected static final String EDIT = "edit-token";
    protected static final String BROWSE = "browse-token";
    protected static final String SYS_A = "2FF70002AC010001";
    protected static final String SYS_B = "2FF70002AC010002";
    protected static final String SYS_C = "2FF70002AC010003";
    protected static final String SYS_D = "2FF70002AC010004";
    protected static final String CLUSTER = "cluster:" + SYS_A;
    protected static final String RC_A = SYS_A + "/rcopy:sysA";
    protected static final String SYNC_COMBO = CLUSTER + "/combo:sysA.syncGrp";
    protected static final String PER_COMBO = CLUSTER + "/combo:sysA.perGrp";
    protected static final String SYNC_GROUP = RC_A + "/group:syncGrp";

    protected DeviceRemoteCopyLogicV1 logic;
    protected DeviceRemoteCopyViewLogicV1 view;
    protected DeviceRemoteCopyGraphLogicV1 graph;

    @Before
    public void loadModel() {
        TPDApi.reset();
        logic = new DeviceRemoteCopyLogicV1();
        view = new DeviceRemoteCopyViewLogicV1();
        graph = new DeviceRemoteCopyGraphLogicV1();
    }

    /** A request body, with single quotes standing for double ones. */
    protected static <T> JsonActionParameters<T> body(String json) {
        return new JsonActionParameters<T>(json.replace('\'', '"'));
    }

    protected static void assertDone(ApplicationTaskResponse task) {
        assertEquals(String.valueOf(task), ApplicationTaskResponse.State.DONE, task.getState());
    }

    /** Runs a call that must be refused, and returns the refusal. */
    protected static BaseException refused(Call call) {
        try {
            call.run();
        } catch (BaseException e) {
            return e;
        }
        fail("the call was not refused");
        return null;
    }

    protected interface Call {
        void run() throws BaseException;
    }
}
