package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;

final class MobilePayPwdSetFragment$2 implements PayNewSafeKeyboard.ConfirmListener {
    final MobilePayPwdSetFragment owner;

    MobilePayPwdSetFragment$2(MobilePayPwdSetFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onConfirmClicked() {
        owner.hideKeyboard();
    }
}
