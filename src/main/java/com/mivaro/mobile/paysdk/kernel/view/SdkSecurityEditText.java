package com.mivaro.mobile.paysdk.kernel.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;

/**
 * The password field behind a SecurityPasswordEditText. It takes its input from the SDK's own
 * keyboard instead of the system one.
 */
public class SdkSecurityEditText extends EditText {
    private PayNewSafeKeyboard safeKeyboard;

    public SdkSecurityEditText(Context context) {
        this(context, null);
    }

    public SdkSecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setShowSoftInputOnFocus(false);
    }

    public void setBindNewSafeKeyboard(PayNewSafeKeyboard keyboard) {
        safeKeyboard = keyboard;
        // two-way: the keyboard types into this field (a screen may show it before the field is touched)
        keyboard.setBindedEditText(this);
    }

    /** Points the bound keyboard at this field and shows it. */
    public void initKeyboard() {
        if (safeKeyboard != null) {
            safeKeyboard.setBindedEditText(this);
            safeKeyboard.show();
        }
    }

    public void KeyBoardCancle() {
        if (safeKeyboard != null) {
            safeKeyboard.hide();
        }
    }
}
