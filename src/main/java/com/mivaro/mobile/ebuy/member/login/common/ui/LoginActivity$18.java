package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.KeyEvent;
import android.view.View;

final class LoginActivity$18 implements View.OnKeyListener {
    final LoginActivity loginActivity;

    LoginActivity$18(LoginActivity activity) {
        loginActivity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acts on ACTION_DOWN only, so one press dismisses the phone popup once.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK: {
                    loginActivity.phoneHistoryPopup.dismiss();
                    break;
                }
            }
        }
        // Returns true for every key, so no key reaches other handlers while attached.
        return true;
    }
}
