/*
 * Hosts FingerPrintGuideFragment under the fingerprint-payment title. Back presses first pop
 * fragment back-stack entries and exit the SDK with SUCCESS only once the stack is empty. onResume
 * and onPause report the start and end of the page to StatisticUtil under the same page string.
 */
package com.mivaro.mobile.paysdk.pay.password.fingerprint;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

public class FingerPrintGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_fingerprint_pay_text);

        // 初始化Fragment
        FingerPrintGuideFragment fragment = new FingerPrintGuideFragment();
        initFragment(fragment, FingerPrintGuideFragment.class.getSimpleName());
    }

    @Override
    public void onBackPressed() {
        // With one pushed fragment, the first back press pops it and the second one exits the SDK.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticUtil.onPageResume(FingerPrintGuideActivity.this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_finger_lead));
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticUtil.onPagePause(FingerPrintGuideActivity.this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_finger_lead), "FingerPrintGuideActivity");
    }
}
