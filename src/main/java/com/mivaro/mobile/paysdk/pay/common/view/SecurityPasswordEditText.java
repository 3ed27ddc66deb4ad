/*
 * Subclass of the kernel's password box that supplies the pay package's SdkSecurityEditText as its
 * field and offers clearNum and deleteNum as clearSecurityEdit and delTextValue.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The kernel's six-digit password box under the names the pay screens use.
 */
public class SecurityPasswordEditText extends com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText {

    /**
     * Adds no methods, so implementing it means implementing the kernel's SecurityEditListener.
     */
    public interface SecurityEditCompleListener extends SecurityEditListener {
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected com.mivaro.mobile.paysdk.kernel.view.SdkSecurityEditText createSecurityEdit(Context context) {
        return new SdkSecurityEditText(context);
    }

    public void clearSecurityEdit() {
        clearNum();
    }

    public void delTextValue() {
        deleteNum();
    }
}
