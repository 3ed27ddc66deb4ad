/*
 * Shows short toasts either from a string resource, resolved through the given context, or from
 * literal text.
 */
package com.mivaro.mobile.epa.fingerprintsdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the fingerprint screens.
 */
public class ToastUtil {
    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
