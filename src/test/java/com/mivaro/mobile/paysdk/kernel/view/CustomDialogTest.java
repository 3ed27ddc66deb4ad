/*
 * Shows dialogs on a Robolectric FragmentActivity, rebuilds the activity with recreate(), and
 * counts the dialogs of a type that still have a view. A dialog given a click action must be gone
 * after the rebuild, while a bundle-only message dialog must still be there. The shownDialogs
 * helper does the counting for both tests.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    /**
     * A help dialog up when its screen is rebuilt (a turn) closes, as its buttons' actions are gone;
     * a dialog that only tells something stays.
     */
    @Test
    public void aDialogWhoseButtonsActClosesWhenItsScreenIsRebuilt() {
        // The kernel's static context must be set before showHelpDialog builds its dialog.
        PayKernelApplication.setmContext(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        CommonUtils.showHelpDialog(screen.get(), "银行卡信息有误", "https://help.example/card");
        // Runs the pending show transaction so the dialog's view exists before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownDialogs(screen.get(), CustomDialog.class));
        // recreate() destroys the activity and builds a new one from its saved state, and
        // screen.get() then returns the new instance.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shownDialogs(screen.get(), CustomDialog.class));

        // This dialog gets only text through its Bundle and is given no click action.
        Bundle message = new Bundle();
        CustomDialog.setContent(message, "订单已支付");
        CustomDialog.setRightBtnTxt(message, "知道了");
        CustomDialog.show(screen.get().getSupportFragmentManager(), message);
        // Rebuilt right after show, with no idle in between, so the dialog must survive even a
        // rebuild that comes straight after it is shown.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownDialogs(screen.get(), CustomDialog.class));
    }

    /** The transfer SDK's dialog, given an action, closes too when its screen is rebuilt. */
    @Test
    public void theTransferSdksDialogWhoseButtonActsClosesWhenItsScreenIsRebuilt() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        Bundle ask = new Bundle();
        com.mivaro.mobile.transfersdk.pay.common.CustomDialog.setContent(ask, "是否放弃本次转账？");
        com.mivaro.mobile.transfersdk.pay.common.CustomDialog.setRightButtonText(ask, "放弃");
        // The listener is handed to a static setter, not put in the Bundle that goes to
        // showDialog.
        com.mivaro.mobile.transfersdk.pay.common.CustomDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        com.mivaro.mobile.transfersdk.pay.common.CustomDialog.showDialog(screen.get().getSupportFragmentManager(), ask);
        shadowOf(Looper.getMainLooper()).idle();
        // One dialog must be up before the rebuild, or the zero after it would prove nothing.
        assertEquals(1, shownDialogs(screen.get(), com.mivaro.mobile.transfersdk.pay.common.CustomDialog.class));
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shownDialogs(screen.get(), com.mivaro.mobile.transfersdk.pay.common.CustomDialog.class));
    }

    /**
     * Counts the fragments in the manager that are instances of type, subclasses included, and
     * have a created view. For example, one CustomDialog with a view next to any other fragment
     * gives 1, and a CustomDialog without a view gives 0.
     */
    private static int shownDialogs(FragmentActivity screen, Class<?> type) {
        int shown = 0;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            shown += type.isInstance(fragment) && fragment.getView() != null ? 1 : 0;
        }
        return shown;
    }
}
