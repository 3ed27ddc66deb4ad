/*
 * Pairs a button's enabled state with its text colour so the two never disagree: enabled buttons
 * get the title-bar colour, disabled ones the light-black colour, both looked up through
 * ResourceUtil.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.buttonstyle;

import android.widget.Button;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;

public final class ButtonHelper {

    /**
     * 设置button是否可点击 以及相关的点击后状态
     */
    public static void setEnabledStyle(Button bu, boolean isEnable) {
        bu.setEnabled(isEnable);
        if (isEnable) {
            bu.setTextColor(ResourceUtil.getColor(R.color.paysdk_color_title_bar));
        } else {
            bu.setTextColor(ResourceUtil.getColor(R.color.paysdk_color_light_black));
        }
    }
}
