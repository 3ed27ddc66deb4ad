package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.text.Editable;
import android.text.TextUtils;

import com.mivaro.mobile.SuningNetworkActivity;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.custom.view.CustomAccountView;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.util.List;

final class LoginActivity$2 implements CustomAccountView.PhoneLoginListener {
    final LoginActivity this$0;

    LoginActivity$2(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onChooseClick() {
        // Opens the popup only when it is closed. The up arrow is reset by the dismiss listener.
        if (!this$0.phoneHistoryPopup.isShowing()) {
            this$0.phoneAccountView.getIvChooseAccount().setImageResource(R.drawable.login_triangle_up_bg);
            this$0.phoneHistoryPopup.showAsDropDown(this$0.findViewById(R.id.login_phone));
        }

        StatisticsTools.setClickEvent("1140111");
    }

    @Override
    public final void onGlobalLayout2() {
        LoginActivity.updatePhoneLayout(this$0);
    }

    @Override
    public final void onTextChanged2(Editable editable) {
        // phoneNumber is refreshed first, because the format check and later requests read the
        // field.
        this$0.phoneNumber = this$0.phoneAccountView.getAccountText();

        // Only a well-formed number triggers the verify code check, so partial input causes no
        // check.
        if (LoginActivity.isPhoneNumber(this$0.phoneNumber)) {
            this$0.checkVerifyCodeNeeded();
        }

        this$0.hasPhoneInput = !TextUtils.isEmpty(editable.toString());
        // Called after hasPhoneInput is set, so the button reflects the current text.
        this$0.updateLoginButtonState();

        if (this$0.phoneAccountView.hasAccountFocus()) {
            LoginActivity.onPhoneInputReady(this$0);
        }
    }

    @Override
    public final void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Statistics are skipped on a rapid click, but the input-ready step below always runs.
            if (!ClickDebouncer.isRapidClick()) {
                StatisticsTools.setClickEvent("1040309");
            }
            LoginActivity.onPhoneInputReady(this$0);
        }
    }

    @Override
    public final void onIconLayout() {
        // On the first icon layout the popup is built at screen width and dismissed at once. Later
        // layouts only refresh the list.
        if (this$0.needInitPhonePopup) {
            LoginActivity activity = this$0;
            List list = this$0.phoneHistoryUsers;
            LoginActivity activity1 = this$0;
            LoginActivity.showPhoneHistoryPopup(activity, list, SuningNetworkActivity.getDeviceInfoService().getScreenWidth(activity1), this$0.phoneAccountView.getIvChooseAccount());
            LoginActivity.dismissPhoneHistory(this$0);
        } else {
            LoginActivity.showPhoneHistoryList(this$0, this$0.phoneHistoryUsers);
        }
    }
}
