/*
 * Switches a button on or off and sets its text color to match: the title-bar color when it is
 * enabled and the light-black color when it is disabled.
 */
package com.mivaro.mobile.transfersdk.pay.common.dialog.button;

import android.widget.Button;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

/**
 * 按钮文字的样式封装类
 *
 */
public final class ButtonStyler {
    public static void setButtonState(Button button, boolean enabled) {
        button.setEnabled(enabled);
        if (enabled) {
            button.setTextColor(ResUtil.getColor(R.color.paysdk_color_title_bar));
        } else {
            button.setTextColor(ResUtil.getColor(R.color.paysdk_color_light_black));
        }
    }
}
