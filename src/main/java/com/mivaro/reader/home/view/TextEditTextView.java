/*
 * An AppCompatEditText that reports the back key, pressed while the field has focus, to an
 * optional listener before the input method handles it.
 */
package com.mivaro.reader.home.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class TextEditTextView extends AppCompatEditText {
	
	KeyBorderHideListener keyBorderHideListener;
	
	public TextEditTextView(Context context) {
		super(context);
	}

	public TextEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// This reacts only to the back key's down event, so one press notifies the listener once
		// rather than again on key up.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(keyBorderHideListener != null){
            	keyBorderHideListener.onKeyBorderHide();
            }
            super.onKeyPreIme(keyCode, event);
            // Returning false lets the back key go on to the input method as usual; the listener
            // is only told about it.
            return false;
        } 
        return super.onKeyPreIme(keyCode, event);
	}
	
	/**
	 * Only one listener is held; each call replaces the previous one, and passing null turns
	 * notification off.
	 */
	public void setKeyBorderHideLisner(KeyBorderHideListener listener){
		this.keyBorderHideListener = listener;
	}
	
	/**
	 *  软键盘隐藏监听
	 *
	 */
	public static interface KeyBorderHideListener{
		void onKeyBorderHide();
	}
}
