/*
 * Enables or disables a button and sets its text colour.
 */
package com.mivaro.fundunfreeze.util;

import android.content.Context;
import android.widget.Button;

import com.mivaro.fundunfreeze.R;
import com.mivaro.mobile.epa.kits.utils.ResUtil;

public class ButtonUtil {
    public static void setButtonEnabled(Context context, Button button, boolean enabled) {
        button.setEnabled(enabled);
        // Both branches choose R.color.whitee, so the text colour is the same either way.
        int textColorId = enabled ? R.color.whitee : R.color.whitee;
        button.setTextColor(ResUtil.getColor(context, textColorId));
    }
}
