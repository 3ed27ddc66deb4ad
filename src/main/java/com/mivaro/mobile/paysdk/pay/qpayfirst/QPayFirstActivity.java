/*
 * Hosts the first quick-pay flow: on a fresh start it shows QPayAddCardFragment with the intent
 * extras as its arguments, and on recreation it restores the cashier bean and front-cashier flag
 * from saved state, leaving fragments to the fragment manager. Back is routed by back-stack depth:
 * with entries it pops one unless the SMS fragment is present, and at the root it either finishes
 * or asks whether to abort the SDK. Saved-state keys match the intent extra keys, so onCreate
 * reads both sources the same way.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

public class QPayFirstActivity extends BaseActivity {
    CashierResponseInfoBean cashierResponseInfoBean;
    boolean isFrontCashier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before the reassignment below, after which the null check could no longer tell
        // a fresh start from a recreation.
        boolean firstLaunch = savedInstanceState == null;
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        cashierResponseInfoBean = savedInstanceState.getParcelable("cashierBean");
        // After a recreation where no bean was saved, these keys are absent, giving a null bean
        // and false.
        isFrontCashier = savedInstanceState.getBoolean("isFrontCashier", false);
        if (firstLaunch) {
            QPayAddCardFragment fragment = new QPayAddCardFragment();
            // On first launch the intent extras become the add-card fragment's arguments.
            fragment.setArguments(savedInstanceState);
            replaceFragment(fragment, QPayAddCardFragment.class.getSimpleName(), false);
        }
        setHeadLeftBtn(null);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // With a null bean, back at the root does nothing.
            if (cashierResponseInfoBean != null) {
                // Reads the first account only; an activated account outside the front cashier
                // just closes this screen, anything else asks before exiting the SDK.
                boolean isActive = cashierResponseInfoBean.getEppAccountUserInfoList().get(0).isIsActivate();
                if (isActive && !isFrontCashier) {
                    finish();
                } else {
                    showQuitSDKDialog();
                }
            }
        } else {
            // While the SMS fragment is present back is ignored, so that screen is left only
            // through its own buttons.
            if (null != getSupportFragmentManager().findFragmentByTag(QPayBankSecondSMSFragment.class.getSimpleName()))
                return;
            getSupportFragmentManager().popBackStack();
            return;
        }
    }

    /**
     * 显示退出收银台的提示框
     */
    private void showQuitSDKDialog() {
        Bundle commonDialogData = new Bundle();
        commonDialogData.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        commonDialogData.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        commonDialogData.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(commonDialogData, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(commonDialogData, ResUtil.getString(R.string.paysdk_yes));
        // No only closes the dialog; Yes closes it and then exits the SDK with ABORT.
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击是，执行退出
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), commonDialogData);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved only together with a bean; without one, a recreated activity falls
        // back to null and false.
        if (cashierResponseInfoBean != null) {
            outState.putParcelable("cashierBean", cashierResponseInfoBean);
            outState.putBoolean("isFrontCashier", isFrontCashier);
        }
    }
}
