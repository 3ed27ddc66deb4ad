/*
 * Hosts FlashingPayFragment under the flashing-pay title. Back presses pop fragment back-stack
 * entries first and exit the SDK with SUCCESS once none remain. Resume and pause report the page
 * to StatisticUtil under one shared page string, so the two calls form a pair.
 */
package com.mivaro.mobile.paysdk.pay.password.flashingpay;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

public class FlashingPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_flashing_pay_text);

        // 初始化Fragment
        FlashingPayFragment fragment = new FlashingPayFragment();
        initFragment(fragment, FlashingPayFragment.class.getSimpleName());
    }

    @Override
    public void onBackPressed() {
        // Exit happens only when the back stack is empty, so pushed fragments are unwound one per
        // press.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticUtil.onPageResume(FlashingPayActivity.this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_nopwd_lead));
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticUtil.onPagePause(FlashingPayActivity.this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_nopwd_lead), "FlashingPayActivity");
    }
}
