package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.View;

import com.mivaro.mobile.ebuy.member.login.register.ui.VoiceVerifyCodeDialog;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LoginActivity$22 implements VoiceVerifyCodeDialog.OnVoiceVerifyListener {
    final LoginActivity this$0;

    LoginActivity$22(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onVoiceVerify() {
        StatisticsTools.setClickEvent("1040304");
        // Swaps the hint for the dialing layout. $24 later hides both and stops the animation.
        this$0.voiceCodeHintLayout.setVisibility(View.GONE);
        this$0.voiceDialingLayout.setVisibility(View.VISIBLE);
        LoginActivity.startDialingAnimation(this$0);

    }
}
