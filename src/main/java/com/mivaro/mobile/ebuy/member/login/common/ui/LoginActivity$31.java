package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.mivaro.mobile.ebuy.member.login.custom.view.CustomPasswordView;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LoginActivity$31 implements CustomPasswordView.PasswordLoginListener {
    final LoginActivity this$0;

    LoginActivity$31(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onTextChanged4(Editable editable) {
        // The password is stored on every change, including the empty text that clears it.
        this$0.password = this$0.passwordView.getPasswordText();

        this$0.hasPasswordInput = !TextUtils.isEmpty(editable.toString());
        this$0.updateLoginButtonState();
    }

    @Override
    public final void onFocusChanged(boolean hasFocus) {
        if (hasFocus && !ClickDebouncer.isRapidClick()) {
            StatisticsTools.setClickEvent("1140102");
            StatisticsTools.setSPMClick("114", "1", "1140102", null, null);
        }
    }

    @Override
    public final void onSwitchStateChanged(boolean isChecked) {
        // Checked shows the password as plain text. Unchecked masks it again.
        if (isChecked) {
            this$0.passwordView.getEtPassword().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this$0.passwordView.getEtPassword().setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        this$0.passwordView.getEtPassword().setSelection(this$0.passwordView.getPasswordText().length());
    }
}
