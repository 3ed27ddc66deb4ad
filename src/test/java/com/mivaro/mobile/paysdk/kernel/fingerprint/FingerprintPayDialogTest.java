/*
 * Shows the fingerprint dialog over a bare Robolectric activity, sends its window a touch from
 * outside, and checks that the cancel callback did not run while the dialog stays up and
 * cancelable.
 */
package com.mivaro.mobile.paysdk.kernel.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerprintPayDialogTest {

    /** A tap outside the fingerprint dialog does not cancel the payment; Back still may. */
    @Test
    public void shownDialogIsNotCancelledOnOutsideTouch() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The kernel's static context is set from the host before the dialog is built.
        PayKernelApplication.setmContext(host.getApplication());
        // Each run of the cancel callback adds one entry, so the list's size counts the cancels.
        List<String> cancels = new ArrayList<>();
        FingerprintPayDialog dialog = FingerprintPayDialog.showWithImage(host.getFragmentManager(),
                R.string.paysdk2_fingerprint_verify_begin_text, R.string.paysdk2_fingerprint_button_input_pwd_text,
                v -> { }, () -> cancels.add("cancel"));
        // The fragment transaction that show commits runs only once the main looper is idled;
        // getDialog() is null until then.
        ShadowLooper.idleMainLooper();

        // ACTION_OUTSIDE at (-10, -10) with zero down time, event time and meta state, a touch
        // outside the dialog's window.
        dialog.getDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        // Idled again so anything the touch posted runs before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(0, cancels.size());
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(dialog.isCancelable());
    }
}
