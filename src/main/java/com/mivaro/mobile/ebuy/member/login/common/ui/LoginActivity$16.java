package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.View;
import android.widget.AdapterView;

final class LoginActivity$16 implements AdapterView.OnItemClickListener {
    final LoginActivity loginActivity;

    LoginActivity$16(LoginActivity activity) {
        loginActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // Position i must index accountHistoryNames in the same order the popup lists them.
        loginActivity.accountView.setAccountText((String) loginActivity.accountHistoryNames.get(i));
        loginActivity.accountView.getActvAccount().clearFocus();
        // Clears the typed password for the newly chosen account and moves focus to it.
        loginActivity.passwordView.setPasswordText("");
        loginActivity.passwordView.requestPasswordFocus();
        loginActivity.accountHistoryPopup.dismiss();
        // Runs after the account changes so the verify code check sees the new name.
        loginActivity.checkVerifyCodeNeeded();
    }
}
