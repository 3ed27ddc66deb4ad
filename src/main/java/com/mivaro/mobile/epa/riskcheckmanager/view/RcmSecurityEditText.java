package com.mivaro.mobile.epa.riskcheckmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Hidden input of the six-digit password widget; reports the delete key, which changes no text
 * once the field is empty.
 */
public class RcmSecurityEditText extends EditText {
    private DelKeyListener delKeyListener;

    public interface DelKeyListener {
        void onDelKey();
    }

    public RcmSecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelKeyEventListener(DelKeyListener listener) {
        delKeyListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && delKeyListener != null) {
            delKeyListener.onDelKey();
        }
        return super.onKeyDown(keyCode, event);
    }
}
