package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;

/**
 * The password field of the pay screens' SecurityPasswordEditText: the kernel's field.
 */
public class SdkSecurityEditText extends com.mivaro.mobile.paysdk.kernel.view.SdkSecurityEditText {

    public SdkSecurityEditText(Context context) {
        super(context);
    }
}
