/*
 * Hosts the quick-pay flow, starting with QPayAddCardFragment built from the intent extras, and
 * decides what Back does. With fragments on the back stack, Back pops one unless the SMS fragment
 * is present, in which case Back is ignored. On an empty stack, Back finishes the activity, unless
 * the first account in the cashier bean is not activated. In that case a yes/no dialog asks first,
 * and only yes dispatches ABORT.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

/**
 * 快速支付
 */
public class QPayFirstActivity extends BaseActivity {

    private CashierResponseInfoBean cashierBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the intent has extras containing "cashierBean". A missing bean later makes Back
        // on the root screen do nothing.
        cashierBean = getIntent().getExtras().getParcelable("cashierBean");
        // The first fragment is added only on a fresh start. After recreation, the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            QPayAddCardFragment fragment = new QPayAddCardFragment();
            fragment.setArguments(getIntent().getExtras());
            replaceFragment(fragment, QPayAddCardFragment.class.getSimpleName(), false);
        }
        setBackClickListener(null);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            // The string literal equals QPayBankSecondSMSFragment.TAG only while that class keeps
            // its simple name. While it is found, Back does nothing.
            if (getSupportFragmentManager().findFragmentByTag("QPayBankSecondSMSFragment") == null) {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            if (cashierBean != null) {
                // Only the first account entry is checked, so the account list must hold at least
                // one element here.
                if (!((AccountInfoBean) cashierBean.getEppAccountUserInfoList().get(0)).isIsActivate()) {
                    // The button texts go both into the "leftTxt"/"rightTxt" keys and through the
                    // CustomDialog setters. Tapping no only closes the dialog and keeps the user
                    // on the page.
                    Bundle b = new Bundle();
                    b.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
                    b.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
                    b.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
                    CustomDialog.setLeftButtonText(b, ResUtil.getString(R.string.paysdk_no));
                    CustomDialog.setRightButtonText(b, ResUtil.getString(R.string.paysdk_yes));
                    CustomDialog.setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                        }
                    });
                    CustomDialog.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                            PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
                        }
                    });
                    CustomDialog.showDialog(getSupportFragmentManager(), b);
                } else {
                    finish();
                }
            }
        }
    }
}
