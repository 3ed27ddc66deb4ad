/*
 * Hosts the first-time quick-pay flow. On first creation it places QPayAddCardFragment with the
 * intent extras, and later pages stack above it. onBackPressed pops that stack unless
 * QPayBankSecondSMSFragment is present. At the root, it uses the first account's activation flag
 * and the number of pay modes to choose between a confirmation dialog, finish() and ending the
 * payment with ABORT.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;

/**
 * 快捷支付首次支付页面 <br>
 */
public class QPayFirstActivity extends BaseActivity {

    private CashierResponseInfoBean cashierInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must carry cashierBean. On first launch they are also handed unchanged to
        // the add-card fragment; a recreated activity keeps its restored fragments.
        cashierInfo = getIntent().getExtras().getParcelable("cashierBean");
        if (savedInstanceState == null) {
            QPayAddCardFragment fragment = new QPayAddCardFragment();
            fragment.setArguments(getIntent().getExtras());
            replaceFragment(fragment, QPayAddCardFragment.class.getSimpleName(), false);
        }
        setBackClickListener(null);
    }

    @Override
    public void onBackPressed() {
        // Pages added with a back-stack entry sit above the add-card page, and each back press
        // removes only the top one.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            //短信验证界面显示时不响应返回键
            if (getSupportFragmentManager().findFragmentByTag(QPayBankSecondSMSFragment.TAG) == null) {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            // If cashierBean was missing, back at the root does nothing at all.
            if (cashierInfo != null) {
                // Only the first entry of the account list is read, so the list must be non-empty.
                boolean isActivate = cashierInfo.getEppAccountUserInfoList().get(0).isIsActivate();
                if (!isActivate) {
                    // The dialog shows the paysdk_pay_not_complete text. "No" only closes the
                    // dialog and keeps the user on this page; "Yes" closes it and ends the payment
                    // with ABORT.
                    Bundle bundle = new Bundle();
                    bundle.putString("content", ResourceUtil.getString(R.string.paysdk_pay_not_complete));
                    bundle.putString("leftTxt", ResourceUtil.getString(R.string.paysdk_no));
                    bundle.putString("rightTxt", ResourceUtil.getString(R.string.paysdk_yes));
                    CustomDialog.setLeftBtnTxt(bundle, ResourceUtil.getString(R.string.paysdk_no));
                    CustomDialog.setRightBtnTxt(bundle, ResourceUtil.getString(R.string.paysdk_yes));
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
                            PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
                        }
                    });
                    CustomDialog.show(getSupportFragmentManager(), bundle);

                } else if (cashierInfo.getPayModeStamp().size() > 1) {
                    // An active account goes back to the cashier's channel list. With only the
                    // add-card entry the cashier closed when it opened this page, so back ends the
                    // payment.
                    finish();
                } else {
                    PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
                }
            }
        }
    }
}
