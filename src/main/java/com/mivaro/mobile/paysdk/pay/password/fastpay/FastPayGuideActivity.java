/*
 * Shows the one-click-pay guide screen. onCreate sets a white header with a black title and a
 * left-hand back icon, then hands a new FastPayGuideFragment to initFragment, tagged with its
 * simple class name. A back press first pops any fragment stacked above the guide. Only when the
 * back stack is empty does it leave the SDK, reporting SUCCESS.
 */
package com.mivaro.mobile.paysdk.pay.password.fastpay;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

/**
 * 一键支付引导页容器Activity
 */
public class FastPayGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_fastpay_lead_text);
        setHeadBackground(R.color.paysdk_colorWhite);
        TextView titleTv = findViewById(R.id.title);
        // The title colour is set after setHeadBackground so that it stays readable on the white
        // header.
        titleTv.setTextColor(ResUtil.getColor(R.color.paysdk_colorBlack));

        Button backBtn = findViewById(R.id.btn_back);
        Drawable drawable = CashierApplication.getInstance().getResources().getDrawable(R.drawable.paysdk2_back);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());        //这个一定要加，否则不显示。这个是给图片设置大小的。
        backBtn.setCompoundDrawables(drawable, null, null, null);   //设置图片位于TextView左边

        // 一键支付引导页
        FastPayGuideFragment fastPayGuideFragment = new FastPayGuideFragment();
        initFragment(fastPayGuideFragment, FastPayGuideFragment.class.getSimpleName());
    }

    @Override
    public void onBackPressed() {
        // A non-zero count means another fragment sits above the guide, so back only unwinds that
        // one and the activity stays open.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // Leaving from the guide is reported as SUCCESS, not as a cancellation.
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }
}
