/*
 * Captures the display's pixel size and density once, at construction, and derives the scale
 * ratios that ViewScaler reads.
 */
package com.mivaro.reader.home.image;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenMetrics {

    protected int screenWidth, screenHeight;
    protected float density;
    protected double widthRatio, heightRatio;

    protected ScreenMetrics(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
        // ratios against a 720x1280 design size
        widthRatio = 1.0 * screenWidth / 720.0;
        heightRatio = 1.0 * screenHeight / 1280.0;
        boolean isLandscape = screenWidth > screenHeight;
        // swap the dimensions so they follow the default orientation
        if (!isLandscape ^ ScaleConstants.defaultMode == ScaleConstants.ScaleMode.MODE_PORTRAIT) {
            int w = screenHeight;
            screenHeight = screenWidth;
            screenWidth = w;
            double r = heightRatio;
            heightRatio = widthRatio;
            widthRatio = r;
        }
    }
}
