/*
 * Shows the soft keyboard for a given EditText once the timer is started. Because the duration and
 * interval are zero, start goes straight to onFinish, which asks the InputMethodManager to show
 * input with no flags.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.os.CountDownTimer;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class SoftInputTimer extends CountDownTimer {
    private EditText editText;
    private InputMethodManager inputMethodManager;

    protected SoftInputTimer(EditText editText, InputMethodManager inputMethodManager) {
        super(0L, 0L);
        this.editText = editText;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public void onFinish() {
        inputMethodManager.showSoftInput(editText, 0);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
