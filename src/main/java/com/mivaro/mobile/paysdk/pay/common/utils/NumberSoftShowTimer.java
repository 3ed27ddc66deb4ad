package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the soft keyboard for a field once the delay has run out (a field cannot take focus
 * while its page is still being laid out).
 */
public class NumberSoftShowTimer extends CountDownTimer {
    private final View view;

    public NumberSoftShowTimer(long delayMillis, View view) {
        super(delayMillis, delayMillis);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
