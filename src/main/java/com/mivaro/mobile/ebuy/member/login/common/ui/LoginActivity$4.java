package com.mivaro.mobile.ebuy.member.login.common.ui;

import com.mivaro.mobile.components.view.sliderbutton.SlidingButtonLayout;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LoginActivity$4 implements SlidingButtonLayout.OnFinshDragListener {
    final LoginActivity this$0;

    LoginActivity$4(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onFinshDragDone(String token) {
        // Stores the phone slide token. The get-code checks in $28 and $5 accept a non-empty token
        // as passed.
        StatisticsTools.setClickEvent("1040307");
        this$0.phoneSlideToken = token;
        this$0.updateLoginButtonState();
    }
}
