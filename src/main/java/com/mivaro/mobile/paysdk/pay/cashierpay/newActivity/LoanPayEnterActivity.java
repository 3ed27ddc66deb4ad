/*
 * Hosts the loan-payment sheet. It takes a CashierLoanResponseInfoBean under the key
 * "cashierBean", from the saved state on re-creation or else from the launching intent. It then
 * picks one fragment from the bean's simple-password code and its fingerprint state.
 * initLoanFragment checks codes "3"/"4" first, then fingerprint, and only then falls back to
 * showPwdFragment for codes "1"/"2". Every fragment gets the same bean under "cashierBean" in its
 * arguments. findPwdSuccess and onResume work as a pair: the first marks the bean as
 * simple-password, and the second rebuilds the fragment once the activity is visible again.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newActivity;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.helper.FingerprintAuth;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay.LoanDenseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay.LoanFingerFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay.LoanPayFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay.LoanSimpleFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

public class LoanPayEnterActivity extends PayBaseSheetActivity {
    /**
     * Set by findPwdSuccess and cleared in onResume, so one password recovery causes exactly one
     * rebuild.
     */
    private boolean needUpdateUi;//onResume 时重新加载页面

    private CashierLoanResponseInfoBean cashierPrepaResponseInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // onSaveInstanceState stores the bean under this same key, so a re-created activity
            // rebuilds from it instead of from the intent.
            cashierPrepaResponseInfoBean = savedInstanceState.getParcelable("cashierBean");
            initLoanFragment();
        } else {
            cashierPrepaResponseInfoBean = (CashierLoanResponseInfoBean) getIntent().getExtras().getParcelable("cashierBean");
            if (cashierPrepaResponseInfoBean != null) {
                initLoanFragment();
            } else {
                // Without a bean no fragment can be built, so the SDK flow ends with ERROR instead
                // of showing an empty sheet.
                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            }

        }
    }

    public void initLoanFragment() {
        // The equals calls below are made on this value, so the bean must carry a non-null code
        // here.
        String simplePass = cashierPrepaResponseInfoBean.getSimplePass();

        // Codes "3" and "4" go straight to LoanPayFragment and skip both the fingerprint check and
        // the password fragments.
        if (simplePass.equals("3") || simplePass.equals("4")) {
            LoanPayFragment loanPayFragment = new LoanPayFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
            loanPayFragment.setArguments(bundle);
            replaceFragmentWithAnim(loanPayFragment, LoanPayFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
            return;
        }

        if (cashierPrepaResponseInfoBean.isFingerprint()) {
            // The fingerprint fragment is shown only when the status is 2 and the IFAA response is
            // non-empty. Example: status 2 with an empty response closes fingerprint pay for that
            // token and falls through to the password fragment.
            int isOpen = FingerprintAuth.getUserStatus(cashierPrepaResponseInfoBean.getFingerPrintToken());
            if (isOpen == 2 && !TextUtils.isEmpty(cashierPrepaResponseInfoBean.getIfaaServerResponse())) {
                LoanFingerFragment loanFingerFragment = new LoanFingerFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
                loanFingerFragment.setArguments(bundle);
                // Unlike the other branches, this fragment is swapped in without the slide-up
                // animation.
                replaceFragment(loanFingerFragment, LoanFingerFragment.class.getSimpleName(), false);
                return;
            } else {
                FingerprintAuth.closeFingerprintPay(cashierPrepaResponseInfoBean.getFingerPrintToken());
            }
        }
        showPwdFragment(simplePass);
    }

    /**
     * Only codes "1" and "2" show a fragment; any other code leaves the current content as it is.
     */
    public void showPwdFragment(String simplePass) {
        if (simplePass.equals("1")) {
            LoanSimpleFragment loanSimpleFragment = new LoanSimpleFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
            loanSimpleFragment.setArguments(bundle);
            replaceFragmentWithAnim(loanSimpleFragment, LoanSimpleFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        } else if (simplePass.equals("2")) {
            LoanDenseFragment loanDenseFragment = new LoanDenseFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
            loanDenseFragment.setArguments(bundle);
            replaceFragmentWithAnim(loanDenseFragment, LoanDenseFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.i("devlog", "onSaveInstanceState");
        // This is read back under the same key in onCreate when the activity is re-created.
        outState.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the shown fragments first; only when BackHandlerHelper reports it unhandled
        // does the SDK exit with ABORT.
        if (!BackHandlerHelper.handleBackPress(this)) {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    /**
     * The rebuild waits until onResume. Fingerprint is still checked before the password fragment,
     * so setting "1" does not by itself force LoanSimpleFragment.
     */
    public void findPwdSuccess() {
        needUpdateUi = true;
        cashierPrepaResponseInfoBean.setSimplePass("1"); // 找回密码成功后按简单密码处理
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needUpdateUi) {
            // The flag is cleared before rebuilding so that later resumes don't replace the
            // fragment again.
            needUpdateUi = false;
            initLoanFragment();
        }
    }

}
