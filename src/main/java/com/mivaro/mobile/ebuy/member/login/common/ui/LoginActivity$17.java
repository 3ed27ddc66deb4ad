package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.View;

import com.mivaro.mobile.ebuy.member.login.common.dao.LoginHistoryDao;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LoginActivity$17 implements View.OnClickListener {
    final LoginActivity loginActivity;

    LoginActivity$17(LoginActivity activity) {
        loginActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Deletes every saved account, so the chooser is hidden, since nothing is left to pick.
        new LoginHistoryDao(loginActivity.activityContext).deleteAllHistoryUser();
        loginActivity.accountHistoryPopup.dismiss();
        loginActivity.accountView.setChooseAccountLayoutVisibility(View.GONE);
        // Both fields are emptied so no chosen history entry stays on screen.
        loginActivity.accountView.setAccountText("");
        loginActivity.passwordView.setPasswordText("");
        StatisticsTools.setClickEvent("1140112");
        StatisticsTools.setSPMClick("114", "1", "1140112", null, null);
    }
}
