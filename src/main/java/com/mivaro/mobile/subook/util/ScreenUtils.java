package com.mivaro.mobile.subook.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.mivaro.mobile.subook.SNApplication;

/**
 * Screen and device facts for the reader.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        return SNApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Context context = SNApplication.getInstance();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : (int) (24 * getDensity());
    }

    /** The page's top text offset: below the status bar. */
    public static int getTopOffset() {
        return getStatusBarHeight();
    }

    public static int getMaxBrightness() {
        return 255;
    }

    public static float getDefaultBrightness() {
        return getMaxBrightness() / 2f;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The reader's text size in pixels, from the font size setting. */
    public static float getTextSize() {
        return DeviceUtil.toPixelSize(SNApplication.getReaderSettings().getFontSize(), "WIDTH");
    }

    /** This device's id (the Android id), to which DRM books are bound. */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(SNApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The system's screen brightness, 0..255. */
    public static int getScreenBrightness() {
        return Settings.System.getInt(SNApplication.getInstance().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, (int) getDefaultBrightness());
    }

    /** External storage is mounted and writable. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SUE books (DRM-protected) are read by a signed-in user only: without one, the sign-in is
     * opened and false is returned.
     */
    public static boolean canReadSue(Activity activity) {
        SNApplication app = SNApplication.getInstance();
        if (app.isReady()) {
            return true;
        }
        if (app.bookService != null) {
            app.bookService.openBook(activity);
        }
        return false;
    }
}
