/*
 * Process-wide entry point that builds one ScreenMetrics and one ViewScaler from the application
 * context and scales a view's width and height through them.
 */
package com.mivaro.reader.home.image;

import android.content.Context;
import android.view.View;

import com.mivaro.reader.SuningApplication;

public final class ScaleManager {

    private ScreenMetrics metrics;
    private ViewScaler scaler;

    private static final class InstanceHolder {
        /**
         * The holder class is initialized, and the instance built, on the first getInstance call;
         * screen metrics are read at that moment and never refreshed.
         */
        private static ScaleManager INSTANCE = new ScaleManager(SuningApplication.getInstance2());
    }

    public static ScaleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ScaleManager(Context context) {
        metrics = new ScreenMetrics(context);
        scaler = new ViewScaler(metrics);
    }

    public final void scaleView (View v, double width, double height) {
        scaler.scaleWidth(v, width);
        scaler.scaleHeight(v, height);
    }

}
