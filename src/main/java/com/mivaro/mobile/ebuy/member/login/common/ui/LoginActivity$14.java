package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mivaro.mobile.ebuy.member.R;

final class LoginActivity$14 implements PopupWindow.OnDismissListener {
    final LoginActivity loginActivity;
    final ImageView arrowView;

    LoginActivity$14(LoginActivity loginactivity, ImageView imageview) {
        loginActivity = loginactivity;
        arrowView = imageview;
    }

    @Override
    public final void onDismiss() {
        // Puts the arrow back to pointing down, undoing the up arrow set when the phone popup
        // opened.
        arrowView.setImageResource(R.drawable.login_triangle_down_bg);
        // Focus returns to the phone field only if the verify code field does not already hold it.
        if (!loginActivity.phoneVerifyCodeView.hasVerifyCodeFocus()) {
            loginActivity.phoneAccountView.getActvAccount().requestFocus();
        }
    }
}
