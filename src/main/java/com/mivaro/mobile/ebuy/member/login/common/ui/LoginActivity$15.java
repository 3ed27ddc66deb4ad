package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.KeyEvent;
import android.view.View;

final class LoginActivity$15 implements View.OnKeyListener {
    final LoginActivity loginActivity;

    LoginActivity$15(LoginActivity activity) {
        loginActivity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Back or menu closes the account history popup
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK: {
                    loginActivity.accountHistoryPopup.dismiss();
                    break;
                }
            }
        // Returns true for every key, so no key reaches other handlers while this listener is
        // attached.
        return true;
    }
}
