package com.mivaro.reader.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes on the screen.
 */
public final class SizeUtil {

    private SizeUtil() {
    }

    /** dp to pixels, rounded */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** the screen's width and height in pixels */
    public static int[] getScreenW_H(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
