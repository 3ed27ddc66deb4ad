package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LoginActivity$28 implements View.OnClickListener {
    final LoginActivity this$0;

    LoginActivity$28(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onClick(View view) {
        StatisticsTools.setClickEvent("1040302");

        // Checks run in order and the first failure shows its toast. Missing input is reported
        // before a bad format.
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
            LoginActivity.requestVerifyCode(this$0);
        }
    }
}
