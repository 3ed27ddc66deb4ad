package com.mivaro.mobile.paysdk.pay.sdklogin.view;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

/**
 * SDK login, opened when show-cashier answers 0405: hosts SdkLoginTabFragment (password or SMS
 * login, which then opens the cashier). Leaving it ends the SDK with ABORT.
 */
public class SdkLoginTabActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_login_title_text);
        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        initFragment(new SdkLoginTabFragment(), SdkLoginTabFragment.class.getSimpleName());
    }

    @Override
    public void onBackPressed() {
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }
}
