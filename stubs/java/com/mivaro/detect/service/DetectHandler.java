/*
 * Stand-in for the touch-detection service of the maker's risk SDK (com.mivaro.detect.service), which no registry
 * serves: each screen hands it its touches; here it only counts them.
 */
package com.mivaro.detect.service;

import android.app.Activity;
import android.view.MotionEvent;

public class DetectHandler {

    private int touches;

    public DetectHandler(Activity activity) {
    }

    public void invoke(MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touches++;
        }
    }
}
