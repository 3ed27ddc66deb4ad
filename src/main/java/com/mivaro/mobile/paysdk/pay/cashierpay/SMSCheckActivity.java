package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

/**
 * Hosts SdkSMSFragment: the SMS code check of a cashier payment, with the launching extras as its arguments.
 * Back asks before leaving; leaving ends the SDK with ABORT. The other payments' SMS screens and the certificate
 * install screen extend it with their own fragment.
 */
public class SMSCheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(headTitle());
        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        Fragment fragment = newSmsFragment();
        fragment.setArguments(getIntent().getExtras());
        initFragment(fragment, fragment.getClass().getSimpleName());
    }

    /** The fragment that checks the code. */
    protected Fragment newSmsFragment() {
        return new SdkSMSFragment();
    }

    /** The title's string resource. */
    protected int headTitle() {
        return R.string.paysdk_title_phone_sms;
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
