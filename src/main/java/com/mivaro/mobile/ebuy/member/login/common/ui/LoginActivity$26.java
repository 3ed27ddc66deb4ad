package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.text.TextUtils;
import android.view.View;

import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LoginActivity$26 implements View.OnClickListener {
    final LoginActivity this$0;

    LoginActivity$26(LoginActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onClick(View view) {
        StatisticsTools.setClickEvent("1140119");
        StatisticsTools.setSPMClick("114", "1", "1140119", null, null);// spm统计

        // The switch happens only when phoneLoginFlag is "1". Putting the constant first keeps a
        // null flag from throwing.
        if ("1".equals(this$0.phoneLoginFlag)) {
            LoginActivity.switchTab(this$0, false);
            // As in $23, only a non-empty account name that is a phone number is copied over.
            if (!TextUtils.isEmpty(this$0.accountName) && LoginActivity.isPhoneNumber(this$0.accountName) && this$0.phoneAccountView != null) {
                this$0.phoneAccountView.setAccountText(this$0.accountName);
            }
        }
    }
}
