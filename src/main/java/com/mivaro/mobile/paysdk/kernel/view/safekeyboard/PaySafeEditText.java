/*
 * An EditText that keeps the system soft keyboard away and drives a bound PayNewSafeKeyboard
 * instead. It installs itself as its own focus, touch and key listener, and stores any focus
 * listener set from outside so it can forward to it. Touches are processed with the enabled and
 * focusable states briefly switched off. The safe keyboard is shown on finger up, and losing focus
 * posts a message that hides it.
 */
package com.mivaro.mobile.paysdk.kernel.view.safekeyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.helper.Logger;

public class PaySafeEditText extends EditText implements View.OnFocusChangeListener
        , View.OnKeyListener, View.OnTouchListener {

    private Context mContext;

    private PayNewSafeKeyboard mSafeKeyboard;

    /**
     * The caller's focus listener, kept aside because setOnFocusChangeListener is overridden and
     * does not replace this view's own listener.
     */
    private OnFocusChangeListener mProxyFocusChangeListener;

    private OnUpDownListener mUpDownListener;

    /**
     * Message 1 hides the safe keyboard if it is still showing; message 2 hides the system input
     * method.
     */
    private Handler mHideKeyboardHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (mSafeKeyboard != null
                    && 1 == msg.what
                    && mSafeKeyboard.showing) {
                mSafeKeyboard.hide();

                if (mUpDownListener != null) {
                }

            } else if (2 == msg.what) {
                hideKeyboard();
            }
        }
    };

    public PaySafeEditText(Context context) {
        super(context);
        // Listeners are installed through the super setters, so the overridden
        // setOnFocusChangeListener does not capture this view as its own proxy.
        registerListeners();
        mContext = context;
    }

    public PaySafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerListeners();
        mContext = context;
    }

    public PaySafeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerListeners();
        mContext = context;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.logDebug("paySafeEditText", "onFocusChange +hasFocus" + v.getId() + hasFocus);

        if (mSafeKeyboard != null) {

            if (hasFocus) {
                // Regaining focus before the queued message is handled cancels the pending hide,
                // so moving focus away and back quickly keeps the keyboard up.
                mHideKeyboardHander.removeMessages(1);
                mSafeKeyboard.hideDeferred = false;

            } else {
                mHideKeyboardHander.sendEmptyMessage(1);
                mSafeKeyboard.hideDeferred = true;
            }
        }

        if (mProxyFocusChangeListener != null) {
            mProxyFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed only while the safe keyboard is showing; otherwise default back
        // handling proceeds.
        if (mSafeKeyboard != null && keyCode == KeyEvent.KEYCODE_BACK && mSafeKeyboard.showing) {
            mSafeKeyboard.hide();
            return true;

        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.logDebug("paySafeEditText", "editTextPhoneNo onTouchEvent");

        // 首先屏蔽焦点和触键，防止出现键盘弹出。
        setEnabled(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        boolean result = super.onTouchEvent(event);

        // 恢复触键和焦点
        setEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // 当手指抬起的时候，显示安全键盘
        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (mSafeKeyboard != null && !mSafeKeyboard.isShown()
                    && !mSafeKeyboard.showing) {
                mSafeKeyboard.show();
                Logger.logDebug("SafeEditText", "editTextPhoneNo mSafeKeyboard.showKeyboard()");
            }
        }
        // Runs for every action, not only finger up: the cursor moves to the end, focus is taken
        // back, and any system keyboard that appeared is hidden.
        setSelection(this.getText().length());
        this.requestFocus();
        hideKeyboard();

        return result;
    }

    public void setBindNewSafeKeyboard(PayNewSafeKeyboard keyboard) {
        this.mSafeKeyboard = keyboard;
        // Binds in both directions; keyboard must not be null, since it is dereferenced right
        // away.
        mSafeKeyboard.setBindedEditText(this);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.mProxyFocusChangeListener = onFocusChangeListener;
    }

    /**
     * 注册系统注册的监听事件，准备拦截
     */
    private void registerListeners() {
        // android系统注册的监听器
        super.setOnFocusChangeListener(this);
        super.setOnTouchListener(this);
        super.setOnKeyListener(this);
    }

    /**
     * @param upDownListener the upDownListener to set
     */
    public void setUpDownListener(OnUpDownListener upDownListener) {
        this.mUpDownListener = upDownListener;
    }


    public interface OnUpDownListener {
    }

    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = 
        		(InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was forced open in place.
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
