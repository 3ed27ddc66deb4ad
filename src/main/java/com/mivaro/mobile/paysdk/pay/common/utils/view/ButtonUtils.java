package com.mivaro.mobile.paysdk.pay.common.utils.view;

import android.widget.Button;

/**
 * Enables a button and greys it out while it is disabled.
 */
public class ButtonUtils {

    public static void btnEnable(Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.4f);
    }
}
