/*
 * Result callback of the password-setting flow started from the title bar. Only SUCCESS is acted
 * on, by asking FastPayActivity to request the simple fragment again; every other result is
 * ignored.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;

final class PayPwdSetCallback implements PayPasswordSetter.PayPwdCallback {
    final FastPaySimpleFragment fragment;

    PayPwdSetCallback(FastPaySimpleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void callBack(PayPwdManager.SetPayPwdResult result, String data) {
        switch (result) {
            case SUCCESS:
                // 转完密
                ((FastPayActivity) fragment.mActivity).requestSimpleFragment();
                break;
        }
    }
}
