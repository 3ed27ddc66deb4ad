/*
 * Hosts the Penghua payment sheet on the same pattern as the loan activity. It loads a
 * CashierResponseInfoBean under "cashierBean" from the saved state or the intent, and exits with
 * ERROR when the intent has none. The choice is narrower: code "1" shows the simple-password
 * fragment, and every other code, null included, shows the dense one. The fragments receive the
 * bean under the key "cashierPrepaResponseInfoBean", not "cashierBean". findPwdSuccess followed by
 * onResume switches the sheet to the simple fragment after password recovery.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newActivity;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.penghuaPay.PenghuaPayDenseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.penghuaPay.PenghuaPaySimpleFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

public class PenghuaPayEnteryActivity extends PayBaseSheetActivity {
    private boolean needUpdateUi;//onResume 时重新加载页面

    /**
     * Protected, so subclasses can read the bean the fragments are built from.
     */
    protected CashierResponseInfoBean cashierPrepaResponseInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cashierPrepaResponseInfoBean = savedInstanceState.getParcelable("cashierBean");
            initPenghuaPayFragment();
        } else {
            // getParcelableExtra returns null when the extra is absent, and that case is handled
            // just below.
            cashierPrepaResponseInfoBean = getIntent().getParcelableExtra("cashierBean");
            if (cashierPrepaResponseInfoBean != null) {
                initPenghuaPayFragment();
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            }
        }
    }

    private void initPenghuaPayFragment(){
        String simplePass = cashierPrepaResponseInfoBean.getSimplePass();
        showPwdFragment(simplePass);
    }

    protected void showPwdFragment(String simplePass){
        Bundle bundle = new Bundle();
        // Fragments read the bean under this key, which differs from the "cashierBean" key used
        // for the intent and the saved state.
        bundle.putParcelable("cashierPrepaResponseInfoBean", cashierPrepaResponseInfoBean);
        // "1".equals is null-safe, so a null code falls into the dense-password branch.
        if("1".equals(simplePass)){
            PenghuaPaySimpleFragment  penghuaPaySimpleFragment = new PenghuaPaySimpleFragment();
            penghuaPaySimpleFragment.setArguments(bundle);
            replaceFragmentWithAnim(penghuaPaySimpleFragment, PenghuaPaySimpleFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        }else{
            PenghuaPayDenseFragment   penghuaPayDenseFragment = new PenghuaPayDenseFragment();
            penghuaPayDenseFragment.setArguments(bundle);
            replaceFragmentWithAnim(penghuaPayDenseFragment, PenghuaPayDenseFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        }
    }

    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            // The SDK exits with ABORT only when no shown fragment consumed the back press.
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    public void findPwdSuccess() {
        // The rebuild waits for onResume; because the code is now "1", the next rebuild shows
        // PenghuaPaySimpleFragment.
        needUpdateUi = true;
        cashierPrepaResponseInfoBean.setSimplePass("1"); // 找回密码成功后按简单密码处理
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needUpdateUi) {
            // The flag is cleared first, so only the resume right after recovery rebuilds the
            // fragment.
            needUpdateUi = false;
            initPenghuaPayFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.i("devlog", "onSaveInstanceState");
        // Bundle uses its class loader when unparcelling custom Parcelable types, so the loader of
        // this activity is set before the bean is stored.
        outState.setClassLoader(getClass().getClassLoader());
        outState.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
    }
}
