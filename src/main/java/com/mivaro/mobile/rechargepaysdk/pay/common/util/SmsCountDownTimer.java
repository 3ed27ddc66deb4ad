/*
 * Drives the countdown on an SMS-code button. For 60 seconds, ticking once per second, it shows
 * the remaining seconds and keeps the button disabled; then it restores the resend text and
 * enables the button. The caller must call start().
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.os.CountDownTimer;
import android.widget.Button;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.buttonstyle.ButtonHelper;

public final class SmsCountDownTimer extends CountDownTimer {

	private Button button;

	public SmsCountDownTimer(Button button) {
		super(60 * 1000, 1 * 1000);
		this.button = button;
	}

	@Override
	public void onFinish() {
		button.setText(ResourceUtil.getString(R.string.paysdk_get_sms_code_again));
		ButtonHelper.setEnabledStyle(button, true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division shows whole seconds, e.g. 45300 ms left shows 45 followed by the fixed
		// suffix.
		button.setText(millisUntilFinished / 1000 + "秒");
		ButtonHelper.setEnabledStyle(button, false);
	}
}
