package com.mivaro.mobile.subook.util;

/**
 * Converts the reader's font sizes (points of a 360-point-wide screen) to pixels of this screen.
 */
public final class DeviceUtil {

    private static final float REFERENCE_WIDTH = 360f;
    private static final float POINT_SCALE = 16f;

    private DeviceUtil() {
    }

    /** Pixels for a size along the named dimension ("WIDTH" or "HEIGHT"). */
    public static float toPixelSize(float size, String dimension) {
        float screen = "HEIGHT".equals(dimension) ? ScreenUtils.getScreenHeight() : ScreenUtils.getScreenWidth();
        return size * screen / REFERENCE_WIDTH;
    }

    public static float measure(float size, String dimension) {
        return toPixelSize(size, dimension);
    }

    public static float getScaledSize(float size, String dimension) {
        return toPixelSize(size, dimension);
    }

    public static int getInt(float size, String dimension) {
        return Math.round(toPixelSize(size, dimension));
    }

    /** The CSS size, in pixels, of one em of the page's base font. */
    public static float getPointScale() {
        return POINT_SCALE;
    }
}
