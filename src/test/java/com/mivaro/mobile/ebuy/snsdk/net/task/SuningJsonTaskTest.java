/*
 * Checks how a JSON network task delivers its outcome. The run helper executes a task, waits for
 * its listener, and asserts that the result arrived on the main thread with the task no longer
 * running. A config task against the local server yields parsed JSON. A path the server does not
 * serve yields error code 404, and a port with nothing listening yields -1.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.switchs.task.SwitchConfigTask;
import com.mivaro.stubs.LocalServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SuningJsonTaskTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** Runs the task and waits (idling the main looper) for its result; checks it came on the main thread. */
    private static SuningNetResult run(SuningNetTask<?> task) throws InterruptedException {
        final SuningNetResult[] result = new SuningNetResult[1];
        // Records the thread that ran the listener, so it can be compared with the main looper's
        // thread.
        final Thread[] thread = new Thread[1];
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult r) {
                result[0] = r;
                thread[0] = Thread.currentThread();
            }
        });
        task.execute();
        // Up to 500 rounds of 10 ms; idling before the sleep lets an already posted result
        // callback run at once.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("no result", result[0]);
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        assertFalse(task.isRunning());
        return result[0];
    }

    @Test
    public void parsedResultReachesCallerOnMainThread() throws Exception {
        SuningNetResult result = run(new SwitchConfigTask("Position"));
        assertTrue(result.isSuccess());
        assertEquals("30", ((JSONObject) result.getData()).getString("switchname2"));
    }

    @Test
    public void badAnswerAndClosedPortGiveErrors() throws Exception {
        // The anonymous subclasses keep the task's parsing and change only the URL it requests.
        SuningNetResult missing = run(new SwitchConfigTask("Position") {
            @Override
            public String getUrl() {
                return SuningUrl.MY_API_SUNING_COM + "api/switch/none.do";
            }
        });
        assertFalse(missing.isSuccess());
        assertEquals(404, missing.getErrorCode());

        int port;
        // Binding port 0 picks a free port; the socket closes at the end of the try, leaving
        // nothing listening there, so the request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final String closed = "http://127.0.0.1:" + port + "/";
        SuningNetResult refused = run(new SwitchConfigTask("Position") {
            @Override
            public String getUrl() {
                return closed + "api/switch/switchConfig.do";
            }
        });
        assertFalse(refused.isSuccess());
        assertEquals(-1, refused.getErrorCode());
    }
}
