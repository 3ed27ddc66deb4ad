/*
 * Rewrites a view's layout params from design-size values using a ScreenMetrics, then assigns them
 * back with setLayoutParams so the view lays out again; views that are null or have no layout
 * params are left untouched.
 */
package com.mivaro.reader.home.image;

import android.view.View;
import android.view.ViewGroup;

public final class ViewScaler {

    private ScreenMetrics metrics;

    protected ViewScaler(ScreenMetrics metrics) {
        this.metrics = metrics;
    }

    private static boolean hasLayoutParams(View v) {
        return v != null && v.getLayoutParams() != null;
    }

    protected final void scaleWidth(View v, double width) {
        if (hasLayoutParams(v)) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // Values between -1.1 and 0, such as -1, map to MATCH_PARENT, and values below -1.1,
            // such as -2, map to WRAP_CONTENT; other values are multiplied by widthRatio and
            // rounded by adding 0.5, so 100 at ratio 1.5 gives 150.
            if (width < 0 && width > -1.1f) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (width < -1.1) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.width = (int) (metrics.widthRatio * width + 0.5);
            }
            v.setLayoutParams(params);
        }
    }

    /**
     * Same special values and the same pixel conversion as scaleWidth, applied to the height.
     */
    protected final void scaleHeight(View v, double height) {
        if (hasLayoutParams(v)) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (height < 0 && height > -1.1f) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (height < -1.1) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = (int) (metrics.widthRatio * height + 0.5);
            }
            v.setLayoutParams(params);
        }
    }
}
