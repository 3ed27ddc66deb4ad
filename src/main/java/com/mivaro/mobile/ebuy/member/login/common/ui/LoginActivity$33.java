package com.mivaro.mobile.ebuy.member.login.common.ui;

import com.mivaro.mobile.components.view.sliderbutton.SlidingButtonLayout;

final class LoginActivity$33 implements SlidingButtonLayout.OnFinshDragListener {
    final LoginActivity this$0;

    LoginActivity$33(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onFinshDragDone(String token) {
        // The account slide token is kept for login, and the button state is recomputed with it.
        this$0.accountSlideToken = token;
        this$0.updateLoginButtonState();
    }
}
