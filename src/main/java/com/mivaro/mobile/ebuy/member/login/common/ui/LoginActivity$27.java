package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.View;

import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LoginActivity$27 implements View.OnClickListener {
    final LoginActivity this$0;

    LoginActivity$27(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onClick(View view) {
        // This listener only records statistics and takes no other action.
        StatisticsTools.setClickEvent("1140117");
        StatisticsTools.setSPMClick("114", "1", "1140117", null, null);// spm统计
    }
}
