package com.mivaro.mobile.paysdk.pay.common;

/**
 * The cashier's dialog: the kernel's {@link com.mivaro.mobile.paysdk.kernel.view.CustomDialog}
 * under the name the pay screens use.
 */
public class CustomDialog extends com.mivaro.mobile.paysdk.kernel.view.CustomDialog {
}
