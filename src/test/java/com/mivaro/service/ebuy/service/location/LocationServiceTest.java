package com.mivaro.service.ebuy.service.location;

import com.mivaro.reader.SuningApplication;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    private static SNAddress query(boolean byName, String key) throws Exception {
        final SNAddress[] result = new SNAddress[1];
        final boolean[] done = new boolean[1];
        LocationService.QueryAddressCallback callback = new LocationService.QueryAddressCallback() {
            @Override
            public void onQueryResult(SNAddress address) {
                result[0] = address;
                done[0] = true;
            }
        };
        LocationService service = SuningApplication.getInstance2().getLocationService();
        if (byName) {
            service.queryAddressByCityName(key, callback);
        } else {
            service.queryAddressByCityCode(key, callback);
        }
        for (int i = 0; i < 500 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        if (!done[0]) {
            throw new AssertionError("no answer for " + key);
        }
        return result[0];
    }

    @Test
    public void citiesAreFoundByNameFromServerAndByCodeFromCache() throws Exception {
        SNAddress nanjing = query(true, "南京");
        assertEquals("9173", nanjing.getCityB2CCode());
        assertEquals("320100", nanjing.getCityMDMCode());
        assertEquals("江苏省", nanjing.getProvinceName());

        // an unknown city fills the cache with the whole list
        assertNull(query(true, "Atlantis"));
        SNAddress suzhou = query(false, "512");
        assertEquals("苏州市", suzhou.getCityName());
        assertEquals("100", suzhou.getProvinceB2CCode());
    }
}
