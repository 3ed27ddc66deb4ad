/*
 * Overrides the password-page choice of its parent sheet so that the direct-pay simple or dense
 * password fragment is shown instead, each given the same cashier bean.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newActivity;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.directPay.DirectPayDenseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.directPay.DirectPaySimpleFragment;

/**
 * Sheet activity for direct payment (the front cashier): the Penghua sheet's flow (back, password recovery, saved
 * state) with the direct-pay simple or dense password fragment.
 */
public class DirectPayEnteryActivity extends PenghuaPayEnteryActivity {

    @Override
    protected void showPwdFragment(String simplePass) {
        Bundle bundle = new Bundle();
        // Any fragment that receives this bundle must read the bean under
        // "cashierPrepaResponseInfoBean", not under the "cashierBean" key that
        // NewPayEnteryActivity uses.
        bundle.putParcelable("cashierPrepaResponseInfoBean", cashierPrepaResponseInfoBean);
        // Only the exact string "1" picks the simple page. A null, "0" or any other value falls
        // through to the dense page.
        if ("1".equals(simplePass)) {
            DirectPaySimpleFragment directPaySimpleFragment = new DirectPaySimpleFragment();
            directPaySimpleFragment.setArguments(bundle);
            replaceFragmentWithAnim(directPaySimpleFragment, DirectPaySimpleFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        } else {
            DirectPayDenseFragment directPayDenseFragment = new DirectPayDenseFragment();
            directPayDenseFragment.setArguments(bundle);
            replaceFragmentWithAnim(directPayDenseFragment, DirectPayDenseFragment.class.getSimpleName(), false, R.anim.paysdk_down_up);
        }
    }
}
