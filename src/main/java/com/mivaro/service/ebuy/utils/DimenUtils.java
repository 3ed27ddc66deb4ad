/*
 * Converts dp and sp sizes to whole pixels using the display metrics of the given context.
 */
package com.mivaro.service.ebuy.utils;

import android.content.Context;

/**
 * 尺寸转换
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    /** dp to pixels, rounded */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3dp at density 1.5
        // is 4.5, plus 0.5 gives 5.0, so the result is 5 rather than 4.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** sp to pixels, rounded */
    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
