package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.View;

import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LoginActivity$12 implements View.OnClickListener {
    final LoginActivity loginActivity;

    LoginActivity$12(LoginActivity activity) {
        loginActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Logs click 1040306 before switching tabs with true; $23 and $26 switch with false.
        StatisticsTools.setClickEvent("1040306");
        LoginActivity.switchTab(loginActivity, true);
    }
}
