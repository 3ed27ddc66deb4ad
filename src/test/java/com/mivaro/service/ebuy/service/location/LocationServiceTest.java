/*
 * Tests LocationService's city lookups and Localizer's locate against the local server. The
 * device's place comes from Robolectric's LocationManager shadow and from addresses handed to
 * DeviceGeocoder. Both helpers start an asynchronous request and then idle the main looper in 10
 * ms steps, up to 500 rounds, until the callback has filled a small array. Localizer's static
 * instance is cleared before each test, yet the place it cached outlives that reset. The last test
 * relies on this to stand for a restart.
 */
package com.mivaro.service.ebuy.service.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.mivaro.reader.DeviceGeocoder;
import com.mivaro.reader.LaunchApp;
import com.mivaro.reader.SuningApplication;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.localization.Localizer;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.stubs.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** The localizer keeps the last place in memory from one test to the next. */
    @Before
    public void forgetTheLocalizer() {
        // With the static field cleared, the next getSmartLocalizer builds a new localizer; the
        // lookup is by field name.
        ReflectionHelpers.setStaticField(Localizer.class, "sSmartLocalizer", null);
    }

    private static SNAddress query(boolean byName, String key) throws Exception {
        final SNAddress[] result = new SNAddress[1];
        // done tells an answer of null apart from no answer at all, which result alone cannot.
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
        // Idling runs the callbacks posted to the main thread; the loop stops as soon as done is
        // set.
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
        // Found by name through the server: B2C code 9173, MDM code 320100.
        SNAddress nanjing = query(true, "南京");
        assertEquals("9173", nanjing.getCityB2CCode());
        assertEquals("320100", nanjing.getCityMDMCode());
        assertEquals("江苏省", nanjing.getProvinceName());

        // an unknown city fills the cache with the whole list
        assertNull(query(true, "Atlantis"));
        // Code 512 must be served from the cache filled by the previous query, so these three
        // queries must stay in this order.
        SNAddress suzhou = query(false, "512");
        assertEquals("苏州市", suzhou.getCityName());
        assertEquals("100", suzhou.getProvinceB2CCode());
    }

    private static Object[] locate() throws Exception {
        // answer[0] stays null until delivery, which is what ends the polling loop below.
        final Object[] answer = new Object[2];
        Localizer.getSmartLocalizer(SuningApplication.getInstance2()).locate(new Localizer.OnInterceptedCallback() {
            @Override
            public void onDataDelivered(boolean resetLocation, EBuyLocation location) {
                answer[0] = resetLocation;
                answer[1] = location;
            }
        });
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return answer;
    }

    /** The first locate takes the device's fix and its city's codes; the next one answers from the cache. */
    @Test
    public void locateTakesTheDevicesPlaceThenAnswersFromTheCache() throws Exception {
        LaunchApp.likeADevice(RuntimeEnvironment.getApplication());
        Object[] first = locate();
        // true means the place came from a fresh fix rather than from the cache.
        assertTrue((Boolean) first[0]);
        EBuyLocation place = (EBuyLocation) first[1];
        assertEquals(32.0418, place.latitude, 1e-6);
        assertEquals("南京市", place.cityName);
        // The same 9173 that the server gives for the Nanjing name lookup in the first test.
        assertEquals("9173", place.cityId);
        assertEquals("025", place.cityCodePd);
        Object[] again = locate();
        // The second call answers from the cache with false and still carries the district.
        assertFalse((Boolean) again[0]);
        assertEquals("秦淮区", ((EBuyLocation) again[1]).district);
    }

    /** The device's fix is at this point, whose address names only the city. */
    private static void placeTheDevice(double latitude, double longitude, String city) {
        Location place = new Location(LocationManager.GPS_PROVIDER);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        place.setTime(System.currentTimeMillis());
        // The simulated fix becomes the location the shadowed LocationManager reports.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(place);
        Address address = new Address(Locale.CHINA);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        // Only the locality is set: the address has no district or street, which the last test
        // depends on.
        address.setLocality(city);
        // know is called reflectively, its parameter type given as Address through ClassParameter.
        ReflectionHelpers.callStaticMethod(DeviceGeocoder.class, "know", ReflectionHelpers.ClassParameter.from(Address.class, address));
    }

    /** A fix with both coordinates negative (Buenos Aires) is a place like any other. */
    @Test
    public void locateTakesAFixWithNegativeCoordinates() throws Exception {
        placeTheDevice(-34.6037, -58.3816, "Buenos Aires");
        Object[] answer = locate();
        assertTrue((Boolean) answer[0]);
        assertEquals(-34.6037, ((EBuyLocation) answer[1]).latitude, 1e-6);
    }

    /** A place without district or street is cached without them: after a restart they stay empty. */
    @Test
    public void aPlaceWithoutDistrictComesBackWithoutOneAfterARestart() throws Exception {
        placeTheDevice(31.2989, 120.5853, "苏州市");
        assertTrue((Boolean) locate()[0]);
        // Clearing the localizer here stands for a restart, so the next answer can come only from
        // what was cached.
        forgetTheLocalizer();
        Object[] cached = locate();
        assertFalse((Boolean) cached[0]);
        // The missing district must come back as an empty string.
        assertEquals("", ((EBuyLocation) cached[1]).district);
    }
}
