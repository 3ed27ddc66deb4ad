package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;

final class MobilePayPwdSetFragment$3 implements PayNewSafeKeyboard.DeleteListener {
    final MobilePayPwdSetFragment owner;

    MobilePayPwdSetFragment$3(MobilePayPwdSetFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void OnDeleteClicked() {
        owner.passwordEdit.deleteNum();
    }
}
