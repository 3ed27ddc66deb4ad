package com.mivaro.reader.base.version.ui.update;

import android.app.Application;
import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.reader.R;
import com.mivaro.reader.home.mine.SetActivity;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        shadowOf(app).clearNextStartedActivities();
        settings.findViewById(R.id.btn_check_update).performClick();

        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the update screen opens", next);
        assertEquals(VersionUpdateActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("is_Manual_Update", true));

        SuningSP sp = SuningSP.getInstance();
        assertEquals(2, sp.getPreferencesVal(UpdateConfig.PACK_N_VERSION, 0));
        assertEquals("placeholder-sha1-of-the-package", sp.getPreferencesVal(UpdateConfig.apkSign, ""));
        assertEquals(LocalServer.start() + "download/reader-1.1.0.apk",
                sp.getPreferencesVal(UpdateConfig.RESOURCE_ADDR, ""));
    }
}
