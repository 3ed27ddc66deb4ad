/*
 * Computes the haversine great-circle distance on a sphere of the given radius.
 */
package com.mivaro.service.ebuy.service.location.localization;

/**
 * 距离工具
 */
public final class DistanceUtil {
    /**
     * Radius in metres, so every result is in metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    private DistanceUtil() {
    }

    /** the great-circle distance in metres between two points given in degrees */
    public static double getDistanceWith2Point(double latitude1, double longitude1, double latitude2, double longitude2) {
        double lat1 = Math.toRadians(latitude1);
        double lat2 = Math.toRadians(latitude2);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        // Math.min caps sqrt(a) at 1, because rounding near antipodal points can push it just
        // above 1, where asin returns NaN. Example: two equator points one degree of longitude
        // apart give a ≈ 7.615e-5, sqrt(a) ≈ 0.0087265 and a distance of about 111,319 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
