package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mivaro.mobile.ebuy.member.R;

final class LoginActivity$13 implements PopupWindow.OnDismissListener {
    final LoginActivity loginActivity;
    final ImageView arrowView;

    LoginActivity$13(LoginActivity activity, ImageView view) {
        loginActivity = activity;
        arrowView = view;
    }

    @Override
    public final void onDismiss() {
        // Puts the arrow back to pointing down, undoing the up arrow set when the popup opened.
        arrowView.setImageResource(R.drawable.login_triangle_down_bg);
        // Focus returns to the account field only if the password field does not already hold it.
        if (!loginActivity.passwordView.hasPasswordFocus()) {
            loginActivity.accountView.getActvAccount().requestFocus();
        }
    }
}
