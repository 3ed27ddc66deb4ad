/*
 * Runs one download from the local server through DownloadController and SuningDownloadService,
 * pausing and resuming it midway. Notices arrive as local broadcasts on the test's action and are
 * recorded in two forms. The DownloadInfo objects are reused to build the pause and resume
 * intents, and status/length strings are what awaitStatus searches. The service is built from the
 * intent the controller started and is fed each command by hand. The server holds the transfer
 * until it is released, so the pause arrives while the thread is still downloading.
 */
package com.mivaro.mobile.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.j256.ormlite.table.TableUtils;
import com.mivaro.mobile.download.bean.ComDownloadInfo;
import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.download.core.DownloadThread;
import com.mivaro.mobile.download.core.SuningDownloadService;
import com.mivaro.reader.SuningApplication;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.UiEndpoints;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {

    /**
     * Used both as the action of the controller's notice broadcasts and as the receiver's filter,
     * so the test hears only this download.
     */
    private static final String ACTION = "test.download.notice";
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    /** A file downloads from the server with its notices; paused while it runs and resumed, it completes. */
    @Test
    public void downloadsWithNoticesAndPausesAndResumes() throws Exception {
        SuningApplication app = (SuningApplication) RuntimeEnvironment.getApplication();
        // The download table must exist in the app's database before the controller, given this
        // helper, stores the task.
        TableUtils.createTableIfNotExists(app.getSuningDBHelper().getConnectionSource(), DownloadInfo.class);
        DownloadController.getInstance().setDbHelper(app.getSuningDBHelper());
        // Registers block counts for external storage so that the shadowed file system reports
        // room for the file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        final List<DownloadInfo> notices = new ArrayList<>();
        final List<String> seen = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadInfo notice = intent.getParcelableExtra(DownloadController.downloadDataKey);
                notices.add(notice);
                // Kept as text so awaitStatus can match a status prefix and a failure can print
                // the whole notice history.
                seen.add(notice.getStatus() + "/" + notice.getDownlength());
            }
        }, new IntentFilter(ACTION));

        int size = 300000;
        ComDownloadInfo info = new ComDownloadInfo();
        // hold=1 makes the server keep the transfer open until UiEndpoints.release is called; size
        // sets the byte count.
        info.setDownloadPath(server + "ui/file/chapter.su?size=" + size + "&hold=1");
        info.setFileName("chapter.su");
        info.setPrivateFileId(42);
        info.setNonWifiDownload(true);
        info.setNoticeDownloading(true);
        DownloadController.startDownload(app, info, ACTION);
        ShadowLooper.idleMainLooper();
        // The first notice, delivered once the looper idles, reports warm-up before the service
        // has run.
        assertEquals(DownloadInfo.STATUS_WARM_UP, notices.get(0).getStatus());

        // Takes the service intent the controller started, then creates and starts the service
        // from it.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<SuningDownloadService> service = Robolectric.buildService(SuningDownloadService.class, start).create();
        service.startCommand(0, 1);
        // Waits until the server is holding the request, so the thread is mid-transfer when the
        // pause arrives.
        assertTrue(UiEndpoints.awaitHeld("chapter.su", 10));

        // the downloading task is paused while its transfer waits on the server, then the server answers
        service.withIntent(DownloadController.buildDownloadIntent(app, notices.get(0))).startCommand(0, 2);
        // Released only after the pause command, so the running thread meets the pause while data
        // is still flowing.
        UiEndpoints.release("chapter.su");
        awaitStatus(seen, DownloadInfo.STATUS_PAUSE);
        // Waiting here means the resume starts with no paused thread still running.
        awaitTransfersEnded();

        // Sending the same task's intent again resumes it from the paused state.
        service.withIntent(DownloadController.buildDownloadIntent(app, notices.get(0))).startCommand(0, 3);
        awaitStatus(seen, DownloadInfo.STATUS_FINISH);
        DownloadInfo done = notices.get(notices.size() - 1);
        // The last notice must report all 300000 bytes; on failure the whole history is printed.
        assertEquals(seen.toString(), size, done.getDownlength());
        byte[] data = Files.readAllBytes(new File(done.getFiledir(), "chapter.su").toPath());
        assertEquals(size, data.length);
        // The assertion expects the byte at each index to be the index mod 251; for the last
        // index, 299999, that gives 54.
        assertEquals((byte) ((size - 1) % 251), data[size - 1]);
    }

    private static void awaitStatus(List<String> seen, int status) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (String notice : seen) {
                // The trailing slash stops status 1 from matching a notice whose status is 10.
                if (notice.startsWith(status + "/")) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no notice with status " + status + " in " + seen);
    }

    /** Waits until no transfer thread runs (the paused one has seen the pause and stopped). */
    private static void awaitTransfersEnded() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            boolean running = false;
            // Checks every live thread in the JVM; any DownloadThread still alive keeps the wait
            // going.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                running |= thread instanceof DownloadThread && thread.isAlive();
            }
            if (!running) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("transfer still running");
    }
}
