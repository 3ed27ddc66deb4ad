package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.text.Editable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.member.login.custom.view.CustomPicVerifyCodeView;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LoginActivity$32 implements CustomPicVerifyCodeView.AccountVerifyCodeListener {
    final LoginActivity this$0;

    LoginActivity$32(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onVerifyCodeChanged(Editable editable) {
        // This flag feeds the login button state for account login.
        this$0.hasAccountVerifyCodeInput = !TextUtils.isEmpty(editable.toString());
        this$0.updateLoginButtonState();
    }

    @Override
    public final void onFocusChanged(boolean hasFocus) {
        // Logs only on gaining focus, and not during a rapid click.
        if (hasFocus && !ClickDebouncer.isRapidClick()) {
            StatisticsTools.setClickEvent("1140103");
            StatisticsTools.setSPMClick("114", "1", "1140103", null, null);
        }
    }
}
