/*
 * Drives the version check from the settings screen's button against the local server, waits for
 * the update screen to be started, then checks what the check saved in shared preferences. The
 * second test goes further: it builds the update screen from that intent, clicks the dialog's
 * update button, runs the download service and the progress notification service by hand from the
 * intents they were started with, and checks the downloaded file. Both tests poll the main looper
 * with short sleeps because the results arrive asynchronously.
 */
package com.mivaro.reader.base.version.ui.update;

import android.app.Application;
import android.content.Intent;

import com.mivaro.mobile.download.core.SuningDownloadService;
import com.mivaro.mobile.download.util.FileUtils;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.reader.LaunchApp;
import com.mivaro.reader.R;
import com.mivaro.reader.base.version.view.NotificationProgressService;
import com.mivaro.reader.home.mine.SetActivity;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version update check against the local server, started from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateControlTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** "Check for updates" finds the newer package, keeps its data (the signature under the name the APK check reads) and opens the update screen. */
    @Test
    public void checkFindsNewerVersionAndOpensUpdateScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        // Clears activities started while the settings screen was built, so the next started
        // activity is the one the check opens.
        shadowOf(app).clearNextStartedActivities();
        settings.findViewById(R.id.btn_check_update).performClick();

        Intent next = null;
        // Up to 500 rounds of 10 ms, about five seconds: each round runs the main looper's posted
        // work, then takes the next started activity, and the loop stops once one appears.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the update screen opens", next);
        assertEquals(VersionUpdateActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so this fails unless the extra is present and false.
        assertFalse(next.getBooleanExtra("is_Manual_Update", true));

        SuningSP sp = SuningSP.getInstance();
        // The check stores the new package's version number, its signature and its download
        // address.
        assertEquals(2, sp.getPreferencesVal(UpdateConfig.PACK_N_VERSION, 0));
        assertEquals("placeholder-sha1-of-the-package", sp.getPreferencesVal(UpdateConfig.apkSign, ""));
        // The return value of start() serves as the base address the expected download URL is
        // built on.
        assertEquals(LocalServer.start() + "download/reader-1.1.0.apk",
                sp.getPreferencesVal(UpdateConfig.RESOURCE_ADDR, ""));
    }

    /** "Update" on the update screen downloads the package from its address; the progress notification ends with it. */
    @Test
    public void updateDownloadsThePackageAndItsNotificationEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the start's device, with its free storage
        LaunchApp.likeADevice(app);
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        settings.findViewById(R.id.btn_check_update).performClick();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        // The update screen is built from the intent the check started, so it sees the same
        // extras.
        Robolectric.buildActivity(VersionUpdateActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        // The update button sits in the dialog the screen shows and is reached through the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_tv).performClick();
        ShadowLooper.idleMainLooper();

        // Robolectric only records started services, so the download service is built and given
        // its start command by hand from the recorded intent.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(SuningDownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(SuningDownloadService.class, download).create().startCommand(0, 1);
        ServiceController<NotificationProgressService> notice = null;
        // Up to 1000 rounds of 10 ms; the loop continues until the notification service has been
        // started at least once and its running flag has dropped.
        for (int i = 0; i < 1000 && (notice == null || NotificationProgressService.running); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            // Every service intent recorded since the last round is delivered: the first builds
            // and creates the notification service, and later ones go to the same controller
            // through withIntent, so one service instance gets them all.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                notice = notice == null ? Robolectric.buildService(NotificationProgressService.class, started).create()
                        : notice.withIntent(started);
                notice.startCommand(0, 1);
            }
        }
        assertNotNull("the download reports its progress", notice);
        assertFalse("the notification ends with the download", NotificationProgressService.running);
        // The expected file is the path the download utilities derive from the application and the
        // two codes.
        File apk = FileUtils.getDownloadedApkFile(app, FileUtils.prefixedCode(1066, 1000));
        assertTrue(apk.length() > 0);
        // Reads the whole file as UTF-8 and checks that its text begins with the package content
        // the server serves.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("stand-in package 1.1.0"));
    }
}
