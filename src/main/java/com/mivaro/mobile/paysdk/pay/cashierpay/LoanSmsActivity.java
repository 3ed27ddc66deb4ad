package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

/**
 * Hosts LoanSmsFragment: the SMS code check of a loan payment.
 * Back asks before leaving; leaving ends the SDK with ABORT.
 */
public class LoanSmsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_title_phone_sms);
        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        LoanSmsFragment fragment = new LoanSmsFragment();
        fragment.setArguments(getIntent().getExtras());
        initFragment(fragment, LoanSmsFragment.class.getSimpleName());
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        Bundle bundle = new Bundle();
        CustomDialog.setContent(bundle, R.string.paysdk_pay_not_complete);
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_no);
        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_yes);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), bundle);
    }
}
