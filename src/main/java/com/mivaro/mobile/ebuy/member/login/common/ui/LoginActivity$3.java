package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.text.Editable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.member.login.custom.view.CustomPicVerifyCodeView;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LoginActivity$3 implements CustomPicVerifyCodeView.PhoneVerifyCodeListener {
    final LoginActivity this$0;

    LoginActivity$3(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onVerifyCodeChanged(Editable editable) {
        // This flag feeds the login button state and the get-code checks in $28 and $5.
        this$0.hasPhonePicCodeInput = !TextUtils.isEmpty(editable.toString());
        this$0.updateLoginButtonState();
    }

    @Override
    public final void onFocusChanged(boolean hasFocus) {
        // Logs only on gaining focus, and not during a rapid click.
        if (hasFocus && !ClickDebouncer.isRapidClick()) {
            StatisticsTools.setClickEvent("1040305");
        }
    }
}
