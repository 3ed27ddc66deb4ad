/*
 * Checks that the application singleton hands out its device-info, network and user services by
 * key and returns null for an unknown key. It also checks that its server URLs point at the local
 * server started once for the class.
 */
package com.mivaro.reader;

import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SuningApplicationTest {
    /**
     * Address returned by LocalServer.start, kept so the URL assertions can compare against it.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @Test
    public void startsServicesAndPointsUrlsAtServer() {
        SuningApplication app = SuningApplication.getInstance2();
        DeviceInfoService device = (DeviceInfoService) app.getService("device_info");
        assertEquals("1.0.0", device.versionName);
        assertTrue(app.getService("net_connect") instanceof NetConnectService);
        assertTrue(app.getService("user") instanceof UserService);
        // An unknown key gives null rather than throwing.
        assertNull(app.getService("no_such_service"));

        // The passport URL is the server address itself, and the client config URL is that address
        // plus a fixed path.
        assertEquals(server, SuningUrl.PASSPORT_SUNING_COM);
        assertEquals(server + "rbs-web/commonCompon/configByJson_clientConfig.html", UrlConfig.clientConfigUrl);
    }
}
