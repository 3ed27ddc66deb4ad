package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.View;

final class LoginActivity$29 implements View.OnClickListener {
    final LoginActivity this$0;

    LoginActivity$29(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onClick(View view) {
        // The whole voice verification request is left to the activity.
        LoginActivity.requestVoiceVerify(this$0);
    }
}
