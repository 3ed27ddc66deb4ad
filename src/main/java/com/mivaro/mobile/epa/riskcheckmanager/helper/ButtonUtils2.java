/*
 * Sets a button's enabled state and always resets its text colour to white, whether it is enabled
 * or disabled.
 */
package com.mivaro.mobile.epa.riskcheckmanager.helper;

import android.widget.Button;

import com.mivaro.mobile.epa.riskcheckmanager.R;

/**
 * Description: button设置
 */
public final class ButtonUtils2 {

    public static void setButtonEnabled(Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setTextColor(ResourceUtils.getColor(R.color.rcm_sdk_white));
    }
}
