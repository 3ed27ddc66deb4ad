/*
 * Retry action of the payment error dialog: reopens the secure keyboard so the user can type the
 * password again into the field that resetInputState has already cleared.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import com.mivaro.mobile.paysdk.pay.fastpay.PayErrorDialog;

final class PayErrorRetryListener implements PayErrorDialog.RetryCallback {
    final FastPaySimpleFragment fragment;

    PayErrorRetryListener(FastPaySimpleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRetry() {
        if (fragment.mKeyboard != null) {
            fragment.mKeyboard.showKeyboard();
        }
    }
}
