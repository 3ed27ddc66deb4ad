package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LoginActivity$25 implements View.OnClickListener {
    final LoginActivity this$0;

    LoginActivity$25(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onClick(View view) {
        StatisticsTools.setClickEvent("1140118");
        StatisticsTools.setSPMClick("114", "1", "1140118", null, null);//spm统计
        // Clears the logonNewAccount preference before leaving for the forgot password page.
        SuningSP.getInstance().putPreferencesVal("logonNewAccount", "");
        // The page path is appended to the AQ_SUNING_COM base URL.
        String sb = SuningUrl.AQ_SUNING_COM +
                "asc/wap/forgetpsw/show_1.do";
        this$0.openWebPage(sb);
    }
}
