package com.mivaro.reader;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder (robolectric.properties names it for every run, in place of Robolectric's, which
 * answers each Geocoder only with what that instance was told): every Geocoder answers with the addresses the
 * device knows (LaunchApp.likeADevice gives it the one of its place) within a kilometre of the point asked.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    private static final List<Address> KNOWN = new ArrayList<>();

    static void know(Address address) {
        KNOWN.add(address);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        float[] metres = new float[1];
        for (Address address : KNOWN) {
            Location.distanceBetween(latitude, longitude, address.getLatitude(), address.getLongitude(), metres);
            if (metres[0] <= 1000 && found.size() < maxResults) {
                found.add(address);
            }
        }
        return found;
    }

    @Resetter
    public static void reset() {
        KNOWN.clear();
    }
}
