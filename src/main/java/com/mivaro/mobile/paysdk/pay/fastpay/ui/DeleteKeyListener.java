/*
 * Forwards each delete-key press from the secure keyboard to the owning fragment's password field
 * by calling its deleteNum.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;

final class DeleteKeyListener implements PayNewSafeKeyboard.DeleteListener {
    final FastPaySimpleFragment fragment;

    DeleteKeyListener(FastPaySimpleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void OnDeleteClicked() {
        fragment.mPasswordEditText.deleteNum();
    }
}
