package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.View;

final class LoginActivity$24 implements Runnable {
    final LoginActivity loginActivity;

    LoginActivity$24(LoginActivity loginactivity) {
        loginActivity = loginactivity;
    }

    @Override
    public final void run() {
        // Stops the dialing animation and hides both voice layouts, undoing what $22 showed.
        loginActivity.dialingAnimView.clearAnimation();
        loginActivity.voiceCodeHintLayout.setVisibility(View.GONE);
        loginActivity.voiceDialingLayout.setVisibility(View.GONE);
    }
}
