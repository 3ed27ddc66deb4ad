/*
 * Collects a six-character code typed into an inner RcmSecurityEditText and shows one dot image
 * per character entered. Each text change is moved into the password buffer and the edit field is
 * then emptied, so the field itself never keeps the code. refreshDots shows the dot for the newest
 * position and, when the sixth character arrives, passes the whole string to completeListener.
 * Delete keys reported by the edit field remove the last character and hide its dot; clearPassword
 * empties the buffer and hides all dots.
 */
package com.mivaro.mobile.epa.riskcheckmanager.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.R;

/**
 * 简单模式数字键盘的输入框.
 */
public class RcmSimplePasswordEditText extends LinearLayout {

    /**
     * Holds the characters entered so far; afterTextChanged never lets it grow past six.
     */
    private StringBuilder password;
    private RcmSecurityEditText securityEdit;
    private ImageView oneImg, twoImg, fourImg, fiveImg, sixImg, threeImg;
    private ImageView[] dotImages;
    private LayoutInflater inflater;
    private View rootView;
    public PasswordCompleteListener completeListener;
    public PasswordFindListener findListener;

    public RcmSimplePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        password = new StringBuilder();
        rootView = inflater.inflate(R.layout.rcm_sdk_simple_pwd_widget, null);
        securityEdit = (RcmSecurityEditText) rootView.findViewById(R.id.pwd_edit_simple);
        oneImg = (ImageView) rootView.findViewById(R.id.pwd_one_img);
        twoImg = (ImageView) rootView.findViewById(R.id.pwd_two_img);
        fourImg = (ImageView) rootView.findViewById(R.id.pwd_four_img);
        fiveImg = (ImageView) rootView.findViewById(R.id.pwd_five_img);
        sixImg = (ImageView) rootView.findViewById(R.id.pwd_six_img);
        threeImg = (ImageView) rootView.findViewById(R.id.pwd_three_img);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        securityEdit.addTextChangedListener(textWatcher);
        securityEdit.setDelKeyEventListener(new RcmSecurityEditText.DelKeyListener() {
            @Override
            public void onDelKey() {
                deleteLast();
            }
        });
        // 获取焦点
        securityEdit.setFocusable(true);
        securityEdit.setFocusableInTouchMode(true);
        securityEdit.requestFocus();
        // Index i is the dot for character i+1, so the array order matters, not the field
        // declaration order.
        dotImages = new ImageView[]{oneImg, twoImg, threeImg, fourImg, fiveImg, sixImg};
        addView(rootView, layoutParams);
    }

    public interface PasswordCompleteListener {
        void onComplete(String string);
    }

    public interface PasswordFindListener {
    }

    /**
     * 同步虚拟键盘对应的dot位置.
     */
    public final void refreshDots() {
        String passwordStr = password.toString();
        int len = passwordStr.length();
        // Shows only the newest dot, since earlier ones are already visible; it expects at least
        // one character, which afterTextChanged ensures by appending before each call.
        if (len <= 6) {
            dotImages[len - 1].setVisibility(VISIBLE);
        }
        // The buffer is capped at six, so onComplete fires once on reaching six and again only
        // after a delete and a new entry.
        if (len == 6) {
            LogUtils.i("回调");
            LogUtils.i("支付密码");
            if (completeListener != null) {
                completeListener.onComplete(passwordStr);
            }
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable edit) {
            if (edit.toString().length() != 0) {
                String typed = edit.toString();
                // For example typing or pasting 12345678 into an empty buffer appends 123456,
                // fires onComplete once and drops 78.
                for (int i = 0; i < typed.length() && password.length() < 6; i++) {
                    password.append(typed.charAt(i));
                    refreshDots();
                }
                // Emptying the field fires afterTextChanged again with empty text, which the
                // length check above ignores.
                edit.delete(0, edit.length());
            }
        }
    };

    OnKeyListener keyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                deleteLast();
                return true;
            }
            return false;
        }
    };

    /**
     * 删除最后一个数字.
     */
    public final void deleteLast() {

        int pwdLength = password.toString().length();
        if (pwdLength == 0) {
            return;
        }
        if (0 < pwdLength && pwdLength <= 6) {
            password.delete(pwdLength - 1, pwdLength);
        }
        // For a length of 3 this removes the third character and hides dotImages[2].
        dotImages[pwdLength - 1].setVisibility(INVISIBLE);
    }

    /**
     * 清空支付密码框.
     */
    public final void clearPassword() {

        if (password != null) {
            // StringBuilder.delete clamps the end to the current length, so this empties a buffer
            // holding fewer than six characters too.
            password.delete(0, 6);
        }

        for (ImageView image : dotImages) {
            image.setVisibility(INVISIBLE);
        }

    }

    public EditText getSecurityEdit() {
        return securityEdit;
    }

    public void setSecurityEditCompleListener(PasswordCompleteListener listener) {
        this.completeListener = listener;
    }

    public void setmFindListener(PasswordFindListener finds) {
        this.findListener = finds;
    }
}
