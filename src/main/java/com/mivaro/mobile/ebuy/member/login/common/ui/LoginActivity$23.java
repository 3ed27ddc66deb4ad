package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.text.TextUtils;
import android.view.View;

final class LoginActivity$23 implements View.OnClickListener {
    final LoginActivity this$0;

    LoginActivity$23(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onClick(View view) {
        // Switches with false, then copies the account name into the phone field when it is a
        // phone number.
        LoginActivity.switchTab(this$0, false);
        // Empty or non-phone names are left out. The null check skips the copy if the phone view
        // is absent.
        if (!TextUtils.isEmpty(this$0.accountName) && LoginActivity.isPhoneNumber(this$0.accountName) && this$0.phoneAccountView != null) {
            this$0.phoneAccountView.setAccountText(this$0.accountName);
        }
    }
}
