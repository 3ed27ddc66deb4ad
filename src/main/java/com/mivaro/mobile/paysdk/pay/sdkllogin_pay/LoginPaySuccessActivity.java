package com.mivaro.mobile.paysdk.pay.sdkllogin_pay;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

/**
 * Hosts LoginPaySuccessFragment, which offers to bind the account after a paid order. The payment
 * has gone through, so leaving with back reports SUCCESS.
 */
public class LoginPaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_login_pay_succss);
        dismissHeadLeftBtn();
        LoginPaySuccessFragment fragment = new LoginPaySuccessFragment();
        fragment.setArguments(getIntent().getExtras());
        initFragment(fragment, LoginPaySuccessFragment.class.getSimpleName());
    }

    @Override
    public void onBackPressed() {
        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
    }
}
