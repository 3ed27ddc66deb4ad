/*
 * Shows that the account already has a pending application, with the logon id that
 * PayPwdManagerActivity saved in PayPwdConfig. The confirm button, the back icon and the system
 * back key all end in onBackPressed, which reports CANCEL to any registered listener and closes
 * the page.
 */
package com.mivaro.mobile.epa.paypwdmanager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.paypwdmanager.R;
import com.mivaro.mobile.epa.paypwdmanager.util.PayPwdConfig;

/**
 * 已在审核状态
 */

public class PayPwdManualReviewStatusActivity extends Activity implements View.OnClickListener {

    private Button confirmButton;
    private TextView accountTipsView;
    private ImageView backIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_review_status);
        initViews();
    }

    private void initViews() {
        accountTipsView = (TextView) findViewById(R.id.manual_review_account_tips);
        // The logon id is formatted by FunctionUtil before display, and it is only saved in reset
        // mode before this page opens.
        accountTipsView.setText("您的账号" + FunctionUtil.getFormatLogonId(PayPwdConfig.getLogonId()) +"\n有未完成的申请单，请耐心等待");
        confirmButton = (Button) findViewById(R.id.manual_review_confirm_btn);
        confirmButton.setOnClickListener(this);

        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The superclass call comes first, so the page is already finishing when the listener gets
        // CANCEL.
        super.onBackPressed();
        PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
        if (listener != null)
            listener.callBack(PayPwdManager.SetPayPwdResult.CANCEL, "");
        finish();
    }

    @Override
    public void onClick(View view) {
        // Both buttons lead to the same cancel-and-close path as the back key.
        if (R.id.manual_review_confirm_btn == view.getId()) {
            onBackPressed();

        } else if (R.id.back_icon == view.getId()) {
            onBackPressed();
        }
    }
}
