/*
 * Runs a 60-second countdown on a Button. Each tick shows the remaining whole seconds followed by
 * "秒" and keeps the button disabled. On finish it restores the "get code again" text and enables
 * the button. The caller has to call start().
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.os.CountDownTimer;
import android.widget.Button;

import com.mivaro.mobile.paysdk.kernel.R;

/**
 * 获取手机验证码的时候做时间倒数 60 秒
 */
public final class SmsCodeTimer extends CountDownTimer{

    private Button button;

    public SmsCodeTimer(Button _button) {
        // Total time is 60000 ms and one tick fires every 1000 ms.
        super(60 * 1000, 1 * 1000);
        this.button = _button;
    }

    @Override
    public void onFinish() {
        //时间结束的时候激活按钮
        button.setText(ResourceUtils.getString(R.string.paysdk_get_sms_code_again));
        ButtonUtils2.setButtonEnabledState(button, true);
    }

    /**
     * Integer division truncates, so 59400 ms remaining shows "59秒".
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // 每隔一秒执行此方法
        button.setText(millisUntilFinished/1000 + "秒");
        //倒数期间禁用该按钮
        ButtonUtils2.setButtonEnabledState(button,false);
    }
}
