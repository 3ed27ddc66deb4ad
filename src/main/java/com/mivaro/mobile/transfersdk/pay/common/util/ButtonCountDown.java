/*
 * Runs a 60-second countdown on a button once started, disabling it and showing the seconds left
 * on each tick, then re-enabling it with the get-code-again text.
 */
package com.mivaro.mobile.transfersdk.pay.common.util;

import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import android.os.CountDownTimer;
import android.widget.Button;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.dialog.button.ButtonStyler;

public final class ButtonCountDown extends CountDownTimer {
    private Button button;

    public ButtonCountDown(Button button) {
        super(60000, 1000);
        this.button = button;
    }

    @Override
    public final void onFinish() {
        this.button.setText(ResUtil.getString(R.string.paysdk_get_sms_code_again));
        ButtonStyler.setButtonState(this.button, true);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division shows 59,400 ms left as 59.
        this.button.setText((millisUntilFinished / 1000) + "秒");
        ButtonStyler.setButtonState(this.button, false);
    }
}
