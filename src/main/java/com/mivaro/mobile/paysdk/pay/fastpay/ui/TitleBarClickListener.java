/*
 * Routes title-bar clicks of the password screen by id; ids other than 0 and 1 are ignored.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

final class TitleBarClickListener implements SheetPayTitleBar.TitleBarInterface {
    final FastPaySimpleFragment fragment;

    TitleBarClickListener(FastPaySimpleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTitleBarClickListener(int id) {
        switch (id) {
            // Id 0 pops the fragment back stack, leaving this screen.
            case 0:
                fragment.getFragmentManager().popBackStack();
                break;
            // Id 1 empties the field and starts the login-based password-setting flow, passing the
            // SNPay instance's isEpa flag; a successful result is handled by PayPwdSetCallback.
            case 1:
                fragment.mPasswordEditText.clearNum();
                new PayPwdRetriever().setPayPasswordByLogin(fragment.mActivity, SNPay
                        .getInstance().isEpa(), new PayPwdSetCallback(fragment));
                break;
        }
    }
}
