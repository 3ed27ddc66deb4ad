/*
 * Handles a fully entered password. Without a network connection it only shows a toast and leaves
 * the field as typed. Otherwise it locks the title bar, marks input as not ready so back is
 * blocked, and hands the password to mPayHandler after 200 ms.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

final class PasswordCompletedListener implements SecurityPasswordEditText.SecurityEditListener {
    final FastPaySimpleFragment fragment;

    PasswordCompletedListener(FastPaySimpleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNumCompleted(String value) {
        if (!FunctionUtils.isNetConnect()) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
        } else {
            fragment.mTitleBar.setTitleBarClickStatus(false);
            fragment.mInputPayPwdReady = false;
            fragment.mPayHandler.sendMessageDelayed(fragment.mPayHandler.obtainMessage(0, value), 200L);
        }
    }
}
