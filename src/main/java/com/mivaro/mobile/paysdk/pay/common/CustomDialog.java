package com.mivaro.mobile.paysdk.pay.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * The cashier's dialog: the kernel's {@link com.mivaro.mobile.paysdk.kernel.view.CustomDialog}
 * under the name the pay screens use.
 */
public class CustomDialog extends com.mivaro.mobile.paysdk.kernel.view.CustomDialog {

    public static CustomDialog show(FragmentManager manager, Bundle bundle) {
        return show(manager, bundle, new CustomDialog());
    }
}
