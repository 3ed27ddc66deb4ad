/*
 * Checks that starting the app under Robolectric, with the local server running, leads the push
 * manager to obtain and store its tokens: the service token is polled until it is non-empty and
 * must then begin with "SN", and the current token must be non-empty too.
 */
package com.mivaro.reader.bookmanager;

import android.app.Application;

import com.galvedor.lib.GalveDorManager;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.mivaro.reader.bookmanager.DownloadManagerTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Push starts with the app: it registers this device and uploads the device's info. */
@RunWith(RobolectricTestRunner.class)
public class PushManager2Test {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void appStartRegistersForPushAndGathersDeviceInfo() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Registration runs in the background after the app starts, so the token is polled rather
        // than read once.
        await(() -> !GalveDorManager.getSuningToken(app).isEmpty());
        assertTrue(GalveDorManager.getSuningToken(app), GalveDorManager.getSuningToken(app).startsWith("SN"));
        assertFalse(GalveDorManager.getCurrentToken(app).isEmpty());
    }
}
