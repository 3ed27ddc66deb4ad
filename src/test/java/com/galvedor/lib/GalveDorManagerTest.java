package com.galvedor.lib;

import android.app.Application;

import com.galvedor.lib.bean.YXAppInfo;
import com.galvedor.lib.umeng.GalveDorRegisterResultReceiver;
import com.galvedor.lib.umeng.YXGatherInfoReceiver;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalveDorManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** Registering gives this install's push token; gathering the device's info gets its token from the server. */
    @Test
    public void registersAndGathersDeviceInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
        GalveDorManager.initPush(app, new GalveDorRegisterResultReceiver() {
            @Override
            public void onPushRegisterSuccess(String deviceToken) {
                results.add("registered:" + deviceToken);
            }

            @Override
            public void onPushRegisterFailure(String s, String s1) {
                results.add("failed:" + s1);
            }
        });
        String registered = results.poll(10, TimeUnit.SECONDS);
        assertTrue(registered, registered.startsWith("registered:"));
        String deviceToken = registered.substring("registered:".length());
        assertEquals(deviceToken, GalveDorManager.getCurrentToken(app));

        GalveDorManager.deviceInfoYXGather(app, new YXAppInfo.DeviceInfoBuilder("SNYD",
                GalveDorManager.getDevicePushCategory(), deviceToken, "1").build(), new YXGatherInfoReceiver() {
            @Override
            public void onGatherInfoSuccess(String s) {
                results.add("gathered:" + s);
            }

            @Override
            public void onGatherInfoFailure(String s) {
                results.add("failed:" + s);
            }
        });
        String gathered = results.poll(10, TimeUnit.SECONDS);
        assertTrue(gathered, gathered.startsWith("gathered:SN"));
        assertEquals(gathered.substring("gathered:".length()), GalveDorManager.getSuningToken(app));
        assertFalse(GalveDorManager.getSuningToken(app).isEmpty());
    }
}
