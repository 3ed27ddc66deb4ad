/*
 * Adapts the kernel's secure keyboard to the pay screens. Each setter wraps the screen's own
 * listener in an anonymous kernel listener that forwards the callback, and the show, hide and type
 * methods call the kernel's methods directly. clearListener detaches the OK and back-down
 * callbacks, while the confirm and delete callbacks stay set.
 */
package com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The kernel's secure keyboard under the names the pay screens use (initType, showKeyboard,
 * hideKeyboard and their own listener types).
 */
public class PayNewSafeKeyboard extends com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard {

    public interface OnConfirmClickedListener {
        void OnConfirmClicked();
    }

    public interface OnDeleteClickedListener {
        void OnDeleteClicked();
    }

    public interface OnOkClickedListener {
        void OnOkClicked();
    }

    public interface OnBackDownListener {
        void OnBackDowned();
    }

    public PayNewSafeKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initType(int type) {
        setNumberType(type);
    }

    public void showKeyboard() {
        show();
    }

    public void hideKeyboard() {
        hide();
    }

    public void setOnConfirmClickedListener(final OnConfirmClickedListener listener) {
        // The kernel's overload is picked by the argument type. The given listener is called
        // without a null check, so it must not be null.
        setOnConfirmClickedListener(new ConfirmListener() {
            @Override
            public void onConfirmClicked() {
                listener.OnConfirmClicked();
            }
        });
    }

    public void setOnDeleteClickedListener(final OnDeleteClickedListener listener) {
        setOnDeleteClickedListener(new DeleteListener() {
            @Override
            public void OnDeleteClicked() {
                listener.OnDeleteClicked();
            }
        });
    }

    public void setOnOkClickedListener(final OnOkClickedListener listener) {
        setOnOkClickedListener(new OkListener() {
            @Override
            public void onOkClicked() {
                listener.OnOkClicked();
            }
        });
    }

    public void setOnBackDownListener(final OnBackDownListener listener) {
        setOnBackDownListener(new BackDownListener() {
            @Override
            public void onBackDown() {
                listener.OnBackDowned();
            }
        });
    }

    public void clearListener() {
        // The casts pick the kernel's overloads, since a bare null would match both the kernel's
        // setter and this class's setter and would not compile.
        setOnOkClickedListener((OkListener) null);
        setOnBackDownListener((BackDownListener) null);
    }
}
