package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.text.Editable;
import android.text.TextUtils;

import com.mivaro.mobile.SuningNetworkActivity;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.custom.view.CustomAccountView;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.util.List;

final class LoginActivity$30 implements CustomAccountView.AccountLoginListener {
    final LoginActivity this$0;

    LoginActivity$30(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onChooseClick() {
        // Opens the popup only when it is closed. The up arrow is reset by the dismiss listener in
        // $13.
        if (!this$0.accountHistoryPopup.isShowing()) {
            this$0.accountView.getIvChooseAccount().setImageResource(R.drawable.login_triangle_up_bg);
            this$0.accountHistoryPopup.showAsDropDown(this$0.findViewById(R.id.login_account));

        }
        StatisticsTools.setClickEvent("1140111");
        // Event 1140111 is also logged by the phone chooser, but only this one sends the SPM call.
        StatisticsTools.setSPMClick("114", "1", "1140111", null, null);
    }

    @Override
    public final void onGlobalLayout3() {
        LoginActivity.updateAccountLayout(this$0);
    }

    @Override
    public final void onIconLayout() {
        // On the first icon layout the popup is built at screen width and dismissed at once. Later
        // layouts only refresh the list.
        if (this$0.needInitAccountPopup) {
            LoginActivity activity = this$0;
            List list = this$0.accountHistoryUsers;
            LoginActivity activity1 = this$0;
            LoginActivity.showAccountHistoryPopup(activity, list, SuningNetworkActivity.getDeviceInfoService().getScreenWidth(activity1), this$0.accountView.getIvChooseAccount());
            LoginActivity.dismissAccountHistory(this$0);
        } else {
            LoginActivity.showAccountHistoryList(this$0, this$0.accountHistoryUsers);
        }
    }

    @Override
    public final void onTextChanged3(Editable editable) {
        // Unlike the phone field, text changes here never run the verify code check. Losing focus
        // runs it.
        this$0.accountName = this$0.accountView.getAccountText();

        this$0.hasAccountInput = !TextUtils.isEmpty(editable.toString());
        // Called after hasAccountInput is set, so the button reflects the current text.
        this$0.updateLoginButtonState();

        if (this$0.accountView.hasAccountFocus()) {
            LoginActivity.onAccountInputReady(this$0);
        }
    }

    @Override
    public final void onFocusChanged(boolean hasFocus) {
        // Losing focus means the account is finished, so it is checked for needing a verify code.
        if (!hasFocus) {
            this$0.checkVerifyCodeNeeded();
        } else {
            // Statistics are skipped on a rapid click, but the input-ready step below always runs.
            if (!ClickDebouncer.isRapidClick()) {
                StatisticsTools.setClickEvent("1140101");
                StatisticsTools.setSPMClick("114", "1", "1140101", null, null);
            }
            LoginActivity.onAccountInputReady(this$0);
        }
    }
}
