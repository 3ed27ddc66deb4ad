package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.View;

import com.mivaro.mobile.ebuy.member.login.common.dao.LoginPhoneHistoryDao;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LoginActivity$20 implements View.OnClickListener {
    final LoginActivity loginActivity;

    LoginActivity$20(LoginActivity activity) {
        loginActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Deletes every saved phone number, hides the chooser and empties both phone fields.
        new LoginPhoneHistoryDao(loginActivity.activityContext).deleteAllHistoryUser();
        loginActivity.phoneHistoryPopup.dismiss();
        loginActivity.phoneAccountView.setChooseAccountLayoutVisibility(View.GONE);
        loginActivity.phoneAccountView.setAccountText("");
        loginActivity.phoneVerifyCodeView.setPhoneVerifyCodeText("");
        // Shares event 1140112 with clearing account history, without the SPM call.
        StatisticsTools.setClickEvent("1140112");
    }
}
