/*
 * Looks up a colour by resource id through the context's resources.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.content.Context;

/**
 * Resource values by id.
 */
public class ResUtil {
    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }
}
