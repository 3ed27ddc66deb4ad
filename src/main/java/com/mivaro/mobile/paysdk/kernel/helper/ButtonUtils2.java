/*
 * Switches a button between enabled and disabled and gives each state its own text color: gray
 * while enabled, white while disabled.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.widget.Button;

import com.mivaro.mobile.paysdk.kernel.R;

public final class ButtonUtils2 {

	public static void setButtonEnabledState(Button button, boolean enabled) {
		button.setEnabled(enabled);
		if (enabled){
			button.setTextColor(ResourceUtils.getColor(R.color.paysdk_colorGray));
		} else {
			button.setTextColor(ResourceUtils.getColor(R.color.paysdk_colorWhite));
		}
	}

}
