package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.custom.view.CustomPhoneVerifyCodeView;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LoginActivity$5 implements CustomPhoneVerifyCodeView.VerifyCodeLoginListener {
    final LoginActivity this$0;

    LoginActivity$5(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onTextChanged5(Editable editable) {
        // The code is read from the view, while the flag comes from the edited text.
        this$0.phoneVerifyCode = this$0.phoneVerifyCodeView.getPhoneVerifyCodeText();
        this$0.hasPhoneVerifyCodeInput = !TextUtils.isEmpty(editable.toString());
        this$0.updateLoginButtonState();
    }

    @Override
    public final void onGetCodeClick() {
        StatisticsTools.setClickEvent("1040301");

        // Runs the same ordered checks as $28, but a pass starts phone logon and logs 1030203.
        if (!this$0.hasPhoneInput) {
            this$0.showToast(R.string.act_phone_get_verify_code_error);
        } else if (!LoginActivity.isPhoneNumber(this$0.phoneNumber)) {
            this$0.showToast(R.string.register_right_phone_number);
        } else if (this$0.mEnableValidCode && !this$0.hasPhonePicCodeInput && !this$0.useSlideVerify) {
            this$0.showToast(R.string.act_phone_get_verify_code_error1);
        } else if (this$0.mEnableValidCode && TextUtils.isEmpty(this$0.phoneSlideToken) && this$0.useSlideVerify) {
            this$0.showToast(R.string.act_login_slide_to_right);
        } else if (!this$0.phoneNeedsCheck && this$0.hasPhoneInput && !this$0.mEnableValidCode
                || this$0.hasPhoneInput && this$0.hasPhonePicCodeInput && this$0.phonePicCodeView.isCodeReady()
                || this$0.hasPhoneInput && !TextUtils.isEmpty(this$0.phoneSlideToken)) {
            StatisticsTools.setClickEvent("1030203");
            StatisticsTools.setSPMClick("103", "2", "1030203", null, null);
            LoginActivity.startPhoneLogon(this$0);
        }

    }

    @Override
    public final void onCountdownTick(int times) {
        // Below 4 the voice code hint shows. For example, 3 shows the hint and 5 hides both
        // layouts.
        if (times < 4) {
            this$0.voiceCodeHintLayout.setVisibility(View.VISIBLE);
            this$0.voiceDialingLayout.setVisibility(View.GONE);
        } else {
            this$0.voiceCodeHintLayout.setVisibility(View.GONE);
            this$0.voiceDialingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCountdownFinish(int times) {
        // Hides both layouts only when times is above 4. At 4 or below they stay as the last tick
        // left them.
        if (times > 4) {
            this$0.voiceCodeHintLayout.setVisibility(View.GONE);
            this$0.voiceDialingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFocusChanged(boolean hasFocus) {
        // Logs only on gaining focus, and not during a rapid click.
        if (hasFocus && !ClickDebouncer.isRapidClick()) {
            StatisticsTools.setClickEvent("1040310");
        }
    }
}
