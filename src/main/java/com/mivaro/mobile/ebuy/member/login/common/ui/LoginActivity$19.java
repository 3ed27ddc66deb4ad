package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.View;
import android.widget.AdapterView;

final class LoginActivity$19 implements AdapterView.OnItemClickListener {
    final LoginActivity loginActivity;

    LoginActivity$19(LoginActivity activity) {
        loginActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // Position i must index phoneHistoryNames in the same order the popup lists them.
        loginActivity.phoneAccountView.setAccountText((String) loginActivity.phoneHistoryNames.get(i));
        loginActivity.phoneAccountView.getActvAccount().clearFocus();
        // Clears the old verify code and opens the keyboard for entering a new one.
        loginActivity.phoneVerifyCodeView.setPhoneVerifyCodeText("");
        loginActivity.phoneVerifyCodeView.showKeyboard();
        loginActivity.phoneHistoryPopup.dismiss();
        // Runs after the number changes so the check sees the new phone number.
        loginActivity.checkVerifyCodeNeeded();
    }
}
