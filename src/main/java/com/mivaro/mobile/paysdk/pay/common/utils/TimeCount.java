package com.mivaro.mobile.paysdk.pay.common.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.helper.ButtonUtils2;

/**
 * Countdown of the "get SMS code" button: disabled and showing the seconds left while it runs,
 * enabled again with the resend text when it ends.
 */
public class TimeCount extends CountDownTimer {
    private final Button button;
    private final boolean enableOnFinish;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        this(millisInFuture, countDownInterval, true, button);
    }

    /**
     * @param enableOnFinish whether the button is enabled again when the countdown ends (else
     *                       its screen enables it)
     */
    public TimeCount(long millisInFuture, long countDownInterval, boolean enableOnFinish, Button button) {
        super(millisInFuture, countDownInterval);
        this.enableOnFinish = enableOnFinish;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setText(millisUntilFinished / 1000 + "秒");
        ButtonUtils2.setButtonEnabledState(button, false);
    }

    @Override
    public void onFinish() {
        button.setText(ResUtil.getString(R.string.paysdk_get_sms_code_again));
        if (enableOnFinish) {
            ButtonUtils2.setButtonEnabledState(button, true);
        }
    }
}
